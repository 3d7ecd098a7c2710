/*
 * Holds one user's profile, resources, team layout and ranking data as a mutable bean that other
 * code fills through setters and reads through getters. Rank, experience, coins, stones, item
 * counts, point and money are kept as strings. CheckUser.convertStr makes those strings, and
 * CheckUser.convertInt turns them back into ints on every read, so callers only ever see ints. The
 * tutorial value goes through MCrypt instead, with encryptText on write and decryptTextToint on
 * read. The experience cap and the friend limit are computed from the current rank each time they
 * are read.
 */
package com.lantario.object;

import com.lantario.sqllite.CheckUser;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;

public class ObjUser {
	
	/**
	 * Starts at -1 and keeps that value until setUserId is called, while the other int fields
	 * start at 0 and the String fields start at null.
	 */
	private int userId = -1;		//　ユーザ ID
	private String userName = null;	//　ユーザの名前
	/**
	 * Kept in string form: setRank writes CheckUser.convertStr(rank), and getRank, getExpMax and
	 * getmaxFriend all read it back through CheckUser.convertInt, so changing how this field is
	 * stored affects all three.
	 */
	private String rank;		//	ユーザのランク
	private String exp;			//	ユーザの経験値
	private int expMax;			//	ユーザの限界経験値
	private int stamina;		//	ユーザのスタミナ
	private int staminaMax;		//	ユーザの限界スタミナ
	/**
	 * Stamina and token each have a current value, a maximum, a recovery time string and a count
	 * field; this class sets and returns them as given and never checks one against another, so
	 * stamina may be set above staminaMax.
	 */
	private String staminaTime = null; //	スタミナが回復する時間
	private int countStaminaTime;
	
	/**
	 * Coin and stone counts use the same string form as rank and are reached only through the int
	 * accessors getCoin/setCoin and getStone/setStone.
	 */
	private String strcoin;		//	魔法コインの数
	private String strstone;	//	魂の石の数
	private int token;		//	スピードスター数
	private int tokenMax;		//	限界スピードスター数
	private String tokenTime = null;	//	スピードスターが回復する時間
	private int countTokenTime;
	
	//Counter
	private int faceCounter;	//	ユーザの顔残り数
	
	
	private int invitePeopleNum = 0;
	private String userCode = null;

	private String registDate = null;	//	ユーザがゲームを始める日付
	private String lastVisit = null;	//	ユーザがゲームをプレーする最後の日付   
	/**
	 * The item counts, point and money are also strings written by convertStr and read by
	 * convertInt; each stays null until its int setter runs.
	 */
	private String stritemCount  = null;	//	消耗品の数
	private int	mobamonMax;		//	ユーザが持った可能なモンスターの数 
	private String point = null;		//	ユーザの勝ち負け数	
	private String stritemHp = null;	//	消耗品HPの数	
	private String stritemStaminar  = null;	//	消耗品スタミナの数	
	/**
	 * The team is a leader plus four slots; slot N keeps its monster ID in teamMonterIdN and its
	 * place number in teamMonterPosN, each set separately, so moving a monster means setting both.
	 */
	private int teamLeaderMonsterId;	//	リーダーモンスターID
	private int teamMonterId1;		//	参加モンスターの場所1のモンスターID
	private int teamMonterId2;		//	参加モンスターの場所2のモンスターID
	private int teamMonterId3;		//	参加モンスターの場所3のモンスターID
	private int teamMonterId4;		//	参加モンスターの場所4のモンスターID
	private int teamLeaderPos;		//	リーダーの場所番号
	private int teamMonterPos1;		//	参加モンスターの場所1番号
	private int teamMonterPos2;		//	参加モンスターの場所2番号
	private int teamMonterPos3;		//	参加モンスターの場所3番号
	private int teamMonterPos4;		//	参加モンスターの場所4番号
	
	private String comment = null;					// コメントの内容
	private int ranking = 0;
	private int rankNum = 0;
	private int sumUser = 0;
	
