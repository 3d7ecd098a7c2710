/*
 * Carries one monster record of a user as plain ints with one getter and setter each. It holds
 * three ids, for the record, the user and the monster, plus affinity, status, combat stats, level,
 * element, a delete flag and experience.
 */
package com.lantario.object;

public class ObjUserMobamon {			//	ユーザがトライするモンスターに関するクラス. 
	
	/**
	 * userMobamonId, userId and mobamonId are separate ids of the same int type, so the compiler
	 * cannot catch a caller passing one in place of another.
	 */
	private int userMobamonId;		//	ユーザがモンスターをトライするID
	private int userId;				//　ユーザ ID
	private int mobamonId;			//	モンスターID
	private int mobamonFavou;		//	ユーザのモンスターに対する親密度
	private int mobamonStatus;		//	ユーザのモンスターに対する状態
	
	private int hp;					//	モンスターのHP
	private int attack;				//	モンスターの攻撃力
	private int magic;				//	モンスターの魔力
	private int level;				//	モンスターのレベル
	private int element;			//	モンスターの属性（火、水、太陽Dead,etc....)
	private int delFlag;
	private int exp;
	
	
	/**
	 * Every accessor here stores or returns its field unchanged with no range check, so a negative
	 * hp or level set by a caller is kept as given.
	 */
	public int getUserMobamonId() {
		return userMobamonId;
	}
	public void setUserMobamonId(int userMobamonId) {
		this.userMobamonId = userMobamonId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getMobamonId() {
		return mobamonId;
	}
	public void setMobamonId(int mobamonId) {
		this.mobamonId = mobamonId;
	}
	public int getMobamonFavou() {
		return mobamonFavou;
	}
	public void setMobamonFavou(int mobamon_favou) {
		this.mobamonFavou = mobamon_favou;
	}
	public int getMobamonStatus() {
		return mobamonStatus;
	}
	public void setMobamonStatus(int mobamon_status) {
		this.mobamonStatus = mobamon_status;
	}
	public int getHp() {
		return hp;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}
	public int getAttack() {
		return attack;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public int getMagic() {
		return magic;
	}
	public void setMagic(int magic) {
		this.magic = magic;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getElement() {
		return element;
	}
	public void setElement(int element) {
		this.element = element;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}

}
