/*
 * Holds one gacha entry for a monster: its id and type, an integer rate, and the two float rates
 * gachaRareRate and gachaFriendRate. It has plain getters and setters only, and nothing checks
 * ranges or relates the int rate to the float ones.
 */
package com.lantario.object;

public class MonsterGacha {
	private int monsterId;
	private int rate;
	private float gachaRareRate;
	private float gachaFriendRate;
	private int monsterType;
	
	public int getMonsterId()
	{
		return monsterId;
	}
	public void setMonsterId(int monsterId)
	{
		this.monsterId = monsterId;
	}
	public int getRate()
	{
		return rate;
	}
	public void setRate(int rate)
	{
		this.rate = rate;
	}
	public float getGachaRareRate()
	{
		return gachaRareRate;
	}
	public void setGachaRareRate(float gachaRareRate)
	{
		this.gachaRareRate = gachaRareRate;
	}
	public float getGachaFriendRate()
	{
		return gachaFriendRate;
	}
	public void setGachaFriendRate(float gachaFriendRate)
	{
		this.gachaFriendRate = gachaFriendRate;
	}
	public int getMonsterType()
	{
		return monsterType;
	}
	public void setMonsterType(int monsterType)
	{
		this.monsterType = monsterType;
	}
	
	
}