	/**
	 * Starts as an empty string, unlike the other String fields, so getReceptMessage returns ""
	 * rather than null before any set.
	 */
	private String receptMessage= "";
	
	private String money;
	private String mail;
	private int lang;
	/**
	 * Holds the MCrypt.encryptText form of the tutorial value, never the plain int, and is null
	 * until setTutorial is called.
	 */
	private String tutorial;
	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public int getMobamonMax() {
		return mobamonMax;
	}

	public void setMobamonMax(int mobamonMax) {
		this.mobamonMax = mobamonMax;
	}

	/**
	 * Converts the stored string on every call; no int copy is cached, so each read repeats the
	 * conversion.
	 */
	public int getItemCount() {
		return CheckUser.convertInt(stritemCount);
	}

	public void setItemCount(int itemCount) {
		this.stritemCount = CheckUser.convertStr(itemCount);
	}

	public int getPoint() {
		return CheckUser.convertInt(point);
	}

	public void setPoint(int point) {
		this.point =  CheckUser.convertStr(point);
	}
	
	public int getTeamLeaderMonsterId() {
		return teamLeaderMonsterId;
	}
	
	public void setTeamLeaderMonsterId(int teamLeaderMonsterId) {
		this.teamLeaderMonsterId = teamLeaderMonsterId;
	}
	
	public int getTeamMonterId4() {
		return teamMonterId4;
	}
	
	public void setTeamMonterId4(int teamMonterId4) {
		this.teamMonterId4 = teamMonterId4;
	}
	
	public int getTeamMonterId3() {
		return teamMonterId3;
	}
	
	public void setTeamMonterId3(int teamMonterId3) {
		this.teamMonterId3 = teamMonterId3;
	}
	
	public int getTeamMonterId2() {
		return teamMonterId2;
	}
	
	public void setTeamMonterId2(int teamMonterId2) {
		this.teamMonterId2 = teamMonterId2;
	}
	
	public int getTeamMonterId1() {
		return teamMonterId1;
	}
	
	public void setTeamMonterId1(int teamMonterId1) {
		this.teamMonterId1 = teamMonterId1;
	}
	
	public int getTeamLeaderPos() {
		return teamLeaderPos;
	}
	
	public void setTeamLeaderPos(int team_leaderPos) {
		this.teamLeaderPos = team_leaderPos;
	}

	public int getTeamMonterPos4() {
		return teamMonterPos4;
	}

	public void setTeamMonterPos4(int teamMonterPos4) {
		this.teamMonterPos4 = teamMonterPos4;
	}

	public int getTeamMonterPos3() {
		return teamMonterPos3;
	}

	public void setTeamMonterPos3(int teamMonterPos3) {
		this.teamMonterPos3 = teamMonterPos3;
	}

	public int getTeamMonterPos2() {
		return teamMonterPos2;
	}

	public void setTeamMonterPos2(int teamMonterPos2) {
		this.teamMonterPos2 = teamMonterPos2;
	}

	public int getTeamMonterPos1() {
		return teamMonterPos1;
	}

	public void setTeamMonterPos1(int team_monterPos1) {
		this.teamMonterPos1 = team_monterPos1;
	}

