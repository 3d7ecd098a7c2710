/*
 * Gathers the numbers shown on a user's my page: friend, fragment and monster book counts, rank,
 * win and loss counts for challenges and defenses, and a welcome flag. It also holds two long time
 * values and an optional ObjFriend. The fields are plain values filled by setters and read back
 * unchanged, and nothing here derives one field from another.
 */
package com.lantario.object;

public class ObjUserPage {
	
	private int friendNum;			// マイページの友達数
	private int fragmentNum;		// マイページにフラグが上げられる数を保存する
	private int monsterBooks;		// マイページのモンスター書の数を保存する
	private int rank;				// マイページのランクを示す
	private int challengeWin;		// マイページの挑戦の勝った件数を示す
	private int challengeLoss;		// マイページの挑戦の負けた件数を示す
	private int defenseLose;		// マイページの防衛の負けた件数を示す
	private int defenseWin;			// マイページの防衛の勝った件数を示す
	/**
	 * Kept as an int rather than a boolean, and the class puts no limit on which values are
	 * stored.
	 */
	private int sendWelcome;		// マイページの表示のTrue or Fale
	/**
	 * Both time values are longs, unlike the int counters; this class only stores them, so their
	 * unit is whatever the caller writes.
	 */
	private long serverDateTime;	// ユーザのスタミナの回復プロセスを示す
	private long battleLoseDate;
	
	/**
	 * Stays null until setFriend is called, so callers of getFriend must handle null.
	 */
	private ObjFriend friend = null;	// 友達情報を保存する

	public ObjFriend getFriend() {
		return friend;
	}

	public void setFriend(ObjFriend friend) {
		this.friend = friend;
	}

	public int getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}

	public int getFragmentNum() {
		return fragmentNum;
	}

	public void setFragmentNum(int fragmentNum) {
		this.fragmentNum = fragmentNum;
	}

	public int getMonsterBooks() {
		return monsterBooks;
	}

	public void setMonsterBooks(int monsterBooks) {
		this.monsterBooks = monsterBooks;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getChallengeWin() {
		return challengeWin;
	}

	public void setChallengeWin(int challengeWin) {
		this.challengeWin = challengeWin;
	}

	public int getChallengeLoss() {
		return challengeLoss;
	}

	public void setChallengeLoss(int challengeLoss) {
		this.challengeLoss = challengeLoss;
	}

	public int getDefenseLose() {
		return defenseLose;
	}

	public void setDefenseLose(int defenseLose) {
		this.defenseLose = defenseLose;
	}

	public int getDefenseWin() {
		return defenseWin;
	}

	public void setDefenseWin(int defenseWin) {
		this.defenseWin = defenseWin;
	}

	public int getSendWelcome() {
		return sendWelcome;
	}

	public void setSendWelcome(int sendWelcome) {
		this.sendWelcome = sendWelcome;
	}

	public long getServerDateTime() {
		return serverDateTime;
	}

	public void setServerDateTime(long serverDateTime) {
		this.serverDateTime = serverDateTime;
	}

	public long getBattleLoseDate() {
		return battleLoseDate;
	}

	public void setBattleLoseDate(long battleLoseDate) {
		this.battleLoseDate = battleLoseDate;
	}


}
