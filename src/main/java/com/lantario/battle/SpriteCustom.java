/*
 * An AndEngine sprite for one battle unit that holds its combat numbers (base and current HP,
 * attack, magic, speed, skills, rates and buff or debuff turns) together with the child sprites
 * that draw its state. The full constructor builds an HP bar, an optional stamina bar, a colour
 * marker and nine status icons. The icons all sit hidden at alpha 0 in the same spot, so callers
 * show one by raising its alpha. The short constructor builds a lighter sprite with only a hidden
 * chain overlay and leaves every combat field at its default. Other methods are plain accessors,
 * except that getmHP and setmHP work on the HP bar's pixel width.
 */
package com.lantario.battle;

import com.lantario.object.ObjMonter;
import com.lantario.utils.Logger;

import java.util.HashMap;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteCustom extends Sprite{
	private double turnHPX;
	private double turnATX;
	double turnMGX;
	double turnPTX1;
	double turnPTX2;
	double turnDFX;
	double endHp;
	int mSkillTarget;
	int mFight;
	int mPos;
	private Sprite mSShadow;
	/**
	 * These Double-keyed maps start as null under both constructors and stay null until their
	 * setters are called, so a setter must run before any entry is read.
	 */
	private HashMap<Double,Integer> turnHP;
	private HashMap<Double,Integer> turnAT;
	HashMap<Double,Integer> turnMG;
	HashMap<Double,Integer> turnPT;
	HashMap<Double,Integer> turnDF;
	private int turnForRecovery = 0;
	private double valueDeBuffAT;
	private double valueDeBuffMG;
	private double turnDeBuffAT;
	private double turnDeBuffMG;
	double turnFCX;
	/**
	 * Starts at -1 under both constructors, while mPos starts at 0.
	 */
	int mPosEnemy = -1;
	/**
	 * Starts at 1.0 under both constructors, not 0.
	 */
	private double defenseRatio = 1.0;
	private int sortNumber;
	int bonusRate, rate, countEffect;
	private ObjMonter obj;
	double mBaseHP;
	private double mHPNow;
	/**
	 * Both start from the constructor's mCountSpeed, and setCountSpeed overwrites both, so it also
	 * restarts countSpeedNow.
	 */
	float countSpeed, countSpeedNow;
	private int idColor;
	ObjectSkill idSkill,idSkill2,idSkill3;
	ObjectSkill idPassiveSkill;
	double mMagic;
	double mBaseAttack;
	/**
	 * The full constructor pre-fills keys 1 to 8 with 0, so a get on those keys never returns
	 * null; under the short constructor the map itself stays null.
	 */
	HashMap<Integer, Integer> countEffect2;
	Sprite mHPBG, mHP, mSColor, mHPUP, mATUP, mMGUP, mPATUP, mPMGUP, mDFUP, mPS, mATDWN, mMGDWN;
	Sprite mStaBG,mSta,mChain;
	private int idStyle;
	/**
	 * Whether mStaBGRe is null picks both the HP fill layout and whether a stamina bar exists;
	 * mCirlRe's size is the reference for centring the bar.
	 */
	public SpriteCustom(float pX, float pY, int mWidth, int mHeight, ITextureRegion mCirlRe, ITextureRegion mHPBGRe, ITextureRegion mHPRe, ITextureRegion mStaBGRe, ITextureRegion mStaRe, ITextureRegion mSColorRe, ITextureRegion mHPUPRe, ITextureRegion mATUPRe, ITextureRegion mMGUPRe, ITextureRegion mPATUPRe, ITextureRegion mPMGUPRe, ITextureRegion mDFUPRe, ITextureRegion mATDWNRe, ITextureRegion mMGDWNRe,ITextureRegion mPSRe, ITextureRegion mShadowRe, VertexBufferObjectManager pVertexBufferObjectManager,int idColor, double mBaseHP, double mBaseAttack,double mMagic, Font mFont, int mCountSpeed, ObjectSkill mActiveSkill,ObjectSkill mActiveSkill2, ObjectSkill mActiveSkill3, ObjectSkill mPassiveSkill, ObjMonter mObj, int rate2, int bonusRate2, int sortNumber2) {
		super(pX, pY, mWidth, mHeight, mCirlRe, pVertexBufferObjectManager);		
		// The shadow takes the HP background's position, but it is only stored here, not attached,
		// so it is drawn only if a caller attaches it.
		setmSShadow(new Sprite((mCirlRe.getWidth()-mHPBGRe.getWidth())/2, mCirlRe.getHeight()-10, mShadowRe, pVertexBufferObjectManager));
		mCirlRe.setTextureSize(mWidth, mHeight);
        Logger.error("SpriteCustom", "SpriteCustom");
		sortNumber = sortNumber2;
		bonusRate = bonusRate2;
		rate = rate2;
		obj =  mObj;
		countEffect = 0;
		this.mBaseHP = mBaseHP;
		// Current HP starts equal to base HP, so the unit enters at full health.
		mHPNow = mBaseHP;
		Logger.error("SpriteCustom", "SpriteCustom="+mBaseHP+"/"+mHPNow);
		countSpeed = mCountSpeed;
		countSpeedNow = mCountSpeed;
		this.idColor = idColor;
		this.idSkill = mActiveSkill;
		this.idSkill2 = mActiveSkill2;
		this.idSkill3 = mActiveSkill3;
		this.idPassiveSkill = mPassiveSkill;
		this.mMagic = mMagic;
		this.mBaseAttack = mBaseAttack;
		countEffect2 = new HashMap<Integer, Integer>();
		countEffect2.put(1, 0);
		countEffect2.put(2, 0);
		countEffect2.put(3, 0);
		countEffect2.put(4, 0);
		countEffect2.put(5,0);
		countEffect2.put(6,0);
		countEffect2.put(7,0);
		countEffect2.put(8,0);
		// With stamina textures the fill sits flush with the background's right and top edges;
		// without them it moves 1px left and is centred vertically. For example, a background 100
		// wide and a fill 90 wide give an x offset of 10 or 9.
		if(mStaBGRe != null){
			// x = (circle width - background width) / 2 centres the bar, and y sits 10px above the
			// circle's bottom. For example, a circle 80 wide and a background 60 wide give x = 10.
			mHPBG = new Sprite((mCirlRe.getWidth()-mHPBGRe.getWidth())/2, mCirlRe.getHeight()-10, mHPBGRe, pVertexBufferObjectManager);
			mHP = new Sprite(mHPBG.getX()+(mHPBGRe.getWidth() - mHPRe.getWidth()), mHPBG.getY(), mHPRe, pVertexBufferObjectManager);
		}else{
			mHPBG = new Sprite((mCirlRe.getWidth()-mHPBGRe.getWidth())/2, mCirlRe.getHeight()-10, mHPBGRe, pVertexBufferObjectManager);
			mHP = new Sprite(mHPBG.getX()-1+(mHPBGRe.getWidth() - mHPRe.getWidth()), mHPBG.getY()+mHPBG.getHeight()/2-mHPRe.getHeight()/2, mHPRe, pVertexBufferObjectManager);
		}
		// The colour marker and every status icon share one point, 1px inside the background's
		// top-left corner, so they overlap.
		mSColor = new Sprite(mHPBG.getX()+1, mHPBG.getY()+1, mSColorRe, pVertexBufferObjectManager);
		mHPUP = new Sprite(mHPBG.getX()+1, mHPBG.getY()+1, mHPUPRe, pVertexBufferObjectManager);
		mATUP = new Sprite(mHPBG.getX() + 1, mHPBG.getY() +1, mATUPRe, pVertexBufferObjectManager);
		mMGUP = new Sprite(mHPBG.getX() + 1, mHPBG.getY() +1, mMGUPRe, pVertexBufferObjectManager);
		mPATUP = new Sprite(mHPBG.getX() + 1, mHPBG.getY() +1, mPATUPRe, pVertexBufferObjectManager);
		mPMGUP = new Sprite(mHPBG.getX() + 1, mHPBG.getY() +1, mPMGUPRe, pVertexBufferObjectManager);
		mDFUP = new Sprite(mHPBG.getX() + 1, mHPBG.getY() + 1, mDFUPRe, pVertexBufferObjectManager);
		mPS = new Sprite(mHPBG.getX() + 1, mHPBG.getY() + 1, mPSRe, pVertexBufferObjectManager);
		mATDWN = new Sprite(mHPBG.getX() + 1, mHPBG.getY() +1, mATDWNRe, pVertexBufferObjectManager);
		mMGDWN = new Sprite(mHPBG.getX() + 1, mHPBG.getY() +1, mMGDWNRe, pVertexBufferObjectManager);
		// The icons are hidden by alpha rather than visibility, so showing one only needs an alpha
		// change.
		mHPUP.setAlpha(0f);
		mATUP.setAlpha(0f);
		mMGUP.setAlpha(0f);
		mPATUP.setAlpha(0f);
		mPMGUP.setAlpha(0f);
		mDFUP.setAlpha(0f);
		mPS.setAlpha(0f);
		mATDWN.setAlpha(0f);
		mMGDWN.setAlpha(0f);
		// Attach order is draw order: the icons go first, the HP background and fill are drawn
		// over them, and mSColor, attached last, is on top.
		attachChild(mHPUP);
		attachChild(mATUP);
		attachChild(mMGUP);
		attachChild(mPATUP);
		attachChild(mPMGUP);
		attachChild(mDFUP);
		attachChild(mPS);
		attachChild(mATDWN);
		attachChild(mMGDWN);
		attachChild(mHPBG);
		attachChild(mHP);
		// Without mStaBGRe, mStaBG and mSta stay null and mStaRe is ignored.
		if(mStaBGRe != null){
			mStaBG = new Sprite(mHPBG.getX() + 10, mHPBG.getY() + mHPBG.getHeight() - mStaBGRe.getHeight(), mStaBGRe, pVertexBufferObjectManager);
			// The stamina fill shares the HP fill's x and the background's top, so it overlaps the
			// HP fill.
			mSta = new Sprite(mHP.getX(), mHPBG.getY(), mStaRe, pVertexBufferObjectManager);
			// Only the stamina background is hidden; the fill stays visible.
			mStaBG.setVisible(false);
			attachChild(mStaBG);
			attachChild(mSta);
		}
		attachChild(mSColor);
	}
	/**
	 * idColor stores mNumber here. mHP and the bars stay null, so getmHP and setmHP throw
	 * NullPointerException on instances built this way.
	 */
	public SpriteCustom(float pX, float pY, ITextureRegion mPSRe,VertexBufferObjectManager pVertexBufferObjectManager ,int mNumber,int idStyle,ITextureRegion mSChain){
		super(pX,pY,mPSRe,pVertexBufferObjectManager);
		this.idStyle = idStyle;
		this.idColor = mNumber;
		mChain  = new Sprite(0, 0, mSChain, pVertexBufferObjectManager);
		// The chain overlay starts transparent at the sprite's origin and is shown by raising its
		// alpha.
		mChain.setAlpha(0f);
		attachChild(mChain);
	}
	public ObjMonter getObj(){
		return obj;
	}
	public int getSortNumber(){
		return sortNumber;
	}
	public void setSortNumber(int pSortNumber){
		this.sortNumber = pSortNumber;
	}
	public int getBonusRate(){
		return bonusRate;
	}
	public void setBonusRate(int pBonusRate){
		this.bonusRate = pBonusRate;
	}
	public int getRate(){
		return rate;
	}
	public void setRate(int pRate){
		this.rate = pRate;
	}
	public ObjectSkill getIdPassiveSkill() {
		return idPassiveSkill;
	}
	public void setIdPassiveSkill(ObjectSkill idPassiveSkill) {
		this.idPassiveSkill = idPassiveSkill;
	}
	public double getValueDeBuffAT() {
		return valueDeBuffAT;
	}
	public void setValueDeBuffAT(double valueDeBuffAT) {
		this.valueDeBuffAT = valueDeBuffAT;
	}
	public double getValueDeBuffMG() {
		return valueDeBuffMG;
	}
	public void setValueDeBuffMG(double valueDeBuffMG) {
		this.valueDeBuffMG = valueDeBuffMG;
	}
	public double getTurnDeBuffAT() {
		return turnDeBuffAT;
	}
	public void setTurnDeBuffAT(double turnDeBuffAT) {
		this.turnDeBuffAT = turnDeBuffAT;
	}
	public double getTurnDeBuffMG() {
		return turnDeBuffMG;
	}
	public void setTurnDeBuffMG(double turnDeBuffMG) {
		this.turnDeBuffMG = turnDeBuffMG;
	}
	public double getTurnFCX() {
		return turnFCX;
	}
	public void setTurnFCX(double turnFCX) {
		this.turnFCX = turnFCX;
	}
	public int getCountEffect() {
		return countEffect;
	}
	public void setCountEffect(int countEffect) {
		this.countEffect = countEffect;
	}
	public HashMap<Double, Integer> getTurnHP() {
		return turnHP;
	}
	public void setTurnHP(HashMap<Double, Integer> computeTurnHP) {
		this.turnHP = computeTurnHP;
	}
	public HashMap<Double, Integer> getTurnAT() {
		return turnAT;
	}
	public void setTurnAT(HashMap<Double, Integer> computeTurnAT) {
		this.turnAT = computeTurnAT;
	}
	public HashMap<Double, Integer> getTurnMG() {
		return turnMG;
	}
	public void setTurnMG(HashMap<Double, Integer> computeTurnMG) {
		this.turnMG = computeTurnMG;
	}
	public HashMap<Double, Integer> getTurnPT() {
		return turnPT;
	}
	public void setTurnPT(HashMap<Double, Integer> computeTurnPT) {
		this.turnPT = computeTurnPT;
	}
	public HashMap<Double, Integer> getTurnDF() {
		return turnDF;
	}
	public void setTurnDF(HashMap<Double, Integer> computeTurnDF) {
		this.turnDF = computeTurnDF;
	}
	public double getTurnHPX() {
		return turnHPX;
	}
	public void setTurnHPX(double turnHPX) {
		this.turnHPX = turnHPX;
	}
	public double getTurnATX() {
		return turnATX;
	}
	public void setTurnATX(double turnATX) {
		this.turnATX = turnATX;
	}
	public double getTurnMGX() {
		return turnMGX;
	}
	public void setTurnMGX(double turnMGX) {
		this.turnMGX = turnMGX;
	}
	public double getTurnPTX1() {
		return turnPTX1;
	}
	public void setTurnPTX1(double turnPTX) {
		this.turnPTX1 = turnPTX;
	}
	public double getTurnPTX2() {
		return turnPTX2;
	}
	public void setTurnPTX2(double turnPTX) {
		this.turnPTX2 = turnPTX;
	}
	public double getTurnDFX() {
		return turnDFX;
	}
	public void setTurnDFX(double turnDFX) {
		this.turnDFX = turnDFX;
	}
	public double getmBaseHP() {
		return mBaseHP;
	}
	public void setmBaseHP(double mBaseHP) {
		this.mBaseHP = mBaseHP;
	}
	public double getmHPNow() {
		return mHPNow;
	}
	public void setmHPNow(double mHPNow1) {
		this.mHPNow = mHPNow1;
	}
	public ObjectSkill getIdSkill3() {
		return idSkill3;
	}
	public void setIdSkill3(ObjectSkill idSkill3) {

		this.idSkill3 = idSkill3;
	}
	public ObjectSkill getIdSkill() {
		return idSkill;
	}
	public void setIdSkill(ObjectSkill ownSkill2) {
		this.idSkill = ownSkill2;
	}
	public ObjectSkill getIdSkill2() {
		return idSkill2;
	}
	public void setIdSkill2(ObjectSkill ownSkill3) {
		this.idSkill2 = ownSkill3;
	}
	public double getmBaseAttack() {
		return mBaseAttack;
	}
	public void setmBaseAttack(double mBaseAttack) {
		this.mBaseAttack = mBaseAttack;
	}
	public double getmMagic() {
		return mMagic;
	}
	public void setmMagic(double mMagic1) {
		this.mMagic = mMagic1;
	}
	public float getCountSpeed() {
		return countSpeed;
	}
	/**
	 * Takes an int, although both speed fields are floats.
	 */
	public void setCountSpeed(int mCountSpeed) {
		this.countSpeed = mCountSpeed;
		this.countSpeedNow = mCountSpeed;
	}
	public double getEndHp() {
		return endHp;
	}
	public void setEndHp(double endhp) {
		this.endHp = endhp;
	}
	public int getmPosEnemy() {
		return mPosEnemy;
	}
	public void setmPosEnemy(int mPosEnemy) {
		this.mPosEnemy = mPosEnemy;
	}
	public int getmPos() {
		return mPos;
	}
	public void setmPos(int mPos) {
		this.mPos = mPos;
	}
	public int getmSkillTarget() {
		return mSkillTarget;
	}
	public void setmSkillTarget(int mSkillTarget) {
		this.mSkillTarget = mSkillTarget;
	}
	public int getmFight() {
		return mFight;
	}
	public void setmFight(int mFight) {
		this.mFight = mFight;
	}
	public int getIdColor() {
		return idColor;
	}
	public void setIdColor(int mColor) {
		this.idColor = mColor;
	}
	public int getIdStyle() {
		return idStyle;
	}
	public void setIdStyle(int style) {
		this.idStyle = style;
	}
	public Sprite getmHPBG() {
		return mHPBG;
	}
	public void setmHPBG(Sprite mHPBG) {
		this.mHPBG = mHPBG;
	}
	/**
	 * Returns the fill's width in pixels, not the HP value kept in mHPNow.
	 */
	public float getmHP() {
		return mHP.getWidth();
	}
	/**
	 * Sets the fill width directly; the caller must first convert HP into pixels, and mHPNow is
	 * left unchanged.
	 */
	public void setmHP(int currentHP) {
		this.mHP.setWidth(currentHP);
	}
	public int getTurnForRecovery() {
		return turnForRecovery;
	}
	public void setTurnForRecovery(int turnForRecovery) {
		this.turnForRecovery = turnForRecovery;
	}
	public SpriteCustom getThis(){
		return this;
	}
	public double getDefenseRatio() {
		return defenseRatio;
	}
	public void setDefenseRatio(double defenseRatio) {
		this.defenseRatio = defenseRatio;
	}
	public Sprite getmSShadow() {
		return mSShadow;
	}
	public void setmSShadow(Sprite mSShadow) {
		this.mSShadow = mSShadow;
	}
}