	public String getRegistDate() {
		return registDate;
	}

	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}

	public String getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public int getRank() {
		return CheckUser.convertInt(rank);
	}
	public void setRank(int rank) {
		this.rank = CheckUser.convertStr(rank);
	}
	public int getExp() {
		return CheckUser.convertInt(exp);
	}

	public void setExp(int exp) {
		this.exp = CheckUser.convertStr(exp);
	}
	
	/**
	 * Computed on each call from rank: the string is turned back into an int, one is added, and
	 * Utils.getExperience gives the amount for that next rank, so rank 5 asks for
	 * getExperience(6).
	 */
	public int getExpMax() {
		return Utils.getExperience(CheckUser.convertInt(rank)+1);
	}

	public void setExpMax(int expMax) {
		this.expMax = expMax;
	}
	
	public int getStamina() {
		return stamina;
	}

	public void setStamina(int stamina) {
		this.stamina = stamina;
	}
	
	public int getStaminaMax() {
		return staminaMax;
	}

	public void setStaminaMax(int staminaMax) {
		this.staminaMax = staminaMax;
	}
	
	public String getStaminaTime() {
		return staminaTime;
	}
	
	public void setStaminaTime(String staminaTime) {
		this.staminaTime = staminaTime;
	}
	
	public int getCountStaminaTime() {
		return countStaminaTime;
	}

	public void setCountStaminaTime(int countStaminaTime) {
		this.countStaminaTime = countStaminaTime;
	}

	public int getCoin() {
		return CheckUser.convertInt(strcoin);
	}

	public void setCoin(int coin) {
		this.strcoin = CheckUser.convertStr(coin);
	}
	
	public int getStone() {
		return CheckUser.convertInt(strstone);
	}

	public void setStone(int stone) {
		this.strstone = CheckUser.convertStr(stone);
	}

	public int getToken() {
		return token;
	}

	public void setToken(int token) {
		this.token = token;
	}

	public int getTokenMax() {
		return tokenMax;
	}

	public void setTokenMax(int tokenMax) {
		this.tokenMax = tokenMax;
	}

	public String getTokenTime() {
		return tokenTime;
	}

	public void setTokenTime(String tokenTime) {
		this.tokenTime = tokenTime;
	}
	
	public int getCountTokenTime() {
		return countTokenTime;
	}

	public void setCountTokenTime(int countTokenTime) {
		this.countTokenTime = countTokenTime;
	}

	public int getFaceCounter() {
		return faceCounter;
	}

	public void setFaceCounter(int faceCounter) {
		this.faceCounter = faceCounter;
	}

	public int getInvitePeopleNum() {
		return invitePeopleNum;
	}

	public void setInvitePeopleNum(int invitePeopleNum) {
		this.invitePeopleNum = invitePeopleNum;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getItemHp() {
		return CheckUser.convertInt(stritemHp);
	}

	public void setItemHp(int itemHp) {
		this.stritemHp = CheckUser.convertStr(itemHp);
	}

	public int getItemStaminar() {
		return CheckUser.convertInt(stritemStaminar);
	}

	public void setItemStaminar(int itemStaminar) {
		this.stritemStaminar = CheckUser.convertStr(itemStaminar);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getRankNum() {
		return rankNum;
	}

	public void setRankNum(int rankNum) {
		this.rankNum = rankNum;
	}
	
	public int getSumUser() {
		return sumUser;
	}

	public void setSumUser(int sumUser) {
		this.sumUser = sumUser;
	}

	/**
	 * The friend limit grows by one for every three ranks above a base of 20, using int division:
	 * ranks 0 to 2 give 20, and rank 10 gives 10/3 + 20 = 23.
	 */
	public int getmaxFriend() {
		return CheckUser.convertInt(rank)/3+20;
	}

	public String getReceptMessage() {
		return receptMessage;
	}

	public void setReceptMessage(String receptMessage) {
		this.receptMessage = receptMessage;
	}
	
	/**
	 * Stores the convertStr form; getMoney reads it back through convertInt, like the other
	 * string-backed counters.
	 */
	public void setMoney(int money){
		this.money = CheckUser.convertStr(money);
	}
	
	public int getMoney(){
		return CheckUser.convertInt(money);
	}
	
	public String getMail(){
		return this.mail;
	}
	public void setMail(String mail){
		this.mail = mail;
	}
	
	public int getLang(){
		return this.lang;
	}
	public void setLang(int lang){
		this.lang = lang;
	}
	
	/**
	 * Decrypts the stored text back to an int with MCrypt.decryptTextToint, so the round trip
	 * depends on setTutorial having stored MCrypt.encryptText output.
	 */
	public int getTutorial(){
		return MCrypt.decryptTextToint(this.tutorial);
	}
	public void setTutorial(int tutorial){
		this.tutorial = MCrypt.encryptText(tutorial);
	}
}
