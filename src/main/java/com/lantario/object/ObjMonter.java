/*
 * Holds one stock entry on top of the fields inherited from ObjFriend: owner id, delete flag,
 * synthesis requirements, level cap, stat bonuses, team placement and item counts. Many numeric
 * values are kept as strings and converted through CheckUser on every get and set, so callers only
 * ever see ints. setCreateDate also derives dateLong. getMaxExp combines the inherited level with
 * maxLv and expType, so those two should be set before experience targets are read.
 */
package com.lantario.object;

import com.lantario.sqllite.CheckUser;
import com.lantario.utils.Utils;

//--------------------------------------
//  在庫データ
//--------------------------------------
public class ObjMonter extends ObjFriend{
	private int userId;
	private int delFlag;
	/**
	 * experience and every other String field here except createDate and tradeDate are read and
	 * written only through CheckUser.convertInt and CheckUser.convertStr, never handled as text.
	 */
	private String experience;
	/**
	 * Backs the overridden getStatus and setStatus, so status reads and writes made through an
	 * ObjMonter use this field.
	 */
	private int status;
	private String createDate = null;
	private String tradeDate = null;
	/**
	 * select and check are plain flags; changing them affects no other field in this class.
	 */
	private boolean select;
	private String synthesisCost;
	private int synthesisRequestMobId1;
	private int synthesisRequestMobId2;
	private int synthesisRequestMobId3;
	private int synthesisRequestMobId4;
	private int synthesisRequestMobId5;
	private int synthesisRequestCoin;
	private String synthesisResultMonterId;
	private String powerUpRequestCost;
	/**
	 * A stored value below 1 means no cap: isMaxLevel then returns false and getMaxLv reports 99.
	 */
	private String maxLv;
	private int viewTextType;
	private String addAttack;
	private String addHp;
	private String addMagic;
	private String monsterExp;
	private int counterSpeed;
	private boolean check;

	//追加属性
	private long dateLong;
	/**
	 * Stays 0.0 until setExpType is called and is passed unchanged to Utils.getMonsterExperience.
	 */
	private double expType;
	private String takenExp;
	
	private String bonusRate;
	
	private int teamMember;
	private int teamPos;

	private String hpItem;
	private String lockItem;
	private String statminarItem;
	
	private int mobamonFragment;
	
	/**
	 * Independent of teamMember and teamPos; setting one of them does not update the others.
	 */
	private boolean isTeam;
	
	public int getTeamMember() {
		return teamMember;
	}

	public void setTeamMember(int teamMember) {
		this.teamMember = teamMember;
	}

	public int getTeamPos() {
		return teamPos;
	}

	public void setTeamPos(int teamPos) {
		this.teamPos = teamPos;
	}

	public int getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(int mDelFlag) {
		this.delFlag = mDelFlag;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCreateDate() {
		return createDate;
	}
    
	//【番号】
	public String getNumber(){
		// Pads the inherited number to three digits: 7 gives "007" and 42 gives "042". Anything
		// above 99 is printed as is, so 123 stays "123" and 1234 stays four digits.
		return getmNum()<10?"00"+getmNum():getmNum()<100?"0"+getmNum():Integer.toString(getmNum());
	}
	
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
		// dateLong is assigned only here, so getDateLong returns 0 until a creation date has been
		// set, and each later call keeps the two in step.
		dateLong=Utils.getStrDateToLong(this.createDate);//日付をlongに変換
	}
    
    public boolean isSelect() {
		return select;
	}
    
