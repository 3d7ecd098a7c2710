/*
 * Holds the rewards for one ranking tier (coins, a reward id and its count, three item counts,
 * points and stones) together with the rank range rankingNumFrom to rankingNumTo it covers.
 * compareTo sorts tiers by where their range starts. An ObjMonter can be attached alongside the
 * rankingBonusMonster id.
 */
package com.lantario.object;

public class ObjRankingBonus implements Comparable<ObjRankingBonus>{
	private int rankingNum;
	private int rankingBonusCoin;
	private int rankingBonusMonster;
	private int rankingBonusMonsterNum;
	private int rankingBonusItemHp;
	private int rankingBonusItemStamina;
	private int rankingBonusItemLock;
	private int rankingBonusPoint;
	private int rankingBonusStone;
	/**
	 * rankingNumFrom is the only field compareTo reads; rankingNumTo and rankingNum do not affect
	 * ordering.
	 */
	private int rankingNumFrom;
	private int rankingNumTo;
	
	/**
	 * Null until setMonter is called, and stored independently of the rankingBonusMonster id.
	 */
	private ObjMonter monter=null;
	
	public ObjMonter getMonter() {
		return monter;
	}

	public void setMonter(ObjMonter monter) {
		this.monter = monter;
	}

	public int getRankingNum() {
		return rankingNum;
	}

	public void setRankingNum(int rankingNum) {
		this.rankingNum = rankingNum;
	}

	public int getRankingBonusCoin() {
		return rankingBonusCoin;
	}

	public void setRankingBonusCoin(int rankingBonusCoin) {
		this.rankingBonusCoin = rankingBonusCoin;
	}

	public int getRankingBonusMonster() {
		return rankingBonusMonster;
	}

	public void setRankingBonusMonster(int rankingBonusMonster) {
		this.rankingBonusMonster = rankingBonusMonster;
	}

	public int getRankingBonusMonsterNum() {
		return rankingBonusMonsterNum;
	}

	public void setRankingBonusMonsterNum(int rankingBonusMonsterNum) {
		this.rankingBonusMonsterNum = rankingBonusMonsterNum;
	}

	public int getRankingBonusItemHp() {
		return rankingBonusItemHp;
	}

	public void setRankingBonusItemHp(int rankingBonusItemHp) {
		this.rankingBonusItemHp = rankingBonusItemHp;
	}

	public int getRankingBonusItemStamina() {
		return rankingBonusItemStamina;
	}

	public void setRankingBonusItemStamina(int rankingBonusItemStamina) {
		this.rankingBonusItemStamina = rankingBonusItemStamina;
	}

	public int getRankingBonusItemLock() {
		return rankingBonusItemLock;
	}

	public void setRankingBonusItemLock(int rankingBonusItemLock) {
		this.rankingBonusItemLock = rankingBonusItemLock;
	}

	public int getRankingBonusPoint() {
		return rankingBonusPoint;
	}

	public void setRankingBonusPoint(int rankingBonusPoint) {
		this.rankingBonusPoint = rankingBonusPoint;
	}

	public int getRankingBonusStone() {
		return rankingBonusStone;
	}

	public void setRankingBonusStone(int rankingBonusStone) {
		this.rankingBonusStone = rankingBonusStone;
	}

	public int getRankingNumFrom() {
		return rankingNumFrom;
	}

	public void setRankingNumFrom(int rankingNumFrom) {
		this.rankingNumFrom = rankingNumFrom;
	}

	public int getRankingNumTo() {
		return rankingNumTo;
	}

	public void setRankingNumTo(int rankingNumTo) {
		this.rankingNumTo = rankingNumTo;
	}

	@Override
	public int compareTo(ObjRankingBonus another) {
		// Sorts ascending by range start using comparisons rather than subtraction, so large
		// values cannot overflow. Tiers starting at 11, 1 and 4 sort as 1, 4, 11, and two tiers
		// with the same start compare equal whatever their rewards.
		if(another.rankingNumFrom > this.rankingNumFrom){
			return -1;
		}else if(another.rankingNumFrom < this.rankingNumFrom){
			return 1;
		}else return 0;
	}	

}
