/*
 * Holds one skill's data: a name, two integer codes for effect type and effect, a numeric value
 * and a turn count. Each field has a plain getter and setter with no range or null checks, so any
 * value set is stored as given.
 */
package com.lantario.battle;

public class ObjectSkill{
	
	private String nameSkill;
	private int effectType;
	private int effectSkill;
	private double value;
	private int turn;

	public String getNameSkill() {
		return nameSkill;
	}
	public void setNameSkill(String nameSkill) {
		this.nameSkill = nameSkill;
	}
	public int getEffectType() {
		return effectType;
	}
	public void setEffectType(int effectType) {
		this.effectType = effectType;
	}
	public int getEffectSkill() {
		return effectSkill;
	}
	public void setEffectSkill(int effectSkill) {
		this.effectSkill = effectSkill;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public int getTurn() {
		return turn;
	}
	public void setTurn(int turn) {
		this.turn = turn;
	}
	
	
}