    public void setSelect(boolean mSelect) {
    	this.select = mSelect;
	}
    
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}
    
    public int getExperience(){
    	return CheckUser.convertInt(this.experience);
    }

    public void setExperience(int experience){
    	this.experience=CheckUser.convertStr(experience);
    }

	public int getSynthesisCost(){
		return CheckUser.convertInt(this.synthesisCost);
	}

	public void setSynthesisCost(int mSynthesisCost){
		this.synthesisCost=CheckUser.convertStr(mSynthesisCost);
	}

	public int getSynthesisRequestMobId1() {
		return this.synthesisRequestMobId1;
	}

	public void setSynthesisRequestMobId1(int mSynthesisRequestMobId1) {
		this.synthesisRequestMobId1 = mSynthesisRequestMobId1;
	}

	public int getSynthesisRequestMobId2() {
		return this.synthesisRequestMobId2;
	}

	public void setSynthesisRequestMobId2(int mSynthesisRequestMobId2) {
		this.synthesisRequestMobId2 = mSynthesisRequestMobId2;
	}

	public int getSynthesisRequestMobId3() {
		return this.synthesisRequestMobId3;
	}

	public void setSynthesisRequestMobId3(int mSynthesisRequestMobId3) {
		this.synthesisRequestMobId3 = mSynthesisRequestMobId3;
	}
	
	public int getSynthesisRequestMobId4() {
		return this.synthesisRequestMobId4;
	}

	public void setSynthesisRequestMobId4(int mSynthesisRequestMobId4) {
		this.synthesisRequestMobId4 = mSynthesisRequestMobId4;
	}

	public int getSynthesisRequestMobId5() {
		return this.synthesisRequestMobId5;
	}

	public void setSynthesisRequestMobId5(int mSynthesisRequestMobId5) {
		this.synthesisRequestMobId5 = mSynthesisRequestMobId5;
	}

	public int getSynthesisRequestCoin(){
		return synthesisRequestCoin;
	}

	public void setSynthesisRequestCoin(int mSynthesisRequestCoin){
		this.synthesisRequestCoin=mSynthesisRequestCoin;
	}

	public int getSynthesisResultMonterId(){
		return CheckUser.convertInt(this.synthesisResultMonterId);
	}

	public void setSynthesisResultMonterId(int mSynthesisResultMonterId) {
		this.synthesisResultMonterId = CheckUser.convertStr(mSynthesisResultMonterId);
	}

    
	public boolean isMaxLevel() {
    	// With no positive cap stored, the entry is never reported as at max level.
    	if(CheckUser.convertInt(this.maxLv)<1)return false;
		// Example: with maxLv 50, levels 50 and above count as maxed.
		return (getmLv() >= CheckUser.convertInt(this.maxLv));
	}
	
	public int getMaxLv() {
		// A cap of 0 or less is reported as 99. isMaxLevel does not apply this fallback, so an
		// entry at level 99 with no stored cap is still not treated as maxed.
		return CheckUser.convertInt(this.maxLv) <=0?99:CheckUser.convertInt(this.maxLv);
	}

	public void setMaxLv(int mMaxLv){
		this.maxLv=CheckUser.convertStr(mMaxLv);
	}
	
	public int getViewTextType(){
		return this.viewTextType;
	}

	public void setViewTextType(int mViewTextType){
		this.viewTextType=mViewTextType;
	}
	
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
	
	public int getCounterSpeed(){
		return counterSpeed;
	}
	public void setCounterSpeed(int mCounterSpeed){
		counterSpeed = mCounterSpeed;
	}
	
	public int getMonsterExp() {
		return CheckUser.convertInt(this.monsterExp);
	}

	public void setMonsterExp(int monsterExp){
		this.monsterExp=CheckUser.convertStr(monsterExp);
	}
	

    public int getMaxExp(){
		// At the cap, the target is the current level's experience, so it stops growing. Otherwise
		// it is the next level's: level 10 below the cap asks for getMonsterExperience(11,
		// expType).
		if(isMaxLevel()){
			return Utils.getMonsterExperience(getmLv(), expType);
		}else{
			return Utils.getMonsterExperience(getmLv()+1, expType);
		}
    }
	
	public int getAddHp() {
		return CheckUser.convertInt(this.addHp);
	}

	public void setAddHp(int addHp){
		this.addHp=CheckUser.convertStr(addHp);
	}
    
	
	public int getAddAttack() {
		return CheckUser.convertInt(this.addAttack);
	}

	public void setAddAttack(int addAttack){
		this.addAttack=CheckUser.convertStr(addAttack);
	}
    
	
	public int getAddMagic() {
		return CheckUser.convertInt(this.addMagic);
	}

	public void setAddMagic(int addMagic){
		this.addMagic=CheckUser.convertStr(addMagic);
	}
	
	public int getBonusRate() {
		return CheckUser.convertInt(this.bonusRate);
	}

	public void setBonusRate(int bonusRate){
		this.bonusRate=CheckUser.convertStr(bonusRate);
	}

	
	public int getTakenExp(){
		return CheckUser.convertInt(this.takenExp);
	}
	public void setTakenExp(int mTakenExp){
		this.takenExp=CheckUser.convertStr(mTakenExp);
	}
	
	public int getPowerUpRequestCost(){
		return CheckUser.convertInt(this.powerUpRequestCost);
	}
	public void setPowerUpRequestCost(int mPowerUpRequestCost){
		this.powerUpRequestCost=CheckUser.convertStr(mPowerUpRequestCost);
	}

	public long getDateLong(){
		return dateLong;
	}
	
	public double getExpType()	{
		return expType;
	}


	public void setExpType(double expType) {
		this.expType = expType;
	}

	public int getHpItem(){
		return CheckUser.convertInt(this.hpItem);
	}
	public void setHpItem(int mHpItem){
		this.hpItem=CheckUser.convertStr(mHpItem);
	}

	public int getLockItem(){
		return CheckUser.convertInt(this.lockItem);
	}
	public void setLockItem(int mLockItem){
		this.lockItem=CheckUser.convertStr(mLockItem);
	}
	
	public int getStatminarItem(){
		return CheckUser.convertInt(this.statminarItem);
	}
	public void setStatminarItem(int mStatminarItem){
		this.statminarItem=CheckUser.convertStr(mStatminarItem);
	}
	
	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public int getMobamonFragment() {
		return mobamonFragment;
	}

	public void setMobamonFragment(int mobamonFragment) {
		this.mobamonFragment = mobamonFragment;
	}

	public boolean isTeam() {
		return isTeam;
	}

	public void setTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs the superclass finalizer first, then drops both date strings.
		super.finalize();
		createDate = null;
		tradeDate = null;
	}
	
}
