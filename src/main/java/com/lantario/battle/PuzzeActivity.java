package com.lantario.battle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Display;
import com.lantario.viewcustom.DialogMonster2;
import com.google.analytics.tracking.android.Tracker;
import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The UseSparseArrays lint check flags HashMap with Integer keys; this suppression covers every
 * member of the class, not one declaration.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {
	/**
	 * Static fields belong to the class, not to one activity instance. Their values outlive a
	 * finished activity and are seen by the next instance in the same process unless reset. This
	 * one starts at 0.
	 */
	public static int continueOrOver;
	public static boolean mblHpPotion;
	/**
	 * Shared by every instance and null until assigned, so any use before assignment needs a null
	 * check.
	 */
	public static Tracker tracker;
	/**
	 * The explicit false matches the default for a static boolean. Like the other statics, a value
	 * set during one battle carries into the next instance.
	 */
	public static boolean mBack = false;
	public static boolean mblPhabang = false;
	/**
	 * The pool fields without an access modifier are package-private: only classes in
	 * com.lantario.battle can reach them.
	 */
	DarkHitPool AAtpool;
	private AnimatedSprite ASCmb_pzzl_num, ASCmb_pzzl_num2,
			ASCmb_pzzl_num_white, ASCmb_pzzl_num_white2;
	AuraPool Apool;
	DarkAttackPool Atpool;
	AuraPool Bttl_combo_boxPool;
	DarkHitPool BuffAAtpool;
	DarkHitPool ComboDarkPool, ComboFirePool, ComboLightPool,
			ComboLightingPool, ComboWaterPool, ComboWhitePool, ComboWindPool;
	DarkHitPool DAAtpool;
	DarkAttackPool DAtpool;
	DarkHitPool DHpool;
	AuraPool DaImmunePool;
	DarkHitPool DeBuffAAtpool;
	DarkHitPool FHpool;
	DarkHitPool FeverTimePool;
	AuraPool FiImmunePool;
	private TiledTextureRegion Fire_shot_seq;
	AuraPool FreezePool;
	AuraPool Hit2Pool, Hit3Pool;
	DarkHitPool HpAAtpool;
	DarkHitPool Ice_pike_seqPool;
	DarkHitPool LAAtpool;
	DarkAttackPool LAtpool;
	DarkHitPool LHpool;
	AuraPool LiImmunePool;
	DarkHitPool Meteo_break_seqPool;
	DarkHitPool NumberPool;
	public Sprite PiElementCircle;
	DarkHitPool PoisonAAtpool;
	AuraPool ShadowPool;
	AuraPool Shine120Pool;
	AuraPool Skill_linePool;
	private TiledTextureRegion TTRCmb_pzzl_num, TTRCmb_pzzl_num_rb,
			TTRCmb_pzzl_num_white;
	private TiledTextureRegion TTRDmg_num;
	DarkHitPool UnPoisonAAtpool;
	DarkHitPool WDAAtpool;
	DarkAttackPool WDAtpool;
	DarkHitPool WDHpool;
	DarkHitPool WTAAtpool;
	DarkAttackPool WTAtpool;
	DarkHitPool WTHpool;
	public AuraPool WaImmunePool;
	AuraPool WayLinePool;
	RectanglePool WhiteLayer;
	AuraPool WiImmunePool;
	DarkAttackPool X2pool;
	private AnimatedSprite asFeverTimeBottom, asFeverTimeLeft,
			asFeverTimeRight, asFeverTimeTop;
	public AnimatedSprite aura;
	public Sprite aura2;
	private TiledTextureRegion boss_xh_seq, boss_xh_seq2;
	protected DialogMonster2 dialogPurchasingCrystal;
	private Display displayMetrics;
	private Rectangle fade;
	private FPSLogger fps;
	private Font freezeBreakerFont;
	public AnimatedSprite hit;
	int idStage;
	private BitmapTextureAtlas immunePoison;
	private int initX, initY;
	/**
	 * Public list fields can be read and changed from any class. Every list here stays null until
	 * created, so touching one before it is created throws NullPointerException.
	 */
	public LinkedList<Sprite> ll;
	private LinkedList<Sprite> ll1;
	public LinkedList<Sprite> ll2;
	private LinkedList<Sprite> ll22, ll22D, ll22L, ll22PhaSet, ll22WD;
	public LinkedList<Sprite> ll22WT;
	public LinkedList<Sprite> ll2D, ll2L;
	private LinkedList<Sprite> ll2PhaSet;
	public LinkedList<Sprite> ll2WD, ll2WT;
	public LinkedList<AnimatedSprite> ll3;
	private LinkedList<AnimatedSprite> ll33, ll33D, ll33L, ll33WD, ll33WT;
	public LinkedList<AnimatedSprite> ll3D, ll3L, ll3WD, ll3WT;
	private LinkedList<Sprite> llBttl_combo_box, llBttl_combo_box2;
	public LinkedList<AnimatedSprite> llBuff;
	private LinkedList<AnimatedSprite> llBuff2;
	private LinkedList<AnimatedSprite> llComboLighting, llComboLighting2;
	private LinkedList<AnimatedSprite> llComboMeteo_break_seq,
			llComboMeteo_break_seq2;
	public LinkedList<AnimatedSprite> llComboNumberDark;
	private LinkedList<AnimatedSprite> llComboNumberDark2;
	public LinkedList<AnimatedSprite> llComboNumberFire;
	private LinkedList<AnimatedSprite> llComboNumberFire2;
	public LinkedList<AnimatedSprite> llComboNumberLight;
	private LinkedList<AnimatedSprite> llComboNumberLight2;
	public LinkedList<AnimatedSprite> llComboNumberWater;
	private LinkedList<AnimatedSprite> llComboNumberWater2;
	public LinkedList<AnimatedSprite> llComboNumberWhite;
	private LinkedList<AnimatedSprite> llComboNumberWhite2;
	public LinkedList<AnimatedSprite> llComboNumberWind;
	private LinkedList<AnimatedSprite> llComboNumberWind2;
	public LinkedList<AnimatedSprite> llDeBuff;
	private LinkedList<AnimatedSprite> llDeBuff2;
	public LinkedList<AnimatedSprite> llFHP;
	private LinkedList<AnimatedSprite> llFHP2, llFHP2D, llFHP2F, llFHP2L,
			llFHP2WD, llFHP2WT;
	public LinkedList<AnimatedSprite> llFHPD, llFHPF, llFHPL, llFHPWD,
			llFHPWT;
	private LinkedList<Sprite> llHit2, llHit3;
	private LinkedList<AnimatedSprite> llIce_pike_seq, llIce_pike_seq2;
	private LinkedList<Sprite> llLine;
	private LinkedList<Sprite> llMeteo, llMeteo2;
	private LinkedList<AnimatedSprite> llNumberItemBall, llNumberItemBall2;
	private LinkedList<AnimatedSprite> llNumberItemFreze, llNumberItemFreze2;
	private LinkedList<AnimatedSprite> llNumberItemHP, llNumberItemHP2;
	public LinkedList<AnimatedSprite> llPoison;
	private LinkedList<AnimatedSprite> llPoison2;
	private LinkedList<Sprite> llSubHit2, llSubHit3;
	private LinkedList<Sprite> llSubLine;
	public LinkedList<AnimatedSprite> llUnPoison;
	private LinkedList<AnimatedSprite> llUnPoison2;
	private LinkedList<Rectangle> llWhiteLayer, llWhiteLayer2;
	private LinkedList<Sprite> llX2, llX22;
	public LinkedList<Sprite> llpoisonImmuneAnimationDa,
			llpoisonImmuneAnimationFi, llpoisonImmuneAnimationLi;
	private LinkedList<Sprite> llpoisonImmuneAnimationSubDa,
			llpoisonImmuneAnimationSubFi, llpoisonImmuneAnimationSubLi,
			llpoisonImmuneAnimationSubWa, llpoisonImmuneAnimationSubWi;
	public LinkedList<Sprite> llpoisonImmuneAnimationWa,
			llpoisonImmuneAnimationWi;
	public ITextureRegion mATDwn, mATUp;
	private ITextureRegion mAttack;
	public Entity mAttackEffect;
	private ITextureRegion mAttackF;
	public Sound mAttk_dark, mAttk_fire, mAttk_light, mAttk_start,
			mAttk_water, mAttk_wind;
	private TextureRegion mAura;
	private BitmapTextureAtlas mBGBMTA, mBGBMTA2, mBGBMTA3;
	private ITextureRegion mBGBattle, mBGHP, mBGHPBoss, mBGHPEnemy, mBGSta,
			mBGTR, mBHit2, mBHit3;
	private BitmapTextureAtlas mBTAMonterEnemy, mBTAMonterPlayer, mBTAShadow,
			mBTASkill, mBTATutorial, mBTAZozai;
	private Sprite mBackgroundBattle;
	private Music mBackgroundMusic;
	private Sprite mBalls;
	private Entity mBaseEffect, mBaseEntity, mBaseEntity0, mBaseEntity2,
			mBaseEntityCombo;
	public Entity mBaseEntityComboDamage;
	private Entity mBaseEntityFeverTime, mBaseEntityGauge;
	private Music mBattle_Boss;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlas,
			mBitmapTextureAtlasBOSS, mBitmapTextureAtlasBOSS2,
			mBitmapTextureAtlasBuff, mBitmapTextureAtlasCmb_pzzl_num,
			mBitmapTextureAtlasCmb_pzzl_num_rb,
			mBitmapTextureAtlasCmb_pzzl_num_white;
	private BitmapTextureAtlas mBitmapTextureAtlasCombo1;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasComboLighting,
			mBitmapTextureAtlasD;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasDmg, mBitmapTextureAtlasDmg2,
			mBitmapTextureAtlasDmg3, mBitmapTextureAtlasDmg4,
			mBitmapTextureAtlasDmg5, mBitmapTextureAtlasDmg6;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasFHP, mBitmapTextureAtlasFHPD, mBitmapTextureAtlasFHPL, mBitmapTextureAtlasFHPWD, mBitmapTextureAtlasFHPWT;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasFeverTime;
	private BitmapTextureAtlas mBitmapTextureAtlasGame2;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasHP,
			mBitmapTextureAtlasIce_pike_seq, mBitmapTextureAtlasL;
	private BitmapTextureAtlas mBitmapTextureAtlasMagic_effect_skill,
			mBitmapTextureAtlasMeteo;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasMeteo_break_seq,
			mBitmapTextureAtlasN;
	private BitmapTextureAtlas mBitmapTextureAtlasPassiveBuff;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlasWD,
			mBitmapTextureAtlasWT;
	private Entity mBoss;
	private ITextureRegion mBossFight2, mBossFightB, mBossFightO,
			mBossFightS, mBossLight;
	private BitmapTextureAtlas mBossState;
	private Sound mBoss_xuathien;
	private Music mBttlLose, mBttlStageClear, mBttlVictoryMusic;
	private BitmapTextureAtlas mBullet;
	public Camera mCamera;
	private TextureRegion mChain;
	private Sound mCmb_ice, mCmb_lightning, mCmb_meteo_fall, mCmb_meteo_hit;
	private Sound mCollect, mCollected;
	private Sound mCombo1, mCombo2, mCombo3, mCombo4, mCombo5, mCombo6,
			mCombo7;
	/**
	 * Instance int counters start at 0 for each new activity instance, unlike the static fields
	 * above.
	 */
	private int mComboGaugeIndex, mComboGaugeIndexNow;
	private int mComboIndex, mComboIndex2;
	public int mComboMax, mComboMaxDamage;
	private int mComboMin, mComboStepByStep;
	private BitmapTextureAtlas mComboText;
	private int mComboType2, mComboType3, mComboType4, mComboType5;
	Context mContext;
	public ArrayList<Integer> mCountDisplaySkill;
	/**
	 * These lists hold boxed Integer values. Comparing two elements with == compares references
	 * and is only reliable inside the cached range of -128 to 127, so compare with equals or
	 * intValue.
	 */
	public ArrayList<Integer> mCountDownAttack, mCountDownAttackTarget;
	public int mCountMonter, mCountMonterTarget;
	public Scene mCurrentScene;
	public ITextureRegion mDFUp;
	private Sound mDie;
	private Entity mETutorial;
	private ITextureRegion mEffectTarget;
	private int mElementComboMax;
	private ITextureRegion mEnemy;
	private Entity mFadeEntity;
	public Font mFont, mFontFps, mFontNameSkill;
	private BitmapTextureAtlas mFontTextureAtlas, mFontTextureAtlas2,
			mFontTextureAtlas3;
	private Entity mForegroundEntity;
	private BitmapTextureAtlas mFreezeBreakerFontTextureAtlas;
	private BitmapTextureAtlas mGame2Combo_gaugeBitmap;
	public ITextureRegion mGame2ElDark, mGame2ElFire, mGame2ElLight,
			mGame2ElWater, mGame2ElWind;
	/**
	 * Array fields are null until allocated, and their length is fixed once allocated. Indexing
	 * past that length throws ArrayIndexOutOfBoundsException.
	 */
	private ITextureRegion[] mGame2ITRCombo_gauge;
	private ITextureRegion mGame2IconLife;
	public ITextureRegion mGame2Info;
	public Entity mGame2InfoEntity;
	public ArrayList<Integer> mGame2ListColor;
	public ITextureRegion[] mGame2Power;
	private BitmapTextureAtlas mGame2PowerBitmap;
	public ITextureRegion[] mGame2PowerWhite;
	private BitmapTextureAtlas mGame2PowerWhiteBitmap;
	public ITextureRegion mGame2SkillAT, mGame2SkillMG;
	private Sound mGapBoss;
	private ITextureRegion mHP, mHPBoss, mHPEnemy;
	public ITextureRegion mHPUp;
	private BitmapTextureAtlas mHit2, mHit3;
	private ITextureRegion mITCombo, mITCombo_bg, mITCombo_rainbow,
			mITRShadow, mITRTut_arrow, mITRTut_hand, mITcombo_white;
	private int mIndexSTriangle_skill;
	public ArrayList<Integer> mLChain;
	public Entity mLayerFollow;
	private Sprite mLife;
	public ITextureRegion mLifeLight;
	private BitmapTextureAtlas mLight;
	private Entity mLine;
	private ArrayList<Integer> mListBattle, mListColor;
	private ITextureRegion mLoadingBG;
	private BitmapTextureAtlas mLoadingBMTA, mLoadingBTAHPEnemy,
			mLoadingSYMBOLS;
	public Sound mLock;
	private ITextureRegion mLose;
	public ITextureRegion mMGDwn, mMGUp;
	public Sound mMagic_buff, mMagic_buff_life, mMagic_cure, mMagic_debuff;
	private ITextureRegion mMagic_effect_skill;
	public Sound mMagic_poison, mMagic_start;
	AuraPool mMeteoPool;
	private BitmapTextureAtlas mMonsterBonus;
	/**
	 * On an ArrayList<Integer>, remove(int) removes by index while remove(Object) removes by
	 * value. Passing a plain int such as 3 removes the element at index 3, not the value 3.
	 */
	private ArrayList<Integer> mMonterDead, mMonterDead2;
	private ITextureRegion[] mMonterEnemy;
	private Entity mMonterEntity;
	private ITextureRegion[] mMonterPlayer;
	private ITextureRegion mNextStage;
	public ITextureRegion mPATUp, mPMGUp, mPS;
	public Entity mPassiveSkillEffect;
	private ITextureRegion mPause, mPhabang, mPhabang_collect;
	private int[] mPlayNumber;
	private ITextureRegion mPlayer;
	public ArrayList<Integer> mPositionMonter, mPositionMonterTarget;
	/**
	 * X and Y coordinates live in separate arrays, so an index read from one is only meaningful in
	 * the other if both were filled in the same order.
	 */
	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;
	public Sprite mPower, mPowerWhite;
	private ITextureRegion mRedStripe;
	private Rectangle mSBlackOut, mSBlackOut2;
	private Sprite mSEff_bg_skill;
	private Sprite mSEffectMonter;
	private Sprite mSEffectTarget;
	private Sprite[] mSEffectTargetSmall;
	private Sprite mSLose;
	private Sprite mSMagic_effect_skill;
	/**
	 * Public SpriteCustom arrays let other classes reach individual sprites directly. Elements
	 * stay null until each slot is assigned.
	 */
	public SpriteCustom[] mSMonter;
	public SpriteCustom[] mSMonterTarget;
	private Sprite mSNextStage, mSVictory;
	public ArrayList<Integer> mSelected, mSelectedMonter;
	private ITextureRegion mShine120;
	private Sound mShootingSound;
	private Entity mSkill, mSkillAnimation;
	private Sound mSkill_effect;
	private ITextureRegion mSkill_line;
	public SpriteCustom[] mSp;
	private BitmapTextureAtlas mSplashBackgroundTextureAtlas;
	private ITextureRegion mSplashBackgroundTextureRegion;
	public Scene mSplashScene;
	private ITextureRegion mSta, mStaBoss, mStaBossSkill, mStaSkill;
	private ITextureRegion[] mTRSozai;
	private BitmapTextureAtlas mTheEnd;
	public Entity mTop;
	private Entity mTopCombo, mTopCombo4, mTopDamage;
	private Sound mUnLock;
	private ITextureRegion mVictory;
	/**
	 * Defaults to 0.0f until set, so a Music volume applied from it before assignment would be
	 * silent.
	 */
	private float mVolumeMusic;
	private BitmapTextureAtlas mX2;
	private int modeBattle, modeBattleCatTyle;
	private ITextureRegion mtBall_shine, mtBalls;
	public ObjPassSkill objPassSkill;
	private int oldIndex;
	public Sprite phabang;
	private Rectangle rGauge;
	private Sprite sArrow;
	private Sprite sBossFight2, sBossFightB, sBossFightO, sBossFightS, sBossFightS2;
	private Sprite sBossLight;
	private Sprite sCombo, sComboWhite;
	private Sprite sCombo_bg;
	private Sprite sEnemy;
}
