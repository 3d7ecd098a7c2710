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
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import com.google.analytics.tracking.android.EasyTracker;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStageBattle;
import com.lantario.payment.IabHelper;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Logger;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogMonster;
import com.lantario.viewcustom.DialogMonsterExitGame;
import com.lantario.viewcustom.DialogTutorial;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

/**
 * The UseSparseArrays lint check flags HashMap with Integer keys; this suppression covers every
 * member of the class, not one declaration.
 *
 * Lint would suggest SparseArray for the Integer-keyed HashMaps below; this annotation silences
 * that warning for the whole class.
 *
 * The lint suppression covers the Integer-keyed HashMap below, which is kept instead of a
 * SparseArray.
 *
 * Battle screen of the puzzle game. It also receives touches on empty scene space, since
 * loadScenes registers it as the scene touch listener.
 *
 * Silences Lint's advice to use SparseArray in place of Integer-keyed HashMaps.
 *
 * Tells Android lint not to suggest SparseArray where a HashMap keyed by Integer is used in this
 * class. It has no effect at runtime.
 *
 * Battle screen activity that also listens for scene touches. Its loadResources fills every music,
 * sound, texture region, effect pool and font that the battle uses.
 *
 * Battle scene with player and enemy sprites on six slots numbered 1 to 6; slot p sits in row
 * (p-1)/2 and column (p-1)%2. initX holds the y coordinate and initY the x coordinate, as the
 * shadow's setPosition(x, y) shows.
 *
 * The suppression covers the HashMap keyed by Integer in animationSkillTarget.
 *
 * Battle screen. Every routine here picks a monster's side by its X: right of CAMERA_WIDTH / 2
 * uses the mSMonter, mCountDownAttack and mTimesAttack set, otherwise the Target set.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {
	/**
	 * Static fields belong to the class, not to one activity instance. Their values outlive a
	 * finished activity and are seen by the next instance in the same process unless reset. This
	 * one starts at 0.
	 */
	/**
	 * 1 means continue and 2 means game over. It is set from outside the update handler, which
	 * applies it once and sets it back to 0.
	 */
	public static int continueOrOver;

	/**
	 * Set from outside. The update handler consumes it once and clears it.
	 */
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
	/**
	 * Checked once per frame, and cleared before leaving the battle.
	 */
	public static boolean mBack = false;

	/**
	 * Set from outside or by a continue. It is consumed and cleared in the next update.
	 */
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

	/**
	 * BuffAAtpool supplies buff effects and HpAAtpool supplies heal effects.
	 */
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


    // Combo Skill Type2
	DarkHitPool Ice_pike_seqPool;
	DarkHitPool LAAtpool;
	DarkAttackPool LAtpool;
	DarkHitPool LHpool;
	AuraPool LiImmunePool;


	// ComboSkill Type 5
	DarkHitPool Meteo_break_seqPool;
 

    /**
     * NumberPool supplies digits for the ball, freeze and HP counters.
     */
	DarkHitPool NumberPool;
	public Sprite PiElementCircle;
	DarkHitPool PoisonAAtpool;
	AuraPool ShadowPool;
	AuraPool Shine120Pool;
	AuraPool Skill_linePool;

	// animation hit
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
	/*
	 * 
	 * normal pool
	 */
    /**
     * Every list field starts as null and gets an instance only in listListLink. Any add,
     * iteration or size call that runs before that method throws NullPointerException. The lists
     * come in pairs: a base name and a counterpart ending in 2, 22 or 33. Each pair is created
     * side by side.
     */
	public LinkedList<Sprite> ll;
	private LinkedList<Sprite> ll1;
	public LinkedList<Sprite> ll2;
	private LinkedList<Sprite> ll22, ll22D, ll22L, ll22PhaSet, ll22WD;
	public LinkedList<Sprite> ll22WT;
	public LinkedList<Sprite> ll2D, ll2L;
	private LinkedList<Sprite> ll2PhaSet;
	public LinkedList<Sprite> ll2WD, ll2WT;

	/*
	 * 
	 * animation pool
	 */

	public LinkedList<AnimatedSprite> ll3;
	private LinkedList<AnimatedSprite> ll33, ll33D, ll33L, ll33WD, ll33WT;
	public LinkedList<AnimatedSprite> ll3D, ll3L, ll3WD, ll3WT;
	private LinkedList<Sprite> llBttl_combo_box, llBttl_combo_box2;
	public LinkedList<AnimatedSprite> llBuff;
	private LinkedList<AnimatedSprite> llBuff2;

    
	// Combo Skill Type4
	private LinkedList<AnimatedSprite> llComboLighting, llComboLighting2;
	private LinkedList<AnimatedSprite> llComboMeteo_break_seq,
			llComboMeteo_break_seq2;
	public LinkedList<AnimatedSprite> llComboNumberDark;
	private LinkedList<AnimatedSprite> llComboNumberDark2;
 
    /**
     * Combo lists hold the digit sprites currently attached for each element.
     */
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

	/*
	 * HP
	 */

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
   
    /**
     * These hold Rectangle rather than Sprite, so they cannot be folded into the Sprite lists that
     * follow the same naming pattern.
     */
	private LinkedList<Rectangle> llWhiteLayer, llWhiteLayer2;


	/*
	 * 
	 * Effect
	 */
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
	
	
	/** Elements resource  **/
	private BitmapTextureAtlas mBGBMTA, mBGBMTA2, mBGBMTA3;
	private ITextureRegion mBGBattle, mBGHP, mBGHPBoss, mBGHPEnemy, mBGSta,
			mBGTR, mBHit2, mBHit3;

	
	//Texture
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


	// Sound
	private Sound mCmb_ice, mCmb_lightning, mCmb_meteo_fall, mCmb_meteo_hit;
	private Sound mCollect, mCollected;
	private Sound mCombo1, mCombo2, mCombo3, mCombo4, mCombo5, mCombo6,
			mCombo7;
	/**
	 * Instance int counters start at 0 for each new activity instance, unlike the static fields
	 * above.
	 */
	/**
	 * The gauge frame index stays within 0 to 463 after each update.
	 */
	private int mComboGaugeIndex, mComboGaugeIndexNow;

	/**
	 * Combo number the sound was last played for.
	 */
	private int mComboIndex, mComboIndex2;
	public int mComboMax, mComboMaxDamage;

	/**
	 * Number of combos found in steps that have already finished. It is the offset for this step's
	 * combo numbers.
	 */
	/**
	 * Current detection step: 1 rows, 2 animationCombo2, 3 blocks, 4 zigzags and corners.
	 */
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
	/**
	 * Each completed buff drops the head entry of the matching side's list; an empty list is left
	 * as it is.
	 */
	// ===========================================================
	// Fields
	// ===========================================================
	public ArrayList<Integer> mCountDownAttack, mCountDownAttackTarget;
	public int mCountMonter, mCountMonterTarget;

	
	/** Layer and Entity **/
	// ===========================================================
	// Fields
	// ===========================================================
	public Scene mCurrentScene;
	public ITextureRegion mDFUp;
	private Sound mDie;
	private Entity mETutorial;
	private ITextureRegion mEffectTarget;

	/**
	 * Cell whose animation ends the current step, or -1 when there is none.
	 */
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


    
 	// ComboSkill Type 5
	AuraPool mMeteoPool;
	private BitmapTextureAtlas mMonsterBonus;
	/**
	 * On an ArrayList<Integer>, remove(int) removes by index while remove(Object) removes by
	 * value. Passing a plain int such as 3 removes the element at index 3, not the value 3.
	 */
	/**
	 * Indices of mSMonterTarget where dead targets were parked by removeTarget.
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

        
    /** Values in game **/
	// ========================================
	/**
	 * Board slot per live target, shifted in step with mSMonterTarget. -1 marks an empty slot.
	 */
	public ArrayList<Integer> mPositionMonter, mPositionMonterTarget;
	/**
	 * X and Y coordinates live in separate arrays, so an index read from one is only meaningful in
	 * the other if both were filled in the same order.
	 */
	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;
	public Sprite mPower, mPowerWhite;
	private ITextureRegion mRedStripe;


	// => boss battle
	private Rectangle mSBlackOut, mSBlackOut2;
	private Sprite mSEff_bg_skill;
	private Sprite mSEffectMonter;

	// ========================================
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


	/**
	 * Selected cells as row * 6 + column on a 6x6 board, indices 0 to 35.
	 */
	public ArrayList<Integer> mSelected, mSelectedMonter;
	private ITextureRegion mShine120;
	private Sound mShootingSound;
	private Entity mSkill, mSkillAnimation;
	private Sound mSkill_effect;
	private ITextureRegion mSkill_line;

	/**
	 * mSp, mPositionSpriteX and mPositionSpriteY are indexed by the values stored in mSelected.
	 */
	// ===========================================================
	// Fields
	// ===========================================================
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
	/**
	 * Portrait size, taller than wide; these are public and not final, so other code can change
	 * them after start.
	 */
	/**
	 * Layout below is computed from these sizes. The loading strip at the bottom is only set when
	 * the height is exactly 854.
	 */
    /**
     * Used as the right edge when placing the step-3 arrow.
     */
	/**
	 * Half of this (240) is the dividing line between the two sides, so moving sprites across it
	 * changes which side's counters they touch.
	 */
	public int CAMERA_WIDTH = 480;
	public int CAMERA_HEIGHT = 854;

	// ---------------------------------------------
	// INSTANCES/VALUES
	// ---------------------------------------------

	private Sprite sPlayer;  // Sprite van phong danh
	
	private Sprite sGauge;
	private Sprite sRedStripe;
	private Sprite sHand;
 

	private MoveModifier sm3;
	private MoveModifier sm32;
	private MoveModifier sm321;
	
	private float scaleText; // Kich thuoc chu cua dong text bay len//

	private TimerHandler th;
	private TimerHandler th2;
	private TimerHandler thDisplayDamage;
	private TimerHandler thGauge;


    
    
	// Timer
	private TimerHandler thMeteo;
	private SkillUtils skillUtils; 

	/**
	 * Fixed length 6; valid indexes are 0 to 5.
	 */
	private ITextureRegion[] mMonsterBonusITR = new ITextureRegion[6];
	/**
	 * Fixed length 5, as are the next three arrays; valid indexes are 0 to 4.
	 */
	private ITextureRegion[] mType = new ITextureRegion[5];
	private ITextureRegion[] mEffectTargetSmall = new ITextureRegion[5];

	
	/**
	 * Indexed by a monster's getIdColor() minus 1, so color ids are expected to be 1 to 5.
	 * mTriangle_Skill follows the same rule.
	 */
	private ITextureRegion[] mEff_Bg_Skill = new ITextureRegion[5];
	private ITextureRegion[] mTriangle_Skill = new ITextureRegion[5];


	
	/**
	 * Four triangle slots. The slot for each animation is picked by returnIndexOfBound from
	 * mIndexSTriangle_skill and this length.
	 */
	private Sprite[] mSTriangle_skill = new Sprite[4]; 
 	
	/**
	 * Starts at -1, outside any list index, so it must be checked before it is used to index a
	 * list.
	 */
	public int mPosMonterFocus = -1;
	public int mTimesAttack = 0;
	public int mAuraDelayTimes = 0;
	public int mTimesAttackTarget = 0;

	private int inStart = 0;

	

	/**
	 * Candidate grid index; -1 makes processSelectedPuzzle return.
	 */
	// utils
	private int in = 0;
 
	private int mn = 0;
	private int jn = 0;
	private int jn2 = 0;

	/**
	 * Last accepted piece of the chain, or -1 before the first one.
	 */
	private int kn = -1;
 
	private float oneByOne = 0;
	private int indexBattle = 0;

	private int freezeNumber = 0;

	// count blue,green,darkBlue,pink,yellow
	/**
	 * Per-colour counters; filterSwitchSkillForNewVersion pairs them with colour ids 1 to 5 in
	 * this order.
	 */
	public int blue = 0;
	public int green = 0;
	public int dark = 0;
	public int pink = 0;
	public int light = 0;


	/**
	 * Compared with mSelected.size() in finishScalePuzze and reset to 0 there.
	 */
	private int mFinishedScalePuzz = 0;
	private boolean mMeteo = false;// danh nhieu meteo

	private boolean attOrMagic = false;

	private boolean mComboFinish = false;
	private boolean mComboFinishVisible = false;
	private boolean mComboFinishVisible2 = false;

	public boolean mComboFeverTime = false;

	public boolean mComboFeverTimeWait = false;
	private boolean mFeverTimeWhite = false;

	private boolean mOneByOne = false;// tấn công lần lượt từng quái
	private boolean mCheckAnimationSkillTarget = false;


	// 下降・上昇
	private boolean mDownOrUp = false;

	private boolean mPlay = true; // Play music//

	
	private boolean mSkillOrAttack = true; 

	public boolean mGo = false;
	public boolean mGo2 = false;

	private boolean downOrNotDown = false;
	private boolean userDead = false;


	/**
	 * False while a death sequence is running, true once it and any drop animation have finished.
	 */
	private boolean targetDead = false;
	private boolean startMusicBackground = false;
	private boolean mFlashLight = false;
	private boolean mSkipBoss = false;


    /** Flag init values **/
	private boolean mTutorial = false;
	private boolean mInTouch = true;
	private boolean mSelectMonset = true;
	/**
	 * A zero-length delay, so the field is never null before it is first reassigned.
	 */
	public DelayModifier dmAttack = new DelayModifier(0.0F);

	/**
	 * Seconds taken by the flag slide at the start of a chain.
	 */
	private float fDurationFlag = 0.1F;

    /** Game value **/
	ArrayList<ObjStageBattle> mListMonsterTarget = new ArrayList<>();

	//battle
	ArrayList<ObjMonter> mListMonster = new ArrayList<>();
	ArrayList<Integer> mALMonsterKiller = new ArrayList<>();
	ArrayList<String> mTutorialContent = new ArrayList<>();


	// stage
	ObjStageBattle mbattle = new ObjStageBattle();
	/**
	 * Boxed Integer; arithmetic unboxes it, which throws if it is ever set to null.
	 */
	/**
	 * Turns removed from every timed effect per checkByTurnTurn call. With 0, nothing ever
	 * expires.
	 */
	protected Integer turnTurn = 0;
	private int mIBallText = 0;
	/**
	 * Null until assigned; readers must handle null.
	 */
	/**
	 * Encrypted text, read and written only through MCrypt.
	 */
	public String addSumItem = null;
	public String addSumItemHp = null;
	public int coinBonusRate = 0;
	public int itemBonusRate = 0;
	public int monsterBonusRate = 0;
	public int monsterSizeW = 0;
	public int monsterSizeH = 0;


    /**
     * Picks the hint branch in tutorialCreateDialog. Values below 11 use the text dialog, and 11
     * and above use the paged one.
     */
	public int mStepTutorial = 0;
	public double extraBuffTurnRate = 1;
	public double extraDebuffTurnRate = 1;
	public int coinBonusOwners = 0;
	public int itemBonusOwners = 0;
	public int monsterBonusOwners = 0;
	public int extraBuffTurnOwners = 0;
	public int extraDebuffTurnOwners = 0;
	public int mComboElementMeteo = 0;
	/**
	 * Boxed Boolean; an if test on it throws if it is ever set to null.
	 */
	public Boolean isAttackChain = false;
	public ArrayList<Integer> arrlMonsterTargetById = new ArrayList<>();
	public ArrayList<SpriteCustom> attackedMonsters = new ArrayList<>();
	private HashMap<Integer, Integer> mXYTarget = new HashMap<>();
	private HashMap<Integer, Integer> mXXTarget = new HashMap<>();
	private HashMap<Integer, String> mHMMonsterTargetById = new HashMap<>();
	private String arrayIdMonsterTarget = ";";
	public boolean backBtn = false;
	private boolean IcsStatus = true;
	private boolean staStatus = true;

	/**
	 * Runs on every engine update. The order of the sections matters. A game-over choice sets
	 * mCountMonter to -1 and a continue sets mblPhabang, and later sections handle both in the
	 * same frame.
	 */
	IUpdateHandler detect = new IUpdateHandler() {

		@Override
		public void reset() {
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {
			/*
			 * start of fever time / combo finish
			 */
			comboFinishView();
			// Gauge handling pauses while a victory or lose banner is showing.
			if (mSVictory.getAlpha() == 0F && mSLose.getAlpha() == 0F) {

				// The gauge counts down only during play with no blackout or fade overlay visible.
				if (mPlay && (mSBlackOut == null || mSBlackOut.getAlpha() == 0) && (fade == null || fade.getAlpha() == 0)) {
					if (mInTouch && mComboFinish && mComboGaugeIndex > 0) {
						mComboFinish = false;

						Debug("mTimesAttackmTimesAttack", "=" + mTimesAttack);
						Debug("mTimesAttackmTimesAttack333", mComboFeverTime + "=" + asFeverTimeLeft);
						// asFeverTimeLeft doubles as the marker that the fever effects already
						// exist. They are built once per fever, and later frames only count down.
						if (mComboFeverTime && asFeverTimeLeft == null) {
							mComboFeverTimeWait = true;

							rGauge = WhiteLayer.obtainPoolItem();
							rGauge.setSize(464, 464);
							rGauge.setPosition(8, 328);
							rGauge.setColor(0, 0, 0);
							rGauge.setAlpha(0.1F);
							// Pulses alpha 0.001 → 0.5 → 0.001, one second per cycle, forever. It
							// is added to llWhiteLayer so the rectangle pool recycling covers it.
							rGauge.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5F, 0.001F,
									0.5F), new AlphaModifier(0.5F, 0.5f, 0.001F))));
							mBaseEntityFeverTime.attachChild(rGauge);
							llWhiteLayer.add(rGauge);

							asFeverTimeLeft = FeverTimePool.obtainPoolItem();
							asFeverTimeLeft.setPosition(-10, 320);
							asFeverTimeLeft.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeLeft);

							asFeverTimeRight = FeverTimePool.obtainPoolItem();
							// 480 - 20 = 460 puts the strip at the right edge of the 480-wide
							// layout.
							asFeverTimeRight.setPosition(480 - 20, 320);
							asFeverTimeRight.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeRight);

							asFeverTimeTop = FeverTimePool.obtainPoolItem();
							// Rotating -90° about the top-left corner turns the vertical strip
							// horizontal. 800 - 460 = 340 places it as the top edge.
							asFeverTimeTop.setPosition(0, 800 - 460);
							asFeverTimeTop.setRotationCenter(0, 0);
							asFeverTimeTop.setRotation(-90);
							asFeverTimeTop.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeTop);

							asFeverTimeBottom = FeverTimePool.obtainPoolItem();
							asFeverTimeBottom.setPosition(0, 810);
							asFeverTimeBottom.setRotationCenter(0, 0);
							asFeverTimeBottom.setRotation(-90);
							asFeverTimeBottom.animate(50, true);
							mBaseEntityFeverTime.attachChild(asFeverTimeBottom);

							countDownGauge(0.03F);
						} else if (asFeverTimeLeft == null) {

							countDownGauge(0.14f);

						} else {
							countDownGauge(0.03F);
						}
					}
				} else {
					// The isAutoReset check makes the gauge handler get removed only once after
					// play stops.
					if (thGauge != null && thGauge.isAutoReset()) {
						thGauge.setAutoReset(false);
						mBaseEntityGauge.unregisterUpdateHandler(thGauge);
						mBaseEntityGauge.clearUpdateHandlers();
					}
				}
			}

			/*
			 * 
			 * START update target
			 */
			if (mCountDownAttack.size() == 0 && mPlay == false) {

				for (int i = 0; i < mCountMonterTarget; i++) {
					// removeTarget returns the index to continue from
					i = removeTarget(i);
				}
			}

			/*
			 * 
			 * END update target
			 */

			/*
			 * start set fade layer
			 */
			if (!mPlay) {
				// Created once while play is stopped, and dropped as soon as play resumes. fade is
				// non-null only in between.
				if (fade == null) {
					fade = WhiteLayer.obtainPoolItem();
					fade.setSize(480, 800);
					fade.setPosition(0, 0);
					fade.setColor(0, 0, 0);
					fade.setAlpha(0.5F);
					mFadeEntity.attachChild(fade);
				}
			} else if (fade != null) {

				fade.clearEntityModifiers();
				fade.clearUpdateHandlers();
				fade.setVisible(false);
				fade.detachSelf();
				fade.reset();
				fade = null;

				Debug("fade", "====");

			}

			/*
			 * set alpha image victory lose nextstage
			 */

			if (mSVictory.getAlpha() == 0F && mSLose.getAlpha() == 0F && mSNextStage.getAlpha() == 0F) {
				// Once all three banners are invisible, the end-of-stage blackout is released and
				// the banners come off the scene.
				if (mSBlackOut != null) {
					Debug("", "mSBlackOut Remove 2 - 1 = " + mSBlackOut);
					mSBlackOut.clearEntityModifiers();
					mSBlackOut.clearUpdateHandlers();
					mSBlackOut.setVisible(false);
					mSBlackOut.detachSelf();
					mSBlackOut.reset();
					mSBlackOut.setAlpha(0);
					mSBlackOut = null;
					Debug("", "mSBlackOut Remove 2 - 2 = " + mSBlackOut);
				}
				mSVictory.detachSelf();
				mSLose.detachSelf();
				mSNextStage.detachSelf();
			}

			/*
			 * continue (1) or game over (2)
			 */
			if (continueOrOver == 1 || continueOrOver == 2) {
				if (continueOrOver == 2) {
					// -1 is picked up by the lose section further down in this same frame.
					mCountMonter = -1;
				} else {
					Debug("", "mPlay0615 6 ");
					setPlayNumber(6);
					mPlay = true;
					mListMonster = MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);
					// For idStage -2 the current battle target is not reloaded from the battle
					// list.
					if (idStage != -2) {
						mbattle = mListMonsterTarget.get(mListBattle.get(indexBattle));
					}
					// A pending chain makes the item section below run this frame, consuming an
					// item and breaking the freeze.
					if (mLChain != null && mLChain.size() > 0) {
						mblPhabang = true;
					}
					mCountMonter = mListMonster.size();
					createMonter(0);
					mLife.setAlpha(0.5f);
					mCurrentScene.unregisterTouchArea(mLife);
				}
				// Reset so the choice is applied only once.
				continueOrOver = 0;
			}
			
			if (targetDead) {
				targetDead = false;
				for (int j = 0; j < mMonterDead.size(); j++) {
										
					// The index is bounds-checked before use. Alpha 0 means the target's death
					// fade has finished.
					if((mMonterDead.get(j) <mSMonterTarget.length)&&mSMonterTarget[mMonterDead.get(j)] != null && mSMonterTarget[mMonterDead.get(j)].getAlpha() == 0.0F) {
						mSMonterTarget[mMonterDead.get(j)].detachSelf();
						mSMonterTarget[mMonterDead.get(j)].setAlpha(1);

						// Only the last dead entry decides the stage outcome. If it has not faded
						// yet, the decision waits for a later frame.
						if (j == mMonterDead.size() - 1) {
							if (mCountMonterTarget <= 0) {
								mSBlackOut = WhiteLayer.obtainPoolItem();
								mSBlackOut.setSize(480, 800);
								mSBlackOut.setPosition(0, 0);
								mSBlackOut.setColor(0, 0, 0);
								mSBlackOut.setAlpha(0.5F);
								mCurrentScene.attachChild(mSBlackOut);
								Debug("", "mSBlackOut Create 2");
								Debug("", "mPlay0615 7 ");
								setPlayNumber(7);
								mPlay = false;

								for (int i = 0; i < mSEffectTargetSmall.length; i++) {

									mSEffectTargetSmall[i].clearEntityModifiers();
									mSEffectTargetSmall[i].setAlpha(0.0F);
								}

								// More battles remain: the index advances before the background
								// changes. Otherwise this was the last battle and victory is
								// shown.
								if (mListBattle.size() - 1 > indexBattle) {
									mCurrentScene.attachChild(mSNextStage);
									indexBattle++;
									changeBackgroundBattle(indexBattle);
									Debug("mbattle.getType()", "=" + mbattle.getType());
									mCountDownAttackTarget.clear();
									if (mbattle.getType() == 0) {

										nextStage();
									} else {
										bossBattle();
									}

								} else {
									mCurrentScene.attachChild(mSVictory);
									mSVictory.setAlpha(1);
									if (MonterActivity.bgmOn) {
										mBackgroundMusic.stop();
										mBattle_Boss.stop();
										mBttlVictoryMusic.play();
									}
								}
							} else {
								if (mCountDownAttackTarget.size() == 0 && mCountDownAttack.size() == 0) {

									Debug("", "mPlay0615 9 ");
									setPlayNumber(9);
								}
							}
						}
						else {
							Debug("mPlay99999", "9");
						}
					}
				}
			}
			/*
			 * remove the player's dead monsters
			 */
			for (int i = 0; i < mCountMonter; i++) {
				if (mSMonter[i].mHP.getScaleX() <= 0.0F) {

					if( attackedMonsters.contains( mSMonter[i] ))
					{
						attackedMonsters.remove( mSMonter[i] );
						
					}
					
					// passive skill effects that end with the dead monster
					switch(mSMonter[i].getIdPassiveSkill().getEffectSkill()){
					// Passive skills owned by the dying monster are handled as it leaves the team.
					case 10:
						objPassSkill.debuffPowerUp(mSMonter[i], mSMonter,
								mCountMonter, mPositionMonter, 10);
						break;
					case 11:
						objPassSkill.debuffPowerUp(mSMonter[i], mSMonter,
								mCountMonter, mPositionMonter, 11);
						break;
					case 12:
						objPassSkill.debuffHpUp(mSMonter[i], mSMonter,
								mCountMonter, mPositionMonter);
						break;
					case 21:
						// Owner counts are shared across monsters. The bonus ends only when the
						// last owner dies.
						extraBuffTurnOwners--;
						if (extraBuffTurnOwners <= 0) {
							if (extraBuffTurnRate > 1) {
								// A rate above 1 is replaced by its reciprocal before
								// extendSkillTurn runs.
								extraBuffTurnRate = 1 / extraBuffTurnRate;
							}
							double debuffTurnRate = extraDebuffTurnRate;
							extraDebuffTurnRate = 1;
							objPassSkill.extendSkillTurn(mSMonter[i],
									mSMonter, mCountMonter);
							extraDebuffTurnRate = debuffTurnRate;
						}
						break;
					case 22:
						extraDebuffTurnOwners--;
						if (extraDebuffTurnOwners <= 0) {
							if (extraDebuffTurnRate > 1) {
								extraDebuffTurnRate = 1 / extraDebuffTurnRate;
							}
							double buffTurnRate = extraBuffTurnRate;
							extraBuffTurnRate = 1;
							objPassSkill.extendSkillTurn(mSMonter[i],
									mSMonter, mCountMonter);
							extraBuffTurnRate = buffTurnRate;
						}
						break;

					case 25:
						coinBonusOwners--;
						if (coinBonusOwners <= 0) {
							coinBonusRate = 0;
						}
						break;
					case 26:
						monsterBonusOwners--;
						if (monsterBonusOwners <= 0) {
							monsterBonusRate = 0;
						}
						break;
					case 27:
						itemBonusOwners--;
						if (itemBonusOwners <= 0) {
							itemBonusRate = 0;
						}
						break;
					}

					mCurrentScene.unregisterTouchArea(mSMonter[i]);

					mSEffectTargetSmall[i].setVisible(false);
					mSMonter[i].mPosEnemy = -1;
					if (mPosMonterFocus == i) {
						mSEffectMonter.detachSelf();
						mPosMonterFocus = -1;

					}
					// The dead monster is parked one past the live range before the others shift
					// left. With 4 monsters and slot 1 dead, slot 4 gets the dead one, slots 1 and
					// 2 take the old 2 and 3, and the count drops to 3. The array needs room for
					// mCountMonter + 1 entries.
					mSMonter[mCountMonter] = mSMonter[i];
					// i is not revisited after the shift, so a monster moved into slot i is
					// checked on a later frame.
					for (int j = i; j < mCountMonter - 1; j++) {
						mPositionMonter.set(j, mPositionMonter.get(j + 1));
						mSEffectTargetSmall[j] = mSEffectTargetSmall[j + 1];
						mSMonter[j] = mSMonter[j + 1];
					}

					userDead = true;
					mPlay = false;
					Debug("", "mPlay0615 10 ");
					setPlayNumber(10);
					// Copies are taken because mCountMonter is decremented before the fade-out
					// finishes and the callback runs.
					final int colorMonsterDie = mSMonter[mCountMonter].getIdColor();

					final int indexMonster = mCountMonter;
					mSMonter[mCountMonter].registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(
							0.1f, mSMonter[mCountMonter].getX(), mSMonter[mCountMonter].getX() - 5f), new MoveXModifier(
							0.1f, mSMonter[mCountMonter].getX() - 5f, mSMonter[mCountMonter].getX()),
							new ParallelEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(
									0.05f, mSMonter[mCountMonter].getX(), mSMonter[mCountMonter].getX() - 5f)
									, new MoveXModifier(0.05f,
											mSMonter[mCountMonter].getX() - 5f, mSMonter[mCountMonter]
													.getX()))), new SequenceEntityModifier(

											new AlphaModifier(1, 1.0f, 0f)) {
												// Runs when the one-second fade-out ends. Play
												// resumes here, not when the death is detected.
												@Override
												public void onModifierFinished(IModifier<IEntity> pModifier,
														IEntity pItem) {
													userDead = false;
													Debug("", "mPlay0615 11 ");
													setPlayNumber(11);
													mPlay = true;
													skillUtils.sortSkillDisplay(colorMonsterDie, 3);

													if (MonterActivity.soundOn) {
														mDie.stop();
														mDie.play();
													}
													mSMonter[indexMonster].getmSShadow().registerEntityModifier(
															new AlphaModifier(0.3f, 1f, 0));
													super.onModifierFinished(pModifier, pItem);
												}
											})));

					// Records the parked slot, the old count, so the loop below can detach the
					// monster once its alpha reaches 0.
					mMonterDead2.add(mCountMonter);
					mCountMonter--;

				}
			}
			for (int j = 0; j < mMonterDead2.size(); j++) {
				if (mSMonter[mMonterDead2.get(j)] != null && mSMonter[mMonterDead2.get(j)].getAlpha() == 0.0F) {
					mSMonter[mMonterDead2.get(j)].detachSelf();
					mSMonter[mMonterDead2.get(j)].setAlpha(1);
					// Only the last pending entry with no monsters left ends the battle. -2 keeps
					// this from firing again while the continue-or-game-over choice is open.
					if ((j + 1) == mMonterDead2.size() && mCountMonter <= 0) {
						mMonterDead2.clear();
						GameStatus = 3;
						if (!backBtn) {
							continueOrGameOver();
						}
						mCountMonter = -2;
					}
				}
			}
			/*
			 * //////////////////////////////MLose
			 */
			if (mCountMonter == -1) {

				// -1 is set only by a game-over choice. Setting -3 at the end makes the lose
				// overlay and music start once.
				mSBlackOut = WhiteLayer.obtainPoolItem();
				mSBlackOut.setSize(480, 800);
				mSBlackOut.setPosition(0, 0);
				mSBlackOut.setColor(0, 0, 0);
				mSBlackOut.setAlpha(0.5F);

				Debug("", "mSBlackOut Create 1");

				// In AndEngine an entity can have only one parent, so it is detached before being
				// attached again.
				mSBlackOut.detachSelf();
				mCurrentScene.attachChild(mSBlackOut);

				mSLose.detachSelf();
				mCurrentScene.attachChild(mSLose);
				mSLose.setAlpha(1);

				if (MonterActivity.bgmOn) {
					mBackgroundMusic.stop();
					mBattle_Boss.stop();
					mBttlLose.play();
				}
				mCountMonter = -3;
			}

			/*
			 * /////////////////////////////////////////////// Recycle Pool
			 */
			recycleSpritePool(ll2, ll22, 1);
			recycleSpritePool(ll, ll1, 0);
			recycleSpritePool(ll2WT, ll22WT, 2);
			recycleSpritePool(ll2WD, ll22WD, 3);
			recycleSpritePool(ll2L, ll22L, 4);
			recycleSpritePool(ll2D, ll22D, 5);

			recycleSpritePool(ll2PhaSet, ll22PhaSet, 6);
			recycleSpritePool(llpoisonImmuneAnimationDa, llpoisonImmuneAnimationSubDa, 7);
			recycleSpritePool(llpoisonImmuneAnimationLi, llpoisonImmuneAnimationSubLi, 8);
			recycleSpritePool(llpoisonImmuneAnimationWa, llpoisonImmuneAnimationSubWa, 9);
			recycleSpritePool(llpoisonImmuneAnimationWi, llpoisonImmuneAnimationSubWi, 10);
			recycleSpritePool(llpoisonImmuneAnimationFi, llpoisonImmuneAnimationSubFi, 11);
			recycleSpritePool(llLine, llSubLine, 12);
			recycleSpritePool(llHit2, llSubHit2, 13);
			recycleSpritePool(llHit3, llSubHit3, 17);

			recycleSpritePool(llBttl_combo_box, llBttl_combo_box2, 14);
			recycleSpritePool(llMeteo, llMeteo2, 15);
			recycleSpritePool(llX2, llX22, 16);

			recycleRectanglePool(llWhiteLayer, llWhiteLayer2);

			recycleAnimationPool(ll3, ll33, 0);
			recycleAnimationPool(llFHPF, llFHP2F, 1);
			recycleAnimationPool(ll3WT, ll33WT, 2);
			recycleAnimationPool(llFHPWT, llFHP2WT, 3);
			recycleAnimationPool(ll3WD, ll33WD, 4);
			recycleAnimationPool(llFHPWD, llFHP2WD, 5);
			recycleAnimationPool(ll3L, ll33L, 6);
			recycleAnimationPool(llFHPL, llFHP2L, 7);
			recycleAnimationPool(ll3D, ll33D, 8);
			recycleAnimationPool(llFHPD, llFHP2D, 9);

			recycleAnimationPool(llBuff, llBuff2, 10);
			recycleAnimationPool(llFHP, llFHP2, 11);
			recycleAnimationPool(llDeBuff, llDeBuff2, 12);
			recycleAnimationPool(llPoison, llPoison2, 13);
			recycleAnimationPool(llUnPoison, llUnPoison2, 14);

			recycleAnimationPool(llComboNumberFire, llComboNumberFire2, 15);
			recycleAnimationPool(llComboNumberWater, llComboNumberWater2, 16);
			recycleAnimationPool(llComboNumberWind, llComboNumberWind2, 17);
			recycleAnimationPool(llComboNumberLight, llComboNumberLight2, 18);
			recycleAnimationPool(llComboNumberDark, llComboNumberDark2, 19);
			recycleAnimationPool(llComboNumberWhite, llComboNumberWhite2, 20);
			recycleAnimationPool(llComboMeteo_break_seq, llComboMeteo_break_seq2, 21);
			recycleAnimationPool(llIce_pike_seq, llIce_pike_seq2, 22);
			recycleAnimationPool(llComboLighting, llComboLighting2, 23);
			/*
			 * backtomenu
			 */
			if (mBack) {

				mBack = false;
				if (modeBattle == 1) {
					Debug("music", "=1");
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("idStage", idStage);
					// The item totals are held encrypted and are decrypted to int only for the
					// result.
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);

					// Result codes 2, 3 and 4 map to modeBattle 1, 2 and 3. Any other mode clears
					// mBack without finishing.
					setResult(2, mIntent);
					finish();

				} else if (modeBattle == 2) {
					Debug("music", "=2");
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(3, mIntent);
					finish();
				} else if (modeBattle == 3) {
					Debug("music", "=2");
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);

					setResult(4, mIntent);
					finish();
				}

			}

			/*
			 * phabang click
			 */
			if (mblPhabang) {
				displayItemNumber("0" + MonterActivity.mUserData.getItemCount(), 2);
				Debug("mblPhabang", "===" + mCountMonter);
				// The item is deducted only while at least one monster is alive.
				if (mCountMonter > 0) {

					addItem(-1, 1);
				}

				mblPhabang = false;
				Debug("freezeNumber22222", "freezeNumber222222///" + freezeNumber);

				// The item button is dimmed and stops taking touches after use.
				phabang.setAlpha(0.5F);
				mCurrentScene.unregisterTouchArea(phabang);
				freezeBreak();
			}

			/*
			 * hppotion click
			 */
			if (mblHpPotion) {
				mblHpPotion = false;
				for (int i = 0; i < mCountMonter; i++) {
					// One potion heals every live monster, then a single item is removed.
					buffHP(null, mSMonter[i], 1, 0.0);
				}
				addItem(-1, 2);
			}

			/*
			 * count down attack monster after finish combo
			 */

			if (mCountDownAttack.size() == 0 && mGo) {
				// Player attacks are done. Targets get hpSupport against this turn's attacked
				// list, and the list is cleared so the next turn starts empty.
				mAuraDelayTimes = 0;
				mGo = false;
				mSelectMonset = true;
				Debug("", "animationSkillTarget & mGo");
				if (mCheckAnimationSkillTarget) {
					animationSkillTarget();
				}
				for (int i = 0; i < mCountMonterTarget; i++) {
					objPassSkill.hpSupport(mSMonterTarget[i], attackedMonsters);
				}
				attackedMonsters.clear();
			}

			if (mCountDownAttackTarget != null) {


			}

			/*
			 * enemy attacks finished: back to the player's turn
			 */
			if (mCountDownAttackTarget.size() == 0&& mGo2 && !userDead) {
				// There are 4 triangle skill slots. Empty slots stay null.
				for (int i = 0; i < 4; i++) {
					if(mSTriangle_skill[i]!=null){
						mSTriangle_skill[i].setVisible(false);
						mSTriangle_skill[i] = null;
					}
				}

				mSelectMonset = true;
				mGo2 = false;
				Debug("", "mPlay0615 12 ");
				calTurn();
				setPlayNumber(12);
				mPlay = true;

				mInTouch = true;
				sEnemy.registerEntityModifier(new MoveXModifier(fDurationFlag, -25, 0));
				sPlayer.registerEntityModifier(new MoveXModifier(fDurationFlag, 480, 455));

				Debug("mPlay111111", "1");

				// The life button is re-enabled only if some live monster is below full HP.
				if (mLife.getAlpha() < 1) {
					for (int i = 0; i < mCountMonter; i++) {

						if (mSMonter[i].mHP.getScaleX() < 1.0F) {
							mLife.setAlpha(1f);
							mCurrentScene.registerTouchArea(mLife);
							break;
						}

					}
				}
				// Player monsters get hpSupport for the enemy turn's attacks, then the list is
				// reset.
				for (int i = 0; i < mCountMonter; i++) {
					objPassSkill.hpSupport(mSMonter[i], attackedMonsters);
				}
				attackedMonsters.clear();

				tutorialAfterSkill();

			}
		}

	};

	/**
	 * A result of isOK == 1 grants both item rewards; any other value grants nothing. backBtn is
	 * cleared either way.
	 */
	private Handler handlerComplete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int isOK = msg.getData().getInt("isOK");
			if (isOK == 1) {
				addItem(0, 1);
				addItem(0, 2);
			}
			Debug("", "GameStatus = 22");
			backBtn = false;
		}
	};

	/**
	 * The order matters. The response data must be set before getUpdateUserInfo() reads it, the
	 * stone count is read before the dialog closes, and the analysis data is freed only after its
	 * last use.
	 */
	final Handler onPurchasingCrystalSuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			if (isOk) {
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateUserInfo();
				int finalNumCrystal = MonterActivity.getLocalUserInfo().getStone();
				dialogPurchasingCrystal.dismiss();
				// Status 3 is set before continueOrGameOver() so that the call resumes the battle
				// rather than ending it.
				GameStatus = 3;
				continueOrGameOver();
				MonterActivity.mTxtStone.setText(String.valueOf(finalNumCrystal));
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		}
	};

	public boolean gameStatus = false;
	public int GameStatus = 0;
	public IabHelper mHelper = null;

	@Override
	public EngineOptions onCreateEngineOptions() {

		mContext = getApplicationContext();

		Intent i = getIntent();
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				getApplicationContext(), "Battle In Game"));

		objPassSkill = new ObjPassSkill(PuzzeActivity.this);
		skillUtils = new SkillUtils(PuzzeActivity.this);

		if (MonterActivity.listBonusMonster == null)
			MonterActivity.listBonusMonster = new ArrayList<ObjMonter>();

		// These counters are held encrypted with MCrypt and reset to an encrypted zero each time
		// the activity is created.
		addSumItem = MCrypt.encryptText("0");
		addSumItemHp = MCrypt.encryptText("0");
		// The shared bonus list is created if missing and then emptied, so rewards from an earlier
		// battle never carry into this one.
		MonterActivity.listBonusMonster.clear();
		// -2 means no stage was passed. That selects the friend-team branch below.
		idStage = i.getIntExtra("idStage", -2);
		// ID stage
		// Check mode battle
		modeBattle = i.getIntExtra("modeBattle", 0);
		modeBattleCatTyle = i.getIntExtra("modeBattleCatTyle", 0);
		Debug("==========", "========= modeBattleCatTyle = " + modeBattleCatTyle);
		// mTutorial stays false unless the extra is actually present.
		if (i.hasExtra("tutorial"))
			mTutorial = i.getBooleanExtra("tutorial", true);

		EasyTracker.getInstance(getBaseContext());
		PuzzeActivity.tracker = EasyTracker.getInstance(getBaseContext());
		if (mTutorial) {
			Utils.googleAnalyticsAndengine(getBaseContext(), "3_5_1 [Tutorial] Battle");
		} else {
			switch (modeBattle) {
			case 1:
				Utils.googleAnalyticsAndengine(getBaseContext(), "5_1_1 [Battle] Play");
				break;
			case 2:
				Utils.googleAnalyticsAndengine(getBaseContext(), "9_2_2 [VS] Fragment > BattlePlay");
				break;
			case 3:
				Utils.googleAnalyticsAndengine(getBaseContext(), "9_3_5 [VS] FreeBattle > BattlePlay");
				break;

			default:
				break;
			}
		}
		Debug("getResources()", "=" + getResources().getConfiguration().locale.toString());
		
		if (idStage != -2) {

			Debug("", "onDestroy 1-0-1 : " + Utils.getUsedMemorySize());
			mListMonsterTarget = MonterActivity.mMasterdata.getTeamMonterStage(idStage);
			Debug("", "onDestroy 1-0-2 : " + Utils.getUsedMemorySize());
			mListBattle = new ArrayList<Integer>();
			int indexBoss = -1;
			// This builds the list of distinct monster numbers in first-seen order. A repeated
			// number is not added again, but its avatar entry in the map is overwritten, so the
			// map keeps the last one seen.
			for (int i1 = 0; i1 < mListMonsterTarget.size(); i1++) {
			
				for (int k = 0; k < mListMonsterTarget.get(i1).getObjMonters().size(); k++) {
					
					if (!mHMMonsterTargetById.containsKey(mListMonsterTarget.get(i1).getObjMonters().get(k).getmNum())) {
					
						arrlMonsterTargetById.add( mListMonsterTarget.get(i1).getObjMonters().get(k).getmNum());
						Debug("arrlMonsterTargetById.get2222", "=" +mListMonsterTarget.get(i1).getObjMonters().get(k).getmStrAvataFull());
					}				
					mHMMonsterTargetById.put(mListMonsterTarget.get(i1).getObjMonters().get(k).getmNum(), mListMonsterTarget.get(i1).getObjMonters().get(k).getmStrAvataFull());
				}
			
				// Type 0 entries are queued in stage order. Any other type counts as the boss.
				// Only the last such index is kept, and it is appended at the end. For example,
				// types [0, 1, 0] give mListBattle [0, 2, 1].
				if (mListMonsterTarget.get(i1).getType() == 0) {
					mListBattle.add(i1);
				} else {
					indexBoss = i1;
				
				}
			}
		
			if (indexBoss != -1) {
				mListBattle.add(indexBoss);
			}
			Debug("", "size target == " + mListMonsterTarget.size());

		
			// The first queued battle is the opening wave. A stage with no entries fails here.
			mbattle = mListMonsterTarget.get(mListBattle.get(0));
			mListMonster = MonterActivity.mUserData
					.getUserTeamMonter(MonterActivity.mMasterdata);
		} else {
			// get monster have user from friend
	
			mbattle = new ObjStageBattle();
			mListMonster = MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);
			mbattle.setObjMonters(MonterActivity.mMasterdata.getFriendTeamMonter());
			mListBattle = new ArrayList<Integer>();
			mListBattle.add(0);
		
			for (int k = 0; k < mbattle.getObjMonters().size(); k++) {
		
				if (!mHMMonsterTargetById.containsKey(mbattle.getObjMonters().get(k).getmNum())) {
					arrlMonsterTargetById.add( mbattle.getObjMonters().get(k).getmNum());
					Debug("arrlMonsterTargetById.get2222", "=" +mbattle.getObjMonters().get(k).getmStrAvataFull());
				}	
					
				mHMMonsterTargetById.put(mbattle.getObjMonters().get(k).getmNum(), mbattle.getObjMonters().get(k).getmStrAvataFull());
			}
		}

	
		displayMetrics = getWindowManager().getDefaultDisplay();
		Debug("getHeight", "====" + displayMetrics.getHeight());
		Debug("getWidth", "===" + displayMetrics.getWidth());
		
		// Exact float comparison is used here. It still matches because both sides round the same
		// ratio: 800/480 equals 5/3, and 960/640 equals 3/2. Those screens get an 800-high camera.
		if (((float) displayMetrics.getHeight() / (float) displayMetrics.getWidth()) == (float) 5 /(float) 3 || ((float) displayMetrics.getHeight() / (float) displayMetrics.getWidth()) == (float) 3 / (float) 2) {
			CAMERA_HEIGHT = 800;
		} 

		final Camera mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// RatioResolutionPolicy keeps the 480-wide camera's aspect ratio on any screen.
		final EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		eo.getAudioOptions().setNeedsMusic(true);

		eo.getAudioOptions().setNeedsSound(true);
		Debug("", "onDestroy 1-1 : " + Utils.getUsedMemorySize());
		Debug("", "destr2 1: " + Utils.getUsedMemorySize());

		return eo;

	}

	@Override
	protected void onCreateResources() {
		Debug("", "destr2 2: " + Utils.getUsedMemorySize());
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mSplashBackgroundTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 512, 1024, TextureOptions.DEFAULT);
		// The background is only loaded for the 854-high camera. With 800, mLoadingBG stays null.
		if (CAMERA_HEIGHT == 854) {
			if (displayMetrics.getHeight() > 854) {
				this.mLoadingBG = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSplashBackgroundTextureAtlas, getApplicationContext(), "bg853.jpg",0, 0);
			} else {
				this.mLoadingBG = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSplashBackgroundTextureAtlas, getApplicationContext(),"bg8542.jpg", 0, 0);
			}
		}
		// The loading image sits at y = 870 in the 512x1024 atlas, below the 854-high background,
		// so the two regions do not overlap.
		this.mSplashBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSplashBackgroundTextureAtlas, getApplicationContext(), "loading@2x.png", 0, 870);
		this.mSplashBackgroundTextureAtlas.load();
	}

	@Override
	protected Scene onCreateScene() {

		mPlayNumber = new int[5];
		Debug("", "destr2 3: " + Utils.getUsedMemorySize());
		this.mSplashScene = new Scene();

		WhiteLayer = new RectanglePool(getVertexBufferObjectManager());

		// This centres the splash. For example, a 200x100 region gives x = 240 - 100 = 140 and y =
		// 427 - 50 = 377.
		final Sprite splash = new Sprite((CAMERA_WIDTH / 2)- mSplashBackgroundTextureRegion.getWidth() / 2.0f,(CAMERA_HEIGHT / 2) - mSplashBackgroundTextureRegion.getHeight() / 2.0f,mSplashBackgroundTextureRegion, getVertexBufferObjectManager());

		this.mSplashScene.attachChild(splash);

		Debug("1111111111", "1111111111");
		Debug("", "onDestroy 1-4 : " + Utils.getUsedMemorySize());

		return mSplashScene;

	}

	public void setmCurrentScene(Scene mCurrentScene) {
		this.mCurrentScene = mCurrentScene;
	}

	@Override
	protected void onPopulateScene(Scene pScene) {
		
		// Earlier handlers are removed so that only the chain below drives scene setup.
		this.mEngine.clearUpdateHandlers();

		// The short timer lets the splash render before the heavy loading runs on the update
		// thread. The handler unregisters itself so it fires only once.
		this.mEngine.registerUpdateHandler(new TimerHandler(0.01f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {

						PuzzeActivity.this.mEngine
								.unregisterUpdateHandler(pTimerHandler);

						mCurrentScene = new Scene();
						mBaseEffect = new Entity();
						// The counts must be set before createMonter and alphaMonter index the
						// sprite arrays.
						mCountMonterTarget = mbattle.getObjMonters().size();
						mCountMonter = mListMonster.size();
						loadResources();
						assetsToLoad();
						loadScenes();
						createMonter(2);
						Debug("co vao day nhe!", "co vao day nhe!");
						// Show the battle scene after the splash delay
						PuzzeActivity.this.mEngine.registerUpdateHandler(new TimerHandler(7f, new ITimerCallback(){
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								PuzzeActivity.this.mEngine.unregisterUpdateHandler(pTimerHandler);
								Debug("co vao day nhe!2", "co vao day nhe!2");
								mSplashScene.detachSelf();
								mEngine.setScene(mCurrentScene);
								musicBackground();
								
								// The loop runs to the larger count so both sides are covered.
								// alphaMonter bounds each side by its own count.
								int mmCountMonster  = mCountMonter > mCountMonterTarget ? mCountMonter : mCountMonterTarget; 
								alphaMonter(mmCountMonster, 0);
								tutorial(1);
								tutorialHide(mStepTutorial);
							}
							
						}));
					}

				}));

	}

	// j: 0 = both sides, 1 = own monsters only, 2 = target monsters only
	private void alphaMonter(int mmCountMonster, int j ) {
		for (int i = 0; i < mmCountMonster; i++) {
			if(i < mCountMonter &&(j == 0 || j == 1)){
				mSMonter[i].registerEntityModifier(new AlphaModifier(1, 0.1F, 1));
				Debug("co vao day nhe!3", "co vao day nhe!3");
			}
			if(i < mCountMonterTarget &&(j == 0 || j == 2)){
				// Normal targets fade from 0.1 to fully opaque over one second. Boss targets are
				// hidden completely, including their bars, colour and shadow.
				if (mbattle.getType() == 0) {
					mSMonterTarget[i].registerEntityModifier(new AlphaModifier(1, 0.1F, 1));
				} else {
					mSMonterTarget[i].setAlpha(0);
					mSMonterTarget[i].mSta.setAlpha(0);
					mSMonterTarget[i].mStaBG.setAlpha(0);
					mSMonterTarget[i].mHP.setAlpha(0);
					mSMonterTarget[i].mHPBG.setAlpha(0);
					mSMonterTarget[i].mSColor.setAlpha(0);
					mSMonterTarget[i].getmSShadow().setAlpha(0);
				}
			}
		}
	}
	/** End Game value **/  
    
	private void changeBackgroundBattle(int _mCountMonterTarget){
		if (idStage != -2) {
			// Indirect lookup. mListBattle maps a battle position to an index in
			// mListMonsterTarget, so both lists must be filled and the position must be below
			// mListBattle's size, or get throws.
			mbattle = mListMonsterTarget.get(mListBattle.get(_mCountMonterTarget));
    		// The background is only rebuilt for the first battle. Later positions keep the sprite
    		// already attached.
    		if(_mCountMonterTarget ==0){

    			// The previous sprite is stripped and detached first, otherwise a second
    			// background would stack under mForegroundEntity.
    			if(mBackgroundBattle  != null)
    			{
    				mBackgroundBattle.clearEntityModifiers();
    				mBackgroundBattle.clearUpdateHandlers();
    				mBackgroundBattle.setVisible(false);
    				mBackgroundBattle.detachSelf();
    				mBackgroundBattle.reset();
        		}

    			File img = new File(getImagePathBackground(mbattle.getStrBackgroundFile()));
    			FileBitmapTextureAtlasSource bitmapSource = FileBitmapTextureAtlasSource.create(img);
    			if(bitmapSource == null)
    			{
    				img= new File(getImagePathBackground(mbattle.getStrBackgroundFile()));
    				Debug("Background Image", "Null BitMap"+mbattle.getStrBackgroundFile());
    				bitmapSource = FileBitmapTextureAtlasSource.create(img);
    			}
    			// The new region is placed at 0,0 in mBGBMTA2, so it overwrites the previous
    			// background's area of that atlas.
    			mBGBattle = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBGBMTA2, bitmapSource, 0, 0);
    			mBackgroundBattle = new Sprite(0, 0, mBGBattle, getVertexBufferObjectManager());
    		    mForegroundEntity.attachChild(mBackgroundBattle);
    		}
		}
		else
		{
			// For idStage -2 no file is read. The existing mBGBattle region is reused, so it must
			// already be loaded.
			if(_mCountMonterTarget ==0){
				mBackgroundBattle = new Sprite(0, 0, mBGBattle, getVertexBufferObjectManager());
				mForegroundEntity.attachChild(mBackgroundBattle);
			
			}
		}
	}
    protected void loadScenes() {
    	Debug("", "onDestroy 1-5 : "+Utils.getUsedMemorySize());
		turnTurn =0;
    	Debug("mListBattle", "==="+mListBattle.size());

    	 // Attached before every layer below, so this sprite is drawn underneath all of them.
    	 mCurrentScene.attachChild((new Sprite(0,321, mBGTR,getVertexBufferObjectManager())));
    	 listListLink();


         sEnemy = new Sprite(0,50,mEnemy,getVertexBufferObjectManager());
         // Right-aligned: x is the camera width minus the sprite width.
         sPlayer = new Sprite(CAMERA_WIDTH - mPlayer.getWidth(),50,mPlayer,getVertexBufferObjectManager());

    	Debug("", "onDestroy 1-5-1 : "+Utils.getUsedMemorySize());
         // All layers are created fresh here. mForegroundEntity must exist before
         // changeBackgroundBattle(0), which attaches the background to it.
         mBaseEntity0 =new Entity();
    	 mBaseEntity  =new Entity();
    	 mBaseEntity2  =new Entity();
    	 mBaseEntityCombo = new Entity();
    	 mBaseEntityComboDamage = new Entity();
    	 mBaseEntityGauge = new Entity();
    	 mBaseEntityFeverTime = new Entity();
    	 mForegroundEntity = new Entity();
    	 mFadeEntity = new Entity();
         mLayerFollow = new Entity();
         mMonterEntity = new Entity();
         mAttackEffect = new Entity();
         mPassiveSkillEffect = new Entity();
         mGame2InfoEntity = new Entity();
    	 mBoss= new Entity();
    	 mLine= new Entity();
    	 mSkill= new Entity();
    	 mTop= new Entity();
    	 mTopCombo= new Entity();
    	 mTopCombo4= new Entity();
    	 mTopDamage=  new Entity();
    	 mSkillAnimation=new Entity();
    	Debug("", "onDestroy 1-5-2 : "+Utils.getUsedMemorySize()); 
    	 Debug("mCountMonterTarget", ""+mCountMonterTarget);
    	 Debug("mCountMonter", ""+mCountMonter);
         
         // The frame-rate logger is only registered while logging is on.
         if(!Logger.logDisabled)
         {
        	 fps =new FPSLogger();
        	 mEngine.registerUpdateHandler(fps);
         }
    	// Attach order is draw order: each child is drawn over those attached before it, so
    	// mTopDamage ends up topmost.
    	mCurrentScene.attachChild(mBaseEntityGauge);
    	mCurrentScene.attachChild(mBaseEntityFeverTime);
        mCurrentScene.attachChild(mBaseEntity0);
    	mCurrentScene.attachChild(mBaseEntity);
    	mCurrentScene.attachChild(mForegroundEntity);
    	mCurrentScene.attachChild(mFadeEntity);
    	mCurrentScene.attachChild(mLayerFollow);
    	mCurrentScene.attachChild(mMonterEntity);
    	mCurrentScene.attachChild(mBaseEffect);
    	mCurrentScene.attachChild(mAttackEffect);
    	mCurrentScene.attachChild(mPassiveSkillEffect);
    	mCurrentScene.attachChild(mTop);
    	mCurrentScene.attachChild(mTopCombo4);
    	mCurrentScene.attachChild(mTopCombo);
    	mCurrentScene.attachChild(mGame2InfoEntity);
    	mCurrentScene.attachChild(mBaseEntity2);
    	mCurrentScene.attachChild(mLine);

        mCurrentScene.attachChild(mSkillAnimation);
        mCurrentScene.attachChild(mBaseEntityComboDamage);
        mCurrentScene.attachChild(mBaseEntityCombo);
        mCurrentScene.attachChild(sEnemy);
        mCurrentScene.attachChild(sPlayer);
        mCurrentScene.attachChild(mTopDamage);
        Debug("", "onDestroy 1-5-3 : "+Utils.getUsedMemorySize());
    	// 854 - 53 = 801, so a 53 pixel strip is pinned to the bottom edge.
    	if(CAMERA_HEIGHT ==854) 	mCurrentScene.setBackground(new SpriteBackground(new Sprite(0, CAMERA_HEIGHT - 53, mLoadingBG, getVertexBufferObjectManager())));

    	mSelected = new ArrayList<Integer>();
    	mSelectedMonter = new ArrayList<Integer>();
    	mPositionMonter = new ArrayList<Integer>();
    	mPositionMonterTarget = new ArrayList<Integer>();
    	mMonterDead = new ArrayList<Integer>();
    	mMonterDead2 = new ArrayList<Integer>();

    	mListColor = new ArrayList<Integer>();
    	mGame2ListColor = new ArrayList<Integer>();
    	mCountDisplaySkill = new ArrayList<Integer>();

    	mCountDownAttack = new ArrayList<Integer>();
    	mCountDownAttackTarget = new ArrayList<Integer>();
    	// Fixed at 36 slots. Any index above 35 throws.
    	mPositionSpriteX = new float[36];
    	mPositionSpriteY = new float[36];
    	Debug("", "onDestroy 1-5-4 : "+Utils.getUsedMemorySize());
     	
    	this.createSpire();
    	// Must run after the layers exist and before the effect sprites, because it attaches to
    	// mForegroundEntity.
    	changeBackgroundBattle(0);
    	Debug("", "onDestroy 1-5-5 : "+Utils.getUsedMemorySize());
		mSEffectTarget = new Sprite(0, 0, mEffectTarget, getVertexBufferObjectManager());
		mSEffectTarget.setVisible(false);

		// Shares the mEffectTarget region with mSEffectTarget. Both start hidden.
		mSEffectMonter = new Sprite(0, 0, mEffectTarget, getVertexBufferObjectManager());
		mSEffectMonter.setVisible(false);

		 // An update handler on the scene runs on every scene update.
		 mCurrentScene.registerUpdateHandler(detect);
         
        // Centered: with width 480 and height 854, x = 240 - w/2 and y = 427 - h/2.
        mSLose =  new Sprite(CAMERA_WIDTH/2 - mLose.getWidth()/2 , CAMERA_HEIGHT/2 -mLose.getHeight()/2, mLose, getVertexBufferObjectManager());
        mSVictory =  new Sprite(CAMERA_WIDTH/2 - mVictory.getWidth()/2, CAMERA_HEIGHT/2 -mVictory.getHeight()/2, mVictory, getVertexBufferObjectManager());
        // CAMERA_HEIGHT/4 is integer division: 854/4 = 213, so the sprite centers at y 213.
        mSNextStage = new Sprite(CAMERA_WIDTH/2 - mNextStage.getWidth()/2, CAMERA_HEIGHT/4 -mNextStage.getHeight()/2, mNextStage, getVertexBufferObjectManager());
        // All three start fully transparent so they stay invisible until faded in.
        mSLose.setAlpha(0);
        mSVictory.setAlpha(0);
        mSNextStage.setAlpha(0);
       
    	final Sprite pause = new Sprite(CAMERA_WIDTH-mPause.getWidth(), 0, mPause, getVertexBufferObjectManager()) {
    	    @Override
    	    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
    	        // Acts only on release, so a press that slides off and back does not pause twice.
    	        if(pSceneTouchEvent.isActionUp()) {
    	        	if(!mTutorial){
    	        		// GameStatus is set to 3 in both branches before anything else happens.
    	        		GameStatus = 3;
          			  	backButton();
    	        	}
    	        	else
    	        	{
    	        		// Android dialogs must be built on the UI thread, while this touch
    	        		// callback runs on the game thread.
    	        		runOnUiThread(new Runnable() {
    	                    @Override
    	                    public void run() {
    	                    	
					        	GameStatus = 3;
					        	  final DialogTutorial dlt =  new DialogTutorial(PuzzeActivity.this, "", 200, false);
					              dlt.setGravityCenter();
					              dlt.show();
					              dlt.setContent(R.string.dialog_tutorial_pause);
					        	 // Tapping the dialog background is the only way this dialog
					        	 // closes.
					        	 dlt.background.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											dlt.dismiss();
											
										}});
					        }
               	    });
    	   			  }
    	        }
    	        // Returns the base result, so the touch is not claimed here even after pausing.
    	        return super.onAreaTouched( pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    	    }
    	};
    	mTop.attachChild(pause);
    	mCurrentScene.registerTouchArea(pause);
    	mCurrentScene.setOnSceneTouchListener(this);
    	// Later events of a gesture go to the area that received the down event, even if the
    	// finger moves away.
    	mCurrentScene.setTouchAreaBindingOnActionDownEnabled(true);
    	Debug("", "onDestroy 1-5-6 : "+Utils.getUsedMemorySize());
     	this.createFreezeBreak();
     	 if (mTutorial) {
             mETutorial = new Entity();
             mCurrentScene.attachChild(mETutorial);

         	// The arrow sits at 0,0 and the hand directly below it at y = arrow height. Both
         	// widths must fit in 90, and the summed heights must fit in 140.
         	mBTATutorial = new BitmapTextureAtlas(getTextureManager(), 90, 140, TextureOptions.BILINEAR);
        	mITRTut_arrow = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBTATutorial, getApplicationContext(), "tut_arrow.png", 0, 0);
             
        	mITRTut_hand = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBTATutorial, getApplicationContext(), "tut_hand.png",0,(int) mITRTut_arrow.getHeight());
             
         	 // Loaded only after both regions are placed in the atlas.
         	 mBTATutorial.load();
             sHand = new Sprite(0, 0,  mITRTut_hand,getVertexBufferObjectManager());
             // Hand and arrow start transparent and are made visible by the tutorial steps.
             sHand.setAlpha(0);
             sArrow = new Sprite(0, 0,  mITRTut_arrow,getVertexBufferObjectManager());
             sArrow.setAlpha(0);
             mETutorial.attachChild( sHand);
             mETutorial.attachChild( sArrow);
     	 }
        Debug("", "onDestroy 1-6 : "+Utils.getUsedMemorySize());
     	
    }
    /**
     * Fills mTutorialContent with the pages for one step and opens the tutorial dialog on the UI
     * thread. Does nothing unless mTutorial is set, and does nothing for a step outside 1 to 11.
     */
    private void tutorial(final int step) {
    	
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same position, 300, is passed for every step.
                int xPost = 300;
            	if(mTutorial){
		        	  	
		        	switch (step) {
		        	case 1:
		        		
		        		// Each step replaces the previous pages rather than appending to them.
		        		mTutorialContent.clear();
			        	mTutorialContent.add(getString(R.string.tutorials101));
			        	mTutorialContent.add(getString(R.string.tutorials102));
			        	mTutorialContent.add(getString(R.string.tutorials103));
		        		tutorialCreateDialog("", xPost);
		        		break;
		        		
		        	case 2:
			        	mTutorialContent.clear();
			        	mTutorialContent.add(getString(R.string.tutorials201));
			        	mTutorialContent.add(getString(R.string.tutorials202));
			        	mTutorialContent.add(getString(R.string.tutorials203));
		        		tutorialCreateDialog("", xPost);
		        		break;
		        	case 3:
			        	mTutorialContent.clear();
			        	mTutorialContent.add(getString(R.string.tutorials301));
			        	mTutorialContent.add(getString(R.string.tutorials302));
			        	mTutorialContent.add(getString(R.string.tutorials303));
		        		tutorialCreateDialog("", xPost);
		        		break;
			        

		        	case 4:
			        	mTutorialContent.clear();
			        	mTutorialContent.add(getString(R.string.tutorials401));
			        	mTutorialContent.add(getString(R.string.tutorials402));
			        	mTutorialContent.add(getString(R.string.tutorials403));
			        	mTutorialContent.add(getString(R.string.tutorials404));
	        			tutorialCreateDialog("", xPost);
		        		break;
		        		
		        	case 5:
		        		mTutorialContent.clear();
				        
			        	mTutorialContent.clear();
			        	mTutorialContent.add(getString(R.string.tutorials501));
			        	mTutorialContent.add(getString(R.string.tutorials502));
			        	mTutorialContent.add(getString(R.string.tutorials503));
			        	mTutorialContent.add(getString(R.string.tutorials504));
	        			tutorialCreateDialog("", xPost);
		        		break;
		        	case 6:
		        		mTutorialContent.clear();
		        		
		        		mTutorialContent.add(getString(R.string.tutorials601));
		        		mTutorialContent.add(getString(R.string.tutorials602));
		        		mTutorialContent.add(getString(R.string.tutorials603));
		        		mTutorialContent.add(getString(R.string.tutorials604));
		        		mTutorialContent.add(getString(R.string.tutorials605));
		        		mTutorialContent.add(getString(R.string.tutorials606));
		        		mTutorialContent.add(getString(R.string.tutorials607));
		        		mTutorialContent.add(getString(R.string.tutorials608));
		        		mTutorialContent.add(getString(R.string.tutorials609));
		        		mTutorialContent.add(getString(R.string.tutorials6010));
		        		mTutorialContent.add(getString(R.string.tutorials6011));
	        			tutorialCreateDialog("", xPost);
		        		break;
		        		
		        	case 7:
		        		mTutorialContent.clear();
		        		
		        		mTutorialContent.add(getString(R.string.tutorials701));
		        		mTutorialContent.add(getString(R.string.tutorials702));
	        		
	        			tutorialCreateDialog("", xPost);
		        		break;

		        	case 8:
		        		mTutorialContent.clear();
		        	
		        		mTutorialContent.add(getString(R.string.tutorials801));
		        		mTutorialContent.add(getString(R.string.tutorials802));
		        		mTutorialContent.add(getString(R.string.tutorials803));
	        			tutorialCreateDialog("", xPost);
		        		break;
		        	case 9:
		        		mTutorialContent.clear();
		        		
		        		mTutorialContent.add(getString(R.string.tutorials901));
		        		mTutorialContent.add(getString(R.string.tutorials902));
	        			tutorialCreateDialog("", xPost);
		        		break;
		        		
		        	case 10:
		        		mTutorialContent.clear();
		        		
		        		mTutorialContent.add(getString(R.string.tutorials1001));
		        		mTutorialContent.add(getString(R.string.tutorials1002));
		        		mTutorialContent.add(getString(R.string.tutorials1003));
		        		mTutorialContent.add(getString(R.string.tutorials1004));
		        		mTutorialContent.add(getString(R.string.tutorials1005));
		        		mTutorialContent.add(getString(R.string.tutorials1006));
		        		mTutorialContent.add(getString(R.string.tutorials1007));
		        		mTutorialContent.add(getString(R.string.tutorials1008));
		        		mTutorialContent.add(getString(R.string.tutorials1009));
	        			tutorialCreateDialog("", xPost);
		        		break;
		        	case 11:
		        		
		        		// Needs sArrow, which loadScenes only creates when mTutorial is set.
		        		sArrow.setVisible(false);
		        		mTutorialContent.clear();
		        		
		        		mTutorialContent.add(getString(R.string.tutorials1101));
		        		mTutorialContent.add(getString(R.string.tutorials1102));
		        		mTutorialContent.add(getString(R.string.tutorials1103));
		        		mTutorialContent.add(getString(R.string.tutorials1104));
		        		mTutorialContent.add(getString(R.string.tutorials1105));
		        		mTutorialContent.add(getString(R.string.tutorials1106));
		        		mTutorialContent.add(getString(R.string.tutorials1107));
	        			// Only this step records its number in mStepTutorial.
	        			mStepTutorial = 11;
	        			tutorialCreateDialog("", xPost);
		        		break;
		            default:
		            	break;
		            }
        		}

    	}
	  });
		
	}

    /**
     * Shows the tutorial text for the current mStepTutorial, but only when mTutorial is set.
     * mTutorialContent must not be empty on entry, since get(0) throws on an empty list. Each tap
     * removes the text at the front, and the hint sprites are chosen from how many texts are left.
     */
    private void tutorialCreateDialog(String id, int post) {
        if (mTutorial) {
            // Clears the hand and arrow loops and hides both sprites, so no hint from an earlier
            // step stays visible while the new dialog is open.
            sHand.clearEntityModifiers();
            sArrow.clearEntityModifiers();
            sHand.setAlpha(0);
            sArrow.setAlpha(0);
            // Steps below 11 use the plain text dialog. From step 11 on, a paged dialog with
            // images is used instead.
            if (mStepTutorial < 11) {
                final DialogTutorial dlt = new DialogTutorial(PuzzeActivity.this,
                        mTutorialContent.get(0), post,false);
                dlt.setGravityCenter();

                // GameStatus is set to 3 before the dialog appears. The same happens in the paged
                // branch.
                GameStatus = 3;
                dlt.show();
                dlt.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size guard means a tap never calls remove on an empty list.
                        if (mTutorialContent.size() > 0) {
                            mTutorialContent.remove(0);
                        }

                        if (mTutorialContent.size() > 0) {
                            dlt.setContent(mTutorialContent.get(0));
                            Debug("", "mStepTutorial==" + mStepTutorial);
                            Debug("",
                                    "mStepTutorial2==" + mTutorialContent.size());

                            // At step 3 the arrow shows only while exactly two texts remain. On
                            // any other count it is hidden again.
                            if (mStepTutorial == 3) {
                                if (mTutorialContent.size() == 2) {
                                    sArrow.clearEntityModifiers();
                                    sArrow.setAlpha(1);
                                    sArrow.setRotation(45);
                                    // Keeps the arrow one and a half arrow widths from the right
                                    // edge. For example, a 40 px arrow sits at x = 480 - 60 = 420,
                                    // at a fixed y of 240.
                                    sArrow.setPosition(CAMERA_WIDTH
                                            - sArrow.getWidth() * 3 / 2, 240);
                                    // Blinks forever: a 0.2 s fade in, then a 0.2 s fade out, so
                                    // one cycle is 0.4 s. It runs until clearEntityModifiers is
                                    // called.
                                    sArrow.registerEntityModifier(new LoopEntityModifier(
                                            new SequenceEntityModifier(
                                                    new AlphaModifier(0.2f,
                                                            0, 1), new AlphaModifier(
                                                            0.2f, 1, 0))));
                                } else {
                                    sArrow.clearEntityModifiers();
                                    sArrow.setAlpha(0);
                                }
                            }

                            if (mStepTutorial > 8) {
								// For steps above 8, the number of remaining texts picks the arrow
								// target. A count of 5 or 7 or more has no case, so the arrow
								// keeps whatever state it had.
								switch (mTutorialContent.size()) {
								case 1:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(0);
									break;

								case 2:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									sArrow.setRotation(-90);
									// Centres the arrow on mBalls horizontally. For example, x
									// 100, width 80 and arrow width 40 give 100 + 40 - 20 = 120.
									// The y is mBalls' height, not its position.
									sArrow.setPosition(
											mBalls.getX()
													+ mBalls.getWidth() / 2
													- sArrow.getWidth() / 2,
											mBalls.getHeight());
									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.2f, 0,
															1), new AlphaModifier(
															0.2f, 1, 0))));
									break;
								case 3:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									sArrow.setRotation(225);

									// Places the arrow at the point (width, height) of phabang,
									// turned 225 degrees.
									sArrow.setPosition(phabang.getWidth(),
											phabang.getHeight());
									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.2f, 0,
															1), new AlphaModifier(
															0.2f, 1, 0))));
									break;

								case 4:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									// Puts the arrow just left of mSp[33] and centres it
									// vertically. For example, y 300, height 60 and arrow height
									// 40 give 300 + 30 - 20 = 310. mSp needs at least 34 entries.
									sArrow.setPosition(mSp[33].getX()
											- sArrow.getWidth(), mSp[33]
											.getY()
											+ mSp[33].getHeight()
											/ 2
											- sArrow.getHeight() / 2);
									sArrow.setRotation(0);

									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.2f, 0,
															1), new AlphaModifier(
															0.2f, 1, 0))));
									break;

								case 6:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									// When mSMonterTarget[0] is null, the arrow is not moved but
									// still gets the sway loop at its old position.
									if (mSMonterTarget[0] != null) {
										sArrow.setPosition(
												mSMonterTarget[0].getX()
														+ mSMonterTarget[0]
																.getWidth()
														/ 2,
												mSMonterTarget[0].getY()
														+ mSMonterTarget[0]
																.getHeight()
														- sArrow.getHeight());
									}

									// The sway bounds are read from getX() when the modifiers are
									// built, so the position must be set first. For example, x 200
									// with a 40 px arrow moves 200 → 180 → 200, 0.3 s per leg.
									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new MoveXModifier(
															0.3f,
															sArrow.getX(),
															sArrow.getX()
																	- sArrow.getWidth()
																	/ 2),
															new MoveXModifier(
																	0.3f,
																	sArrow.getX()
																			- sArrow.getWidth()
																			/ 2,
																	sArrow.getX()))));
								// The case above has no break and falls into default, which only
								// breaks.
								default:
									break;
								}

                            }
                        } else {
                            Debug("", "mStepTutorial3==" + mStepTutorial);
                            Debug("",
                                    "mStepTutorial4==" + mTutorialContent.size());
                            // Runs once every text has been read. Only X is set here, so the 0.01
                            // s MoveY jumps the hand to the tile's top before it fades in, and it
                            // jumps back there on each loop pass.
                            if (mStepTutorial == 0) {
                                sHand.setX(mSp[0].getX() + mSp[0].getWidth()
                                        / 2);
                                // Swipe-down hint: fade in over 0.2 s, slide 1.5 tile heights in
                                // 1.0 s, then fade out. For example, y 100 and height 60 give 100
                                // → 190.
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f, mSp[0]
                                                                .getY(),
                                                                mSp[0].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[0].getY(),
                                                                mSp[0].getY()
                                                                        + mSp[0].getHeight()
                                                                        / 2 + mSp[0].getHeight()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }
                            if (mStepTutorial == 1) {
                                sHand.setX(mSp[5].getX() + mSp[5].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f,
                                                                mSp[5].getY(),
                                                                mSp[5].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[5].getY(),
                                                                mSp[5].getY()
                                                                        + mSp[5].getHeight()
                                                                        / 2 + mSp[5].getHeight()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }
                            // Same swipe as the earlier steps, but the slide goes 2.5 tile
                            // heights. For example, y 100 and height 60 give 100 → 250.
                            if (mStepTutorial == 2) {
                                sHand.setX(mSp[1].getX() + mSp[1].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f,
                                                                mSp[1].getY(),
                                                                mSp[1].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[1].getY(),
                                                                mSp[1].getY()
                                                                        + mSp[1].getHeight()
                                                                        / 2 + mSp[1].getHeight()
                                                                        * 2),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }

                            if (mStepTutorial == 3) {
                                sHand.setX(mSp[2].getX() + mSp[2].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f,
                                                                mSp[2].getY(),
                                                                mSp[2].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[2].getY(),
                                                                mSp[2].getY()
                                                                        + mSp[2].getHeight()
                                                                        / 2 + mSp[2].getHeight()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }

                            // Drag hint over two tiles. It snaps to the top-centre of mSp[3] and
                            // slides down 2.5 heights. Then it moves over 0.3 s to mSp[4]'s x,
                            // offset by half of mSp[3]'s width, and to 1.5 mSp[4] heights below
                            // mSp[4]'s top. It rises back to mSp[4]'s top over 0.6 s and fades
                            // out.
                            if (mStepTutorial == 4) {
                                sHand.setX(mSp[3].getX() + mSp[3].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveModifier(
                                                                0.01f, mSp[3]
                                                                .getX()
                                                                + mSp[3].getWidth()
                                                                / 2, mSp[3]
                                                                .getX()
                                                                + mSp[3].getWidth()
                                                                / 2, mSp[3]
                                                                .getY(), mSp[3]
                                                                .getY()),

                                                        new AlphaModifier(
                                                                0.2f, 0, 1),

                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[3].getY(),
                                                                mSp[3].getY()
                                                                        + mSp[3].getHeight()
                                                                        / 2 + 2
                                                                        * mSp[3].getHeight()),

                                                        new MoveModifier(
                                                                0.3f,
                                                                mSp[3].getX()
                                                                        + mSp[3].getWidth()
                                                                        / 2,
                                                                mSp[4].getX()
                                                                        + mSp[3].getWidth()
                                                                        / 2, mSp[3]
                                                                .getY()
                                                                + mSp[3].getHeight()
                                                                / 2
                                                                + 2
                                                                * mSp[3].getHeight(), mSp[4]
                                                                .getY()
                                                                + mSp[4].getHeight()
                                                                / 2
                                                                + mSp[4].getHeight()),
                                                        new MoveYModifier(
                                                                0.6f, mSp[4]
                                                                .getY()
                                                                + mSp[4].getHeight()
                                                                / 2
                                                                + mSp[4].getHeight(), mSp[4]
                                                                .getY()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }

                            // The hand blinks on the centre of mSMonterTarget[0]. That entry must
                            // be non-null here, because it is dereferenced directly.
                            if (mStepTutorial == 5 || mStepTutorial == 6
                                    || mStepTutorial == 8) {
                                sHand.setX(mSMonterTarget[0].getX()
                                        + mSMonterTarget[0].getWidth() / 2);
                                sHand.setY(mSMonterTarget[0].getY()
                                        + mSMonterTarget[0].getHeight() / 2);
                                sHand.registerEntityModifier(new LoopEntityModifier(
                                        new SequenceEntityModifier(
                                                new AlphaModifier(0.2f, 0, 1),
                                                new AlphaModifier(0.2f, 1, 0))));
                            }

                            // Drag hint from the centre of mSMonter[0] to the centre of
                            // mSMonterTarget[0], over 0.3 s. The zero-length move resets the start
                            // point on each loop pass.
                            if (mStepTutorial == 7) {
                                sHand.setX(mSMonter[0].getX()
                                        + mSMonter[0].getWidth() / 2);
                                sHand.setY(mSMonter[0].getY()
                                        + mSMonter[0].getHeight() / 2);
                                sHand.registerEntityModifier(new LoopEntityModifier(
                                        new SequenceEntityModifier(
                                                new MoveModifier(0.01f,
                                                        mSMonter[0].getX()
                                                                + mSMonter[0].getWidth()
                                                                / 2, mSMonter[0].getX()
                                                        + mSMonter[0].getWidth()
                                                        / 2, mSMonter[0].getY()
                                                        + mSMonter[0].getHeight()
                                                        / 2, mSMonter[0].getY()
                                                        + mSMonter[0].getHeight()
                                                        / 2),
                                                new AlphaModifier(0.2f, 0, 1),
                                                new MoveModifier(0.3f,
                                                        mSMonter[0].getX()
                                                                + mSMonter[0].getWidth()
                                                                / 2, mSMonterTarget[0]
                                                        .getX()
                                                        + mSMonterTarget[0].getWidth()
                                                        / 2, mSMonter[0].getY()
                                                        + mSMonter[0].getHeight()
                                                        / 2, mSMonterTarget[0]
                                                        .getY()
                                                        + mSMonterTarget[0].getHeight()
                                                        / 2),
                                                new AlphaModifier(0.2f, 1, 0))));
                            }
                            // For steps above 8, tutorial(11) runs before this dialog is
                            // dismissed.
                            if (mStepTutorial > 8) {
                                tutorial(11);
                            }
                            dlt.dismiss();
                        }
                    }
                });
            } else {
                // Paged dialog that opens on the combo image, page 1 of 6.
                final DialogTutorial dlt = new DialogTutorial(PuzzeActivity.this,
                        post, mTutorialContent.get(0),true);
                dlt.setImageView(R.drawable.tut_combo);
                dlt.setGravityCenter();
                GameStatus = 3;
                dlt.show();
                // The page is set after show().
                dlt.setPage(1,6);
                dlt.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not guarded: the list is never empty here, because the dialog is
                        // dismissed in the same tap that empties it.
                        mTutorialContent.remove(0);
                        if (mTutorialContent.size() > 0) {
                            // The page follows the remaining count as 7 - size. For example, 5
                            // left gives page 2 and 1 left gives page 6. A count of 6 also shows
                            // page 2.
                            switch (mTutorialContent.size()) {
                                case 1:
                                    dlt.setImageView(R.drawable.tut_combo_meteo);
                                    dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(6,6);
                                    break;
                                case 2:
                                    dlt.setImageView(R.drawable.tut_combo_lighting);
                                    dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(5,6);
                                    break;
                                case 3:
                                    dlt.setImageView(R.drawable.tut_combo_ice);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(4,6);
                                    break;
                                case 4:
                                    dlt.setImageView(R.drawable.tut_combo_hp);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(3,6);
                                    break;
                                case 5:
                                    dlt.setImageView(R.drawable.tut_fever);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(2,6);
                                    break;
                                case 6:
                                    dlt.setImageView(R.drawable.tut_fever);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(2,6);
                                    break;
                            }
                        }else{
                            // Once the last text is removed, the dialog closes and tutorialHide(6)
                            // is called.
                            dlt.dismiss();
                            tutorialHide(6);
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts the background track only when MonterActivity.bgmOn is set and it is not already
     * playing, so repeated calls never restart a running track.
     */
    private void musicBackground() {
        if (MonterActivity.bgmOn && !mBackgroundMusic.isPlaying()) {
            startMusicBackground = true;
            // Stores the volume in effect just before play starts.
            mVolumeMusic = mBackgroundMusic.getVolume();
            mBackgroundMusic.play();
            // The completion listener rewinds to 0 and plays again, so the track loops until it is
            // stopped elsewhere. Each start registers the listener again.
            mBackgroundMusic
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Debug("mBackgroundMusic", "mBackgroundMusic");
                            mBackgroundMusic.seekTo(0);
                            mBackgroundMusic.play();
                        }
                    });
        }
    } 

    /**
     * Assigns a new empty list to every field instead of clearing the old ones. Code that read one
     * of the public fields earlier still holds the previous instance. It keeps the old contents
     * and does not see anything added through the field afterwards. A second call drops whatever
     * the lists held, so those sprites are no longer reachable from these fields.
     */
    private void listListLink(){
        ll = new LinkedList<Sprite>();
        ll1 = new LinkedList<Sprite>();
        ll2 = new LinkedList<Sprite>();
        ll22 = new LinkedList<Sprite>();
        ll2WT = new LinkedList<Sprite>();
        ll22WT = new LinkedList<Sprite>();
        ll2WD = new LinkedList<Sprite>();
        ll22WD = new LinkedList<Sprite>();
        ll2L = new LinkedList<Sprite>();
        ll22L = new LinkedList<Sprite>();
        ll2D = new LinkedList<Sprite>();
        ll22D = new LinkedList<Sprite>();
        ll2PhaSet = new LinkedList<Sprite>();
        ll22PhaSet = new LinkedList<Sprite>();
        // The poison-immune lists pair each name with a Sub counterpart instead of a 2 suffix.
        // They are reset here together with the rest.
        llpoisonImmuneAnimationDa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubDa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationLi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubLi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationWa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubWa = new LinkedList<Sprite>();
        llpoisonImmuneAnimationWi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubWi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationFi = new LinkedList<Sprite>();
        llpoisonImmuneAnimationSubFi = new LinkedList<Sprite>();
        llLine = new LinkedList<Sprite>();
        llSubLine = new LinkedList<Sprite>();
        llHit2 = new LinkedList<Sprite>();
        llSubHit2 = new LinkedList<Sprite>();
        llHit3 = new LinkedList<Sprite>();
        llSubHit3 = new LinkedList<Sprite>();
        llBttl_combo_box = new LinkedList<Sprite>();
        llBttl_combo_box2 = new LinkedList<Sprite>();
        llMeteo = new LinkedList<Sprite>();
        llMeteo2 = new LinkedList<Sprite>();
        llX2 = new LinkedList<Sprite>();
        llX22 = new LinkedList<Sprite>();
        llWhiteLayer = new LinkedList<Rectangle>();
        llWhiteLayer2 = new LinkedList<Rectangle>();
        // From here the lists hold AnimatedSprite. An AnimatedSprite can be put into a Sprite
        // list, but an element read back from a Sprite list needs a cast before its animation
        // methods can be used.
        ll3 = new LinkedList<AnimatedSprite>();
        ll33 = new LinkedList<AnimatedSprite>();
        llFHP = new LinkedList<AnimatedSprite>();
        llFHP2 = new LinkedList<AnimatedSprite>();
        llFHPF = new LinkedList<AnimatedSprite>();
        llFHP2F = new LinkedList<AnimatedSprite>();
        ll3WT = new LinkedList<AnimatedSprite>();
    	ll33WT = new LinkedList<AnimatedSprite>();
    	llFHPWT = new LinkedList<AnimatedSprite>();
        llFHP2WT = new LinkedList<AnimatedSprite>();
        ll3WD = new LinkedList<AnimatedSprite>();
        ll33WD = new LinkedList<AnimatedSprite>();
        llFHPWD = new LinkedList<AnimatedSprite>();
        llFHP2WD = new LinkedList<AnimatedSprite>();
        ll3L = new LinkedList<AnimatedSprite>();
        ll33L = new LinkedList<AnimatedSprite>();
        llFHPL = new LinkedList<AnimatedSprite>();
        llFHP2L = new LinkedList<AnimatedSprite>();
        ll3D = new LinkedList<AnimatedSprite>();
        ll33D = new LinkedList<AnimatedSprite>();
        llFHPD = new LinkedList<AnimatedSprite>();
        llFHP2D = new LinkedList<AnimatedSprite>();
        llBuff = new LinkedList<AnimatedSprite>();
        llBuff2 = new LinkedList<AnimatedSprite>();
        llDeBuff = new LinkedList<AnimatedSprite>();
        llDeBuff2 = new LinkedList<AnimatedSprite>();
        llPoison = new LinkedList<AnimatedSprite>();
        llPoison2 = new LinkedList<AnimatedSprite>();
        llUnPoison = new LinkedList<AnimatedSprite>();
        llUnPoison2 = new LinkedList<AnimatedSprite>();
        llComboNumberFire = new LinkedList<AnimatedSprite>();
        llComboNumberFire2 = new LinkedList<AnimatedSprite>();
        llComboNumberWhite = new LinkedList<AnimatedSprite>();
        llComboNumberWhite2 = new LinkedList<AnimatedSprite>();
        llComboNumberDark = new LinkedList<AnimatedSprite>();
        llComboNumberDark2 = new LinkedList<AnimatedSprite>();
        llComboNumberWater = new LinkedList<AnimatedSprite>();
        llComboNumberWater2 = new LinkedList<AnimatedSprite>();
        llComboNumberWind = new LinkedList<AnimatedSprite>();
        llComboNumberWind2 = new LinkedList<AnimatedSprite>();
        llComboNumberLight = new LinkedList<AnimatedSprite>();
        llComboNumberLight2 = new LinkedList<AnimatedSprite>();
        llComboLighting = new LinkedList<AnimatedSprite>();
        llComboLighting2 = new LinkedList<AnimatedSprite>();
        llIce_pike_seq = new LinkedList<AnimatedSprite>();
        llIce_pike_seq2 = new LinkedList<AnimatedSprite>();
        llComboMeteo_break_seq = new LinkedList<AnimatedSprite>();
        llComboMeteo_break_seq2 = new LinkedList<AnimatedSprite>();
        llNumberItemFreze = new LinkedList<AnimatedSprite>();
        llNumberItemFreze2 = new LinkedList<AnimatedSprite>();
        llNumberItemHP = new LinkedList<AnimatedSprite>();
        llNumberItemHP2 = new LinkedList<AnimatedSprite>();
        llNumberItemBall = new LinkedList<AnimatedSprite>();
        llNumberItemBall2 = new LinkedList<AnimatedSprite>();
    	// mLChain is reset along with the sprite lists, so all of them start empty at the same
    	// point. It holds boxed Integer values. Compare elements with equals, because == only
    	// matches when both sides are the same cached object, which is reliable just for small
    	// values.
    	mLChain = new ArrayList<Integer>();
    }

	/**
	 * Loads the battle music and sounds, creates the texture atlases, regions, pools
	 * and fonts, and loads them into the engine.
	 */
	protected void loadResources() {
		// Collects garbage before the large allocations below. The Debug lines log used memory
		// between stages for comparison.
		System.gc();
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		Debug("", "onDestroy 1-2 : "+ Utils.getUsedMemorySize());
		// The five music tracks share one try block. A failure on one leaves it and every later
		// track unassigned, and loading continues.
		try {
		this.mBackgroundMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "battle.mp3");
		this.mBttlVictoryMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bttl_victory.mp3");
		this.mBttlLose = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bttl_lose.mp3");
		this.mBttlStageClear = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bttl_stage_clear.mp3");
		this.mBattle_Boss = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "battle_boss.ogg");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// All sounds share one try block. If any file fails with IOException or
		// IllegalStateException, every sound assigned after it stays unassigned, and the error is
		// only printed.
		try{
		this.mAttk_fire= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_fire.mp3");
		this.mAttk_water= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_water.mp3");
		this.mAttk_wind= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_wind.mp3");
		this.mAttk_dark= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_dark.mp3");
		this.mAttk_light= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_light.mp3");
		this.mAttk_start= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "attk_start.mp3");
		
		this.mMagic_start = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_start.mp3");
		this.mDie = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this, "die.mp3");
		this.mLock = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"lock.mp3");
		this.mUnLock = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"unlock.mp3");
		this.mMagic_buff = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_buff.mp3");
		this.mMagic_buff_life = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_buff_life.mp3");
		this.mMagic_cure = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_cure.mp3");
		this.mMagic_debuff = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_debuff.mp3");
		this.mMagic_poison = SoundFactory.createSoundFromAsset(
				this.mEngine.getSoundManager(), this.getApplicationContext(),
				"magic_poison.mp3");
		
		this.mShootingSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "pop3.mp3");
		
		this.mGapBoss = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "gap_boss.mp3");
		this.mBoss_xuathien = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "boss_xuathien.mp3");
		this.mSkill_effect = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "skill_effect.mp3");
			
		mCollect = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "collect.mp3");
		mCollected = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "collected.mp3");
		mCombo1 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_1.mp3");
		mCombo2 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_2.mp3");
		mCombo3 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_3.mp3");
		mCombo4 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_4.mp3");
		mCombo5 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_5.mp3");
		mCombo6 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_6.mp3");
		mCombo7 = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "combo_7.mp3");
		mCmb_lightning = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_lightning.mp3");
		mCmb_ice = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_ice.mp3");
		mCmb_meteo_fall = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_meteo_fall.mp3");
		mCmb_meteo_hit = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "cmb_meteo_hit.mp3");
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Debug("", "onDestroy 1-3 : "+ Utils.getUsedMemorySize());
		Debug("co vao day nhe!", "loadResources!");

		Debug("", "onDestroy 1-7 : "+ Utils.getUsedMemorySize());
		// khoi tao de load resource
		this.mBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHP = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 700, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasWT = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPWT = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700, 600, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasWD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPWD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasL = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPL = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 600, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFHPD = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 600, 700, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasBuff = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 500, 700, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasHP = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasFeverTime= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 250, 500, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasComboLighting= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 460, 700, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasIce_pike_seq= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400, 600, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasMeteo_break_seq= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 805, 630, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasBOSS2= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 900,600, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasCmb_pzzl_num_white= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasCmb_pzzl_num_rb= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasCmb_pzzl_num= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 700,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasDmg2= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		
		this.mBitmapTextureAtlasDmg3= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg4= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg5= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasDmg6= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 400,100, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasN= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 200,50, TextureOptions.NEAREST);
		this.mBitmapTextureAtlasBOSS= new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 900,600, TextureOptions.NEAREST);
		
		this.mGame2PowerBitmap= new BitmapTextureAtlas(
				this.getTextureManager(), 176,30, TextureOptions.BILINEAR);
		
		this.mGame2PowerWhiteBitmap= new BitmapTextureAtlas(
				this.getTextureManager(), 176,30, TextureOptions.BILINEAR);
		this.mGame2Combo_gaugeBitmap= new BitmapTextureAtlas(
				this.getTextureManager(), 464,464, TextureOptions.BILINEAR);

		this.mBitmapTextureAtlasGame2 = new BitmapTextureAtlas(this.getTextureManager(), 181, 180, 
				TextureOptions.BILINEAR);
		this.immunePoison= new BitmapTextureAtlas(this.getTextureManager(), 417, 246, 
				TextureOptions.BILINEAR);
		this.mBGBMTA= new BitmapTextureAtlas(this.getTextureManager(), 480, 480, 
				TextureOptions.BILINEAR);
		this.mBGBMTA3= new BitmapTextureAtlas(this.getTextureManager(), 164, 164, 
				TextureOptions.BILINEAR);
		
		this.mBullet= new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, 
				TextureOptions.BILINEAR);
		this.mX2 = new BitmapTextureAtlas(this.getTextureManager(), 140, 80, 
				TextureOptions.BILINEAR);
		this.mBitmapTextureAtlasMeteo= new BitmapTextureAtlas(this.getTextureManager(), 100, 110, 
				TextureOptions.BILINEAR);
		
		this.mBitmapTextureAtlasCombo1= new BitmapTextureAtlas(this.getTextureManager(), 80, 80, 
				TextureOptions.BILINEAR);
		
		this.mBossState= new BitmapTextureAtlas(this.getTextureManager(), 1024,1024, 
				TextureOptions.BILINEAR);
		this.mTheEnd= new BitmapTextureAtlas(this.getTextureManager(), 520,900, 
				TextureOptions.BILINEAR);
		this.mComboText= new BitmapTextureAtlas(this.getTextureManager(), 360,300, 
				TextureOptions.BILINEAR);
		this.mBTASkill= new BitmapTextureAtlas(this.getTextureManager(), 700,1024, 
				TextureOptions.BILINEAR);
		
		this.mMonsterBonus= new BitmapTextureAtlas(this.getTextureManager(), 256,256, 
				TextureOptions.BILINEAR);
		this.mBGBMTA2= new BitmapTextureAtlas(this.getTextureManager(), 500,700, 
				TextureOptions.BILINEAR);
		
		this.mBTAZozai= new BitmapTextureAtlas(this.getTextureManager(), 500,600, 
				TextureOptions.BILINEAR);
		
		Debug("", "onDestroy 101-1 : "+ Utils.getUsedMemorySize());
		// Monster cell size depends on Utils.ScreenType: 3 gives 160 px, 2 gives 240 px, and any
		// other value gives 360 px. It must be set before the monster atlases below are sized.
		if (Utils.ScreenType==3) {
			this.monsterSizeW = 160;
			this.monsterSizeH = 160;
		}
		else {
			if (Utils.ScreenType==2) {
				this.monsterSizeW = 240;
				this.monsterSizeH = 240;
			}
			else{
				this.monsterSizeW = 360;
				this.monsterSizeH = 360;
			}
		}
		Debug("monsterSizeWmCountMonter",""+monsterSizeW+"="+mCountMonter);
		Debug("monsterSizeWmCountMonterTarget",""+monsterSizeW+"="+arrlMonsterTargetById.size());
		
		Debug("", "onDestroy 101-2 : "+ Utils.getUsedMemorySize());
		// Player atlas is one square cell per monster in a single row. For example, 3 monsters at
		// 360 px need a 1080x360 atlas. The enemy atlas is sized the same way from
		// arrlMonsterTargetById.
		this.mBTAMonterPlayer= new BitmapTextureAtlas(this.getTextureManager(), monsterSizeW*mCountMonter, monsterSizeH, 
				TextureOptions.BILINEAR);
		this.mBTAMonterEnemy= new BitmapTextureAtlas(this.getTextureManager(), monsterSizeW*arrlMonsterTargetById.size(), monsterSizeH, 
				TextureOptions.BILINEAR);
		this.mLoadingBMTA= new BitmapTextureAtlas(this.getTextureManager(), 200, 128, 
				TextureOptions.BILINEAR);
		this.mLoadingBTAHPEnemy= new BitmapTextureAtlas(this.getTextureManager(), 90, 50, 
				TextureOptions.BILINEAR);
		this.mLoadingSYMBOLS= new BitmapTextureAtlas(this.getTextureManager(), 200, 200, 
				TextureOptions.BILINEAR);
		this.mBitmapTextureAtlasPassiveBuff= new BitmapTextureAtlas(this.getTextureManager(), 60, 40, 
				TextureOptions.BILINEAR);
		this.mBitmapTextureAtlasMagic_effect_skill= new BitmapTextureAtlas(this.getTextureManager(), 315, 320, 
				TextureOptions.BILINEAR);
		
		this.mBGBattle = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBGBMTA2, this, "arena.jpg",
						0, 0);
		
		// aura goes 5 px below the arena image. The arena's height must be known first, so
		// arena.jpg is placed before it.
		mAura = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBGBMTA2, this, "aura.png",
						0, (int) mBGBattle.getHeight()+5);
		Apool = new AuraPool(mAura,
				this.getVertexBufferObjectManager());
		// Chain sits right of aura, on the same row just below the arena image on mBGBMTA2.
		mChain = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBGBMTA2, this, "chain.png",
						(int) mAura.getWidth()+5, (int) mBGBattle.getHeight()+5);
		this.mLight= new BitmapTextureAtlas(this.getTextureManager(), 40, 40, 
				TextureOptions.BILINEAR);
		this.mHit2= new BitmapTextureAtlas(this.getTextureManager(), 200, 200, 
				TextureOptions.BILINEAR);
		this.mHit3= new BitmapTextureAtlas(this.getTextureManager(), 100, 150, 
				TextureOptions.BILINEAR);
		this.mBTAShadow= new BitmapTextureAtlas(this.getTextureManager(), 100, 50, 
				TextureOptions.BILINEAR);
		this.mFontTextureAtlas= new BitmapTextureAtlas(this.getTextureManager(), 480, 100, 
				TextureOptions.BILINEAR);
		
		this.mFontTextureAtlas2= new BitmapTextureAtlas(this.getTextureManager(), 480, 100, 
				TextureOptions.BILINEAR);
		
		this.mFontTextureAtlas3= new BitmapTextureAtlas(this.getTextureManager(), 480, 100, 
				TextureOptions.BILINEAR);
		
		this.mFreezeBreakerFontTextureAtlas= new BitmapTextureAtlas(this.getTextureManager(), 512, 512, 
				TextureOptions.BILINEAR);

		// Element icons fill a 30 px slot each in column x = 0, at y = 0, 30, 60, 90, 120, 150.
		// The last slot ends at the 180 px atlas height.
		this.mGame2ElDark = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "dark_el.png", 0, 0);
		this.mGame2ElFire = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "fire_el.png", 0, 30);
		this.mGame2ElLight = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "light_el.png", 0, 60);
		this.mGame2ElWater = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "water_el.png", 0, 90);
		this.mGame2ElWind = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "wind_el.png", 0, 120);
		this.mGame2Info = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "info.png", 0, 150);
		
		this.mGame2Power = new TextureRegion[7];
		this.mGame2PowerWhite = new TextureRegion[7];
		// One gauge region per fill level, 464 in all, matching the 464 px height of the gauge
		// texture.
		this.mGame2ITRCombo_gauge = new TextureRegion[464];
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mGame2PowerBitmap, getApplicationContext(),
				"power.png", 0, 0);
		
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mGame2PowerWhiteBitmap, this.getApplicationContext(), "power_wthite.png",
				0, 0);
		
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mGame2Combo_gaugeBitmap, this.getApplicationContext(), "combo_gauge.jpg",
				0, 0);
		Debug("", "onDestroy 101-3 : "+ Utils.getUsedMemorySize());
		// one region per gauge level, each taking the bottom (i + 1) rows of the gauge texture
		for(int i =0;i<464;i++){
			
					ITextureRegion selectionTextureRegion = TextureRegionFactory.extractFromTexture(
							this.mGame2Combo_gaugeBitmap,
							0,
							mGame2Combo_gaugeBitmap.getHeight() - (i+1),
							this.mGame2Combo_gaugeBitmap.getWidth(),
							i+1,
							false);
					mGame2ITRCombo_gauge[i] = selectionTextureRegion;
		}
		Debug("", "onDestroy 101-4 : "+ Utils.getUsedMemorySize());
		// Power bar regions are anchored at the right edge of the 176 px texture. The width is (i
		// * 176) / 7 + 25 with integer division: 25, 50, 75, 100, 125, 150, 175. For example, i =
		// 6 starts at x = 1 with width 175.
		for(int i =0;i<7;i++){
					ITextureRegion selectionTextureRegion = TextureRegionFactory.extractFromTexture(
							this.mGame2PowerBitmap,
							this.mGame2PowerBitmap.getWidth() - ((i*176)/7 +25),
							0,
							(i*176)/7 +25,
							this.mGame2PowerBitmap.getHeight(),
							false);
					// The x offset is taken from mGame2PowerBitmap's width. Both power atlases are
					// 176 px wide, so white and normal regions line up.
					ITextureRegion selectionTextureRegionWhite = TextureRegionFactory.extractFromTexture(
							this.mGame2PowerWhiteBitmap,
							this.mGame2PowerBitmap.getWidth() - ((i*176)/7 +25),
							0,
							(i*176)/7 +25,
							this.mGame2PowerWhiteBitmap.getHeight(),
							false);
					this.mGame2Power[i] = selectionTextureRegion;
					this.mGame2PowerWhite[i] = selectionTextureRegionWhite;
		}
		
		// The second column starts at x = wind icon width and reuses the 30 px row slots. Row 90
		// is left free here.
		this.mGame2SkillAT = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "att.png",
						(int) this.mGame2ElWind.getWidth(), 0);
		this.mGame2SkillMG = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "skill.png",
						(int) this.mGame2ElWind.getWidth(), 30);
		
		this.mGame2IconLife = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasGame2,
						this.getApplicationContext(), "icon_life.png",
						(int) this.mGame2ElWind.getWidth(), 60);
		
		//init phabangCollect
		this.mPhabang_collect = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlasGame2, this.getApplicationContext(), "phabang_collect.png",
				(int) this.mGame2ElWind.getWidth(), 120);
		/**
		 * init boss state
		 */
		this.mBossLight = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"boss_light.png", 0, 0);
		
		// Boss state images stack in one column right of boss_light. Each y is the sum of the
		// heights above it, so changing one image shifts every later one.
		this.mBossFightB =  BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"bs_b.png", (int) this.mBossLight.getWidth(), 0);
		this.mBossFightO = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"bs_o.png", (int) this.mBossLight.getWidth(), (int) this.mBossFightB.getHeight());
		this.mBossFightS = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"bs_s.png", (int) this.mBossLight.getWidth(), (int) this.mBossFightB.getHeight()+(int) this.mBossFightO.getHeight());
		this.mBossFight2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState, this.getApplicationContext(),
						"boss_fight_b.png", (int) this.mBossLight.getWidth(), (int) this.mBossFightB.getHeight()+(int) this.mBossFightO.getHeight()+(int) this.mBossFightS.getHeight());
		
		this.mRedStripe = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBossState,
						this, "red_stripe.png", (int) this.mBossLight.getWidth(),
						(int) this.mBossFightB.getHeight()+(int) this.mBossFightO.getHeight()+(int) this.mBossFightS.getHeight()+(int) this.mBossFight2.getHeight());
		/**
		 * Attack x2
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mX2, this, "2x.png",
						0, 0);
		X2pool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		
		/**
		 * Attack Fire
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"fire_bullet.png",
						0, 0);
		Atpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
	
		/**
		 * Attack water
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"water_bullet.png",
						0, (int) mAttackF.getWidth()+10);
		WTAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		
		/**
		 * Attack wind
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"wind_bullet.png",
						(int) mAttackF.getHeight()+10,0);
		WDAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		/**
		 * Attack light
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"light_bullet.png",
						(int) mAttackF.getHeight()+10, (int) mAttackF.getWidth()+10);
		LAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		/**
		 * Attack dark
		 */
		this.mAttackF = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"dark_bullet.png",
						(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10, (int) mAttackF.getWidth()+10);
		DAtpool = new DarkAttackPool(mAttackF,
				getVertexBufferObjectManager());
		/**
		 * freeze
		 */
		this.mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBullet, getApplicationContext(),
						"phabang.png",
						(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10, 0);
		
		FreezePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		/**
		 * meteo
		 */
		this.mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBitmapTextureAtlasMeteo, getApplicationContext(),
						"meteo.png",
						0, 0);
		mMeteoPool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		// From here on every x offset uses the dark bullet's height. shine120 sits at 3 * (h + 10)
		// + h, way_line at 120 px past that, inf_enemy at a further h, and inf_player at another
		// h. With h = 100: 430, 550, 650 and 750.
		mShine120 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"shine120.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight(), 0);
		// mShine120 is reused the same way as mAttackF. After the combo box line it holds
		// bttl_combo_box, while each pool keeps its own region.
		Shine120Pool=new AuraPool(mShine120,getVertexBufferObjectManager());
		
		mShine120 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"way_line.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+120, 0);
		WayLinePool=new AuraPool(mShine120,getVertexBufferObjectManager());
		
		mShine120 = BitmapTextureAtlasTextureRegionFactory.createFromAsset
				(mBitmapTextureAtlasCombo1, getApplicationContext(),"bttl_combo_box.png",0,0);
		Bttl_combo_boxPool=new AuraPool(mShine120,getVertexBufferObjectManager());
		
		mEnemy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"inf_enemy.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+(int) mAttackF.getHeight()+120, 0);
		
		mPlayer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBullet, this,
				"inf_player.png", (int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+10+(int) mAttackF.getHeight()+(int) mAttackF.getHeight()+(int) mAttackF.getHeight()+120, 0);
		/**
		 * Immune: Dark
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Dark.png",
						0, 0);
		
		DaImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Light
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Light.png",
						(int) (mAttack.getWidth()), 0);
		LiImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Fire
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shotFire.png",
						(int) mAttack.getWidth()*2, 0);
		FiImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Wind
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Wind.png",
						0, (int)mAttack.getHeight());
		WiImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		
		/**
		 * Immune: Water
		 */
		mAttack = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.immunePoison, getApplicationContext(),
						"shot0012Water.png",
						(int) (mAttack.getWidth()), (int)mAttack.getHeight());
		WaImmunePool = new AuraPool(mAttack,
				getVertexBufferObjectManager());
		/**
		 * init mMonsterBonusITR: three per column, 85 px apart
		 */
		int plusY = 0;
		// Six level badges on a 256x256 atlas in two columns of three, 85 px apart. i = 0..2 go to
		// x = 0, y = 0/85/170. Once plusY reaches 255, i = 3..5 go to x = 85, y = 0/85/170.
		// mMonsterBonusITR needs at least 6 slots.
		for (int i = 0; i < 6; i++) {
			if (plusY < 255) {
				this.mMonsterBonusITR[i] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mMonsterBonus,
								getApplicationContext(), "lv" + (i + 1) + ".png",
								0, plusY);
				plusY += 85;
			} else {
				this.mMonsterBonusITR[i] = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mMonsterBonus,
								getApplicationContext(), "lv" + (i + 1) + ".png",
								85, plusY - 255);
				plusY += 85;
			}
		}
		/**
		 * init mType
		 */
		for(int i =0;i<5;i++){
			// Five type icons are stacked 9 px apart at x = aura width + 5. They start at the
			// chain's bottom, since the chain sits at y = arena height + 5 in the same column.
			// mType needs at least 5 slots.
			this.mType[i] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(this.mBGBMTA2, getApplicationContext(), "t0"+(i+1)+".png",
							(int)(mAura.getWidth()+5),
							(int) (mBGBattle.getHeight()+mChain.getHeight()+5)+(9*i));
		}
		
		/**
		 * fireShot
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlas, 
				this.getApplicationContext(), "fire_shot_seq.png", 4, 4 );
		AAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHP, 
				this.getApplicationContext(), "fire_hit_seq.png", 4, 4 );
		FHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		//Water
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasWT, 
				this.getApplicationContext(), "water_shot_seq.png", 4, 4 );
		WTAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPWT, 
				this.getApplicationContext(), "water_hit_seq.png", 4, 4 );
		WTHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		//Wind
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasWD, 
				this.getApplicationContext(), "wind_shot_seq.png", 4, 4 );
		WDAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPWD, 
				this.getApplicationContext(), "wind_hit_seq.png", 4, 4 );
		WDHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		//light 
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasL, 
				this.getApplicationContext(), "light_shot_seq.png", 4, 4 );
		LAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPL, 
				this.getApplicationContext(), "light_hit_seq.png", 4, 4 );
		LHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		// Dark
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasD, 
				this.getApplicationContext(), "dark_shot_seq.png", 4, 4 );
		DAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFHPD, 
				this.getApplicationContext(), "dark_hit_seq.png", 4, 4 );
		DHpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * buff
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasBuff, 
				this.getApplicationContext(), "buff_seq.png", 4, 4 );
		BuffAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * debuff
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "debuff_seq.png", 4, 4 );
		DeBuffAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * HP
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "hp_seq.png", 4, 4 );
		HpAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * poison
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "poison_seq.png", 4, 4 );
		PoisonAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * UnPoison
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasHP, 
				this.getApplicationContext(), "cure_seq.png", 4, 4 );
		UnPoisonAAtpool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * fever time
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasFeverTime, 
				this.getApplicationContext(), "fever_seq.png", 9, 1 );
		FeverTimePool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * mBitmapTextureAtlasComboLighting
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasComboLighting, 
				this.getApplicationContext(), "lightning_seq.png", 5, 2 );
		ComboLightingPool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * mBitmapTextureAtlasIce_pike_seq
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasIce_pike_seq, 
				this.getApplicationContext(), "ice_pike_seq.png", 4, 4 );
		Ice_pike_seqPool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * mBitmapTextureAtlasMeteo_break_seq
		 */
		this.Fire_shot_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasMeteo_break_seq, 
				this.getApplicationContext(), "meteo_break_seq.png", 3, 4 );
		Meteo_break_seqPool = new DarkHitPool(Fire_shot_seq,
				getVertexBufferObjectManager());
		/**
		 * boss appearance
		 */
		boss_xh_seq = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasBOSS, 
				this.getApplicationContext(), "boss_xh_seq1.png", 5, 2 );
		boss_xh_seq2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasBOSS2, 
				this.getApplicationContext(), "boss_xh_seq2.png", 5, 2 );
		
		/**
		 * TTRDmg_num
		 */
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg, 
				this.getApplicationContext(), "dmg_num_dark.png", 10, 1 );
		ComboDarkPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg2, 
				this.getApplicationContext(), "dmg_num_fire.png", 10, 1 );
		ComboFirePool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg3, 
				this.getApplicationContext(), "dmg_num_light.png", 10, 1 );
		
		ComboLightPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg6, 
				this.getApplicationContext(), "dmg_num_white.png", 10, 1 );
		
		ComboWhitePool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg4, 
				this.getApplicationContext(), "dmg_num_water.png", 10, 1 );
		
		ComboWaterPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasDmg5, 
				this.getApplicationContext(), "dmg_num_wind.png", 10, 1 );
		
		ComboWindPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		// item_nums is an 11x1 strip, one frame more than the damage digit strips.
		TTRDmg_num = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasN, 
				this.getApplicationContext(), "item_nums.png", 11, 1 );
		
		NumberPool = new DarkHitPool(TTRDmg_num,
				getVertexBufferObjectManager());
		
		
		// Combo digit strips get no pool. They are only kept in fields.
		TTRCmb_pzzl_num  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasCmb_pzzl_num, 
				this.getApplicationContext(), "cmb_pzzl_num.png", 10, 1 );
		
		TTRCmb_pzzl_num_rb  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasCmb_pzzl_num_rb, 
				this.getApplicationContext(), "cmb_pzzl_num_rb.png", 10, 1 );
		
		TTRCmb_pzzl_num_white  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( this.mBitmapTextureAtlasCmb_pzzl_num_white, 
				this, "cmb_pzzl_num_white.png", 10, 1 );

		this.mBGTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA, this, "grid.jpg", 0,0);
		this.mtBall_shine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "ball_shine.png", 0,0);
		
		// Offsets on both axes come from icon widths, so this layout assumes square icons on the
		// 164x164 atlas.
		this.mPhabang = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "phabang_icon.png", 0,(int)this.mtBall_shine.getWidth());
		
		this.mPause = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "pause.png", (int)this.mtBall_shine.getWidth(),0);
		
		
		this.mtBalls = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBGBMTA3, this.getApplicationContext(), "balls.png", (int)this.mPhabang.getWidth(),(int)this.mtBall_shine.getWidth());
		
		
		this.mHPUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this.getApplicationContext(), "hp_up.png", 0, 0);
		this.mATUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "att_up.png", 0, 30);
		this.mMGUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "mag_up.png", 0, 45);
		this.mPATUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlasPassiveBuff, this, "pas_att_up.png", 0, 0);
		this.mPMGUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mBitmapTextureAtlasPassiveBuff, this, "pas_mag_up.png", 25, 15);
		this.mDFUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "def_up.png", 0, 60);
		
		this.mATDwn = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "att_dwn.png", 25, 15);
		this.mMGDwn = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "mag_dwn.png", 50, 15);
		
		this.mPS = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingSYMBOLS, this, "poison.png", 75, 15);
		
		// Enemy bar pieces are stacked using multiples of the background's height only: hp_en at
		// 1x, boss stamina at 2x and stamina skill at 3x, each plus 5. This assumes every piece is
		// no taller than hp_bg_enemy.
		this.mBGHPEnemy = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLoadingBTAHPEnemy, this,
						"hp_bg_enemy.png", 0, 0);
		this.mHPEnemy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBTAHPEnemy, this, "hp_en.png", 0,
				(int) this.mBGHPEnemy.getHeight() + 5);
		
		this.mStaBoss = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBTAHPEnemy, this, "boss_hp_stam.png", 0,
				(int) (this.mBGHPEnemy.getHeight()) + (int) (this.mBGHPEnemy.getHeight()) + 5);
		
		this.mStaBossSkill = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBTAHPEnemy, this.getApplicationContext(), "boss_hp_stam_skill.png", 0,
				(int) (this.mBGHPEnemy.getHeight()) + (int) (this.mBGHPEnemy.getHeight()) + (int) (this.mBGHPEnemy.getHeight()) + 5);
		
		
		// Player bar pieces stack on the 200x128 atlas with a 5 px gap between each. Each y is the
		// sum of all heights above it plus 5 per gap already placed, so the whole stack must stay
		// within 128 px.
		this.mBGHP = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "hp_bg.png", 0, 0);
		this.mHP = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "hp.png", 0,
				(int) this.mBGHP.getHeight() + 5);
			
		this.mBGSta = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "target_sta_bg.png", 0, (int) this.mHP
						.getHeight() + (int) this.mBGHP.getHeight() + 10);
		this.mSta = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "target_sta.png", 0,
				(int) this.mBGSta.getHeight() + (int) this.mHP.getHeight()
						+ (int) this.mBGHP.getHeight() + 15);
		
		this.mStaSkill = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBMTA, this, "target_sta_skill.png", 0,
				(int) this.mSta.getHeight() + (int) this.mBGSta.getHeight()
						+ (int) this.mHP.getHeight() + (int) this.mBGHP.getHeight() + 20);

		/**
		 * HP BOSS
		 */
		this.mBGHPBoss = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mLoadingBMTA, this.getApplicationContext(), "boss_hp.png", 0, (int) this.mStaSkill.getHeight() + (int) this.mSta
						.getHeight() + (int) this.mBGSta.getHeight() + (int) this.mHP
						.getHeight() + (int) this.mBGHP.getHeight() + 25);
		this.mHPBoss = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mLoadingBMTA, getApplicationContext(), "boss_hp_bar.png", 0,
				(int) this.mBGHPBoss.getHeight() + (int) this.mStaSkill.getHeight()
						+ (int) this.mSta.getHeight() + (int) this.mBGSta.getHeight()
						+ (int) this.mHP.getHeight() + (int) this.mBGHP.getHeight() + 30);

		// End screen images stack with 5 px gaps: Lose, then Victory at +5, nextstage at +10,
		// target at +15. The small targets follow at +20.
		this.mLose = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"Lose.png", 0, 0);
		this.mVictory = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"Victory.png", 0, (int) this.mLose.getHeight() + 5);
		this.mNextStage = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"nextstage.png", 0,
						(int) (this.mLose.getHeight() + 10 + this.mVictory
								.getHeight()));
		
		this.mEffectTarget = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTheEnd, this.getApplicationContext(),
						"target.png", 0,
						(int) (this.mLose.getHeight() + 15
								+ this.mVictory.getHeight() + this.mNextStage
								.getHeight()));

		this.mITCombo = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo.png", 0, 0);
		this.mITCombo_bg = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo_bg.png", 0,
						(int) (this.mITCombo.getHeight()));
		this.mITCombo_rainbow = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo_rainbow.png", 0,
						(int) (this.mITCombo.getHeight()
								+ this.mITCombo_bg.getHeight()));
		
		this.mITcombo_white = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboText, this.getApplicationContext(),
						"combo_white.png", 0,
						(int) (this.mITCombo.getHeight()
								+ this.mITCombo_bg.getHeight()
								+ this.mITCombo_rainbow.getHeight()));
		/**
		 * lifelight
		 */
		this.mLifeLight = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLight, this.getApplicationContext(),
						"light2.png", 0, 0);
		this.mBHit2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHit2,
				getApplicationContext(), "hit2.png", 0, 0);
		Hit2Pool = new AuraPool(mBHit2,
				getVertexBufferObjectManager());
		
		/**
		 * Hit3
		 */
		this.mBHit3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHit3,
				getApplicationContext(), "hit3.png", 0, 0);
		
		
		// Shadow shares the hit3 atlas at y = 100, so hit3 must stay within the top 100 px of the
		// 100x150 atlas.
		this.mITRShadow= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHit3,
				getApplicationContext(), "bttl_shadow.png",  0,100);
		ShadowPool=new AuraPool(mITRShadow,getVertexBufferObjectManager());
		
		Hit3Pool = new AuraPool(mBHit3,
				getVertexBufferObjectManager());
		
		
		this.mMagic_effect_skill= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMagic_effect_skill,
				getApplicationContext(), "magic_effect_skill.png", 0, 0);
		
		// Skill line goes 2 px below the skill effect image on the same atlas.
		this.mSkill_line= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMagic_effect_skill,
				getApplicationContext(), "skill_line.png", 0,(int) (this.mMagic_effect_skill.getHeight())+2);
		
		Skill_linePool = new AuraPool(mSkill_line,
				getVertexBufferObjectManager());
		
		// Font file name includes the device locale, e.g. "game_font" + "en_US" + ".ttf" gives
		// game_fonten_US.ttf. A matching asset must exist for every locale the app runs under.
		this.mFont= FontFactory.createFromAsset(this.getFontManager(), mFontTextureAtlas, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 18,
				true, android.graphics.Color.WHITE);
		this.mFontFps= FontFactory.createFromAsset(this.getFontManager(), mFontTextureAtlas3, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 18,
				true, android.graphics.Color.RED);
		this.mFontNameSkill= FontFactory.createFromAsset(this.getFontManager(), mFontTextureAtlas2, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 24,
				true, android.graphics.Color.WHITE);
		
		/**
		 * freezeBreakerFont 
		 */
		this.freezeBreakerFont= FontFactory.createFromAsset(this.getFontManager(), mFreezeBreakerFontTextureAtlas, this.getAssets(),
				"game_font" + getResources().getConfiguration().locale.toString() + ".ttf", 15,
				true, android.graphics.Color.WHITE);
		
		Debug("", "onDestroy 101-5 : "+ Utils.getUsedMemorySize());
		// Fonts must be loaded before any text uses them. The four font atlases are created above
		// for this.
		mFontNameSkill.load();
		mFont.load();
		mFontFps.load();
		freezeBreakerFont.load();

		Debug("", "onDestroy 101-6 : "+ Utils.getUsedMemorySize());
		
		// Small targets sit in one row at x = 86 * i + 10: 10, 96, 182, 268, 354. The final one
		// ends at 438 if 84 px wide, inside the 520 px atlas.
		for(int i = 0;i<5;i++){
			this.mEffectTargetSmall[i]=BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(this.mTheEnd, this.getApplicationContext(),
					"target_small" + i + ".png", (i * 84+10 + i*2),
					(int) (this.mLose.getHeight() + 20
							+ this.mVictory.getHeight() + this.mNextStage
							.getHeight() + this.mEffectTarget.getHeight()));
		}
		
		// Skill backgrounds and triangles share 200 px rows, backgrounds at x = 0 and triangles at
		// x = 485. Five rows reach y = 1000, inside the 1024 px atlas.
		for(int i = 0;i<5;i++){
			this.mEff_Bg_Skill[i]=BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(this.mBTASkill, this.getApplicationContext(),
					"eff_bg_skill" + i + ".png", 0,
					i*200);

			this.mTriangle_Skill[i]=BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(this.mBTASkill, this.getApplicationContext(),
					"triangle_skill" + i + ".png", 485,
					i*200);
		}

		Debug("", "onDestroy 101 : "+ Utils.getUsedMemorySize());
		// Runs after both monster atlases are created and before they are loaded at the end of
		// this method.
		loadMonsterPlayer(mCountMonter);
		Debug("", "onDestroy 102 : "+ Utils.getUsedMemorySize());
		
		// Plain atlases are loaded only after every region placed on them has been created.
		this.mLoadingSYMBOLS.load();
		this.mBGBMTA.load();
		this.mBGBMTA3.load();
		this.mBullet.load();
		this.mX2.load();
		Debug("", "onDestroy 103 : "+ Utils.getUsedMemorySize());
		this.mBitmapTextureAtlasMeteo.load();
		this.mBitmapTextureAtlasCombo1.load();
		this.mBossState.load();
		this.mBGBMTA2.load();
		this.mLoadingBMTA.load();
		this.mLoadingBTAHPEnemy.load();
		this.mBTAMonterPlayer.load();
		this.mBTAMonterEnemy.load();
		Debug("", "onDestroy 104 : "+ Utils.getUsedMemorySize());
		this.mTheEnd.load();
		this.mComboText.load();
		this.mBTASkill.load();
		this.immunePoison.load();
		this.mBitmapTextureAtlasGame2.load();
		this.mGame2PowerBitmap.load();
		this.mGame2PowerWhiteBitmap.load();
		this.mGame2Combo_gaugeBitmap.load();
		
		this.mMonsterBonus.load();
		this.mBitmapTextureAtlasPassiveBuff.load();
		
		this.mLight.load();
		this.mHit2.load();
		this.mHit3.load();
		this.mBTAShadow.load();
		this.mBitmapTextureAtlasMagic_effect_skill.load();
		
		this.mFontTextureAtlas.load();
		// Each buildable atlas must be built before it is loaded. Until build runs, the tiled
		// regions created from it have no position on the atlas. All builds share one try block,
		// so a TextureAtlasBuilderException from one atlas skips building and loading every atlas
		// after it in this list.
		try {
			// BlackPawnTextureAtlasBuilder(0, 0, 1) uses no border or source spacing and pads each
			// source by 1 px. The padding counts against the fixed atlas size, so a sheet that
			// only just fits without it will fail to build.
			this.mBitmapTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlas.load();
			
			this.mBitmapTextureAtlasFHP
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHP.load();
			
			this.mBitmapTextureAtlasWT
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasWT.load();
			
			this.mBitmapTextureAtlasFHPWT
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPWT.load();
			
			this.mBitmapTextureAtlasWD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasWD.load();
			
			this.mBitmapTextureAtlasFHPWD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPWD.load();
			
			this.mBitmapTextureAtlasL
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasL.load();
			
			this.mBitmapTextureAtlasFHPL
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPL.load();
			
			this.mBitmapTextureAtlasD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasD.load();
			
			this.mBitmapTextureAtlasFHPD
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFHPD.load();
			
			this.mBitmapTextureAtlasHP
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasHP.load();
			
			this.mBitmapTextureAtlasFeverTime
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasFeverTime.load();
			
			this.mBitmapTextureAtlasComboLighting
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasComboLighting.load();
			
			this.mBitmapTextureAtlasIce_pike_seq
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasIce_pike_seq.load();
			
			this.mBitmapTextureAtlasMeteo_break_seq
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasMeteo_break_seq.load();
			
			this.mBitmapTextureAtlasBOSS
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasBOSS.load();
			
			this.mBitmapTextureAtlasBOSS2
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasBOSS2.load();
			
			this.mBitmapTextureAtlasCmb_pzzl_num
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasCmb_pzzl_num.load();
			
			this.mBitmapTextureAtlasCmb_pzzl_num_rb
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasCmb_pzzl_num_rb.load();
			
			this.mBitmapTextureAtlasCmb_pzzl_num_white
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasCmb_pzzl_num_white.load();
			
			this.mBitmapTextureAtlasBuff
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasBuff.load();
			
			this.mBitmapTextureAtlasDmg
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasDmg.load();
			

			this.mBitmapTextureAtlasDmg2
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.mBitmapTextureAtlasDmg2.load();
			
			this.mBitmapTextureAtlasDmg3
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg3.load();
			
			this.mBitmapTextureAtlasDmg4
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg4.load();
			
			this.mBitmapTextureAtlasDmg5
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg5.load();
			
			this.mBitmapTextureAtlasDmg6
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasDmg6.load();
			
			
			this.mBitmapTextureAtlasN
			.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			this.mBitmapTextureAtlasN.load();

		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		} 
		Debug("", "onDestroy 1-8 : "+ Utils.getUsedMemorySize());
		// Collects garbage again once all resources are loaded.
		System.gc();
	}
	
	
    public void assetsToLoad() {
        Debug("","onDestroy 1-9 : " + Utils.getUsedMemorySize());
        
        // Load the 40 material tiles into a grid of 77px cells, 7 per column
        mTRSozai = new ITextureRegion[40];
        int k = 0;
        int j = 0;
        for (int i = 0; i < mTRSozai.length; i++) {
            // File names are 1-based: j1.png goes at (0,0), j7.png at (0,462), and j8.png starts
            // the next column at (77,0). The atlas must be at least 462 wide and 539 high.
            mTRSozai[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBTAZozai, getApplicationContext(), "j"+(i+1)+".png", 77 * k, 77*j);
            if(j==6){
            	j=0;
            	k++;
            }else j++;
        }
        mBTAZozai.load();
        Debug("","onDestroy 1-10 : " + Utils.getUsedMemorySize());
        
        
    }
    
    /**
     * typeUser 1 builds and fades only enemies, 0 only the player's side, and 2 builds both
     * without the fade. Any other value builds nothing.
     */
    private void createMonter(int typeUser){
    	System.gc();
    	if(typeUser == 1){
    		createMonterTarget();
    		alphaMonter(mCountMonterTarget,2);
    	}
    	else if(typeUser ==0){
    		createUserMonter();
    		alphaMonter(mCountMonter,1);
    	}else if(typeUser==2){
    		createMonterTarget();
    		createUserMonter();
    		
    	}
    	System.gc();
    }
    
    /**
     * Slots in the same row share a size; anything outside 1 to 6 gives 0.
     */
    private int sizeByPost(int post){
    	switch (post) {
			case 1:
			case 2:
				return 76;
			case 3:
			case 4:
				return 88;
			case 5:
			case 6:
				return 103;
			default:
				return 0;
		}
    }
    
    private int sizeByRow(int row){
    	switch (row) {
		case 0:
			return 49;
		case 1:
			return 125;
		case 2:
			return 213;
		default:
			return 0;
		}
    }
    
    /**
     * Only the enemy side uses this x offset, which shrinks row by row; the player side starts at
     * 263.
     */
    private int sizeByCol(int col){
    	switch (col) {
		case 0:
			return 65;
		case 1:
			return 41;
		case 2:
			return 11;
		default:
			return 0;
		}
    }
    
    public void createMonterTarget(){
    	mPositionMonterTarget.clear();
    	for(int i =0;i<mCountMonterTarget;i++){
    		// A non-zero battle type places one enemy at slot 4 and forces the count to 1. With a
    		// count of 0 the loop never runs and no enemy is placed.
    		if(mbattle.getType()!=0){
    			mPositionMonterTarget.add(4);
    			mCountMonterTarget = 1;
    			break;
    		}
    		if(modeBattle == 1){
    			mPositionMonterTarget.add(mbattle.getObjMonters().get(i).getTeamPos());
    		}else {
    			// Mirror the enemy team across the two columns
    			if(mbattle.getObjMonters().get(i).getTeamPos() % 2 ==0){
    				// Swaps slots 1<->2, 3<->4 and 5<->6. The swap is written back into the
    				// ObjMonter, so a second call on the same battle swaps it back.
    				mbattle.getObjMonters().get(i).setTeamPos(mbattle.getObjMonters().get(i).getTeamPos()-1);
    				mPositionMonterTarget.add(mbattle.getObjMonters().get(i).getTeamPos());	
    			}else {
    				mbattle.getObjMonters().get(i).setTeamPos(mbattle.getObjMonters().get(i).getTeamPos()+1);
    				mPositionMonterTarget.add(mbattle.getObjMonters().get(i).getTeamPos());
    			}
			}
    	}
    	// Sprites are indexed by order in mPositionMonterTarget, not by slot; the extra element
    	// stays null.
    	mSMonterTarget = new SpriteCustom[mCountMonterTarget+1];
		for (int i = 0; i < 3; i++) {
			initX = sizeByRow(i);
			for (int j = 0; j < 2; j++) {
 
				// Slot 4 (i=1, j=1) gives y = 125 and x = 88 + 41 = 129.
				initY = j * sizeByPost((i + i) +j+ 1)+ sizeByCol(i);
				
				// Keys grow by one per cell and are not cleared here, so the key equals the slot
				// number only on the first call.
				mXYTarget.put(mXYTarget.size()+1, initX);
				mXXTarget.put(mXXTarget.size()+1, initY);
				if(mPositionMonterTarget.contains(i+i+j+1)){
					final ObjMonter target = mbattle.getObjMonters().get(mPositionMonterTarget.indexOf(i+i+j+1));
					ObjectSkill idSkill  = new ObjectSkill();
					idSkill.setEffectSkill(target.getSkillId1Type());
					idSkill.setEffectType(target.getSkillEffect1());
					idSkill.setTurn(target.getSkillTurn1());
					idSkill.setValue(target.getSkillId1Value());
					idSkill.setNameSkill(target.getmSkillName1());
					
					ObjectSkill idPassSkill  = new ObjectSkill();
					idPassSkill.setEffectSkill(target.getLeaderSkillType());
					idPassSkill.setEffectType(target.getLeaderEffectTurn());
					idPassSkill.setTurn(target.getLeaderSkillTurn());
					idPassSkill.setValue(target.getLeaderSkillValue());
					float sizepostMonter = 180;
					ITextureRegion aBGHP =null;
					ITextureRegion aHP =null;
					ITextureRegion aSta= null;
					
					// Keeps a leading and trailing ';', e.g. ";12;7;" after ids 12 and 7.
					arrayIdMonsterTarget +=(target.getmNum()+";");
					Debug("","AAAAABASE LV="+target.getmLv());
					Debug("","AAAAABASE HP="+target.getmHp());
					if(mbattle.getType()==0){
						sizepostMonter = sizeByPost((i+i) +j+ 1);
						aBGHP = mBGHPEnemy;
						aHP = mHPEnemy;
						aSta = mSta;
					}else{
						// Boss sprites are 180 square, with the right edge on the slot's right
						// edge and the vertical centre on the slot's centre. At slot 4 this gives
						// x = 129 + 88 - 180 = 37 and y = 125 + 44 - 90 = 79.
						initY = (int) (initY + sizeByPost((i+i) +j+ 1)-sizepostMonter);
						initX = (int) (initX + sizeByPost((i+i) +j+ 1)/2-sizepostMonter/2);
						aBGHP = mBGHPBoss;
						aHP = mHPBoss;
						aSta = mStaBoss;
					}
					Debug("","mPlayer0615 "+target.getmHp()+"/"+target.getmLv());
					if (mTutorial) {
						// In the first tutorial battle, enemy HP is twice the summed attack of
						// element-2 monsters, and those in slots 2, 4 and 6 count at half with
						// integer division. Attacks of 100 in slot 1 and 51 in slot 2 give (100 +
						// 25) * 2 = 250.
						if (indexBattle == 0) {
							int ATK = 0;
							Debug("abcd0","="+mListMonster.size());
							for (int j2 = 0; j2 < mListMonster.size(); j2++) {
								if(convertElement(mListMonster.get(j2).getmElement()) == 2){
									int p = mListMonster.get(j2).getTeamPos();
									Debug("abcd3","="+mListMonster.get(j2).getTeamPos());
									if(!(p==2 || p==4 || p==6))
										ATK += mListMonster.get(j2).getmAttack();	
									else ATK += mListMonster.get(j2).getmAttack()/2;
								}
							}
							Debug("abcd2","="+ATK);
							target.setmHp(ATK*2);
						} else {
							// Later tutorial battles fix enemy HP at 20.
							target.setmHp(20);
						}
					}
					// The map value must already be the texture index written by
					// loadMonsterPlayer; if it is still a file name, parseInt throws
					// NumberFormatException.
					Debug("arrlMonsterTargetById.get333333","="+mMonterEnemy[Integer.parseInt(mHMMonsterTargetById.get(target.getmNum()))].getWidth());
					Debug("","createMonterTarget hp = " + target.getmHp());
					mMonterEnemy[Integer.parseInt(mHMMonsterTargetById.get(target.getmNum()))].setTextureSize(monsterSizeW, monsterSizeW);
					Debug("","attack123-hpTarget ===" + target.getmHp()+"/"+(i + i + j + 1));
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))] = new SpriteCustom(initY, initX	, (int) sizepostMonter,
							(int) sizepostMonter,
							mMonterEnemy[Integer.parseInt(mHMMonsterTargetById.get(target.getmNum()))],
							aBGHP, aHP, mBGSta
							, aSta, 
							mType[convertElement(target.getmElement())-1], mHPUp, mATUp,mMGUp,
							mPATUp,mPMGUp,mDFUp,mATDwn,mMGDwn,mPS,mITRShadow,this.getVertexBufferObjectManager(),
							convertElement(target.getmElement()), target.getmHp(),target.getmAttack(),target.getmMagic(),mFont
							, target.getCounterSpeed(), idSkill, null, null, idPassSkill,target, target.getmRate(), target.getBonusRate(), target.getmNum());
					mCurrentScene.registerTouchArea(mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))]);
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].setAlpha(0.1f);
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].mPos =(i + i + j + 1);
					// Enemy sprites are drawn flipped horizontally.
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].setScaleX(-1);
					
					// The shadow is centred under the sprite, with its lower third below the
					// sprite's bottom edge.
					mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].getmSShadow()
					.setPosition(initY+(int)sizepostMonter/2-mITRShadow.getWidth()/2.0f, initX+(int)sizepostMonter-mITRShadow.getHeight()*2.0f/3.0f);
					if(mbattle.getType()==1){
						mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))]
								.getmSShadow()
								.setScale(2.0f);

					}
					// Attaching the shadow first draws it beneath the sprite.
					mMonterEntity.attachChild(mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))].getmSShadow());
					mMonterEntity.attachChild(mSMonterTarget[mPositionMonterTarget.indexOf((i + i + j + 1))]);	

				}
			}
		}
		for (int i = 0; i < mSMonterTarget.length; i++) {
			Debug("", "mSMonterTarget="+mSMonterTarget[i]);
		}
		// Runs only after every sprite exists, since each activation gets the whole array. An
		// exception for one enemy is ignored and the loop goes on.
		for (int i = 0; i < mCountMonterTarget; i++) {
			try {
				objPassSkill
						.activatePassiveSkills(mSMonterTarget[i],
								mSMonterTarget, mCountMonterTarget, mPositionMonterTarget);
			} catch (Exception e) {
			}
		}
    }
    
    public void createUserMonter(){

    	mPositionMonter.clear();
    	for (int a = 0; a < mCountMonter; a++) {
    		// Kept in list order, so mSMonter[k], mMonterPlayer[k] and mListMonster[k] are the
    		// same monster. If two monsters share a slot, indexOf finds only the first and the
    		// second gets no sprite.
    		mPositionMonter.add(mListMonster.get(a).getTeamPos());
    		Debug("mListMonster.get(i).getTeamPos()", "=========" +mListMonster.get(a).getTeamPos());
		}
		mSMonter = new SpriteCustom[mCountMonter + 1];
		for (int i = 0; i < 3; i++) {
			initX = sizeByRow(i);
			for (int j = 0; j < 2; j++) {
 
				// On the player side, slot 4 lands at x = 88 + 263 = 351 and y = 125.
				initY = j * sizeByPost((i + i) +j+ 1)+ 263;
				
				if(mPositionMonter.contains(i+i+j+1)){
					final int iii = i+i+j+1;
					final ObjMonter target = mListMonster.get(mPositionMonter.indexOf((i+i+j+1)));

					ObjectSkill idSkill  = new ObjectSkill();
					ObjectSkill idSkill2  = new ObjectSkill();
					ObjectSkill idSkill3  = new ObjectSkill();
					idSkill.setEffectSkill(target.getSkillId1Type());
					Debug("","target.getSkillId1Type()00="+target.getSkillId1Type());
					idSkill.setEffectType(target.getSkillEffect1());
					Debug("","target.getSkillEffect1()00="+target.getSkillEffect1());
					idSkill.setTurn(target.getSkillTurn1());
					idSkill.setValue(target.getSkillId1Value());
					idSkill.setNameSkill(target.getmSkillName1());
					
					idSkill2.setEffectSkill(target.getSkillId2Type());
					Debug("","target.getSkillId2Type()00="+target.getSkillId2Type());
					idSkill2.setEffectType(target.getSkillEffect2());
					Debug("","target.getSkillEffect2()00="+target.getSkillEffect2());
					idSkill2.setTurn(target.getSkillTurn2());
					idSkill2.setValue(target.getSkillId2Value());
					idSkill2.setNameSkill(target.getmSkillName2());
					
					idSkill3.setEffectSkill(target.getSkillId3Type());
					Debug("","target.getSkillId3Type()00="+target.getSkillId3Type());
					idSkill3.setEffectType(target.getSkillEffect3());
					Debug("","target.getSkillEffect3()00="+target.getSkillEffect3());
					idSkill3.setTurn(target.getSkillTurn3());
					idSkill3.setValue(target.getSkillId3Value());
					idSkill3.setNameSkill(target.getmSkillName3());
					
					final ObjectSkill idPassSkill  = new ObjectSkill();
					
					idPassSkill.setEffectSkill(target.getLeaderSkillType());
					idPassSkill.setEffectType(target.getLeaderEffectTurn());
					idPassSkill.setTurn(target.getLeaderSkillTurn());
					idPassSkill.setValue(target.getLeaderSkillValue());
					
					Debug("getSkillTurn",target.getSkillTurn1()+"="+target.getSkillTurn2()+"="+target.getSkillTurn3());
					int idColor = convertElement(target.getmElement());
					// Colours are appended in slot order 1 to 6, not list order, and the list is
					// not cleared here.
					mGame2ListColor.add(idColor);
					mMonterPlayer[mPositionMonter.indexOf(i+i+j+1)].setTextureSize(monsterSizeW, monsterSizeW);
					mSMonter[mPositionMonter.indexOf(i+i+j+1)] = new SpriteCustom(initY, initX	, sizeByPost((i+i) +j+1), sizeByPost((i+i)+j+1), mMonterPlayer[mPositionMonter.indexOf(i+i+j+1)],
					mBGHP, mHP, null, null, mType[convertElement(target.getmElement())-1], mHPUp, mATUp,mMGUp,
					mPATUp,mPMGUp,mDFUp,mATDwn,mMGDwn,mPS,mITRShadow,this.getVertexBufferObjectManager(), idColor
					, target.getmHp(),target.getmAttack(),target.getmMagic(),mFont, 0, idSkill,idSkill2,idSkill3, idPassSkill,target, target.getmRate(), target.getBonusRate(), target.getmNum()){
						@Override
						public boolean onAreaTouched(
								final TouchEvent pSceneTouchEvent,
								final float pTouchAreaLocalX,
								final float pTouchAreaLocalY) {
							if(pSceneTouchEvent.isActionUp()){
								Debug("iii","iii="+iii);
								Debug("iiiiiiiii","iiiiiiiii===="+mSMonter[mPositionMonter.indexOf(iii)].mBaseHP);
								// The dialog is built through runOnUiThread. mSelectMonset is read
								// when the runnable runs, not at touch time.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Debug("","mSelectMonset="+mSelectMonset);
										if (mSelectMonset) {
											DialogMonster2 dlm = new DialogMonster2(PuzzeActivity.this,
													android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
													getObj(),0,getThis());
											GameStatus = 3;
											dlm.show();
											dlm.setPriceInvisible();
											dlm.setTitle(R.string.message_dialog_monster);
										}
									}
								});
							}
							// The touch always reaches SpriteCustom, whether or not a dialog
							// opens.
							return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						}
					};
					mSMonter[mPositionMonter.indexOf(i+i+j+1)].setAlpha(0.1f);
					mCurrentScene.registerTouchArea(mSMonter[mPositionMonter.indexOf(i+i+j+1)]);
					mSMonter[mPositionMonter.indexOf(i+i+j+1)].mPos =(i+i+j+1) ;
					
					mSMonter[mPositionMonter.indexOf(i+i+j+1)].getmSShadow()
					.setPosition(initY+sizeByPost((i+i) +j+ 1)/2-mITRShadow.getWidth()/2.0f, initX+sizeByPost((i+i)+j+1)-mITRShadow.getHeight()*2.0f/3.0f);
					mMonterEntity.attachChild(mSMonter[mPositionMonter.indexOf(i+i+j+1)].getmSShadow());
					mMonterEntity.attachChild(mSMonter[mPositionMonter.indexOf(i+i+j+1)]);	
					}
				
			}
		}
		for (int i = 0; i < mCountMonter; i++) {
			objPassSkill.activatePassiveSkills(mSMonter[i], mSMonter, mCountMonter, mPositionMonter);
		}

    }
    
    
    private void loadMonsterPlayer(int CountMonter){
    	System.gc();
    	// Arrays are sized by the field mCountMonter while the loop runs to the CountMonter
    	// argument, so the argument must not exceed the field.
    	mMonterPlayer = new ITextureRegion[mCountMonter];
    	mMonterEnemy = new ITextureRegion[arrlMonsterTargetById.size()];
    	mSEffectTargetSmall = new Sprite[mCountMonter];
    	
    		for (int i = 0; i < CountMonter; i++) {
    			File img = new File(getImagePath(mListMonster.get(i).getmStrAvataFull()));
    			FileBitmapTextureAtlasSource bitmapSource = FileBitmapTextureAtlasSource.create(img);
    			// A null source is retried once with the same path.
    			if (bitmapSource == null) {
    				img = new File(getImagePath(mListMonster.get(i).getmStrAvataFull()));
    				Debug("Monster Avatar", "Null BitMap" + mListMonster.get(i) + "=" + mListMonster.get(i).getmStrAvataFull());
    				bitmapSource = FileBitmapTextureAtlasSource.create(img);
    			}
    			
    			// Textures sit side by side along x at width * i, which keeps them apart only when
    			// every avatar has the current one's width.
    			mMonterPlayer[i] = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBTAMonterPlayer,
    					bitmapSource, 0 + bitmapSource.getTextureWidth()*i, 0);
    			// There is one hidden effect sprite per player monster, in list order.
    			// convertElement must return 1 to 5 to index the five-element arrays.
    			mSEffectTargetSmall[i] = new Sprite(240, 240,
    					mEffectTargetSmall[convertElement(mListMonster.get(i).getmElement())-1], this.getVertexBufferObjectManager());
    			mSEffectTargetSmall[i].setAlpha(0);
    			mBaseEffect.attachChild(mSEffectTargetSmall[i]);
    			
    		}

    			// Must run once before createMonterTarget, because each map value changes here
    			// from file name to texture index; a second pass would hand that index to
    			// getImagePath.
    			for (int i = 0; i < arrlMonsterTargetById.size(); i++) {
        			File img = new File(getImagePath(mHMMonsterTargetById.get(arrlMonsterTargetById.get(i))));
        			FileBitmapTextureAtlasSource bitmapSource = FileBitmapTextureAtlasSource.create(img);
        			if (bitmapSource == null) {
        				img = new File(getImagePath(mHMMonsterTargetById.get(arrlMonsterTargetById.get(i))));
        				Debug("arrlMonsterTargetById.get", "Null BitMap" + arrlMonsterTargetById.get(i) + "=" + mHMMonsterTargetById.get(arrlMonsterTargetById.get(i)));
        				bitmapSource = FileBitmapTextureAtlasSource.create(img);
        			}
        			mMonterEnemy[i] = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBTAMonterEnemy,
        					bitmapSource, 0 + bitmapSource.getTextureWidth()*i, 0);
        			// From here on the map holds the texture index instead of the image file name
        			mHMMonsterTargetById.put(arrlMonsterTargetById.get(i), i+"");
    		}
    }

	// Maps an element id to its colour index; unlisted ids map to 1
	private int convertElement(int element) {
		int result = 1;
		switch (element) {
		case 1:
			result = 4;
			break;
		case 3:
			result = 2;
			break;
		case 4:
			result = 5;
			break;
		case 5:
			result = 3;
			break;
		default:
			break;
		}
		return result;
	}

	public void createSpire() {
		// create puzzles
		int dem = 0;
		// Tiles are numbered column by column, so index = 6 * x + y; for example x = 2, y = 3
		// gives index 15. The tutorial cases and tutorialHide depend on this order.
		mSp = new SpriteCustom[36];
		int idStyle;
		int idColor;
		for (int x = 0; x < 6; x++) {
			initX = 329 + 77 * x;

			for (int y = 0; y < 6; y++) {
				initY = 9 + 77 * y;
				// Draws 0..19. Values 0..17 become texture indices 1..18, and 18 or 19 become
				// index 0, so index 0 comes up twice as often as any other and index 19 is never
				// drawn here.
				int random = MathUtils.random(0, 19);

				if (random < 18) {
					random = random + 1;
				} else
					random = 0;
				// The tutorial fixes the tiles at listed indices. Indices without a case (12, 14,
				// 16 and above) keep their random value.
				if (mTutorial) {
					switch (dem) {
					case 0:
						random = 4;
						break;
					case 1:
						random = 1;
						break;
					case 2:
						random = 5;
						break;
					case 3:
						random = 1;
						break;
					case 4:
						random = 16;
						break;
					case 5:
						random = 10;
						break;
					case 6:
						random = 9;
						break;
					case 7:
						random = 6;
						break;
					case 8:
						random = 15;
						break;
					case 9:
						random = 6;
						break;
					case 10:
						random = 11;
						break;
					case 11:
						random = 11;
						break;
					case 13:
						random = 11;
						break;
					case 15:
						random = 11;
						break;
					}
				}

				// The style and colour lookups start at 1, so the texture index is shifted by one.
				// For example, index 7 gives idSort 8, which is style 2, colour 3.
				idStyle = switchStyle((random + 1));
				idColor = switchColor((random + 1));

				mSp[dem] = new SpriteCustom(initY, initX, mTRSozai[random], getVertexBufferObjectManager(), idColor,
						idStyle, mChain);

				mPositionSpriteX[dem] = initY;
				mPositionSpriteY[dem] = initX;

				mBaseEntity.attachChild(mSp[dem]);

				dem++;

			}

		}

		// end create puzzles

	}
	
	/**
	 * Dims every tile to 0.3 alpha except the highlighted ones for step x, which pulse between 1.0
	 * and 0.6 without end. Step 6 clears those loops and fades each tile back in after 0.05 * i s,
	 * so tile 35 starts at 1.75 s.
	 */
	private void tutorialHide(int x) {
		if (mTutorial) {
			switch (x) {
			case 0:
				for (int i = 0; i < 36; i++) {
					if (i != 0 && i != 6)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 1:
				for (int i = 0; i < 36; i++) {
					if (i != 5 && i != 11)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 2:
				for (int i = 0; i < 36; i++) {
					if (i != 1 && i != 7 && i != 13)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 3:
				for (int i = 0; i < 36; i++) {
					if (i != 2 && i != 8)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 4:
				for (int i = 0; i < 36; i++) {
					if (i != 3 && i != 9 && i != 4 && i != 10 && i != 15)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 5:
				for (int i = 0; i < 36; i++) {

					mSp[i].setAlpha(0.3f);

				}
				break;
			case 6:
				for (int i = 0; i < 36; i++) {
					mSp[i].clearEntityModifiers();
					mSp[i].registerEntityModifier(
							new SequenceEntityModifier(new DelayModifier(0.05f * i), new AlphaModifier(0.05f, 0.3f, 1)));

				}
				break;
			}
		}
	}

	/**
	 * Consecutive runs of five ids share a style: 1..5 give 1, 6..10 give 2, and so on up to 20.
	 * Ids outside 1..20 give 0.
	 */
	public int switchStyle(int idSort) {
		int idStyle;
		switch (idSort) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			idStyle = 1;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			idStyle = 2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			idStyle = 3;
			break;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			idStyle = 4;
			break;

		default:
			idStyle = 0;
			break;
		}
		return idStyle;
	}

	/**
	 * The colour repeats every five ids, so 2, 7, 12 and 17 all give 2. Ids outside 1..20 give 0.
	 */
	public int switchColor(int idSort) {
		int idColor;
		switch (idSort) {
		case 1:
		case 6:
		case 11:
		case 16:
			idColor = 1;
			break;
		case 2:
		case 7:
		case 12:
		case 17:
			idColor = 2;
			break;
		case 3:
		case 8:
		case 13:
		case 18:
			idColor = 3;
			break;
		case 4:
		case 9:
		case 14:
		case 19:
			idColor = 4;
			break;
		case 5:
		case 10:
		case 15:
		case 20:
			idColor = 5;
			break;

		default:
			idColor = 0;
			break;
		}
		return idColor;
	}

	/**
	 * A nonzero x goes into the first empty (zero) slot. Filled slots therefore form a prefix, and
	 * a full array drops x. A zero x clears every slot up to and including the first empty one,
	 * which clears the whole prefix.
	 */
	public void setPlayNumber(int x) {
		for (int i = 0; i < mPlayNumber.length; i++) {
			if (mPlayNumber[i] == 0) {
				mPlayNumber[i] = x;
				break;

			} else if (x == 0)
				mPlayNumber[i] = x;

		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		int paddingTop = 49;
		int heightMonter = 103;
		int margin = 10;
		// Touches drive the puzzle only while neither result sprite is showing. Once either is
		// visible, the next touch ends the activity.
		if ((mSVictory.getAlpha() == 0) && (mSLose.getAlpha() == 0)) {
			if (mPlay && (mSBlackOut == null || mSBlackOut.getAlpha() == 0)
					&& (fade == null || fade.getAlpha() == 0)) {

				if (pSceneTouchEvent.isActionDown()) {
					mCheckAnimationSkillTarget = true;
					Debug("", "mPlay0615 >>>>pSceneTouchEvent.isActionDown()<<<<< " + mOneByOne);
					setPlayNumber(0);
					downOrNotDown = true;
					mDownOrUp = true;
					// Any colour counter that has gone past 2 restarts at 0 when a new drag
					// begins.
					if (blue > 2)
						blue = 0;
					if (green > 2)
						green = 0;
					if (dark > 2)
						dark = 0;
					if (pink > 2)
						pink = 0;
					if (light > 2)
						light = 0;
					inStart = puzzleSelect(pSceneTouchEvent);

					// Looks for a monster in two screen bands, x 0..215 and x 256..480.
					jn = monterStartSelect(pSceneTouchEvent, paddingTop, heightMonter, margin, 0, 215);
					mn = monterStartSelect(pSceneTouchEvent, paddingTop, heightMonter, margin, 256, 480);

				}

				if (downOrNotDown) {
					Debug("", "mPlay0615 >>>>downOrNotDown<<<<< " + mOneByOne);

					// A tile counts as selected only while its chain overlay is fully transparent.
					// Otherwise in is -1.
					if (puzzleSelect(pSceneTouchEvent) != -1
							&& mSp[puzzleSelect(pSceneTouchEvent)].mChain.getAlpha() == 0) {
						mSelectMonset = false;
						in = puzzleSelect(pSceneTouchEvent);
					} else {
						in = -1;
					}

					// A drag that began outside the grid takes its start tile from the first tile
					// it reaches.
					if (inStart == -1) {
						if (puzzleSelect(pSceneTouchEvent) >= 0) {
							inStart = puzzleSelect(pSceneTouchEvent);
						}
					}
					processSelectedPuzzle();

					if (mTutorial) {
						tutorial(pSceneTouchEvent, paddingTop, heightMonter, margin);
					} else {
						touchUp(pSceneTouchEvent, paddingTop, heightMonter, margin);
					}

				}
			} else if (mSkipBoss) {

				skipBoss();

			}
		} else {

			// A count of -3 means a loss. Any count from 1 to 4 means a win, and any other value
			// leaves the activity open.
			if (mCountMonter == -3) {// Player Lose
				backBtn = true;
				// Result codes depend on the mode. Mode 1 returns 2 for a loss and 1 for a win,
				// along with idStage. Modes 2 and 3 always return 3 and 4, and the outcome goes in
				// the "iswin" extra.
				if (modeBattle == 1) {
					Debug("music", "=1");

					// All three tracks are stopped before finishing, whichever one is playing.
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();

					Intent mIntent = new Intent();
					mIntent.putExtra("idStage", idStage);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(2, mIntent);
					System.gc();
					finish();

				} else if (modeBattle == 2) {
					Debug("music", "=2");

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(3, mIntent);
					System.gc();
					finish();
				} else if (modeBattle == 3) {
					Debug("music", "=2");

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(4, mIntent);
					System.gc();
					finish();
				}

			} else if (mCountMonter > 0 && mCountMonter < 5) {// Player Win
				backBtn = true;
				if (modeBattle == 1) {
					Debug("music", "=3");

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();

					Intent mIntent = new Intent();
					mIntent.putExtra("idStage", idStage);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);

					setResult(1, mIntent);
					Debug("", "abbbbbbbbbbbb");
					System.gc();
					finish();
				} else if (modeBattle == 2) {

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", true);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(3, mIntent);
					System.gc();
					finish();
				} else if (modeBattle == 3) {
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", true);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(4, mIntent);
					System.gc();
					finish();
				}
			}
		}

		// The touch is always consumed.
		return true;
	}

	private void touchUp(TouchEvent pSceneTouchEvent, int pwspace, int hspace, int areasize) {
		Debug("", "mPlay0615 >>>>touchUp<<<<< " + pSceneTouchEvent.isActionMove());
		// On a move with two or more pieces chosen, the gauge is drained once per touch, because
		// mInTouch is set true again only on release. Fever time drains .06 instead of .28.
		if (pSceneTouchEvent.isActionMove() && mSelected.size() > 1 && mInTouch) {
			mInTouch = false;
			if (mComboGaugeIndex > 0) {
				if (mComboFeverTime) {
					countDownGauge(.06f);
				} else {
					countDownGauge(.28f);
				}

			}
		}
		Debug("", "mPlay0615 >>>>pSceneTouchEvent.isActionUp()<<<<< " + pSceneTouchEvent.isActionUp());
		if (pSceneTouchEvent.isActionUp()) {
			mIndexSTriangle_skill = 0;
			mInTouch = true;
			// inStart is taken only when it is -1, so a start already recorded is kept.
			if (puzzleSelect(pSceneTouchEvent) >= 0 && inStart == -1) {
				inStart = puzzleSelect(pSceneTouchEvent);
			}
			downOrNotDown = false;
			skillUtils.sortSkillDisplay(0, 1);
			jn2 = monterEndSelect(pSceneTouchEvent, pwspace, hspace, areasize);
			Debug("1-jn2", "==" + jn2);
			Debug("jn2=>", "==" + jn);
			// In the tutorial, monster selection is processed only after step 4.
			if (jn != -1)
				if (mTutorial) {
					if (mStepTutorial > 4) {
						processSelectedMonter(jn, jn2);
					}
				} else {
					processSelectedMonter(jn, jn2);
				}
			// mPositionMonter and mPositionMonterTarget hold slot+1, so mn and jn2 are looked up
			// with +1. i and j are indexes into mSMonter and mSMonterTarget.
			if (mn != -1 && jn2 != -1 && !mSelectedMonter.contains(jn2)
					&& mPositionMonter.contains(mn + 1)) {
				int i = mPositionMonter.indexOf(mn + 1);
				Debug("iiiiiiiiiiiiii", "====" + i);
				int j;
				if (mPositionMonterTarget.contains(jn2 + 1)) {
					// Old modifiers are cleared first so the endless loop from an earlier target
					// does not stack on the new one.
					mSEffectTargetSmall[i].clearEntityModifiers();
					j = mPositionMonterTarget.indexOf(jn2 + 1);
					mSEffectTargetSmall[i]
							.setPosition(mSMonter[i].getX() + mSMonter[i].getWidth() / 2 - mSEffectTargetSmall[i].getWidth() / 2,
									mSMonter[i].getY() + mSMonter[i].getHeight() / 2 - mSEffectTargetSmall[i].getHeight() / 2);
					// The marker blinks, spins and grows from 0.3 to 1.5 over the own monster,
					// jumps to the target in 0.01s, shrinks back to 1.0, then pulses and spins
					// forever.
					mSEffectTargetSmall[i]
							.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(
									// アルファ値点滅
									new SequenceEntityModifier(new AlphaModifier(.25f, 1.0f, 1.0f), new AlphaModifier(.05f, 1.0f, 0.0f)),
									new RotationModifier(.3f, 0.0f, 360.0f),// 回転
									new ScaleModifier(.3f, .3f, 1.5f)),// 0.3→1.5
									new MoveModifier(.01f, mSMonter[i].getX() + mSMonter[i].getWidth() / 2
											- mSEffectTargetSmall[i].getWidth() / 2,
											mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth() / 2
													- mSEffectTargetSmall[i].getWidth() / 2,
											mSMonter[i].getY() + mSMonter[i].getHeight() / 2
													- mSEffectTargetSmall[i].getHeight() / 2,
											mSMonterTarget[j].getY() + mSMonterTarget[j].getHeight() / 2
													- mSEffectTargetSmall[i].getHeight() / 2),
									new ParallelEntityModifier(new AlphaModifier(.3f, 0f, 1.0f),
											new RotationModifier(.3f, 0.0f, 360.0f),// 回転
											new ScaleModifier(.3f, 1.5f, 1.0f)),
									new LoopEntityModifier(new ParallelEntityModifier(
											new SequenceEntityModifier(new AlphaModifier(1.5f, 1.0f, 0.1f), new AlphaModifier(1.5f, 0.1f, 1.0f)),
											new RotationModifier(3.0f, 0.0f, 360.0f)))));
					mSEffectTargetSmall[i].setVisible(true);
					mSMonter[i].mPosEnemy = jn2;
					int countEffect = 0;
					// j is reused here after its target index has been used. Monsters with
					// mPosEnemy other than -1 already have a target.
					for (j = 0; j < mCountMonter; j++) {
						if (mSMonter[j].mPosEnemy != -1) {
							countEffect++;
						}
					}
					if (mTutorial) {
						Debug("mStepTutorialmStepTutorial02", "=" + mStepTutorial);
						if (mStepTutorial == 7) {
							mStepTutorial++;
							tutorial(9);
						}
					}
					Debug("countEffect", "========" + countEffect);
					// Once every own monster has a target, the selection is cleared and the large
					// target marker is removed.
					if (countEffect == mCountMonter) {
						mSelectedMonter.clear();
						mSEffectTarget.setVisible(false);
						mSEffectTarget.detachSelf();
					}
				}

			}
			for (int j = 0; j < mCountMonterTarget; j++) {
				mSMonterTarget[j].endHp = 0;
			}
			for (int j = 0; j < mCountMonter; j++) {
				mSMonter[j].endHp = 0;
			}

			mDownOrUp = false;
			mListColor.clear();
			// Each way-line sprite goes back to the pool before the children are detached, while
			// it can still be reached by index.
			for (int j = 0; j < mBaseEntity0.getChildCount(); j++) {
				WayLinePool.recyclePoolItem((Sprite) mBaseEntity0.getChildByIndex(j));
			}
			mBaseEntity0.detachChildren();

			dmAttack = new DelayModifier(0);
			kn = -1;
			mOneByOne = false;
			Debug("", "mPlay0615 >>>>1<<<<< " + mOneByOne + " / " + mSelected.size());
			if (mSelected.size() > 0) {
				Debug("", "mPlay0615 >>>>1 - 1<<<<< " + mOneByOne);
				mPlay = false;
				Debug("", "mPlay0615 3 ");
				setPlayNumber(3);
				// Two or more pieces start an attack. mTimesAttack is zeroed here and
				// calForNewVersion raises it to 1.
				if (mSelected.size() > 1) {
					mTimesAttack = 0;
					mAuraDelayTimes = 0;
					mTimesAttackTarget = 0;
					mSkillOrAttack = true;
					mOneByOne = false;
					Debug("", "mPlay0615 >>>>2<<<<< " + mOneByOne);
					mFinishedScalePuzz = 0;
					calForNewVersion();
					oneByOne = 1;
					for (int i = 0; i < mCountMonter; i++) {
						mSMonter[i].mFight = 0;
					}

				} else {
					// A single piece is not an attack: play resumes and both sides slide back, the
					// enemy from -25 to 0 and the player from 480 to 455 over fDurationFlag.
					mOneByOne = true;
					Debug("", "mPlay0615 >>>>3<<<<< " + mOneByOne);
					Debug("sortSkillDisplay", "in=" + in);
					if (inStart >= 0) {
						skillUtils.sortSkillDisplay(inStart, 2);
						skillUtils.switchDisplaySkill(inStart, 2);
					}
					Debug("", "mPlay0615 4 ");
					setPlayNumber(4);
					mPlay = true;
					sEnemy.registerEntityModifier(new MoveXModifier(fDurationFlag, -25, 0));
					sPlayer.registerEntityModifier(new MoveXModifier(fDurationFlag, 480, 455) {
						@Override
						protected void onModifierFinished(
								IEntity pItem) {
							// Monster selection is allowed again only after the player slide has
							// finished.
							mSelectMonset = true;
							super.onModifierFinished(pItem);
						}
					});

					// a single selected piece is rebuilt in place
					mSp[mSelected.get(0)].detachSelf();
					// The right-hand side is evaluated before the array slot is replaced, so
					// colour and style are read from the old sprite that was just detached.
					mSp[mSelected.get(0)] = new SpriteCustom(mPositionSpriteX[mSelected.get(0)], mPositionSpriteY[mSelected.get(0)],
							mTRSozai[getSozaiByColorAndStyle(mSp[mSelected.get(0)].getIdColor(), mSp[mSelected.get(0)].getIdStyle())],
							getVertexBufferObjectManager(), mSp[mSelected.get(0)].getIdColor(), mSp[mSelected.get(0)].getIdStyle(),
							mChain);
					mBaseEntity.attachChild(mSp[mSelected.get(0)]);
					mSelected.clear();
				}
			}
		}
	}

	/**
	 * Scans mSelected for combos after resetting all combo state, and counts this as one attack in
	 * mTimesAttack.
	 */
	private void calForNewVersion() {
		turnTurn = 1;
		mTimesAttack++;
		int countCombo = 0;
		mComboMax = 0;
		mComboMin = 0;
		mComboIndex = 0;
		mComboIndex2 = 0;
		mComboStepByStep = 0;
		mComboType2 = 0;
		mComboType3 = 0;
		mComboType4 = 0;
		mComboType5 = 0;
		mComboFinish = false;
		mComboFinishVisible = false;
		mComboFinishVisible2 = false;
		HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> cols = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rowsNextElement = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> colsNextElement = new HashMap<Integer, Integer>();

		// cols counts consecutive selected cells per column, colsNextElement holds the last one counted
		for (int i = 0; i < 6; i++) {
			// Cells are numbered row*6+column on a 6x6 board, so i, i+6 up to i+30 walk down
			// column i from the first row to the sixth.
			if (mSelected.contains(i)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i, 1);
				cols.put(i, 1);
				colsNextElement.put(i, i);

			}
			if (mSelected.contains(i + 6)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 6, 2);
				if (cols.get(i) != null && cols.get(i) == 1) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 6);
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 6);
				}
			}
			if (mSelected.contains(i + 12)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 12, 3);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 6)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 12);
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 12);
				}
			}
			if (mSelected.contains(i + 18)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 18, 4);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 12)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 18);
					// A vertical run counts one combo for each cell from the fourth on. A full
					// column of six scores at rows four, five and six, plus the bonus below, for
					// four combos in all.
					if (cols.get(i) >= 4) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						// Stores the first cell of the last four in the run: i at row four, i+6 at
						// row five, i+12 at row six.
						mElementComboMax = colsNextElement.get(i) - 18;
						animationCombo1(countCombo, colsNextElement.get(i), 4, 6);
					}
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 18);
				}
			}
			if (mSelected.contains(i + 24)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 24, 5);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 18)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 24);
					if (cols.get(i) >= 4) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						mElementComboMax = colsNextElement.get(i) - 18;
						animationCombo1(countCombo, colsNextElement.get(i), 4, 6);
					}
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 24);
				}
			}
			if (mSelected.contains(i + 30)) {
				countCombo = animationCombo1Rows(countCombo, rows, rowsNextElement, i + 30, 6);
				if (cols.get(i) != null && colsNextElement.get(i) != null && colsNextElement.get(i) == (i + 24)) {
					cols.put(i, cols.get(i) + 1);
					colsNextElement.put(i, i + 30);
					if (cols.get(i) >= 4) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						mElementComboMax = colsNextElement.get(i) - 18;
						animationCombo1(countCombo, colsNextElement.get(i), 4, 6);
					}
					// Only a full column of six gets this extra combo. mComboType2 moves from 0 to
					// 1 or from 2 to 3, and any other value stays.
					if (cols.get(i) == 6) {
						countCombo++;
						mComboMax++;
						mComboStepByStep = 1;
						mElementComboMax = i;
						if (mComboType2 == 0) {
							mComboType2 = 1;
						} else if (mComboType2 == 2) {
							mComboType2 = 3;
						}
						animationCombo1(countCombo, colsNextElement.get(i), 6, 6);
					}
				} else {
					cols.put(i, 1);
					colsNextElement.put(i, i + 30);
				}
			}

		}
		// The fallback patterns are tried only while nothing has matched yet, in the order 2, 3,
		// 4. mComboStepByStep records which one ran last.
		if (countCombo == 0) {
			mElementComboMax = -1;
			mComboStepByStep = 2;
			countCombo = animationCombo2();
		}
		if (countCombo == 0) {
			mElementComboMax = -1;
			mComboStepByStep = 3;
			countCombo = animationCombo3();
		}
		if (countCombo == 0) {
			mElementComboMax = -1;
			mComboStepByStep = 4;
			countCombo = animationCombo4();
		}
		// No pattern matched, so the combo phase is flagged finished at once.
		if (countCombo == 0) {
			mComboFinish = true;
			mComboFinishVisible = true;
		}

	}

	/**
	 * Returns the number of combos found by the cross pattern, and adds each one to mComboMax as
	 * well.
	 */
	private int animationCombo2() {
		int countCombo = 0;
		for (int i = 0; i < 6; i++) {
			if (mSelected.contains(i + 6)) {
				// Matches cell c and c+2 on the same row, plus the cells above and below c+1. i<4
				// keeps c+2 on the same row. For example, i=0 on row two gives cells 6, 8, 1 and
				// 13.
				if (i < 4 && mSelected.contains(i + 6 + 2) && mSelected.contains(i + 1) && mSelected.contains(i + 12 + 1)) {
					countCombo++;
					mComboMax++;
					// Each later match overwrites this, so it ends as the left cell of the last
					// pattern found.
					mElementComboMax = i + 6;
					animationElementCombo(countCombo, i + 6);
					animationElementCombo(countCombo, i + 6 + 2);
					animationElementCombo(countCombo, i + 1);
					animationElementCombo(countCombo, i + 12 + 1);
					// If the middle cell c+1 is also selected, the full cross of five counts as a
					// second combo, so one shape can give two.
					if (mSelected.contains(i + 6 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 6);
						animationElementCombo(countCombo, i + 6 + 2);
						animationElementCombo(countCombo, i + 6 + 1);
						animationElementCombo(countCombo, i + 1);
						animationElementCombo(countCombo, i + 12 + 1);
					}
				}
			}
			if (mSelected.contains(i + 12)) {
				if (i < 4 && mSelected.contains(i + 12 + 2) && mSelected.contains(i + 6 + 1) && mSelected.contains(i + 18 + 1)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = i + 12;
					animationElementCombo(countCombo, i + 12);
					animationElementCombo(countCombo, i + 12 + 2);
					animationElementCombo(countCombo, i + 6 + 1);
					animationElementCombo(countCombo, i + 18 + 1);
					if (mSelected.contains(i + 12 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 12);
						animationElementCombo(countCombo, i + 12 + 2);
						animationElementCombo(countCombo, i + 12 + 1);
						animationElementCombo(countCombo, i + 6 + 1);
						animationElementCombo(countCombo, i + 18 + 1);
					}
				}
			}
			if (mSelected.contains(i + 18)) {
				if (i < 4 && mSelected.contains(i + 18 + 2) && mSelected.contains(i + 12 + 1) && mSelected.contains(i + 24 + 1)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = i + 18;
					animationElementCombo(countCombo, i + 18);
					animationElementCombo(countCombo, i + 18 + 2);
					animationElementCombo(countCombo, i + 12 + 1);
					animationElementCombo(countCombo, i + 24 + 1);
					if (mSelected.contains(i + 18 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 18);
						animationElementCombo(countCombo, i + 18 + 2);
						animationElementCombo(countCombo, i + 18 + 1);
						animationElementCombo(countCombo, i + 12 + 1);
						animationElementCombo(countCombo, i + 24 + 1);
					}
				}
			}
			if (mSelected.contains(i + 24)) {
				if (i < 4 && mSelected.contains(i + 24 + 2) && mSelected.contains(i + 18 + 1) && mSelected.contains(i + 30 + 1)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = i + 24;
					animationElementCombo(countCombo, i + 24);
					animationElementCombo(countCombo, i + 24 + 2);
					animationElementCombo(countCombo, i + 18 + 1);
					animationElementCombo(countCombo, i + 30 + 1);
					if (mSelected.contains(i + 24 + 1)) {
						countCombo++;
						mComboMax++;
						animationElementCombo(countCombo, i + 24);
						animationElementCombo(countCombo, i + 24 + 2);
						animationElementCombo(countCombo, i + 24 + 1);
						animationElementCombo(countCombo, i + 18 + 1);
						animationElementCombo(countCombo, i + 30 + 1);
					}
				}
			}
		}
		return countCombo;
	}

	// Detects 3x3 ring patterns (with or without the centre cell) on a 6-column board.
	private int animationCombo3() {
		int countCombo = 0;
		for (int i = 0; i < 6; i++) {

			// The block spans columns i to i+2, so i < 4 keeps it inside the 6 columns. The four
			// blocks below use middle rows 1 to 4.
			if (mSelected.contains(6 + i) && i < 4
					&& mSelected.contains(6 + i + 2)
					&& mSelected.contains(i + 1)
					&& mSelected.contains(12 + i + 1)) {
				// Ring of 8 cells without the centre. It only sets mComboType3 to 1 if no full
				// block has already set 2.
				if (mSelected.contains(i) && mSelected.contains(i + 2)
						&& mSelected.contains(12 + i)
						&& mSelected.contains(12 + i + 2)) {
					countCombo++;
					mComboMax++;
					// Marker cell for the end of the step. It is the middle-left cell, which both
					// patterns animate.
					mElementComboMax = 6 + i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 1);
					animationElementCombo(countCombo, i + 2);

					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 2);

					animationElementCombo(countCombo, 12 + i);
					animationElementCombo(countCombo, 12 + 1 + i);
					animationElementCombo(countCombo, 12 + 2 + i);

					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				// Full 3x3 block. A full block also satisfies the ring check above, so it adds two
				// combos.
				if (mSelected.contains(6 + i + 1) && mSelected.contains(i)
						&& mSelected.contains(i + 2)
						&& mSelected.contains(6 * 2 + i)
						&& mSelected.contains(6 * 2 + i + 2)) {

					countCombo++;
					mComboMax++;
					mElementComboMax = 6 + i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 1);
					animationElementCombo(countCombo, i + 2);

					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 1);
					animationElementCombo(countCombo, 6 + i + 2);

					animationElementCombo(countCombo, 12 + i);
					animationElementCombo(countCombo, 12 + 1 + i);
					animationElementCombo(countCombo, 12 + 2 + i);

					mComboType3 = 2;
				}
			}

			if (mSelected.contains(6 * 2 + i) && i < 4
					&& mSelected.contains(6 * 2 + i + 2)
					&& mSelected.contains(6 + i + 1)
					&& mSelected.contains(6 * 3 + i + 1)) {

				if (mSelected.contains(6 + i) && mSelected.contains(6 + i + 2)
						&& mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 2 + i;
					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 1);
					animationElementCombo(countCombo, 6 + i + 2);
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + 1 + i);
					animationElementCombo(countCombo, 6 * 3 + 2 + i);

					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				if (mSelected.contains(6 * 2 + i + 1)
						&& mSelected.contains(6 + i)
						&& mSelected.contains(6 + i + 2)
						&& mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 2 + i;
					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 1);
					animationElementCombo(countCombo, 6 + i + 2);
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 1);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + 1 + i);
					animationElementCombo(countCombo, 6 * 3 + 2 + i);

					mComboType3 = 2;
				}
			}
			if (mSelected.contains(6 * 3 + i) && i < 4
					&& mSelected.contains(6 * 3 + i + 2)
					&& mSelected.contains(6 * 2 + i + 1)
					&& mSelected.contains(6 * 4 + i + 1)) {

				if (mSelected.contains(6 * 2 + i)
						&& mSelected.contains(6 * 2 + i + 2)
						&& mSelected.contains(6 * 4 + i)
						&& mSelected.contains(6 * 4 + i + 2)) {

					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 3 + i;
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 1);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + 1 + i);
					animationElementCombo(countCombo, 6 * 4 + 2 + i);

					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				if (mSelected.contains(6 * 3 + i + 1)
						&& mSelected.contains(6 * 2 + i)
						&& mSelected.contains(6 * 2 + i + 2)
						&& mSelected.contains(6 * 4 + i)
						&& mSelected.contains(6 * 4 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 3 + i;
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 1);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 1);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + 1 + i);
					animationElementCombo(countCombo, 6 * 4 + 2 + i);

					mComboType3 = 2;
				}
			}

			if (mSelected.contains(6 * 4 + i) && i < 4
					&& mSelected.contains(6 * 4 + i + 2)
					&& mSelected.contains(6 * 3 + i + 1)
					&& mSelected.contains(6 * 5 + i + 1)) {

				if (mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)
						&& mSelected.contains(6 * 5 + i)
						&& mSelected.contains(6 * 5 + i + 2)) {

					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 4 + i;
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 1);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + i + 2);
					animationElementCombo(countCombo, 6 * 5 + i);
					animationElementCombo(countCombo, 6 * 5 + 1 + i);
					animationElementCombo(countCombo, 6 * 5 + 2 + i);
					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				if (mSelected.contains(6 * 4 + i + 1)
						&& mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)
						&& mSelected.contains(6 * 5 + i)
						&& mSelected.contains(6 * 5 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 4 + i;

					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 1);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + i + 1);
					animationElementCombo(countCombo, 6 * 4 + i + 2);
					animationElementCombo(countCombo, 6 * 5 + i);
					animationElementCombo(countCombo, 6 * 5 + 1 + i);
					animationElementCombo(countCombo, 6 * 5 + 2 + i);

					mComboType3 = 2;
				}
			}

		}
		return countCombo;
	}

	// Detects zigzag columns, zigzag rows and the four-corner pattern; when no
	// combo was found at all, shrinks the selected cells instead.
	private int animationCombo4() {
		int countCombo = 0;
		for (int i = 0; i < 6; i += 1) {

			if (mSelected.contains(i)) {

				// i < 5 keeps the zigzag off the right edge. For i = 5, i + 7 would be 12, which
				// is column 0 of row 2.
				if (mSelected.contains(i + 6 + 1) && mSelected.contains(i + 12)
						&& mSelected.contains(i + 18 + 1)
						&& mSelected.contains(i + 24)
						&& mSelected.contains(i + 30 + 1) && i < 5) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 6 + 1);
					animationElementCombo(countCombo, i + 12);
					animationElementCombo(countCombo, i + 18 + 1);
					animationElementCombo(countCombo, i + 24);
					animationElementCombo(countCombo, i + 30 + 1);

					mComboType4 = 1;
				}
				// Mirror zigzag that leans left; i > 0 keeps it on the board.
				if (mSelected.contains(i + 6 - 1) && mSelected.contains(i + 12)
						&& mSelected.contains(i + 18 - 1)
						&& mSelected.contains(i + 24)
						&& mSelected.contains(i + 30 - 1) && i > 0) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 6 - 1);
					animationElementCombo(countCombo, i + 12);
					animationElementCombo(countCombo, i + 18 - 1);
					animationElementCombo(countCombo, i + 24);
					animationElementCombo(countCombo, i + 30 - 1);

					mComboType4 = 1;
				}
			}
		}

		// i takes the first cell of each row (0, 6, ... 30). The zigzag alternates between this
		// row and the next, for example 6, 13, 8, 15, 10, 17.
		for (int i = 0; i < 31; i += 6) {

			if (mSelected.contains(i)) {

				if (mSelected.contains(i + 6 + 1) && mSelected.contains(i + 2)
						&& mSelected.contains(i + 6 + 3)
						&& mSelected.contains(i + 4)
						&& mSelected.contains(i + 6 + 5) && i < 30) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 6 + 1);
					animationElementCombo(countCombo, i + 2);
					animationElementCombo(countCombo, i + 6 + 3);
					animationElementCombo(countCombo, i + 4);
					animationElementCombo(countCombo, i + 6 + 5);
					mComboType4 = 1;

				}

				// Same zigzag using the row above; i > 0 leaves out the top row.
				if (mSelected.contains(i - 6 + 1) && mSelected.contains(i + 2)
						&& mSelected.contains(i - 6 + 3)
						&& mSelected.contains(i + 4)
						&& mSelected.contains(i - 6 + 5) && i > 0) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i - 6 + 1);
					animationElementCombo(countCombo, i + 2);
					animationElementCombo(countCombo, i - 6 + 3);
					animationElementCombo(countCombo, i + 4);
					animationElementCombo(countCombo, i - 6 + 5);
					mComboType4 = 1;

				}

			}
		}

		// The four corner cells of the 6x6 board.
		if (mSelected.contains(0) && mSelected.contains(5)
				&& mSelected.contains(30) && mSelected.contains(35)) {
			countCombo++;
			mComboMax++;
			mElementComboMax = 35;
			animationElementCombo(countCombo, 0);
			animationElementCombo(countCombo, 5);
			animationElementCombo(countCombo, 30);
			animationElementCombo(countCombo, 35);
			mComboType5 = 1;
		}

		Debug("animationCombo4", "");

		// mComboMax is the total across all steps, so this runs only when no step found any combo.
		// Each selected cell then shrinks, and each finished shrink bumps mFinishedScalePuzz and
		// calls finishScalePuzze.
		if (mComboMax == 0) {
			Debug("animationCombo4", "true");
			for (int i = 0; i < mSelected.size(); i++) {
				Sprite sShine120 = this.Shine120Pool.obtainPoolItem();
				// Centres the shine on the cell: cell x plus half the cell width, minus half the
				// shine width.
				sShine120.setPosition(
						mPositionSpriteX[mSelected.get(i)]
								+ (mSp[mSelected.get(i)].getWidth() / 2)
								- sShine120.getWidth() / 2,
						mPositionSpriteY[mSelected.get(i)]
								+ (mSp[mSelected.get(i)].getHeight() / 2)
								- sShine120.getHeight() / 2);

				sShine120.registerEntityModifier(new ScaleModifier(0.2F, 1, 0.2f));
				this.mBaseEntity2.attachChild(sShine120);

				mSp[mSelected.get(i)]
						.registerEntityModifier(new ScaleModifier(0.2F, 1, 0.2f){
							@Override
							protected void onModifierFinished(IEntity pItem) {
								Debug("calForNewVersion","==="+mFinishedScalePuzz);
								mFinishedScalePuzz++;
								finishScalePuzze();
								super.onModifierFinished(pItem);
							}
						});
			}
		}

		return countCombo;
	}

	/**
	 * Animates countElement cells going back from i in strides of step. For i = 9, 4 cells and
	 * step 1, that is 9, 8, 7, 6.
	 */
	private void animationCombo1(int countCombo, int i, int countElement,
			int step) {
		for (int j = 0; j < countElement * step; j += step) {
			animationElementCombo(countCombo, i - j);
		}
	}

	// Counts consecutive cells for the given line key and starts a combo
	// animation once a run reaches 4 (and again at 6).
	private int animationCombo1Rows(int countCombo,
			HashMap<Integer, Integer> rows,
			HashMap<Integer, Integer> rowsNextElement, int i, int index) {

		// A cell that does not follow the stored last cell starts a new run: the count for this
		// line becomes 1 and the cell is stored.
		if (rowsNextElement.get(index) != null
				&& rowsNextElement.get(index) + 1 != i) {
			rows.put(index, 1);
			rowsNextElement.put(index, i);
		} else {

			if (rows.get(index) == null) {
				rows.put(index, 0);
			}
			rows.put(index, rows.get(index) + 1);
			rowsNextElement.put(index, i);
			// A run of 5 or 6 passes this check again, animating the four cells ending at i each
			// time. The marker i - 3 is the oldest of those four cells, so it is one of the cells
			// animated.
			if (rows.get(index) >= 4) {
				mComboStepByStep = 1;
				countCombo++;
				mComboMax++;
				mElementComboMax = i - 3;
				animationCombo1(countCombo, i, 4, 1);

				// A run of 6 also counts as a separate combo covering all six cells. Its marker is
				// i - 5.
				if (rows.get(index) == 6) {
					if (mComboType2 == 0) {
						mComboType2 = 2;
					} else if (mComboType2 == 1) {
						mComboType2 = 3;
					}
					mComboStepByStep = 1;
					countCombo++;
					mComboMax++;
					mElementComboMax = i - 5;
					animationCombo1(countCombo, i, 6, 1);
				}
			}
		}

		return countCombo;
	}

	// Plays the highlight animation for one cell of a combo; the last cell of
	// the current step triggers detection of the next combo type.
	private void animationElementCombo(final int countCombo, final int i) {

		final Sprite Bttl_combo_box = this.Bttl_combo_boxPool.obtainPoolItem();
		Bttl_combo_box.setPosition(
				mSp[i].getX() + mSp[i].getWidth() / 2
						- Bttl_combo_box.getWidth() / 2,
				mSp[i].getY() + mSp[i].getHeight() / 2
						- Bttl_combo_box.getHeight() / 2);

		final Rectangle coloredRect = this.WhiteLayer.obtainPoolItem();
		// A white square placed at the box's top-left corner. It starts almost fully transparent
		// and flashes when the delay ends.
		coloredRect.setSize(77, 77);
		coloredRect.setPosition(Bttl_combo_box.getX(), Bttl_combo_box.getY());
		coloredRect.setColor(1, 1, 1);
		coloredRect.setAlpha(0.001f);

		Bttl_combo_box.setAlpha(0.001f);

		// Captured now because mComboMin grows when a step ends, while these callbacks run later.
		final int comboMin = mComboMin;

		Bttl_combo_box
				.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.2F * countCombo) {
							@Override
							protected void onModifierFinished(IEntity pItem) {

								coloredRect
										.registerEntityModifier(new SequenceEntityModifier(
												new AlphaModifier(
														0.05F,
														0.2f,
														1.0f),
												new AlphaModifier(
														0.1f,
														1.0f,
														0.0f)));

								// Every cell of a combo reaches this point, so the sound plays
								// once per running combo number. If the first step found 2 combos,
								// the next step's first combo plays sound 3.
								if (mComboIndex2 != countCombo + comboMin) {
									mComboIndex2 = countCombo + comboMin;
									if (MonterActivity.soundOn)
										playSoundCombo(mComboIndex2);
								}

								super.onModifierFinished(pItem);
							}
						}, new AlphaModifier(0.2f, 0.2F, 1.0f) {

							@Override
							protected void onModifierFinished(IEntity pItem) {
								// The box flies to x = CAMERA_WIDTH / 2, y = 560 (centred on its
								// size) while fading out, and then shows the text for its combo
								// number.
								Bttl_combo_box
										.registerEntityModifier(new ParallelEntityModifier(
												new MoveModifier(
														0.2f,
														Bttl_combo_box.getX(),
														CAMERA_WIDTH / 2
																- Bttl_combo_box
																		.getWidth() / 2,
														Bttl_combo_box.getY(),
														560
																- Bttl_combo_box
																		.getHeight() / 2) {
													@Override
													protected void onModifierFinished(
															IEntity pItem) {
														animationComboText(countCombo
																+ comboMin);

														super.onModifierFinished(pItem);
													}
												}, new AlphaModifier(0.2f, 1.0f, 0)));

								// Fires only for the marker cell of the last combo in the current
								// step. mComboMax counts every combo so far and mComboMin those of
								// finished steps, so with mComboMin 2 and mComboMax 5 it fires
								// when countCombo is 3.
								if (countCombo == mComboMax - mComboMin
										&& i == mElementComboMax) {
									Debug("animationElementCombo000011",
											mComboMax + "=" + mElementComboMax);
									Debug("animationElementCombo00002222",
											countCombo + "=" + i);

									mComboMin += countCombo;

									// Cells are never negative, so -1 stops any other cell from
									// ending the step again until a detector sets a new marker.
									mElementComboMax = -1;
									// Moves to the next detector and skips forward while a
									// detector finds nothing; animationCombo4 is the last step, so
									// its result is not checked.
									if (mComboStepByStep == 1) {
										mComboStepByStep++;
										int countCombo2 = animationCombo2();
										if (countCombo2 == 0) {
											mComboStepByStep++;
											countCombo2 = animationCombo3();

										}
										if (countCombo2 == 0) {
											mComboStepByStep++;
											animationCombo4();
										}

									} else if (mComboStepByStep == 2) {

										mComboStepByStep++;
										int countCombo2 = animationCombo3();

										if (countCombo2 == 0) {
											mComboStepByStep++;
											animationCombo4();
										}
									} else if (mComboStepByStep == 3) {

										mComboStepByStep++;
										animationCombo4();
									}
								}

								super.onModifierFinished(pItem);
							}

						}));

		mBaseEntityCombo.attachChild(Bttl_combo_box);
		mBaseEntityCombo.attachChild(coloredRect);
		this.llWhiteLayer.add(coloredRect);
		this.llBttl_combo_box.add(Bttl_combo_box);
	}

	/**
	 * Shows the combo count, advances the combo gauge and, when the count reaches mComboMax,
	 * shrinks the selected pieces. The count is expected to be 0 to 99.
	 */
	private void animationComboText(int mCount) {
		// Everything below runs only when the count changes. Repeating the same count leaves the
		// display and the gauge untouched.
		if (mComboIndex != mCount) {
			mComboIndex = mCount;
			Debug("ASCmb_pzzl_num2", "=" + ASCmb_pzzl_num2);
			Debug("animationComboText", "=" + mComboIndex);
			Debug("animationComboText", "sCombo=" + sCombo);

			// Counts below 6 start small and grow with the count. Count 0 gives 0.671875 and count
			// 5 gives about 0.91. From 6 on the scale is 1.
			if (mComboIndex < 6) {
				scaleText = (float) (0.671875 + mComboIndex / 21f);
			} else {
				scaleText = 1;
			}
			int i;
			if (sCombo == null) {
				Debug("animationComboText", "sCombo=" + sCombo);
				// The first call always uses the plain digit tiles, whatever the count.
				sCombo = new Sprite(
						240f - mITCombo.getWidth() / 2 - (33 * scaleText), 560f
								- mITCombo.getHeight() / 2, mITCombo,
						getVertexBufferObjectManager());
				sCombo_bg = new Sprite(240f - mITCombo_bg.getWidth() / 2, 560f
						- mITCombo_bg.getHeight() / 2, mITCombo_bg,
						getVertexBufferObjectManager());
				ASCmb_pzzl_num = new AnimatedSprite(354, 521,
						TTRCmb_pzzl_num, getVertexBufferObjectManager());
				ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
						TTRCmb_pzzl_num_white, getVertexBufferObjectManager());
				ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex);
				ASCmb_pzzl_num_white.setCurrentTileIndex(mComboIndex);

				sComboWhite = new Sprite(240f - mITcombo_white.getWidth() / 2
						- (33 * scaleText), 560f - mITcombo_white.getHeight()
						/ 2, mITcombo_white, getVertexBufferObjectManager());
				// The background is attached only on the first call. Later calls replace only the
				// label, the digits and the white overlays.
				mBaseEntityCombo.attachChild(sCombo_bg);
				if (ASCmb_pzzl_num2 != null) {
					ASCmb_pzzl_num2.clearEntityModifiers();
					ASCmb_pzzl_num2.clearUpdateHandlers();
					ASCmb_pzzl_num2.setVisible(false);
					ASCmb_pzzl_num2.detachSelf();
					ASCmb_pzzl_num2.reset();
					ASCmb_pzzl_num_white2.clearEntityModifiers();
					ASCmb_pzzl_num_white2.clearUpdateHandlers();
					ASCmb_pzzl_num_white2.setVisible(false);
					ASCmb_pzzl_num_white2.detachSelf();
					ASCmb_pzzl_num_white2.reset();
				}
			} else {

				// Each old sprite is detached before its replacement is built. AndEngine refuses
				// to attach an entity that already has a parent, and the old ones would otherwise
				// stay on screen.
				sCombo.clearEntityModifiers();
				sCombo.clearUpdateHandlers();
				sCombo.setVisible(false);
				sCombo.detachSelf();
				sCombo.reset();

				sComboWhite.clearEntityModifiers();
				sComboWhite.clearUpdateHandlers();
				sComboWhite.setVisible(false);
				sComboWhite.detachSelf();
				sComboWhite.reset();

				ASCmb_pzzl_num.clearEntityModifiers();
				ASCmb_pzzl_num.clearUpdateHandlers();
				ASCmb_pzzl_num.setVisible(false);
				ASCmb_pzzl_num.detachSelf();
				ASCmb_pzzl_num.reset();

				ASCmb_pzzl_num_white.clearEntityModifiers();
				ASCmb_pzzl_num_white.clearUpdateHandlers();
				ASCmb_pzzl_num_white.setVisible(false);
				ASCmb_pzzl_num_white.detachSelf();
				ASCmb_pzzl_num_white.reset();
				if (ASCmb_pzzl_num2 != null) {
					ASCmb_pzzl_num2.clearEntityModifiers();
					ASCmb_pzzl_num2.clearUpdateHandlers();
					ASCmb_pzzl_num2.setVisible(false);
					ASCmb_pzzl_num2.detachSelf();
					ASCmb_pzzl_num2.reset();
					ASCmb_pzzl_num_white2.clearEntityModifiers();
					ASCmb_pzzl_num_white2.clearUpdateHandlers();
					ASCmb_pzzl_num_white2.setVisible(false);
					ASCmb_pzzl_num_white2.detachSelf();
					ASCmb_pzzl_num_white2.reset();
				}

				// In the replace path the white label overlay uses a fixed 33 px shift, while
				// sCombo below 5 uses 33 * scaleText.
				sComboWhite = new Sprite(240f - mITcombo_white.getWidth() / 2
						- 33, 560f - mITcombo_white.getHeight() / 2,
						mITcombo_white, getVertexBufferObjectManager());
				if (mComboIndex < 5) {
					sCombo = new Sprite(
							240f - mITCombo.getWidth() / 2 - (33 * scaleText),
							560f - mITCombo.getHeight() / 2, mITCombo,
							getVertexBufferObjectManager());
					ASCmb_pzzl_num = new AnimatedSprite(354, 521,
							TTRCmb_pzzl_num, getVertexBufferObjectManager());
					ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex);

					ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
							TTRCmb_pzzl_num_white,
							getVertexBufferObjectManager());
					ASCmb_pzzl_num_white.setCurrentTileIndex(mComboIndex);
				} else {
					// Two-digit combos: units digit on the right, tens digit on the left
					if (mComboIndex > 9 && mComboIndex < 20) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());

						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 10);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 10);
						ASCmb_pzzl_num2.setCurrentTileIndex(1);
						// Each digit pops from 1.2 down to scaleText in 0.1 s. Its white copy
						// shrinks the same way while fading out, giving a flash.
						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2.setCurrentTileIndex(1);
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 19 && mComboIndex < 30) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 20);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 20);
						ASCmb_pzzl_num2.setCurrentTileIndex(2);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(2);
						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 29 && mComboIndex < 40) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 30);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 30);
						ASCmb_pzzl_num2.setCurrentTileIndex(3);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(3);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 39 && mComboIndex < 50) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 40);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 40);
						ASCmb_pzzl_num2.setCurrentTileIndex(4);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(4);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 49 && mComboIndex < 60) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 50);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 50);
						ASCmb_pzzl_num2.setCurrentTileIndex(5);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(5);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 59 && mComboIndex < 70) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 60);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 60);
						ASCmb_pzzl_num2.setCurrentTileIndex(6);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(6);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 69 && mComboIndex < 80) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 70);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 70);
						ASCmb_pzzl_num2.setCurrentTileIndex(7);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(7);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 79 && mComboIndex < 90) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 80);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 80);
						ASCmb_pzzl_num2.setCurrentTileIndex(8);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(8);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 89 && mComboIndex < 100) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 90);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 90);
						ASCmb_pzzl_num2.setCurrentTileIndex(9);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(9);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex <= 99) {
						ASCmb_pzzl_num = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex);
						ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white.setCurrentTileIndex(mComboIndex);
					}

					// From count 5 on, the label switches to the rainbow texture with a fixed 33
					// px shift, not one scaled by scaleText.
					sCombo = new Sprite(240f - mITCombo_rainbow.getWidth() / 2
							- 33, 560f - mITCombo_rainbow.getHeight() / 2,
							mITCombo_rainbow, getVertexBufferObjectManager());
				}

			}
			Debug("animationComboText", "sCombo2=" + scaleText);
			sComboWhite.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(0.1f, 1.2f, scaleText), new AlphaModifier(
							0.1f, 1.2f, 0f)));
			sCombo.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
					scaleText));

			ASCmb_pzzl_num_white.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(0.1f, 1.2f, scaleText), new AlphaModifier(
							0.1f, 1.2f, 0f)));
			ASCmb_pzzl_num.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
					scaleText));
			// During fever time with the gauge already full, every change of combo count flashes
			// white again.
			if (mComboGaugeIndex >= 463 && mComboFeverTime) {
				mFeverTimeWhite = true;
			}
			// The first call, or a gauge with zero height, only sets frame 0. Nothing is added to
			// the gauge on that call.
			if (sGauge != null && sGauge.getHeight() != 0) {
				if (!mComboFeverTime) {
					oldIndex = mComboGaugeIndex;
					// Each combo step raises the gauge by eight frames per combo count. For
					// example, combo 3 at frame 100 moves it to 124. The combo count sets the
					// step, not the change in count.
					mComboGaugeIndex += mComboIndex * 8;
					// The step counter restarts so the animation begins at oldIndex.
					mComboGaugeIndexNow = 0;
					Debug("mComboGaugeIndex", "=" + mComboGaugeIndex);
					// The gauge frame is clamped to 463, so mGame2ITRCombo_gauge needs at least
					// 464 regions. Reaching 464 or more starts fever time and the white flash. For
					// example, frame 450 plus combo 3 gives 474, which becomes 463.
					if (mComboGaugeIndex >= 464) {
						mFeverTimeWhite = true;
						mComboGaugeIndex = 463;
						mComboFeverTime = true;
					}
					Debug("mComboGaugeIndex222", "2=" + mGame2ITRCombo_gauge[mComboGaugeIndex].getHeight());
					final float timeUP = mGame2ITRCombo_gauge[mComboGaugeIndex].getHeight()
							- mGame2ITRCombo_gauge[oldIndex].getHeight();
					// timeUP is the gain in gauge height between the old frame and the new one.
					// When there is no gain (zero or negative), no animation runs and fever time
					// is switched on instead.
					if (timeUP > 0) {
						// Steps the gauge sprite one frame at a time from oldIndex up to mComboGaugeIndex
						th2 = new TimerHandler(0.1f / timeUP, true,
								new ITimerCallback() {

									@Override
									public void onTimePassed(
											TimerHandler pTimerHandler) {
										sGauge.clearEntityModifiers();
										sGauge.clearUpdateHandlers();
										sGauge.setVisible(false);
										sGauge.detachSelf();
										sGauge.reset();
										Debug("gauge", "mComboGaugeIndexNow="+ mComboGaugeIndexNow);
										Debug("gauge", "oldIndex+mComboGaugeIndexNow="+ (oldIndex + mComboGaugeIndexNow));
										// The sprite is rebuilt for each frame at x = 8 with its
										// bottom edge fixed at y = 791, so the gauge grows upward.
										sGauge = new Sprite(
												8f,
												791f
														- mGame2ITRCombo_gauge[oldIndex
																+ mComboGaugeIndexNow]
																.getHeight(),
												mGame2ITRCombo_gauge[oldIndex
														+ mComboGaugeIndexNow],
												getVertexBufferObjectManager());
										mBaseEntityGauge.attachChild(sGauge);

										Debug("gauge", "oldIndex+mComboGaugeIndexNow<mComboGaugeIndex="+ (oldIndex + mComboGaugeIndexNow)+"="+mComboGaugeIndex);
										// The timer stops once oldIndex + mComboGaugeIndexNow
										// reaches mComboGaugeIndex. The last tick draws the target
										// frame itself.
										if (oldIndex + mComboGaugeIndexNow < mComboGaugeIndex) {
											mComboGaugeIndexNow += 1;
										} else {
											Debug("gauge",
													"oldIndex+mComboGaugeIndexNow=true");
											th2.setAutoReset(false);
											mBaseEntityGauge
													.unregisterUpdateHandler(th2);
											mBaseEntityGauge.clearUpdateHandlers();
										}
									}
								});
						// Any earlier gauge timer is dropped before this one starts, so only one
						// gauge animation runs. A new combo interrupts a fill still in progress.
						mBaseEntityGauge.unregisterUpdateHandler(th2);
						mBaseEntityGauge.clearUpdateHandlers();
						mBaseEntityGauge.registerUpdateHandler(th2);
					} else {
						mComboFeverTime = true;
					}
				}
			} else {
				if (sGauge != null) {
					sGauge.clearEntityModifiers();
					sGauge.clearUpdateHandlers();
					sGauge.setVisible(false);
					sGauge.detachSelf();
					sGauge.reset();
				}
				sGauge = new Sprite(8f, 791f - mGame2ITRCombo_gauge[0].getHeight(),
						mGame2ITRCombo_gauge[0], getVertexBufferObjectManager());
				mBaseEntityGauge.attachChild(sGauge);
			}
			if (mFeverTimeWhite) {
				mFeverTimeWhite = false;
				Debug("mFeverTimeWhite", "mFeverTimeWhite");
				// The flash covers a 464 x 464 square at (8, 328) and fades from opaque to clear
				// in 0.1 s. Each flash rectangle is also kept in llWhiteLayer.
				Rectangle whiteRect = WhiteLayer.obtainPoolItem();
				whiteRect.setSize(464, 464);
				whiteRect.setPosition(8, 328);
				whiteRect.setColor(1, 1, 1);
				whiteRect.registerEntityModifier(new AlphaModifier(0.1f, 1, 0f));
				mBaseEntityCombo.attachChild(whiteRect);
				llWhiteLayer.add(whiteRect);
			}
			// The attach order sets the draw order: label, digits, tens digits, then the white
			// label overlay on top.
			mBaseEntityCombo.attachChild(sCombo);
			mBaseEntityCombo.attachChild(ASCmb_pzzl_num);
			mBaseEntityCombo.attachChild(ASCmb_pzzl_num_white);
			if (mComboIndex > 9 && ASCmb_pzzl_num2 != null) {
				Debug("ASCmb_pzzl_num22222", "=" + ASCmb_pzzl_num2);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num2);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num_white2);
			} else if (ASCmb_pzzl_num2 != null) {
				ASCmb_pzzl_num2.setVisible(false);
				ASCmb_pzzl_num_white2.setVisible(false);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num2);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num_white2);
			}
			mBaseEntityCombo.attachChild(sComboWhite);
			// Reaching mComboMax ends the combo. This happens only on an exact match, since a
			// count above it never triggers this.
			if (mComboIndex == mComboMax) {
				mComboFinish = true;
				mComboFinishVisible = true;
				Debug("mComboFinish", "=" + mComboFinish);
				// mSelected holds indices into mSp, mPositionSpriteX and mPositionSpriteY, so
				// every entry must be valid for all three.
				for (i = 0; i < mSelected.size(); i++) {
					Sprite sS120 = Shine120Pool.obtainPoolItem();

					// The shine is centred on the selected sprite: the sprite's position plus half
					// its size, minus half the shine's size.
					final float x = mPositionSpriteX[mSelected.get(i)]
							+ mSp[mSelected.get(i)].getWidth() / 2
							- sS120.getWidth() / 2;
					final float y = mPositionSpriteY[mSelected.get(i)]
							+ mSp[mSelected.get(i)].getHeight() / 2
							- sS120.getHeight() / 2;
					sS120.setPosition(x, y);
					sS120.registerEntityModifier(new ScaleModifier(0.2f, 1f, 0.2f));
					mBaseEntity2.attachChild(sS120);
					// Each selected sprite shrinks from 1 to 0.2 over 0.2 s. finishScalePuzze runs
					// once per sprite, right after mFinishedScalePuzz is incremented.
					mSp[mSelected.get(i)].registerEntityModifier(new ScaleModifier(
							0.2f, 1f, 0.2f) {
						@Override
						protected void onModifierFinished(IEntity pItem) {
							Debug("calForNewVersion", "==="
									+ mFinishedScalePuzz);
							mFinishedScalePuzz += 1;
							finishScalePuzze();
							super.onModifierFinished(pItem);
						}

					});

				}
				// The combo is complete at this point, so the method ends here.
				return;
			}
		}

	}
	private void playSoundCombo(int alphaCombo) {
		switch (alphaCombo) {
		case 1:
			mCombo1.play();
			break;
		case 2:
			mCombo2.play();
			break;
		case 3:
			mCombo3.play();
			break;
		case 4:
			mCombo4.play();
			break;
		case 5:
			mCombo5.play();
			break;
		case 6:
			mCombo6.play();
			break;
		// Any count outside 1 to 6, including 0, plays the last combo sound.
		default:
			mCombo7.play();
			break;
		}
	}

	/**
	 *  Loop countdown
	 * @param timeNum time each loop
	 */
	private void countDownGauge(float timeNum) {
		thGauge = new TimerHandler(timeNum, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				sGauge.clearEntityModifiers();
				sGauge.clearUpdateHandlers();
				sGauge.setVisible(false);
				sGauge.detachSelf();
				sGauge.reset();
				// The gauge sprite is rebuilt on every tick from the current index, bottom-aligned
				// at y 792; a 300-high region is placed at y 492.
				sGauge = new Sprite(
						8f,
						0 + 792
								- mGame2ITRCombo_gauge[mComboGaugeIndex]
										.getHeight(),
						mGame2ITRCombo_gauge[mComboGaugeIndex],
						getVertexBufferObjectManager());
				if (mComboFeverTime) {
					rGauge.setScaleCenterY(rGauge.getHeight());
					// Scaling from the bottom edge makes the fever layer follow the gauge height
					// relative to 464; a 232-high gauge gives scale 0.5.
					rGauge.setScaleY(sGauge.getHeight() / 464f);
				}
				// add Sprite handle time
				mBaseEntityGauge.attachChild(sGauge);
				// The sprite above uses the index before this decrement, so index 0 is shown for
				// one full tick before the next tick ends the combo.
				if (mComboGaugeIndex > 0) {
					mComboGaugeIndex--;
					// During fever time the four edge animations fade out over 0.1 seconds once
					// the gauge drops to index 4.
					if (mComboGaugeIndex == 4 && mComboFeverTime) {
						asFeverTimeLeft
								.registerEntityModifier(new AlphaModifier(0.1f,
										1.0f, 0));
						asFeverTimeBottom.registerEntityModifier(
								new AlphaModifier(0.1f, 1.0f, 0));
						asFeverTimeRight.registerEntityModifier(
								new AlphaModifier(0.1f, 1.0f, 0));
						asFeverTimeTop.registerEntityModifier(new AlphaModifier(
								0.1f, 1.0f, 0));
					}
				} else {
					comboNextStage();
				}
			}
		});
		// Clearing first leaves this timer as the only handler on the gauge entity; any other
		// handler registered there is dropped too.
		mBaseEntityGauge.unregisterUpdateHandler(thGauge);
		mBaseEntityGauge.clearUpdateHandlers();
		mBaseEntityGauge.registerUpdateHandler(thGauge);
	}

	/**
	 * Reset combo gauge and fever time
	 */
	private void comboNextStage() {
		// The fields are nulled after recycling, so a second call cannot return the same items to
		// the pools twice.
		if (mComboFeverTime && asFeverTimeLeft != null) {
			asFeverTimeLeft.setVisible(false);
			asFeverTimeBottom.setVisible(false);
			asFeverTimeRight.setVisible(false);
			asFeverTimeTop.setVisible(false);
			// The fade left these at alpha 0, so they are restored before being pooled for reuse.
			asFeverTimeLeft.setAlpha(1.0f);
			asFeverTimeBottom.setAlpha(1.0f);
			asFeverTimeRight.setAlpha(1.0f);
			asFeverTimeTop.setAlpha(1.0f);
			WhiteLayer.recyclePoolItem(rGauge);
			FeverTimePool.recyclePoolItem(asFeverTimeLeft);
			FeverTimePool.recyclePoolItem(asFeverTimeTop);
			FeverTimePool.recyclePoolItem(asFeverTimeRight);
			FeverTimePool.recyclePoolItem(asFeverTimeBottom);
			asFeverTimeLeft = null;
			asFeverTimeBottom = null;
			asFeverTimeRight = null;
			asFeverTimeTop = null;
		}
		// Reset
		if (mComboFeverTime) {
			mComboFeverTime = false;
			mComboFeverTimeWait = false;
		}
		if (sGauge != null) {
			sGauge.clearEntityModifiers();
			sGauge.clearUpdateHandlers();
			sGauge.setVisible(false);
			sGauge.detachSelf();
			sGauge.reset();
		}
		// remove timer handle loop
		if (thGauge != null) {
			// Turning off auto-reset keeps the handler from firing again even if something still
			// holds it.
			thGauge.setAutoReset(false);//stop timerhandler
			mBaseEntityGauge.unregisterUpdateHandler(thGauge);
			mBaseEntityGauge.clearUpdateHandlers();
		}
	}
	
	/**
	 * Update HP or fraction HP
	 */
	private void skillType1Or2(int i,int mCountMonterTarget,double[] listHPMonterTarget,
							   ObjectSkill idDefaulSkill){
		// With no skill, damage uses effect type 1.
		int typeEffectSkill = 1;
		if(idDefaulSkill != null)
			typeEffectSkill = idDefaulSkill.getEffectSkill();
		// Claims a target that this attack is predicted to bring to zero on the HP bar, skipping
		// targets another monster already claimed.
		for (int k = 0; k < mCountMonterTarget; k++) {
			//Don't check monsterKiller of target
			if (!mALMonsterKiller
					.contains(mSMonterTarget[k].mPos)) {
				double temp = mSMonterTarget[k].endHp
						+ calAttack(mSMonter[i], mSMonterTarget[k],
						2, 1.0,typeEffectSkill);
				// Check hp fraction
				double tempValue = ((temp) * 100)
						/ (float) mSMonterTarget[k].mBaseHP / 100;
				// Check hp endTurn
				if ((mSMonterTarget[k].mHP
						.getScaleX() - tempValue) <= 0) {
					// Check Enemy of another monster
					for (int p = i; p < mCountMonter; p++) {
						// mPosEnemy holds mPos minus 1, and -1 means no target. Later monsters
						// lose their claim on this target so they can choose again.
						if (mSMonter[p].mPosEnemy + 1 == mSMonterTarget[k].mPos) {
							mSMonter[p].mPosEnemy = -1;
						}
					}
					// Save pos of target
					mSMonter[i].mPosEnemy = mSMonterTarget[k].mPos - 1;
					// Save pos into mALMonsterKiller for don't check again
					mALMonsterKiller.add(mSMonterTarget[k].mPos);
					// Break this monter
					break;
				}
			}
		}
		//Check pos enemy of monster
		if (mSMonter[i].mPosEnemy == -1) {
			// Choose target of monster
			int index = filterMonter(mSMonter[i],
					idDefaulSkill);
			int boundIndex = returnIndexOfBound(index,
					listHPMonterTarget.length);

			// This array is shared across all monsters in the turn, so each monster's prediction
			// includes the damage of the monsters before it.
			listHPMonterTarget[boundIndex] += calAttack(mSMonter[i],
					mSMonterTarget[index], 2, 1.0,typeEffectSkill);

			// Check hp fraction
			double tempValue = ((listHPMonterTarget[returnIndexOfBound(index,
					listHPMonterTarget.length)])
					* 100)
					/ (float) mSMonterTarget[index].mBaseHP / 100;
			// Check hp endTurn
			if ((mSMonterTarget[index].mHP.getScaleX()
					- tempValue) <= 0) {
				// Check Enemy of another monster
				for (int p = i; p < mCountMonter; p++) {
					if (mSMonter[p].mPosEnemy + 1 == mSMonterTarget[index].mPos) {
						mSMonter[p].mPosEnemy = -1;
					}
				}
				// Save pos of target
				mSMonter[i].mPosEnemy = mSMonterTarget[index].mPos - 1;
				// Save pos into mALMonsterKiller for don't check again
				mALMonsterKiller.add(mSMonterTarget[index].mPos);
			}
		}

	}
	/**
	 * animation skill
	 */
	private void animationSkill() {
		Debug("animationSkill","start");
		HashMap<Integer, Integer> listSkill = new HashMap<Integer, Integer>();
		// Clear listMonsterKiller
		mALMonsterKiller.clear();
		// If player use skill start turn
		if (blue > 4) {
			// Five or more of one color (key 1 to 5) unlock a skill tier; three or more only mark
			// the color as attacking.
			listSkill.put(1, blue);
		}
		if (green > 4) {
			listSkill.put(2, green);
		}
		if (dark > 4) {
			listSkill.put(3, dark);
		}
		if (pink > 4) {
			listSkill.put(4, pink);
		}
		if (light > 4) {
			listSkill.put(5, light);
		}
		ArrayList<Integer> listColor = new ArrayList<Integer>();
		if (blue > 2) {
			listColor.add(1);
		}
		if (green > 2) {
			listColor.add(2);
		}
		if (dark > 2) {
			listColor.add(3);
		}
		if (pink > 2) {
			listColor.add(4);
		}
		if (light > 2) {
			listColor.add(5);
		}
		// Snapshot of each target's end HP, accumulated by skillType1Or2.
		double[] listHPMonterTarget = new double[mCountMonterTarget];
		for (int k = 0; k < mCountMonterTarget; k++) {
			listHPMonterTarget[k] = mSMonterTarget[k].endHp;
		}
		// Check target valid
		if (listHPMonterTarget.length > 0) {
			// Run skill single or multi one time per loop
			if (!mSEffectTarget.isVisible()) {
				for(int i=0;i<mCountMonter;i++){
					if(mSMonter[i].mPosEnemy == -1 && // Not enemy another monster
							listColor.contains(
									mSMonter[i].getIdColor())){// Check color melt combo
						if(listSkill.containsKey(mSMonter[i].getIdColor())){
							// A count of 5 uses idSkill, 6 uses idSkill2, and 7 or more falls to
							// idSkill3. Only skills with effect 1 or 2 and turn 0 attack here.
							switch(listSkill.get(mSMonter[i].getIdColor())){
								case 5:
									//Attack effect monster type 1 or type 2
									if(mSMonter[i].idSkill.getEffectSkill() == 1
											|| mSMonter[i].idSkill.getEffectSkill() == 2){
										if(mSMonter[i].idSkill.getTurn()==0){
											skillType1Or2(i,
													mCountMonterTarget,listHPMonterTarget,mSMonter[i].idSkill);
										}
									}
									break;
								case 6:
									//Attack effect monster type 1 or type 2
									if(mSMonter[i].idSkill2.getEffectSkill() == 1
											|| mSMonter[i].idSkill2.getEffectSkill() == 2){
										if(mSMonter[i].idSkill2.getTurn()==0){
											skillType1Or2(i,
													mCountMonterTarget,listHPMonterTarget,mSMonter[i].idSkill2);}
									}
									break;
								default:
									//Attack effect monster type 1 or type 2
									if(mSMonter[i].idSkill3.getEffectSkill() == 1
											|| mSMonter[i].idSkill3.getEffectSkill() == 2){
										if(mSMonter[i].idSkill3.getTurn()==0){
											skillType1Or2(i,
													mCountMonterTarget,listHPMonterTarget,mSMonter[i].idSkill3);}
									}
									break;
							}
						}else{
							// Three or four matches attack without a skill.
							skillType1Or2(i,
									mCountMonterTarget,listHPMonterTarget,null);
						}
					}
				}
			}
			// Animation skill
			AnimationSkillStepByStep(listSkill, 0, mSMonter, mCountMonter, 1);
		}
	}

	/**
	 * Plays the skill animation of each monster in turn, starting at indexMonster;
	 * each animation starts the next one when it finishes. Type 1 looks skills up
	 * by the monster's color, type 2 by the monster's index and shows it mirrored.
	 */
	private void AnimationSkillStepByStep(
			final HashMap<Integer, Integer> listSkill,
			final int indexMonster, final SpriteCustom[] listMonster,
			final int countMonster, final int type) {
		Debug("indexMonster", "indexMonster/mCountMonter==" + indexMonster
				+ "/" + countMonster);
		// The chain ends once indexMonster reaches countMonster. The combo and buff code below
		// uses the field mCountMonter instead, so the two counts can differ.
		if (indexMonster < countMonster) {
			Debug("indexMonster2", "listSkill/mCountMonter=="
					+ listSkill.size() + "/"
					+ listMonster[indexMonster].getIdColor());
			boolean check = false;
			if (type == 1) {
				if (listSkill.containsKey(listMonster[indexMonster]
						.getIdColor())) {
					check = true;
				}
			} else if (type == 2) {
				if (listSkill.containsKey(indexMonster)) {
					check = true;
				}
			}

			if (check) {
				mSkill = new Entity();
				if (MonterActivity.soundOn) {
					mSkill_effect.play();
				}
				Debug("indexMonster", "indexMonster/mCountMonter="
						+ listMonster[indexMonster].getIdColor() + "="
						+ indexMonster + "/" + mCountMonter);

				// The background goes on mLine, not on mSkill, so it is not removed when mSkill is
				// detached.
				mSEff_bg_skill = new Sprite(0, 160
						- mEff_Bg_Skill[0].getHeight() / 2,
						mEff_Bg_Skill[(listMonster[indexMonster].getIdColor()) - 1],
						this.getVertexBufferObjectManager());
				mSTriangle_skill[returnIndexOfBound(mIndexSTriangle_skill,
						mSTriangle_skill.length)] = new Sprite(CAMERA_WIDTH,
						320 - mTriangle_Skill[0].getHeight(),
						mTriangle_Skill[listMonster[indexMonster].getIdColor() - 1],
						this.getVertexBufferObjectManager());
				mSMagic_effect_skill = new Sprite(CAMERA_WIDTH
						- mSTriangle_skill[returnIndexOfBound(
								mIndexSTriangle_skill, mSTriangle_skill.length)]
								.getWidth() / 2 - mMagic_effect_skill.getWidth()
						/ 2, 320 - mMagic_effect_skill.getHeight(),
						mMagic_effect_skill, this.getVertexBufferObjectManager());

				Debug("mSMonter[indexMonster].getTextureRegion()",
						listMonster[indexMonster].getTextureRegion()
								.getHeight()
								+ "=h/w="
								+ listMonster[indexMonster].getTextureRegion()
										.getWidth());
				
				ITextureRegion iMonster = listMonster[indexMonster].getTextureRegion();
				iMonster.setTextureHeight(monsterSizeW);
				iMonster.setTextureWidth(monsterSizeH);
				
				Debug("mSMonter[indexMonster].getTextureRegion()", iMonster.getHeight() +
						"=h2/2w=" + iMonster.getWidth());
				// A 240x240 monster sprite starts fully off-screen at x = -240 and slides in
				// centred under the triangle.
				final Sprite monter = new Sprite(
						-240,
						320 - mMagic_effect_skill.getHeight() / 2 - 240
								/ 2, 240,
						240,iMonster,
						this.getVertexBufferObjectManager());

				mSEff_bg_skill.setScaleY(0);
				mSMagic_effect_skill.setAlpha(0);
				mSTriangle_skill[returnIndexOfBound(mIndexSTriangle_skill,
						mSTriangle_skill.length)].clearEntityModifiers();

				mSTriangle_skill[returnIndexOfBound(mIndexSTriangle_skill,
						mSTriangle_skill.length)]
						.registerEntityModifier(new MoveModifier(0.2f,
								CAMERA_WIDTH,
								CAMERA_WIDTH - mTriangle_Skill[0].getWidth(),
								320 - mTriangle_Skill[0].getHeight(),
								320 - mTriangle_Skill[0].getHeight()));
				
				monter.registerEntityModifier(new MoveModifier(
						0.2f,
						-240,
						CAMERA_WIDTH - mTriangle_Skill[0].getWidth() / 2
								- 240 / 2,
						320 - mMagic_effect_skill.getHeight() / 2 - 240 / 2,
						320 - mMagic_effect_skill.getHeight() / 2 - 240 / 2));
				Text nameSkill = null;
				// This is a field, so the damage callback sees whatever value it holds when the
				// background finishes scaling in, not just the value set here.
				attOrMagic = false;
				if (type == 1) {
					// Unboxing is safe only because check confirmed the color key exists. Value 5
					// picks idSkill, 6 picks idSkill2, and any other value picks idSkill3.
					switch (listSkill.get(listMonster[indexMonster]
							.getIdColor())) {
					case 5:
						nameSkill = createTextSkill(mTriangle_Skill[0]
								.getHeight(), listMonster[indexMonster].idSkill,true);
						break;
					case 6:
						nameSkill = createTextSkill(mTriangle_Skill[0]
								.getHeight(), listMonster[indexMonster].idSkill2,true);
						break;
					default:
						nameSkill = createTextSkill(mTriangle_Skill[0]
								.getHeight(), listMonster[indexMonster].idSkill3,true);
						break;
					}
					Debug("", "attOrMagic1=" + attOrMagic);
				} else if (type == 2) {

					nameSkill = createTextSkill(mTriangle_Skill[0].getHeight(),
							listMonster[indexMonster].idSkill,false);

					// The text is mirrored here and mSkill is mirrored again below. The two flips
					// cancel, so the name still reads left to right on the mirrored side.
					nameSkill.setScaleCenterX(nameSkill.getWidth() / 2);
					nameSkill.setScaleX(-1);
				}
				// Slides in for 0.3 s, holds for 1 s, then slides fully off to the left for 0.3 s.
				// That is 1.6 s in all.
				nameSkill
						.registerEntityModifier(new SequenceEntityModifier(
								new MoveXModifier(0.3f, CAMERA_WIDTH, 10),
								new DelayModifier(1), new MoveXModifier(0.3f,
										10, -nameSkill.getWidth())));

				mSEff_bg_skill.clearEntityModifiers();

				// mIndexSTriangle_skill is incremented before any callback runs, so the callbacks
				// use this captured copy to reach their own triangle slot.
				final int indexNowSTriangle_skill = mIndexSTriangle_skill;
				// Both parallel branches last 1.6 s: scale 0.3 + 1 + 0.3 and alpha 0.5 + 0.8 + 0.2
				// + 0.1. The next monster starts only when the scale-out finishes.
				mSEff_bg_skill
						.registerEntityModifier(new ParallelEntityModifier(
								new SequenceEntityModifier(new ScaleModifier(
										0.3f, 1, 1, 0, 1) {

									@Override
									protected void onModifierFinished(
											IEntity pItem) {
										if (attOrMagic) {
											displayDamageSkill(
													indexMonster,
													listMonster,
													listSkill
															.get(listMonster[indexMonster]
																	.getIdColor()));
										}
										
										// The effect runs 0.2 + 0.6 + 0.2 = 1.0 s, which fits
										// inside the 1 s delay that follows.
										mSMagic_effect_skill
												.registerEntityModifier(new SequenceEntityModifier(
														new ParallelEntityModifier(
																new ScaleModifier(
																		0.2f,
																		2, 1),
																new AlphaModifier(
																		0.2f,
																		0, 1)),
														new SequenceEntityModifier(
																new AlphaModifier(
																		0.05f,
																		0.3f, 1),
																new AlphaModifier(
																		0.05f,
																		1, 0.3f),
																new AlphaModifier(
																		0.05f,
																		0.3f, 1),
																new AlphaModifier(
																		0.05f,
																		1, 0.3f),
																new AlphaModifier(
																		0.05f,
																		0.3f, 1),
																new AlphaModifier(
																		0.35f,
																		1, 1)),
														new ParallelEntityModifier(
																new ScaleModifier(
																		0.2f,
																		1, 2),
																new AlphaModifier(
																		0.2f,
																		1, 0))));
										super.onModifierFinished(pItem);
									}

								}, new DelayModifier(1) {

									@Override
									protected void onModifierFinished(
											IEntity pItem) {
										Debug("indexMonster",
												"indexMonster/mCountMonter=s2="
														+ indexMonster + "/"
														+ mCountMonter);
										if (mSTriangle_skill[returnIndexOfBound(
												indexNowSTriangle_skill,
												mSTriangle_skill.length)] != null) {
											mSTriangle_skill[returnIndexOfBound(
													indexNowSTriangle_skill,
													mSTriangle_skill.length)]
													.clearEntityModifiers();
											mSTriangle_skill[returnIndexOfBound(
													indexNowSTriangle_skill,
													mSTriangle_skill.length)]
													.registerEntityModifier(new MoveModifier(
															0.2f,
															CAMERA_WIDTH
																	- mTriangle_Skill[0]
																			.getWidth(),
															CAMERA_WIDTH,
															320 - mTriangle_Skill[0]
																	.getHeight(),
															320 - mTriangle_Skill[0]
																	.getHeight()));
										}
										monter
												.registerEntityModifier(new AlphaModifier(
														0.2f, 1, 0));
										super.onModifierFinished(pItem);
									}

								}, new ScaleModifier(0.3f, 1, 1, 1, 0) {

									@Override
									protected void onModifierFinished(
											IEntity pItem) {
										Debug("indexMonster",
												"indexMonster/mCountMonter=f2="
														+ indexMonster + "/"
														+ mCountMonter);

										// Scene-graph changes are made under the engine lock. The
										// next step starts only after the lock is released.
										final Engine.EngineLock engineLock = mEngine
												.getEngineLock();
										engineLock.lock();
										if (mSTriangle_skill[returnIndexOfBound(
												indexNowSTriangle_skill,
												mSTriangle_skill.length)] != null) {
											mSTriangle_skill[returnIndexOfBound(
													indexNowSTriangle_skill,
													mSTriangle_skill.length)]
													.setAlpha(0);
										}
										if (mSMagic_effect_skill != null) {
											mSMagic_effect_skill.setAlpha(0);
											mSMagic_effect_skill.dispose();
											mSMagic_effect_skill = null;
										}

										getEngine().unregisterUpdateHandler(
												th);
										// A failed detach is only logged, so the chain still moves
										// on to the next monster.
										try {
											mSkill.detachSelf();
										} catch (Exception e) {
											Debug("AnimationSkillStepByStep1",
													"AnimationSkillStepByStep1");
										}
										mSkill = null;

										engineLock.unlock();

										// This is the only path from one shown skill to the next.
										// If this callback never runs, the remaining monsters and
										// the end-of-chain work never happen.
										AnimationSkillStepByStep(listSkill,
												indexMonster + 1,
												listMonster, countMonster, type);
										super.onModifierFinished(pItem);
									}

								}), new SequenceEntityModifier(
										new AlphaModifier(0.5f, 0, 1),
										new DelayModifier(0.8f),
										new AlphaModifier(0.2f, 1, 0),
										new AlphaModifier(0.1f, 0, 0))));
				mLine.attachChild(mSEff_bg_skill);

				addLine();

				mSkill.attachChild(mSTriangle_skill[returnIndexOfBound(
						mIndexSTriangle_skill, mSTriangle_skill.length)]);
				// The increment comes after attaching, so this animation keeps the slot it was
				// built with.
				mIndexSTriangle_skill++;
				mSkill.attachChild(mSMagic_effect_skill);
				mSkill.attachChild(monter);
				mSkill.attachChild(nameSkill);
				Debug("mSkill.getScaleCenterX()", "="
						+ mSkill.getScaleCenterX());
				if (type == 2) {
					// 240 is half of CAMERA_WIDTH (480), so the whole skill is mirrored about the
					// screen centre onto the opposite side.
					mSkill.setScaleCenterX(240);
					mSkill.setScaleX(-1);
				}
				mSkillAnimation.attachChild(mSkill);
			} else {
				// Monsters without a matching skill recurse at once. If none match, the chain
				// reaches the end branch synchronously.
				AnimationSkillStepByStep(listSkill, indexMonster + 1,
						listMonster, countMonster, type);
			}

		} else {
			if (type == 1) {
				Debug("AnimationSkillStepByStep3", "AnimationSkillStepByStep3"
						+ mTimesAttack);
				// The type 1 finish runs only while attacks remain, and each run uses up one of
				// them.
				if (mTimesAttack != 0) {
					try {
						mSkillAnimation.detachChild(mSkill);
					} catch (Exception e) {
						Debug("AnimationSkillStepByStep3",
								"AnimationSkillStepByStep3");
					}
					mSkill = new Entity();
					Debug("mBoss", "==" + mSkill.getChildCount());
					mTimesAttack--;
					Debug("AnimationSkillStepByStep3",
							"AnimationSkillStepByStep3" + mTimesAttack);

					if (mComboType3 == 1) {
						// All monsters buff by the summed magic. For example, magic values of 10,
						// 20 and 30 give 60.
						ObjectSkill objs = new ObjectSkill();
						double valueHP = 0;
						for (int j = 0; j < mCountMonter; j++) {
							valueHP = valueHP + mSMonter[j].mMagic;
						}
						objs.setValue(valueHP);
						for (int j = 0; j < mCountMonter; j++) {

							buffHP(objs, mSMonter[j], 3,
									mSMonter[j].getmMagic());

						}

					} else if (mComboType3 == 2) {
						ObjectSkill objs = new ObjectSkill();
						double valueHP = 0;
						for (int j = 0; j < mCountMonter; j++) {
							valueHP = valueHP + mSMonter[j].mMagic;
						}
						// Same sum scaled by 1.5, so 60 becomes 90.
						objs.setValue(valueHP * 1.5);
						for (int j = 0; j < mCountMonter; j++) {
							buffHP(objs, mSMonter[j], 3,
									mSMonter[j].getmMagic());
						}

					}

					if (mComboType2 > 0) {
						animationComboSkillType2();
					}

					if (mComboType4 == 1) {
						animationComboSkillType4();
					}

					if (mComboType5 == 1) {
						animationComboSkillType5();
					}
					filterSwitchSkillForNewVersion();

				}

			} else {
				Debug("AnimationSkillStepByStep2", "AnimationSkillStepByStep2");
				try {
					mSkillAnimation.detachChild(mSkill);
				} catch (Exception e) {
					Debug("AnimationSkillStepByStep2",
							"AnimationSkillStepByStep2");
				}
				Debug("", "monterStamina0615 1");
				// mSkill is replaced with a fresh entity so later code never reuses the detached
				// one.
				mSkill = new Entity();

				monterStamina();

			}

		}
	}
    
    private void animationComboSkillType2(){
		ArrayList<Integer> targetIndexes = new ArrayList<Integer>();
		ArrayList<Integer> rowContains = new ArrayList<Integer>();
		int row1=0,row2=0,row3=0,indexRow=0,i;
    	// Positions 1-2 form row 1, 3-4 row 2 and 5-6 row 3; other positions are not counted.
    	for (i = 0; i < mCountMonterTarget; i++) {
			switch (mSMonterTarget[i].mPos) {
			case 1:row1++;rowContains.add(1);break;
			case 2:row1++;rowContains.add(1);break;
			case 3:row2++;rowContains.add(2);break;
			case 4:row2++;rowContains.add(2);break;
			case 5:row3++;rowContains.add(3);break;
			case 6:row3++;rowContains.add(3);break;
			}
		}
    	
    	//Detect the focused Row
    	if (row1>row2 && row1>row3) indexRow =1;
    	else if (row2>row1 && row2>row3) indexRow =2;
    	else if (row3>row1 && row3>row2) indexRow =3;
    	else{
    		// If the counters are the same value, then it will pick randomly from the focused row(s).
        	for(i=0;i<rowContains.size();i++){
        		if (MathUtils.random(1, 2)==1) {
        			indexRow = rowContains.get(i); break;
    			}
        	}
        	// Reached only when every draw failed; the first target's row is then used.
        	if (indexRow==0) indexRow = rowContains.get(0); 
    	}
    	
    	// Types 1 and 3 always hit positions 2, 4 and 6 (1+1+2*i for i = 0..2), whichever row was
    	// chosen.
    	if (mComboType2==1 || mComboType2==3 ) {
			for (i = 0; i < 3; i++) {
				targetIndexes.add(1+1+(2*i));
			}
		}
		
		
		// Types 2 and 3 add both positions of the chosen row, skipping any already listed; for
		// example, type 3 on row 2 gives [2, 4, 6, 3].
		if (mComboType2==2 || mComboType2==3) {
			switch (indexRow) {
			case 1:			
	    		for (i = 0; i < 2; i++)
	    			if (!targetIndexes.contains((1+i))) targetIndexes.add(1+i);
			break;
			case 2:			
	    		for (i = 0; i < 2; i++)
	    			if (!targetIndexes.contains((3+i))) targetIndexes.add(3+i);
			break;
			case 3:			
	    		for (i = 0; i < 2; i++)
	    			if (!targetIndexes.contains((5+i))) targetIndexes.add(5+i);
			break;
			}
    		
		}
		
    	if (MonterActivity.soundOn)mCmb_ice.play();
    	
		// Only the first pike resets IcsStatus and queues one mCountDownAttack entry for the whole
		// cast; that entry is removed once the damage is applied.
		for(i=0;i<targetIndexes.size();i++){
			if (i==0){
				Debug("", "Ice Cream Sanwich 1");
				IcsStatus =true;
				mCountDownAttack.add(0);
			}
			AnimatedSprite Ice_pike = Ice_pike_seqPool.obtainPoolItem();
			// Every position in targetIndexes needs an entry in both mXXTarget and mXYTarget,
			// because a missing one unboxes null and throws.
			float spriteX = mXXTarget.get(targetIndexes.get(i)) + sizeByPost(targetIndexes.get(i)) /2-49;
			float spriteY = mXYTarget.get(targetIndexes.get(i)) + sizeByPost(targetIndexes.get(i)) -143;
			Ice_pike.setPosition(spriteX, spriteY);
			Ice_pike.animate(50, false,new AnimatedSprite.IAnimationListener() {
				
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {}
				
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
						int pOldFrameIndex, int pNewFrameIndex) {}
				
				@Override
				public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
					Debug("", "Ice Cream Sanwich 2");
					pAnimatedSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f), new AlphaModifier(0.5f, 1, 0) ));
					// Whichever pike finishes first applies the damage for all of them, so a
					// multi-pike cast deals its damage once.
					if (IcsStatus){  // พออนิเมชั่นเต็ม หรือว่าส่งมาหลายครั้งซ้ำ
						IcsStatus=false;
						SequenceEntityModifier semHP  ;
						int damageFinal = 0;				
						// Damage is the sum of every mSMonter base attack, truncated to int.
						for (int k=0;k<mCountMonter;k++) damageFinal = (int) (damageFinal + mSMonter[k].mBaseAttack);
						for(int k=0;k<mCountMonterTarget;k++){
							if (targetIndexes.contains(mSMonterTarget[k].mPos)){
								DelayModifier delayModifier = new DelayModifier(0) ;
								// A positive endHp is dropped before adding, so only this hit
								// counts; a negative value is kept and offsets the damage.
								if(mSMonterTarget[k].endHp>0) mSMonterTarget[k].endHp =0;
								mSMonterTarget[k].endHp += (float) damageFinal;
								// This is damage / base HP as a bar fraction; for example, 250
								// damage on 1000 base HP removes 0.25 from the bar scale.
								double endHp = mSMonterTarget[k].endHp  *100 /(float)mSMonterTarget[k].mBaseHP /100;
								// If the hit would empty the bar, the bar is left at
								// luckilySurvive/10 instead; a return of 0 empties it and 1 leaves
								// 0.1.
								if (mSMonterTarget[k].mHP.getScaleX()-endHp<=0) {
									endHp = mSMonterTarget[k].mHP.getScaleX()-objPassSkill.luckilySurvive(mSMonterTarget[k])/10.0;
								}
								ScaleModifier smHP = new ScaleModifier(0.2f, mSMonterTarget[k].mHP.getScaleX(), mSMonterTarget[k].mHP.getScaleX() - (float)endHp , 1,1){
									@Override
									protected void onModifierFinished(IEntity pItem) {										super.onModifierFinished(pItem);
									}
								};
								semHP = new SequenceEntityModifier( delayModifier,smHP);
								// The stored HP is set at once from the final bar scale, before
								// the 0.2 s shrink animation plays.
								mSMonterTarget[k].setmHPNow((mSMonterTarget[k].mHP.getScaleX()-(float)endHp)*mSMonterTarget[k].mBaseHP);
								// Scaling from the left edge makes the bar shrink toward its left
								// end.
								mSMonterTarget[k].mHP.setScaleCenterX(0);
								// ยกเลิกอนิเมชั่นทั้งหมด เช่น HP หาย และ ลงมาตบ
								mSMonterTarget[k].mHP.clearEntityModifiers();
								mSMonterTarget[k].mHP.registerEntityModifier(semHP);
								displayDamage3(6, ""+damageFinal, (int)(mSMonterTarget[k].getX() + mSMonterTarget[k].getWidth()/2-19), (int)(mSMonterTarget[k].getY() + mSMonterTarget[k].getWidth()/2-25), 0);
							}
						}					
							Debug("", "Ice Cream Sanwich 3");
						if(mCountDownAttack.size()>0) mCountDownAttack.remove(0);
					}
				}
			});
			mTopCombo4.attachChild(Ice_pike); llIce_pike_seq.add(Ice_pike);
		}
    }
    

	private void animationComboSkillType4(){
		// ยิงสายฟูาลงมา
		if(MonterActivity.soundOn)	mCmb_lightning.play();
		for(int i=0;i<mCountMonterTarget;i++){
			final AnimatedSprite lighting = ComboLightingPool.obtainPoolItem();
			float spriteX = mSMonterTarget[i].getX() + mSMonterTarget[i].getWidth()/2-45;
			float spriteY = mSMonterTarget[i].getY() + mSMonterTarget[i].getHeight() - 345;
			lighting.setPosition(spriteX, spriteY);
			final int j=i;
			lighting.setAlpha(1);
			Debug("", "LIGHTNING COMBOOOOO");
			// j is copied into a final local so the listener can reach this target.
			lighting.animate(50,new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {}
				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,	int pRemainingLoopCount, int pInitialLoopCount) {}
				
				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex, int pNewFrameIndex) {
					// Damage lands on frame 8 of the bolt, together with a second bolt spawned
					// over the same target.
					if (pNewFrameIndex==8) {
						Debug("", "LIGHTNING COMBOOOOO 88888");
						AnimatedSprite lighting = ComboLightingPool.obtainPoolItem();
						lighting.setAlpha(1);
						float spriteX = mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth()/2-45;
						float spriteY = mSMonterTarget[j].getY() + mSMonterTarget[j].getHeight() - 345;
						lighting.setPosition(spriteX, spriteY);
						lighting.animate(50);
						mTopCombo4.attachChild(lighting);
						llComboLighting.add(lighting);
						int damageFinal = 0;
						for(int k=0;k<mCountMonter;k++) damageFinal = (int) (damageFinal + mSMonter[k].mBaseAttack);
						if(mSMonterTarget[j].endHp>0) mSMonterTarget[j].endHp =0;
						mSMonterTarget[j].endHp += (float) damageFinal;
						double endHp = mSMonterTarget[j].endHp * 100 / (float)mSMonterTarget[j].mBaseHP / 100;
						if (mSMonterTarget[j].mHP.getScaleX()-endHp<=0) {
							Debug("mSMonterTarget[j].mHP.getScaleX()", "==="+mSMonterTarget[j].mHP.getScaleX());
							Debug("endHp", "==="+endHp);
							endHp = mSMonterTarget[j].mHP.getScaleX()-objPassSkill.luckilySurvive(mSMonterTarget[j])/10.0;
							Debug("endHp", "==="+endHp);
						}
						ScaleModifier smHP = new ScaleModifier(0.2f, mSMonterTarget[j].mHP.getScaleX(), mSMonterTarget[j].mHP.getScaleX() - (float)endHp , 1,1);
						SequenceEntityModifier semHP = new SequenceEntityModifier( smHP);
						mSMonterTarget[j].setmHPNow((mSMonterTarget[j].mHP.getScaleX()-(float)endHp)*mSMonterTarget[j].mBaseHP);
						mSMonterTarget[j].mHP.setScaleCenterX(0);
						// ยกเลิกอนิเมชั่นทั้งหมด เช่น HP หาย และ ลงมาตบ
						mSMonterTarget[j].mHP.clearEntityModifiers();
						mSMonterTarget[j].mHP.registerEntityModifier(semHP);
						displayDamage3(6, ""+damageFinal, (int)(mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth()/2-19), (int)(mSMonterTarget[j].getY() + mSMonterTarget[j].getWidth()/2-25), 0);
					}
				}
				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
			});
			mTopCombo4.attachChild(lighting);
			llComboLighting.add(lighting);
		}
	}
	
    private void animationComboSkillType5(){
    	// The meteor counter must restart at 0, since the timer callback applies damage only when
    	// it reaches exactly 21.
    	mComboElementMeteo = 0;
    	if(MonterActivity.soundOn){
    		mCmb_meteo_fall.play();
    		// mMeteo is only armed when sound is on, so the impact sound plays at most once per
    		// cast.
    		mMeteo =true;
    	}
    	
		// The first meteor falls after 0.2 s and later ones every 0.01-0.05 s; the timer stops
		// repeating after the 21st tick.
		thMeteo =  new TimerHandler(0.2f, true,
		new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				final Sprite meteo = mMeteoPool.obtainPoolItem();
				int XX = MathUtils.random(0, 180);
				int XY = MathUtils.random(50,250);
				final float scalseMeo = MathUtils.random(0.5f, 0.8f);
				meteo.setScale(scalseMeo);
				final float postXX = XX + meteo.getWidth()/2 -  133.5f ;
				final float postXY = XY + meteo.getHeight()/2 - 78 ;

				// Each meteor slides from (XY*2/3 + XX, 0) down to (XX, XY), vanishes, and then
				// leaves a break animation at the same scale.
				meteo.registerEntityModifier(
				new SequenceEntityModifier( 
						new MoveModifier(0.2f, XY*2/3 + XX, XX , 0, XY),
						new AlphaModifier(0.01f, 1, 0) {
							@Override
							protected void onModifierFinished(IEntity pItem) {
								
								if(MonterActivity.soundOn&&mMeteo) {
									mMeteo=false;
									mCmb_meteo_hit.play();
								}
								
								final AnimatedSprite meteo_seq = Meteo_break_seqPool.obtainPoolItem();
								meteo_seq.setScale(scalseMeo);
								
								meteo_seq.animate(60,false,
								new AnimatedSprite.IAnimationListener() {
									
									@Override
									public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {}
									
									@Override
									public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
											int pRemainingLoopCount, int pInitialLoopCount) {}
									
									@Override
									public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex, int pNewFrameIndex) {}
									
									@Override
									public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
										pAnimatedSprite.registerEntityModifier( new AlphaModifier(0.2f, 1, 0));
									}
								});
								meteo_seq.setPosition(postXX, postXY);
								mTopCombo.attachChild(meteo_seq);												
								llComboMeteo_break_seq.add(meteo_seq);

								super.onModifierFinished(pItem);
							}
						}		
				) );

				mTopCombo.attachChild(meteo);												
				llMeteo.add(meteo);
				
				thMeteo.setTimerSeconds(MathUtils.random(0.01f, 0.05f));
				mComboElementMeteo ++ ;
				if (mComboElementMeteo>20){
					thMeteo.setAutoReset(false);
					Debug("mComboElementMeteo", "==="+ mComboElementMeteo);
					// Damage is applied once, on the 21st meteor, without waiting for the fall or
					// break animations to finish.
					if (mComboElementMeteo==21){// อนิเมชั่นจบ แล้ว ลดเลือด
						double endHp ;
						float damageFinal = 0;				
						for (int k=0;k<mCountMonter;k++) damageFinal += mSMonter[k].mBaseAttack;
						// Meteor damage is 1.5 times the summed base attack and stays a float;
						// attacks of 40 and 60 give 150, which is shown as "150.0".
						damageFinal*=1.5f;
						for(int j=0;j<mCountMonterTarget;j++){
							if(mSMonterTarget[j].endHp>0) mSMonterTarget[j].endHp =0;
							mSMonterTarget[j].endHp += damageFinal;
							endHp = mSMonterTarget[j].endHp * 100 / (float)mSMonterTarget[j].mBaseHP / 100;
							if (mSMonterTarget[j].mHP.getScaleX()-endHp<=0) {
								Debug("mSMonterTarget[j].mHP.getScaleX()", "==="+mSMonterTarget[j].mHP.getScaleX());
								Debug("endHp", "==="+endHp);
								endHp = mSMonterTarget[j].mHP.getScaleX()-objPassSkill.luckilySurvive(mSMonterTarget[j])/10.0;
								Debug("endHp", "==="+endHp);
							}
							ScaleModifier smHP = new ScaleModifier(0.2f, mSMonterTarget[j].mHP.getScaleX(), mSMonterTarget[j].mHP.getScaleX() - (float)endHp , 1,1);
							SequenceEntityModifier semHP = new SequenceEntityModifier( smHP);
							mSMonterTarget[j].setmHPNow((mSMonterTarget[j].mHP.getScaleX()-(float)endHp)*mSMonterTarget[j].mBaseHP);
							mSMonterTarget[j].mHP.setScaleCenterX(0);
							// ยกเลิกอนิเมชั่นทั้งหมด เช่น HP หาย และ ลงมาตบ
							mSMonterTarget[j].mHP.clearEntityModifiers();
							mSMonterTarget[j].mHP.registerEntityModifier(semHP);
							// แสดงตัวเลขเลือด
							displayDamage3(6, ""+damageFinal, (int)(mSMonterTarget[j].getX() + mSMonterTarget[j].getWidth()/2-19), (int)(mSMonterTarget[j].getY() + mSMonterTarget[j].getWidth()/2-25), 0);
						}
					}
				}
			}
		});

		getEngine().registerUpdateHandler(thMeteo); 	

	}

	/**
	 * Counts the combo down on a repeating timer, showing the combo number
	 * and the skill damage on each tick, and finishes the combo when the
	 * count reaches zero.
	 */
	private void displayDamageSkill(final int indexMonster,
			final SpriteCustom[] pListMonster, final int pSkill)
	{
		Debug("displayDamageSkill", "start");
		// The countdown always restarts from the full combo count.
		mComboMaxDamage = mComboMax;

		// combo steps taken off per tick
		final int timesDelay;
		// Each tick removes timesDelay from the count, so long combos still finish in about six
		// ticks. For example, with mComboMax 23, timesDelay is 4 and the ticks show 23, 19, 15,
		// 11, 7, 3 and then 0.
		if (mComboMax >= 5)
			timesDelay = mComboMax / 5;
		else
			timesDelay = 1;

		// All modifiers below last getTimerSeconds(), so each number fades, moves and shrinks over
		// exactly one tick.
		thDisplayDamage = new TimerHandler(0.12f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				// Sprites from the previous tick are removed before new ones are made, so only one
				// combo number is on screen at a time.
				if (sComboWhite != null)
				{
					sComboWhite.clearEntityModifiers();
					sComboWhite.clearUpdateHandlers();
					sComboWhite.setVisible(false);
					sComboWhite.detachSelf();
					sComboWhite.reset();
				}

				if (ASCmb_pzzl_num_white != null)
				{
					ASCmb_pzzl_num_white.clearEntityModifiers();
					ASCmb_pzzl_num_white.clearUpdateHandlers();
					ASCmb_pzzl_num_white.setVisible(false);
					ASCmb_pzzl_num_white.detachSelf();
					ASCmb_pzzl_num_white.reset();
				}

				if (ASCmb_pzzl_num_white2 != null)
				{
					ASCmb_pzzl_num_white2.clearEntityModifiers();
					ASCmb_pzzl_num_white2.clearUpdateHandlers();
					ASCmb_pzzl_num_white2.setVisible(false);
					ASCmb_pzzl_num_white2.detachSelf();
					ASCmb_pzzl_num_white2.reset();
				}

				// When the count is zero, no number or combo label is drawn, but the damage text
				// below is still shown.
				if (mComboMaxDamage > 0)
				{
					// Counts from 1 to 9 map straight to a tile index.
					if (mComboMaxDamage < 10)
					{
						ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboMaxDamage);
						ASCmb_pzzl_num_white.setScale(scaleText);
						ASCmb_pzzl_num_white
								.registerEntityModifier(new ParallelEntityModifier(
										new AlphaModifier(pTimerHandler
												.getTimerSeconds(), 1, 0),
										new MoveModifier(pTimerHandler
												.getTimerSeconds(),
												ASCmb_pzzl_num_white.getX(),
												0, ASCmb_pzzl_num_white.getY(),
												200), new ScaleModifier(
												pTimerHandler.getTimerSeconds(),
												scaleText, 0.2f)));
						mBaseEntityComboDamage
								.attachChild(ASCmb_pzzl_num_white);

					} else
					{
						// Only the first two decimal digits are drawn, so 123 shows as "12".
						ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						Debug("mComboMaxDamage",
								"1="
										+ String.valueOf(mComboMaxDamage)
												.charAt(0));
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(Integer.parseInt(String
										.valueOf(String
												.valueOf(mComboMaxDamage)
												.charAt(0))));
						ASCmb_pzzl_num_white.setScale(scaleText);
						ASCmb_pzzl_num_white
								.registerEntityModifier(new ParallelEntityModifier(
										new AlphaModifier(pTimerHandler
												.getTimerSeconds(), 1, 0),
										new MoveModifier(pTimerHandler
												.getTimerSeconds(),
												ASCmb_pzzl_num_white.getX(),
												0, ASCmb_pzzl_num_white.getY(),
												200), new ScaleModifier(
												pTimerHandler.getTimerSeconds(),
												scaleText, 0.2f)));
						mBaseEntityComboDamage
								.attachChild(ASCmb_pzzl_num_white);

						// The second digit starts two thirds of the first digit's width to the
						// right, so the two digits overlap slightly.
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354
								+ ASCmb_pzzl_num_white.getWidth() * 2 / 3f,
								521, TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						Debug("mComboMaxDamage",
								"2="
										+ String.valueOf(mComboMaxDamage)
												.charAt(1));
						ASCmb_pzzl_num_white2
								.setCurrentTileIndex(Integer.parseInt(String
										.valueOf(String
												.valueOf(mComboMaxDamage)
												.charAt(1))));
						ASCmb_pzzl_num_white2.setScale(scaleText);
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new AlphaModifier(pTimerHandler
												.getTimerSeconds(), 1, 0),
										new MoveModifier(pTimerHandler
												.getTimerSeconds(),
												ASCmb_pzzl_num_white2.getX(),
												0, ASCmb_pzzl_num_white2.getY(),
												200), new ScaleModifier(
												pTimerHandler.getTimerSeconds(),
												scaleText, 0.2f)));
						mBaseEntityComboDamage
								.attachChild(ASCmb_pzzl_num_white2);
					}

					// The label is centred on x 240 and then shifted left by 33 * scaleText.
					sComboWhite = new Sprite(240 - mITcombo_white.getWidth()
							/ 2f - 33 * scaleText,
							560f - mITcombo_white.getHeight() / 2,
							mITcombo_white, getVertexBufferObjectManager());
					sComboWhite
							.registerEntityModifier(new ParallelEntityModifier(
									new AlphaModifier(pTimerHandler
											.getTimerSeconds(), 1, 0),
									new MoveModifier(pTimerHandler
											.getTimerSeconds(), sComboWhite
											.getX(), 0, sComboWhite.getY(), 200),
									new ScaleModifier(pTimerHandler
											.getTimerSeconds(), scaleText, 0.2f)));
					mBaseEntityComboDamage.attachChild(sComboWhite);
				}

				int indexTarget = -1;
				// mPosEnemy is -1 when the attacker has no fixed enemy. Otherwise it is matched
				// against mPos, which is one higher for the same slot.
				if (pListMonster[indexMonster].mPosEnemy != -1)
					for (int i = 0; i < mCountMonterTarget; i++)
					{
						if (mSMonterTarget[i].
								mPos == pListMonster[indexMonster].mPosEnemy + 1)// enemy
						{
							indexTarget = i;
							break;
						}
					}
				double attackpercent;
				// The argument is the number of combo steps already counted down.
				Debug("displayDamageSkill", "="
						+ objPassSkill.comboXDamage(mComboMax
								- mComboMaxDamage));
				// pSkill 5 uses idSkill and 6 uses idSkill2. Any other value uses idSkill3.
				switch (pSkill)
				{
				case 5:
					// The target is chosen in this order: the fixed enemy, then filterMonter when
					// nothing is selected, then the first selected slot, and finally target 0.
					if (indexTarget == -1)
					{
						if (mSelectedMonter.size() == 0)
							indexTarget = filterMonter(pListMonster[indexMonster],
									pListMonster[indexMonster].idSkill);
						else
							for (int i = 0; i < mCountMonterTarget; i++)
							{
								// The loop does not break, so the last target whose mPos matches
								// wins.
								if (mSMonterTarget[i].mPos == mSelectedMonter
										.get(0) + 1)
									indexTarget = i;
							}
					}

					if (indexTarget == -1)
						indexTarget = 0;

					attackpercent = calAttack(pListMonster[indexMonster],
							mSMonterTarget[indexTarget], 2,
							pListMonster[indexMonster].idSkill.getValue(),
							pListMonster[indexMonster].idSkill.getEffectSkill());
					Debug("displayDamageSkill",
							"="
									+ (float) calAttack(
											pListMonster[indexMonster],
											mSMonterTarget[indexTarget], 2,
											pListMonster[indexMonster].idSkill
													.getValue(),
											pListMonster[indexMonster].idSkill
													.getEffectSkill()));
					break;
				case 6:
					if (indexTarget == -1)
					{
						if (mSelectedMonter.size() == 0)
							indexTarget = filterMonter(pListMonster[indexMonster],
									pListMonster[indexMonster].idSkill2);
						else
							for (int i = 0; i < mCountMonterTarget; i++)
							{
								if (mSMonterTarget[i].mPos == mSelectedMonter
										.get(0) + 1)
									indexTarget = i;
							}
					}

					if (indexTarget == -1)
						indexTarget = 0;

					attackpercent = calAttack(pListMonster[indexMonster],
							mSMonterTarget[indexTarget], 2,
							pListMonster[indexMonster].idSkill2.getValue(),
							pListMonster[indexMonster].idSkill2
									.getEffectSkill());

					Debug("displayDamageSkill",
							"="
									+ (float) calAttack(
											pListMonster[indexMonster],
											mSMonterTarget[indexTarget],
											2,
											pListMonster[indexMonster].idSkill2
													.getValue(),
											pListMonster[indexMonster].idSkill2
													.getEffectSkill()));
					break;
				default:
					if (indexTarget == -1)
					{
						if (mSelectedMonter.size() == 0)
							indexTarget = filterMonter(pListMonster[indexMonster],
									pListMonster[indexMonster].idSkill3);
						else
							for (int i = 0; i < mCountMonterTarget; i++)
							{
								if (mSMonterTarget[i].mPos == mSelectedMonter
										.get(0) + 1)
									indexTarget = i;
							}
					}

					if (indexTarget == -1)
						indexTarget = 0;

					attackpercent = calAttack(pListMonster[indexMonster],
							mSMonterTarget[indexTarget], 2,
							pListMonster[indexMonster].idSkill3.getValue(),
							pListMonster[indexMonster].idSkill3
									.getEffectSkill());

					Debug("displayDamageSkill",
							"="
									+ (float) calAttack(
											pListMonster[indexMonster],
											mSMonterTarget[indexTarget],
											2,
											pListMonster[indexMonster].idSkill3
													.getValue(),
											pListMonster[indexMonster].idSkill3
													.getEffectSkill()));
					break;
				}

				String indexNumberS = attackpercent + "";
				Debug("displayDamageSkill", indexNumberS);
				Debug("displayDamageSkill", indexNumberS.charAt(0) + "");
				float scaleNumber = 0.5f;
				// The number grows from 0.5 toward 1 as the count falls. For example, with
				// mComboMax 20 and 10 steps left, 0.5 + 10/20 gives 1.0.
				scaleNumber += ((float) mComboMax - (float) mComboMaxDamage)
						/ (float) mComboMax;
				if (scaleNumber > 1)
					scaleNumber = 1;

				// On the final tick the damage number appears after a 0.5 s delay.
				float timeDelay = 0;
				if (mComboMaxDamage <= 0)
					timeDelay = 0.5f;

				displayDamage2(pListMonster[indexMonster].getIdColor(),
						indexNumberS, 100, 200, scaleNumber, timeDelay);

				if (mComboMaxDamage <= 0)
				{
					// attack here
					if (mComboMax > 0)
						hit2(null, 3);

					mComboFinishVisible = true;
					// Both steps are needed to stop the repeating timer. The decrement below still
					// runs once more and is clamped at 0.
					thDisplayDamage.setAutoReset(false);
					mBaseEntityComboDamage
							.unregisterUpdateHandler(thDisplayDamage);
				}

				mComboMaxDamage -= timesDelay;
				if (mComboMaxDamage < 0)
					mComboMaxDamage = 0;
			}
		});

		// This clears every update handler on the entity, including a timer left over from an
		// earlier call, so two countdowns never run on the same entity.
		mBaseEntityComboDamage.clearUpdateHandlers();
		mBaseEntityComboDamage.registerUpdateHandler(thDisplayDamage);
	}

    /**
     * Digit sprites are drawn from the element's pool and kept in its combo list. idColor outside
     * 1 to 6 draws nothing. A non-numeric indexNumberS makes Double.parseDouble throw.
     */
    private void displayDamage2(int idColor, String indexNumberS, int xx, int xy,float scalse, float timeDelay) {
    	Debug("","displayDamage2");
    	int numberI = 0;
	    double numberCV=0 ;
	    // round any fractional part up
	    if (Double.parseDouble(indexNumberS) % 1 > 0) {
	    	// A fraction rounds up, so "12.3" becomes 13.0. A negative value such as "-2.5" has
	    	// remainder -0.5, so it keeps its value and the cast gives -2. That is then clamped to
	    	// 0.
	    	numberCV = Double.parseDouble(indexNumberS) - Double.parseDouble(indexNumberS) % 1	+ 1;
	    }else{
	    	numberCV = Double.parseDouble(indexNumberS);
	    }
	    numberI = (int) numberCV;
    	if(numberI<0){
    		numberI=0;
    	}
    	indexNumberS=""+numberI;
	    switch(idColor){
	    case 1://water
			 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboWaterPool.obtainPoolItem();
		    		// Each decimal digit selects the tile of the same index, so "47" uses tiles 4
		    		// and 7.
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		// Each sprite's position must be set before its modifier is built, because the
		    		// modifier reads getY() as the end point. It starts 25 px above and drops into
		    		// place while fading in.
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberWater.add(ASDmg_num);

		    }
	    	 
	     	 break;	
	    case 2://wind
	     	 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboWindPool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberWind.add(ASDmg_num);

		     }
	     	 break;	
	    case 3://dark
       	 
       	 for (int i = 0; i < indexNumberS.length(); i++) {
	    		AnimatedSprite ASDmg_num = ComboDarkPool.obtainPoolItem();
	    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
	    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
	    		ASDmg_num.setScale(scalse);

	    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
	    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

	    		mBaseEntityComboDamage.attachChild(ASDmg_num);
	    		llComboNumberDark.add(ASDmg_num);

	     }
	 	break;	
	    case 4://fire
	    	 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboFirePool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberFire.add(ASDmg_num);

		     }
	    	 
			break;	
	    case 5://light
	    	 
	    	 for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboLightPool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth() * scalse * i, xy);
		    		ASDmg_num.setScale(scalse);

		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY())),						
		    				new DelayModifier(timeDelay), new AlphaModifier(0.1f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberLight.add(ASDmg_num);
		     }
	     	 break;	
	    case 6://white
	         for (int i = 0; i < indexNumberS.length(); i++) {
		    		AnimatedSprite ASDmg_num = ComboWhitePool.obtainPoolItem();
		    		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		    		// getWidth() is the unscaled width, so halving it matches the 0.5 scale. A 40
		    		// px digit advances 20 px.
		    		ASDmg_num.setScale(0.5f);
		    		ASDmg_num.setPosition(xx + ASDmg_num.getWidth()/2 * i, xy);
		    		
		    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.2f, 0.2f, 1f), new MoveModifier(0.2f, ASDmg_num.getX(), ASDmg_num.getX()	+ 20,ASDmg_num.getY(),ASDmg_num.getY()-20)),						
		    				new MoveModifier(0.4f, ASDmg_num.getX() + 20, ASDmg_num.getX()	+ 20+5,ASDmg_num.getY()-20,ASDmg_num.getY()-20-5),		    				
		    				new AlphaModifier(0.2f, 1f,0f)));

		    		mBaseEntityComboDamage.attachChild(ASDmg_num);
		    		llComboNumberWhite.add(ASDmg_num);
		         }
	    	
	    	 break;
	    }
    }
    
    /**
     * Draws one digit of a number. A digit for which Utils.getInt returns below 0 gets no sprite,
     * and its slot is left empty.
     */
    private void displayDamage3Run(DarkHitPool ComboPool,LinkedList<AnimatedSprite> llComboNumber,String indexNumberS,int i,int xx, int xy,int timesAttack,int moveY1){
    	if(Utils.getInt(""+indexNumberS.charAt(i))>-1){
    	AnimatedSprite ASDmg_num = ComboPool.obtainPoolItem();
		ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
		ASDmg_num.setScale(0.5f);
		ASDmg_num.setPosition(xx + ASDmg_num.getWidth()/2 * i, xy);
		// Nearly transparent, so the digit stays hidden during the start delay.
		ASDmg_num.setAlpha(0.001f);		
		// each attack's digits appear one after another
		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.4f*timesAttack),
				new ParallelEntityModifier(new AlphaModifier(0.2f, 0.2f, 1f), new MoveModifier(0.2f, ASDmg_num.getX(), ASDmg_num.getX()	+ 20,ASDmg_num.getY(),ASDmg_num.getY()-moveY1)),						
				new MoveModifier(0.4f, ASDmg_num.getX() + 20, ASDmg_num.getX()	+ 20+5,ASDmg_num.getY()-moveY1,ASDmg_num.getY()-moveY1-5),
				new AlphaModifier(0.2f, 1f,0f)));
		mBaseEntityComboDamage.attachChild(ASDmg_num);
		llComboNumber.add(ASDmg_num);}
    }
    /**
     * Any value for which Utils.getInt returns below 1 shows nothing.
     */
    private void displayDamage3(int idColor, String indexNumberS, int xx, int xy,int timesAttack) {
    	int check= Utils.getInt(indexNumberS);
    	if(check<1){
    		return;
    	}
    	int numberI = 0;
	    double numberCV=0 ;
	    if (Double.parseDouble(indexNumberS) % 1 > 0) {
	    	numberCV = Double.parseDouble(indexNumberS) - Double.parseDouble(indexNumberS) % 1	+ 1;
	    }else{
	    	numberCV = Double.parseDouble(indexNumberS);
	    }
	    numberI = (int) numberCV;
    	if(numberI<0){
    		numberI=0;
    	}
    	indexNumberS=""+numberI;
	    switch(idColor){
	    case 1://water	    	 
	    	// Drawn once per number, so every digit of one number rises by the same 10 to 40 px.
	    	int moveY1=MathUtils.random(10, 40);
	    	for (int i = 0; i < indexNumberS.length(); i++) {
	    		displayDamage3Run(ComboWaterPool,llComboNumberWater,indexNumberS,i,xx,xy,timesAttack,moveY1);
	    		}
	    	break;	
	    case 2://wind
	    	moveY1=MathUtils.random(10, 40);
	    	for (int i = 0; i < indexNumberS.length(); i++) {
	    		displayDamage3Run(ComboWindPool,llComboNumberWind,indexNumberS,i,xx,xy,timesAttack,moveY1);
	    	}
	     	 break;	
	    case 3://dark
	    	moveY1=MathUtils.random(10, 40);
	    	for (int i = 0; i < indexNumberS.length(); i++) {
	    		displayDamage3Run(ComboDarkPool,llComboNumberDark,indexNumberS,i,xx,xy,timesAttack,moveY1);
	    	}
	 	break;	
	    case 4://fire
	    	moveY1=MathUtils.random(10, 40);
	    	 for (int i = 0; i < indexNumberS.length(); i++) {
	    		 displayDamage3Run(ComboFirePool,llComboNumberFire,indexNumberS,i,xx,xy,timesAttack,moveY1);
		     }
	    	 
			break;	
	    case 5://light
	    	moveY1=MathUtils.random(10, 40);
		    for (int i = 0; i < indexNumberS.length(); i++) {
		    	displayDamage3Run(ComboLightPool,llComboNumberLight,indexNumberS,i,xx,xy,timesAttack,moveY1);
		     }
	     	 break;	
	    case 6://white
	    	moveY1=MathUtils.random(10, 40);
		    for (int i = 0; i < indexNumberS.length(); i++) {
		    	displayDamage3Run(ComboWhitePool,llComboNumberWhite,indexNumberS,i,xx,xy,timesAttack,moveY1);
		    }
		    break;
	    }
    }
    /**
     * Clears the counter of the same type before drawing the new digits, so an old count never
     * overlaps the new one. A type outside 1 to 3 skips clearing, positioning and tracking.
     */
    private void displayItemNumber(String indexNumberS,int type) {
    	Debug("","indexNumberS="+indexNumberS+"/"+type);
    	switch (type) {
		case 1://ball
			recyclePoolNumberItem(llNumberItemBall,llNumberItemBall2);
			break;
		case 2://Freze
			recyclePoolNumberItem(llNumberItemFreze,llNumberItemFreze2);
			break;
		case 3://HP
			recyclePoolNumberItem(llNumberItemHP,llNumberItemHP2);
			break;
		}
		for (int i = 0; i < indexNumberS.length(); i++) {
    		AnimatedSprite ASDmg_num = NumberPool.obtainPoolItem();
    		// The first digit uses its own tile index, and later digits use the next one. With
    		// "85", tile 8 is followed by tile 6.
    		if(i==0)
    			ASDmg_num.setCurrentTileIndex(Integer.parseInt(""+indexNumberS.charAt(i)));
    		else
    			ASDmg_num.setCurrentTileIndex(1+Integer.parseInt(""+indexNumberS.charAt(i)));
		
    		switch (type) {
			case 1:
				// All counters sit on one row at 4/3 of a digit's height.
				ASDmg_num.setPosition(mBalls.getX()+mtBalls.getWidth()*9/10 + ASDmg_num.getWidth()* i,ASDmg_num.getHeight()*4/3);				
				break;
			case 2:
				ASDmg_num.setPosition(phabang.getX()+phabang.getWidth()-15 + ASDmg_num.getWidth()* i,ASDmg_num.getHeight()*4/3);
				break;
			case 3:				
				ASDmg_num.setPosition(mLife.getX()+mLife.getWidth()-15 + ASDmg_num.getWidth()* i,ASDmg_num.getHeight()*4/3);
				break;
			}
    		
    		ASDmg_num.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(new AlphaModifier(0.05f, 0.2f, 1f), new MoveYModifier(0.05f, ASDmg_num.getY()-25,ASDmg_num.getY()))));
    		mTop.attachChild(ASDmg_num);
    		switch (type) {
			case 1:llNumberItemBall.add(ASDmg_num);break;
			case 2:llNumberItemFreze.add(ASDmg_num);break;
			case 3:llNumberItemHP.add(ASDmg_num);break;
			}
     }
    }
    /**
     * Moves every live sprite into the second list and empties the first. It then returns each
     * sprite to NumberPool. Both lists end empty.
     */
    private void recyclePoolNumberItem(LinkedList<AnimatedSprite> llNumberItem,LinkedList<AnimatedSprite> llNumberItem2){
    	llNumberItem2.addAll(llNumberItem);
    	llNumberItem.clear();
    	Iterator<AnimatedSprite> it = llNumberItem2.iterator();
    	Debug("","indexNumbers recyclePool");
		while(it.hasNext()) {
			Debug("","indexNumbers recyclePoolNumberItem");
			AnimatedSprite sprite = it.next();
			NumberPool.recyclePoolItem(sprite);
			it.remove();
		}
    }
    private void addLine(){
		// The handler is built only once and reused on later calls.
		if (this.th == null) {
			// Repeats every 0.01 s and spawns a new line on each tick.
			this.th = new TimerHandler(0.01f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Sprite line = Skill_linePool.obtainPoolItem();
					// Each line gets a random height between 60 and 260.
					line.setPosition(0,MathUtils.random(60, 260));										                
                    // The line starts fully off-screen at -width and crosses to CAMERA_WIDTH in
                    // 0.05 to 0.2 s.
                    line.registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(MathUtils.random(0.05f, 0.2f), -line.getWidth(),CAMERA_WIDTH)));
                    mLine.attachChild(line);
                    // Spawned lines are tracked in llLine.
                    llLine.add(line);
				}
			});
		}
		this.getEngine().registerUpdateHandler(th);
	}
	
	
	private void filterSwitchSkillForNewVersion()
	{
	    mComboFinishVisible2=true;
	    Boolean someoneIsGonnaAttack = false;
	    Debug("Step 111111111111111111", blue + "=" + green + "=" + dark + "="
		    + pink + "=" + light);
	    Debug("Step 111111111111111111", "Step 1111111111111111111");

	    Debug("Step 111111111111111111", "Step 111111111111111111122222");
	    if (blue > 2)
		switchSkillForNewVersion(blue, 1);

	    if (green > 2)
		switchSkillForNewVersion(green, 2);

	    if (dark > 2) {
		switchSkillForNewVersion(dark, 3);
	    }
	    if (pink > 2) {
		switchSkillForNewVersion(pink, 4);
	    }
	    if (light > 2) {
		switchSkillForNewVersion(light, 5);
	    }
	    // Only the first monster whose colour has more than two pieces is checked, because the
	    // break after each inner switch leaves the for loop. A count of 3 or 4 always counts as an
	    // attack. A count of 5 looks at idSkill, 6 at idSkill2, and 7 or more at idSkill3; each
	    // needs effect 1 or 2 with turn 0.
	    for (int i = 0; i < mCountMonter; i++) {

		if (mSMonter[i].getIdColor() == 1 && blue > 2) {
		    switch (blue) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
		    break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
		    break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
		    break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
		    break;
		    }
		    break;

		} else if (mSMonter[i].getIdColor() == 2 && green > 2) {
		    switch (green) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
		    break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		} else if (mSMonter[i].getIdColor() == 3 && dark > 2) {
		    switch (dark) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
			break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		} else if (mSMonter[i].getIdColor() == 4 && pink > 2) {
		    switch (pink) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
			break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		} else if (mSMonter[i].getIdColor() == 5 && light > 2) {
		    switch (light) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
			break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		}
	    }

	    // Offense-support passives are rolled only when such an attack is coming.
	    if (!someoneIsGonnaAttack)
		return;

	    Random rand = new Random();
	    // Each monster with passive effect 23 fires with probability getValue(). nextFloat is in
	    // [0, 1), so 0.3 fires about 30% of the time and 1 or more always fires.
	    for (int i = 0; i < mCountMonter; i++) {
		if (mSMonter[i].getIdPassiveSkill().getEffectSkill() == 23) {
		    if (rand.nextFloat() < mSMonter[i].getIdPassiveSkill()
			    .getValue()) {
			objPassSkill.playerOffenseSupport(mSMonter[i]);
		    }
		}
	    }
	}
	
	
	/**
	 * The cleanup runs only once mFinishedScalePuzz equals the chain length, and earlier calls
	 * return without effect. The count is reset before the pieces are detached.
	 */
	private void finishScalePuzze() {
		if (mFinishedScalePuzz != mSelected.size())
			return;

		mFinishedScalePuzz = 0;
		for (int i = 0; i < mSelected.size(); i++) {
			mSp[mSelected.get(i)].detachSelf();
			Shine120Pool
					.recyclePoolItem((Sprite) mBaseEntity2.getChildByIndex(0));
		}
		mBaseEntity2.detachChildren();

		moveSprite();
		
		// Tutorial steps 1 and 2 advance here by hiding the current hint and showing the next one.
		if(mTutorial){
			mStepTutorial ++;
			switch (mStepTutorial) {
			case 1:
				tutorialHide(mStepTutorial);
				tutorial(2);
				break;
			case 2:
				tutorialHide(mStepTutorial);
				tutorial(3);
				break;
			}
		}

	}
	
	
	/**
	 * Maps a piece count to a switch tier. A count of 0 or 1 does nothing, and 2 to 4 gives tier 0
	 * and also clears mSkillOrAttack. A count of 5 gives tier 1, 6 gives tier 2, and 7 or more
	 * gives tier 3.
	 */
	private void switchSkillForNewVersion(int number, int element)
        {
            Debug("Step 222222222222222222222","Step 2222222222222222222="+element);
            switch (number)
            {
                case 0:
                case 1:
                    break;	
                case 2:
                case 3:
                case 4:
                    mSkillOrAttack = false;
                    objPassSkill.switchMonter(element, 0, mSMonter, null);
                    break;
                case 5:
                    objPassSkill.switchMonter(element, 1, mSMonter, null);
                    break;
                case 6:
                    objPassSkill.switchMonter(element, 2, mSMonter, null);
                    break;
                default:
                    objPassSkill.switchMonter(element, 3, mSMonter, null);
                    break;
            }


        }
	
	
	/**
	 * A tap counts only when the touch went down and up on the same enemy.
	 */
	private void processSelectedMonter(int down, int up) {
		Debug("processSelectedMonter", "==processSelectedMonter");
		if (down != -1 && up != -1) {

			if (up == down) {
				boolean onOrOff = true;
				for (int i = 0; i < mCountMonter; i++) {
					// Tapping an enemy that a monster already targets clears that target. The
					// small marker then holds 0.25 s and fades over 0.05 s, while it spins 360
					// degrees and grows from 0.3 to 1.5 over 0.3 s.
					if (mSMonter[i].mPosEnemy == down) {
						mSMonter[i].mPosEnemy = -1;
						if (mSEffectTargetSmall[i].getAlpha() > 0) {
							mSEffectTargetSmall[i].clearEntityModifiers();

							mSEffectTargetSmall[i]
									.registerEntityModifier(
									new ParallelEntityModifier(
									new SequenceEntityModifier(
											new AlphaModifier(0.25f, 1f, 1f),
											new AlphaModifier(0.05f, 1f, 0f)),
											new RotationModifier(0.3f, 0, 360),
											new ScaleModifier(0.3f, 0.3f,
													1.5f)));

						}

						if(mTutorial){
							Debug("mStepTutorialmStepTutorial1", "=" + mStepTutorial);
							if(mStepTutorial == 8){
								mStepTutorial ++;
								tutorial(10);
							}
						}
						
						onOrOff = false;
						Debug("onOrOff", onOrOff + "==onOrOff");
					}
				}
				// mSelectedMonter holds the tap history. A first tap stores the enemy twice (size
				// 2), and the next tap makes size 3 so its entry can be compared with the first.
				if (onOrOff) {
					mSelectedMonter.add(down);

					if (mSelectedMonter.size() > 0) {
						Debug("mSelectedMonter", mSelectedMonter.get(0)
								+ "==mSelectedMonter");

						if (mSelectedMonter.size() == 1) {
							mSelectedMonter.add(down);
							selectedMonterTarget(down);

							for (int i = 0; i < mCountMonter; i++) {
								mSMonter[i].mPosEnemy = -1;

								if (mSEffectTargetSmall[i].getAlpha() > 0) {

									mSEffectTargetSmall[i].clearEntityModifiers();

									mSEffectTargetSmall[i]
											.registerEntityModifier(
											new ParallelEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.25f,
															1f, 1f),
													new AlphaModifier(0.05f,
															1f, 0f)),
													new RotationModifier(
															0.3f, 0, 360),
													new ScaleModifier(0.3f,
															0.3f, 1.5f)));

								}

							}

							if(mTutorial){
								Debug("mStepTutorialmStepTutorial2", "=" + mStepTutorial);
								if(mStepTutorial == 5){
									mStepTutorial ++;
									tutorial(7);
								}
							}
							
						} 
						else if (mSelectedMonter.size() == 3
								&& mSelectedMonter.get(0) != mSelectedMonter
										.get(2)) {
							// A tap on a different enemy restarts the history with the new target
							// and clears every monster's target.
							mSelectedMonter.clear();
							mSelectedMonter.add(down);
							mSelectedMonter.add(down);
							selectedMonterTarget(down);

							for (int i = 0; i < mCountMonter; i++) {
								mSMonter[i].mPosEnemy = -1;
								if (mSEffectTargetSmall[i].getAlpha() > 0) {
									mSEffectTargetSmall[i].clearEntityModifiers();

									mSEffectTargetSmall[i]
											.registerEntityModifier(
											new ParallelEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.25f,
															1f, 1f),
													new AlphaModifier(0.05f,
															1f, 0f)),
													new RotationModifier(
															0.3f, 0, 360),
													new ScaleModifier(0.3f,
															0.3f, 1.5f)));

								}
							}
						} else if (mSelectedMonter.size() == 3
								&& mSelectedMonter.get(0) == mSelectedMonter
										.get(2)) {
							
							// A second tap on the same enemy drops the selection and hides the
							// large marker.
							if(mTutorial){
								Debug("mStepTutorialmStepTutorial4", "=" + mStepTutorial);
								if(mStepTutorial == 6){
									mStepTutorial++;
									tutorial(8);
								}
							}
							
							mSelectedMonter.clear();
							mSEffectTarget.setVisible(false);
							mSEffectTarget.detachSelf();
						}

					}
				}
			}
		}
	}
	
	/**
	 * Maps a touch to a monster slot, or -1 outside any slot. Each of the three bands is inset by
	 * HEIGHT_CELL at top and bottom. Band 1 starts at x 54 with 76 px slots (0 to 1), band 2 at x
	 * 30 with 88 px slots (2 to 3), and band 3 at x 0 with 103 px slots from 4. For example, x 140
	 * in band 1 gives (140 - 54) / 76 = 1.
	 */
	private int monterEndSelect(TouchEvent pSceneTouchEvent, int topMonter,
			int heightMonter, int HEIGHT_CELL) {

		int monterIndex = -1;
		int remainderMonterAfter = 54;
		if (pSceneTouchEvent.getY() < 0 || pSceneTouchEvent.getX() < 0)
			return monterIndex;

		if (pSceneTouchEvent.getX() >= 215) {
			monterIndex = -1;
			return monterIndex;
		}

		if (topMonter + HEIGHT_CELL <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= topMonter + heightMonter
						- HEIGHT_CELL) {

			if (pSceneTouchEvent.getX() > remainderMonterAfter
					&& (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 76) < 2) {
				monterIndex = (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 76);
			}
		} else if (topMonter + heightMonter + HEIGHT_CELL <= pSceneTouchEvent
				.getY()
				&& pSceneTouchEvent.getY() <= heightMonter * 2 + topMonter
						- HEIGHT_CELL) {
			{
				remainderMonterAfter = 30;
				if (pSceneTouchEvent.getX() > remainderMonterAfter
						&& (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 88) + 2 < 4) {
					monterIndex = (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 88) + 2;
				}
			}

		} else if (heightMonter * 2 + topMonter + HEIGHT_CELL <= pSceneTouchEvent
				.getY()
				&& pSceneTouchEvent.getY() <= heightMonter * 3 + topMonter
						- HEIGHT_CELL) {
			{
				// There is no upper cap here; since x is below 215, the result is at most 214 /
				// 103 + 4 = 6.
				monterIndex = (int) (pSceneTouchEvent.getX() / 103) + 4;
			}
		}
		return monterIndex;
	}

	private void processSelectedPuzzle() {
		if (in == -1 || kn == in)
			return;

		// first piece of a chain: start the chain from itself
		if (kn == -1)
			kn = in;

		// Accepts the piece only if it touches the last one in the 6-wide grid. Allowed index
		// distances are 1, 5, 6 or 7, but not row wraps such as 5 to 6. A distance of 5 within one
		// row and a distance of 7 across two rows (rows are 77 px apart) are also refused. The
		// piece must be unselected and unchained, and share colour or style with the last piece.
		// For the first piece kn equals in, so the distance is 0 and it passes.
		if ((kn - in <= 1 || kn - in >= 5)
				&& (in - kn <= 1 || in - kn >= 5)
				&& (kn - in <= 7 && in - kn <= 7)
				&& !(kn == 5 && in == 6)
				&& !(kn == 6 && in == 5)
				&& !(kn == 11 && in == 12)
				&& !(kn == 12 && in == 11)
				&& !(kn == 17 && in == 18)
				&& !(kn == 18 && in == 17)
				&& !(kn == 23 && in == 24)
				&& !(kn == 24 && in == 23)
				&& !(kn == 29 && in == 30)
				&& !(kn == 30 && in == 29)

				&& !((kn - in) == 5 && mSp[in]
						.getY() == mSp[kn].getY())
				&& !((in - kn) == 5 && mSp[in]
						.getY() == mSp[kn].getY())
				&& !((kn - in) == 7 && mSp[kn]
						.getY() - mSp[in].getY() > 77)
				&& !((in - kn) == 7 && mSp[in]
						.getY() - mSp[kn].getY() > 77)
				&& !mSelected.contains(in)
				&& !(mSp[in].mChain.getAlpha() > 0)
				&& (mSp[in].getIdColor() == mSp[kn]
						.getIdColor() || mSp[in].getIdStyle() == mSp[kn]
						.getIdStyle())) {
			
			// In the tutorial only a piece with alpha above 0.5 is accepted and others are
			// ignored. A valid pick also stops the hand and arrow hint.
			if(mTutorial){
				if(mSp[in].getAlpha() > 0.5f){
					
					sHand.clearEntityModifiers();
					sArrow.clearEntityModifiers();
					sHand.setAlpha(0.0f);
					sArrow.setAlpha(0.0f);
					
					selectSprite(in, kn);
					
					if (MonterActivity.soundOn) {
						mShootingSound.play();
					}
					Debug("processSelectedPuzzle-in", "==" + in);
					skillUtils.switchDisplaySkill(in, 1);
					mSelected.add(in);

					// The first piece of a chain slides sEnemy from x 0 to -25 and sPlayer from
					// 455 to 480 over fDurationFlag.
					if (mSelected.size() == 1) {
						sEnemy.registerEntityModifier(new MoveXModifier(
								fDurationFlag, 0, -25));
						sPlayer.registerEntityModifier(new MoveXModifier(
								fDurationFlag, 455, 480));
					}

					downOrUp(in, kn);
					// The accepted piece becomes the anchor for the next neighbour test.
					kn = in;
					mDownOrUp = true;
				}else return;
				
			}else{
				selectSprite(in, kn);
				
				if (MonterActivity.soundOn) {
					mShootingSound.play();
				}
				Debug("processSelectedPuzzle-in", "==" + in);
				skillUtils.switchDisplaySkill(in, 1);
				mSelected.add(in);

				if (mSelected.size() == 1) {
					sEnemy.registerEntityModifier(new MoveXModifier(
							fDurationFlag, 0, -25));
					sPlayer.registerEntityModifier(new MoveXModifier(
							fDurationFlag, 455, 480));
				}

				downOrUp(in, kn);
				kn = in;
				mDownOrUp = true;
			}
		}
	}

	/**
	 * There are six grid rows, each 47 px tall on a 77 px pitch starting at y 344, and row r
	 * starts at index 6r. Touches in the 30 px gaps, or at x 451 or more, return -1.
	 */
	private int puzzleSelect(TouchEvent pSceneTouchEvent) {
		int pos = -1;
		if ((pSceneTouchEvent.getY() < 0 || pSceneTouchEvent.getX() < 0)) {
			return -1;
		}
		if (pSceneTouchEvent.getX() >= 451) {
			return -1;
		}

		if (344 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 391) {
			pos = swithXpuzzle(pSceneTouchEvent, 0);
		
		} else if (421 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 468) {
			pos = swithXpuzzle(pSceneTouchEvent, 6);
	
		} else if (498 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 545) {
			pos = swithXpuzzle(pSceneTouchEvent, 12);
	
		} else if (575 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 622) {
			pos = swithXpuzzle(pSceneTouchEvent, 18);
		
		} else if (652 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 699) {
			pos = swithXpuzzle(pSceneTouchEvent, 24);
		
		} else if (729 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 776) {
			pos =swithXpuzzle(pSceneTouchEvent, 30);
		
		}
		return pos;
	}
	
	/**
	 * The column is (x - 9) / 77, and only the middle of a cell (fraction between 0.2 and 0.8)
	 * counts, so touches near a border pick nothing. x 120 gives 1.44, which is column 1; x 100
	 * gives 1.18 and returns -1. An x below 9 truncates to case 0 with a negative fraction and
	 * also returns -1.
	 */
	private int swithXpuzzle(TouchEvent pSceneTouchEvent , int j) {
		int pos = -1;
		
		switch ((int) ((pSceneTouchEvent.getX() - 9) / 77)) {     //// tinh x
		case 0:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 0.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 0.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 1:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 1.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 1.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 2:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 2.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 2.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 3:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 3.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 3.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 4:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 4.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 4.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 5:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 5.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 5.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;

		}
		return pos;
	}

	/**
	 * Returns a target index from 0 to 5, or -1 for a touch outside the area or in the padding gap
	 * between rows.
	 */
	private int monterStartSelect(TouchEvent pSceneTouchEvent, int positionFirst, int heighItem, int padddingItem, float positionRight, int wWidth) {
		int iSelect= -1;
		Debug("startLimit", "=========" + positionRight);
		Debug("startLimit", "endLimit=========" + wWidth);
		// targets are laid out in rows of two, each column 103 wide
		if (pSceneTouchEvent.getY() >= 0 && pSceneTouchEvent.getX() >= positionRight
				&& pSceneTouchEvent.getX() < wWidth) {
			if (positionFirst + padddingItem <= pSceneTouchEvent.getY()
					&& pSceneTouchEvent.getY() <= positionFirst + heighItem	- padddingItem) {
				// For example, a touch 150 px right of positionRight gives column 1, which is
				// index 1 here, 3 in the second row and 5 in the third.
				iSelect = (int) ((pSceneTouchEvent.getX() - positionRight) / 103f);
			} else if (positionFirst + heighItem			+ padddingItem 
						<= pSceneTouchEvent.getY()			&& 
						pSceneTouchEvent.getY() <= positionFirst + heighItem * 2 			- padddingItem ) {
				iSelect = 2+ (int) ((pSceneTouchEvent.getX() - positionRight) / 103f);
			} else if (positionFirst + heighItem * 2		+ padddingItem 
						<= pSceneTouchEvent.getY()			&& 
						pSceneTouchEvent.getY() <= positionFirst + heighItem * 3			- padddingItem) {
				iSelect = 4+ (int) ((pSceneTouchEvent.getX() - positionRight) / 103f);
			}
		}
		return iSelect;
	}

	private void animationSkillTarget() {
		mCheckAnimationSkillTarget = false;
		Debug("", "animationSkillTarget");
		mSelectMonset = true;
		float timeDelay = 0.01f;
		for (int i = 0; i < 4; i++) {
			if (mSTriangle_skill[i] != null) {
				mSTriangle_skill[i].setVisible(false);
				mSTriangle_skill[i] = null;
			}
		}
		// After a combo, when no attack is pending, the check waits 2 s. Otherwise it runs almost
		// at once.
		if ((mComboType2 > 0 || mComboType4 == 1 || mComboType5 == 1)
				&& mTimesAttack == 0)
			timeDelay = 2;
		mComboFinishVisible2 = true;
		TimerHandler thSkillTarget = new TimerHandler(timeDelay, false, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				HashMap<Integer, Integer> listSkill = new HashMap<Integer, Integer>();
				for (int i = 0; i < mCountMonterTarget; i++) {
					if (mSMonterTarget[i].mHP.getScaleX() > 0) {
						mSMonterTarget[i].mFight = 0;
						Debug("", "countSpeedNow==2="
								+ mSMonterTarget[i].countSpeedNow + "==="
								+ mSMonterTarget[i].countSpeed
								+ "/"
								+ pTimerHandler.getTimerSeconds());
						// Picks targets whose count will reach zero on the next monterStamina
						// step. The map is keyed by target index and holds that target's colour.
						if (mSMonterTarget[i].countSpeedNow - 1 == 0
								&& mSMonterTarget[i].mSkillTarget == 1) {
							listSkill.put(i,
									mSMonterTarget[i].getIdColor());
						}
					}
				}

				if (listSkill.size() > 0)
					AnimationSkillStepByStep(listSkill,
							0,
							mSMonterTarget,
							mCountMonterTarget,
							2);
				else {
					Debug("",
							"monterStamina0615 2");
					monterStamina();
				}
			}
		});
		getEngine().registerUpdateHandler(thSkillTarget);
	}

	private void monterStamina() {
		Debug("", "monterStamina method");
		for (int i = 0; i < 4; i++) {
			if (mSTriangle_skill[i] != null) {
				mSTriangle_skill[i].setVisible(false);
				mSTriangle_skill[i] = null;
			}
		}

		ArrayList<Integer> listDefense = new ArrayList<Integer>();
		mOneByOne = true;
		staStatus = true;

		for (int i = 0; i < mCountMonterTarget; i++) {
			Debug("", "countSpeedNow==002="
					+ mSMonterTarget[i].countSpeedNow);

			if (mSMonterTarget[i].mHP.getScaleX() > 0) {
				final int j = i;
				ScaleModifier smHP;
				mSMonterTarget[i].mFight = 0;
				mSMonterTarget[i].countSpeedNow -= 1;
				Debug("333333333333333",
						"asdfsdf===" + oneByOne);

				Debug("", "countSpeedNow==="
						+ mSMonterTarget[i].countSpeedNow
						+ "==="
						+ (mSMonterTarget[i].countSpeedNow > 0));
				// Each call takes one step off every living target's count. A target still above
				// zero shrinks its stamina bar to countSpeedNow / countSpeed of full width; a
				// target at zero attacks instead.
				if (mSMonterTarget[i].countSpeedNow > 0) {
					Debug("333333333333333",
							"indexOutOfMemory===");
					final int indexHp = i;
					smHP = new ScaleModifier(
							0.3f,
							mSMonterTarget[i].mSta
									.getScaleX(),
							mSMonterTarget[i].countSpeedNow
									/ mSMonterTarget[i].countSpeed,
							1, 1) {
						@Override
						protected void onModifierFinished(
								IEntity pItem) {

							// the last living target finished without anyone attacking: hand the turn back
							if (indexHp >= mCountMonterTarget - 1
									&& mCountMonterTarget > 0
									&& !mPlay && staStatus) {
								// staStatus is read only after the whole loop in monterStamina has
								// run. So a single target whose count reached zero stops the turn
								// from being handed back.
								calTurn();

								Debug("",
										"mPlay0615 5 ");
								setPlayNumber(5);

								mPlay = true;
								sEnemy.registerEntityModifier(new MoveXModifier(
										fDurationFlag,
										-25, 0));

								sPlayer.registerEntityModifier(new MoveXModifier(
										fDurationFlag,
										480, 455));
								tutorialAfterSkill();

							}
							super.onModifierFinished(pItem);
						}
					};
					Random rand = new Random();
					// passive skill effect 23 may make this monster join the support attack
					if (mSMonterTarget[i]
							.getIdPassiveSkill()
							.getEffectSkill() == 23
							&& mSMonterTarget[i]
									.getIdPassiveSkill()
									.getValue() > rand
									.nextFloat()) {
						listDefense.add(i);
					}
				} else {
					staStatus = false;
					mCountDownAttackTarget.add(0);
					smHP = new ScaleModifier(
							0.3f,
							mSMonterTarget[i].mSta
									.getScaleX(),
							0, 1, 1) {
						@Override
						protected void onModifierFinished(
								IEntity pItem) {
							Debug("vao onModifierFinished",
									"vao onModifierFinished");
							monterAction(j);
							if (!mGo2) {
								Debug("mPlay33333",
										"32");
								mGo2 = true;
							}
							super.onModifierFinished(pItem);
						}
					};
				}
				// Scaling from the left edge makes the bar shrink toward its start.
				mSMonterTarget[i].mSta
						.setScaleCenterX(0);
				mSMonterTarget[i].mSta
						.clearEntityModifiers();
				// The blink loop is added after clearEntityModifiers, so it is not wiped; it runs
				// alongside the shrink.
				if (mSMonterTarget[i].mSkillTarget == 1) {

					mSMonterTarget[i].mSta
							.registerEntityModifier(new LoopEntityModifier(
									new SequenceEntityModifier(
											new AlphaModifier(
													0.2f,
													0, 1),
											new AlphaModifier(
													0.2f,
													1, 0))));

				}
				Debug("",
						"mPlay0615 5 - 1 "
								+ staStatus
								+ "/"
								+ mSMonterTarget[i]
										.getmHPNow());
				mSMonterTarget[i].mSta
						.registerEntityModifier(smHP);

			}
		}
		// Support attacks are rolled every round, but passed on only in a round where at least one
		// target attacks.
		if (!staStatus) {

			objPassSkill
					.computerOffenseSupport(listDefense);
		}
	}

	private void selectedMonterTarget(int position) {
		for (int i = 0; i < mCountMonterTarget; i++) {
			// mPos is one-based, while position is zero-based.
			if (mSMonterTarget[i].mPos == position + 1) {
				Debug("asdf", "==========" + i);
				Debug("asdf", "sta=========="
						+ mSMonterTarget[i].mSta
								.getScaleX());
				mSEffectTarget.clearEntityModifiers();
				mSEffectTarget
						.registerEntityModifier(new SequenceEntityModifier(
								new ParallelEntityModifier(
										new AlphaModifier(0.3f, 0, 0.8f),
										new RotationModifier(0.3f, 0, 360),
										new ScaleModifier(0.3f, 1.5f, 1)),
								new LoopEntityModifier(
										new ParallelEntityModifier(
												new SequenceEntityModifier(
														new AlphaModifier(
																1.5f,
																0.8f, 0.1f),
														new AlphaModifier(
																1.5f,
																0.1f, 0.8f)),
												new RotationModifier(3f, 0, 360)))));
				mSEffectTarget
				.setPosition(
						mSMonterTarget[i].getX() +
						mSMonterTarget[i].getWidth() / 2 - mSEffectTarget.getWidth() / 2,
						mSMonterTarget[i].getY() +
						mSMonterTarget[i].getHeight() / 2 - mSEffectTarget.getHeight() / 2);
				mSEffectTarget.setVisible(true);
				// Visibility was just set, so the effect is always detached first. AndEngine
				// refuses to attach an entity that still has a parent.
				if (mSEffectTarget.isVisible())
					mSEffectTarget.detachSelf();
				mForegroundEntity.attachChild(mSEffectTarget);
			}
		}

	}

	private void downOrUp(int down, int oldDown) {
		if (mDownOrUp) {
			mDownOrUp = false;
			if (oldDown == -1)
				oldDown = down;
			if (mSp[down].getIdColor() == mSp[oldDown].getIdColor()
					|| mSp[down].getIdStyle() == mSp[oldDown].getIdStyle()) {
				mSp[down].detachSelf();
				// the highlighted textures start 18 entries after the normal ones
				mSp[down] = new SpriteCustom(
						mPositionSpriteX[down],
						mPositionSpriteY[down],
						mTRSozai[mSp[down].getIdColor() + 18
								+ switchStyleValue(mSp[down]
										.getIdStyle())],
						getVertexBufferObjectManager(),
						mSp[down].getIdColor(),
						mSp[down].getIdStyle(), mChain);
				mSp[down].registerEntityModifier(new ScaleModifier(0.1f, 1f,
						1.4f));
				mBaseEntity.attachChild(mSp[down]);
			}
		}
	}

	/**
	 * Styles 1 to 4 map to offsets 1, 6, 11 and 16, five apart. Any other style gives 0.
	 */
	public int switchStyleValue(int style) {
		int value = 0;
		switch (style) {
		case 1:
			value = 1;
			break;
		case 2:
			value = 6;
			break;
		case 3:
			value = 11;
			break;
		case 4:
			value = 16;
			break;
		}
		return value;
	}

	/**
	 * Refills the selected cells in a grid six wide with rows 77 px apart, walking from the last
	 * index upward so lower cells are filled first.
	 */
	private void moveSprite() {
		int max = 6;
		for (int i = mSp.length; i > 0; i--) {
			if (mSelected.contains(i - 1)) {
				int temp = 6;
				// find the nearest unselected sprite above in the same column
				while (mSelected.contains(i - 1 - temp))
					temp += 6;
				if (i - 1 - temp >= 0) {
					Debug("moveSprite1111",
							"moveSprite1111");

					// Marking the source as selected makes it refilled in turn when the loop
					// reaches its smaller index.
					mSelected.add(i - 1 - temp);
					float x = mPositionSpriteX[i - 1];
					float y = mPositionSpriteY[i - 1];
					boolean blchain = false;
					if (!(mSp[i - 1 - temp].mChain.getAlpha() > 0)) {

					} else {

						blchain = true;
						// A chained piece keeps its chain: its entry in mLChain moves to the new
						// cell.
						if (mLChain.contains(i - 1 - temp))
							mLChain.set(mLChain.indexOf(i - 1 - temp),
									i - 1);
					}
					mSp[i - 1 - temp].detachSelf();
					// temp is a multiple of 6, so the piece starts temp / 6 rows higher. For
					// example, temp 12 starts it 154 px above.
					mSp[i - 1] = new SpriteCustom(
							mPositionSpriteX[i - 1 - temp],
							y - (temp * 77) / 6,
							mTRSozai[getSozaiByColorAndStyle(
									mSp[i - 1 - temp].getIdColor(),
									mSp[i - 1 - temp].getIdStyle())],
							getVertexBufferObjectManager(),
							mSp[i - 1 - temp].getIdColor(),
							mSp[i - 1 - temp].getIdStyle(), mChain);
					mSp[i - 1].registerEntityModifier(new MoveModifier(0.4f, x,
							x, y - (temp * 77) / 6, y));
					if (blchain)
						mSp[i - 1].mChain.setAlpha(1);
					mBaseEntity.attachChild(mSp[i - 1]);

					// max starts at one row and keeps the largest fall seen in any column, so new
					// pieces spawn above every falling one.
					if (temp > max)
						max = temp;
				} else {
					if (temp > max)
						max = temp;
					Debug("moveSprite2222",
							"moveSprite2222="
									+ max);
					float x = mPositionSpriteX[i - 1];
					float y = mPositionSpriteY[i - 1];
					mSp[i - 1].detachSelf();
					int color = MathUtils.random(1, 5);
					int style = MathUtils.random(1, 4);
					mSp[i - 1] = new SpriteCustom(mPositionSpriteX[i - 1], y
							- (max * 77) / 6, mTRSozai[getSozaiByColorAndStyle(
							color, style)], getVertexBufferObjectManager(),
							color, style, mChain);
					mSp[i - 1].registerEntityModifier(new MoveModifier(0.4f, x,
							x, y - (max * 77) / 6, y));
					mBaseEntity.attachChild(mSp[i - 1]);
				}
			}
		}
		// 0.4 s matches the fall duration, so the skill checks run once pieces land. mSelected is
		// cleared right away, before this timer fires.
		TimerHandler tht = new TimerHandler(0.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				animationSkill();
				if (mTimesAttack > 0) {
					dmAttack = new DelayModifier(
							1);
					Debug("zoooooooo2",
							"zoooooooo2");
				} else {
					mAuraDelayTimes = 0;
					if (mCheckAnimationSkillTarget)
						animationSkillTarget();

					Debug("zoooooooo",
							"zoooooooo");
				}
			}
		});
		getEngine().registerUpdateHandler(tht);
		mSelected.clear();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Chon sprite dau tien va sprite chon
	 * 
	 * @param firstSprite
	 *            : Sprite dau tien dc chonS
	 * @param sp
	 *            : Sprire dc chon
	 */
	private void selectSprite(int firstSprite, int sp) {

		// Eight direction cases, each with three moves: overshoot 10 px past sp, swing 10 px to
		// the opposite side, then settle on sp. For example, first (100,200) and sp (50,150) give
		// 100→40/200→140, then 40→60/140→160, then 60→50/160→150.
		if (firstSprite != sp) {
			float rRotation = 0;
			if (mPositionSpriteX[firstSprite] > mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] > mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] - 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp] + 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] + 10f, mPositionSpriteY[sp]);

				rRotation = -45;
			} else if (mPositionSpriteX[firstSprite] < mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] < mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] + 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp] - 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] - 10f, mPositionSpriteY[sp]);

				rRotation = -45;
			} else if (mPositionSpriteX[firstSprite] < mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] > mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] - 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp] + 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] + 10f, mPositionSpriteY[sp]);

				rRotation = 45;
			} else if (mPositionSpriteX[firstSprite] > mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] < mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] + 10f);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp] - 10f);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp] - 10f, mPositionSpriteY[sp]);

				rRotation = 45;
			} else if (mPositionSpriteX[firstSprite] == mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] < mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite], mPositionSpriteX[sp],
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] + 10f);
				sm32 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp] - 10f);
				sm321 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp]);

				rRotation = 0;
			} else if (mPositionSpriteX[firstSprite] == mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] > mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite], mPositionSpriteX[sp],
						mPositionSpriteY[firstSprite],
						mPositionSpriteY[sp] - 10f);
				sm32 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] - 10f,
						mPositionSpriteY[sp] + 10f);
				sm321 = new MoveModifier(0.1f, mPositionSpriteX[sp],
						mPositionSpriteX[sp], mPositionSpriteY[sp] + 10f,
						mPositionSpriteY[sp]);

				rRotation = 0;
			} else if (mPositionSpriteX[firstSprite] > mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] == mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteY[firstSprite], mPositionSpriteY[sp]);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteY[sp],
						mPositionSpriteY[sp]);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp], mPositionSpriteY[sp]);

				rRotation = 90;
			} else if (mPositionSpriteX[firstSprite] < mPositionSpriteX[sp]
					&& mPositionSpriteY[firstSprite] == mPositionSpriteY[sp]) {
				sm3 = new MoveModifier(0.1f,
						mPositionSpriteX[firstSprite],
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteY[firstSprite], mPositionSpriteY[sp]);
				sm32 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] + 10f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteY[sp],
						mPositionSpriteY[sp]);
				sm321 = new MoveModifier(0.1f,
						mPositionSpriteX[sp] - 10f, mPositionSpriteX[sp],
						mPositionSpriteY[sp], mPositionSpriteY[sp]);

				rRotation = 90;
			}

			// Clearing first keeps a half-finished earlier bounce from fighting the new sequence;
			// the whole sequence runs 0.1 s scale plus 3 × 0.1 s moves.
			mSp[sp].clearEntityModifiers();
			mSp[sp].setScale(1);
			mSp[sp].registerEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(0.1f, 1.4f, 1), sm3,
					sm32, sm321));
			Sprite sWayLine = WayLinePool.obtainPoolItem();
			// Centres the line on the midpoint between the two sprite centres. With centres at x
			// 60 and 160 and a 40 px wide line, fx = 110 - 20 = 90.
			float fx = ((mSp[sp].getX() + mSp[sp].getWidth() / 2) + (mSp[firstSprite]
					.getX() + mSp[firstSprite].getWidth() / 2)) / 2
					- sWayLine.getWidth() / 2;
			float fy = ((mSp[sp].getY() + mSp[sp].getHeight() / 2) + (mSp[firstSprite]
					.getY() + mSp[firstSprite].getHeight() / 2)) / 2
					- sWayLine.getHeight() / 2;
			sWayLine.setPosition(fx, fy);
			sWayLine.setRotation(rRotation);
			mBaseEntity0.attachChild(sWayLine);
		}
	}

	 /**
	  * Maps 1-based colour and style to a 0-based index with five colours per style. For example,
	  * style 2 and colour 3 give 5 + 2 = 7.
	  */
	 public int getSozaiByColorAndStyle(int idColor, int idStyle){
		 return (idStyle-1)*5 + idColor -1;
	 }
	
	/**
	 * Runs the aura, then fades alpha 1→0.2 over 0.8 s and back to 1 over 0.2 s. The skill effect
	 * is applied only when that fade-in finishes, about 1 s later.
	 */
	public void visibleAuraHP(final SpriteCustom mSMonter2,
			final ObjectSkill idSkill4) {
		objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
		if (mSMonter2.getX() > CAMERA_WIDTH / 2)
			 {
			// Only raises a zero count to 1, so an attack count already in progress is kept.
			if (mTimesAttack==0) {
				mTimesAttack = 1;
			}
		} else {
			if (mTimesAttackTarget==0) {
				mTimesAttackTarget = 1;
			}
		}

		AlphaModifier am2 = new AlphaModifier(0.8f, 1, 0.2f);
		AlphaModifier am4 = new AlphaModifier(0.2f, 0.2f, 1f);
		final SequenceEntityModifier sem2 = new SequenceEntityModifier(am4) {
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				switch (idSkill4.getEffectType()) {
				case 0:
					Debug("000000", "0000001");
					// A turn value of 0 passes 0 as buffHP's third argument; any other turn passes
					// 2.
					if (idSkill4.getTurn() == 0) {
						buffHP(idSkill4, mSMonter2, 0, mSMonter2.getmMagic());
					} else {
						buffHP(idSkill4, mSMonter2, 2, mSMonter2.getmMagic());
					}
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						if (mCountDownAttack.size() > 0) {
							// remove(int) removes by position here, taking the oldest entry rather
							// than searching for the value 0.
							mCountDownAttack.remove(0);
						}
					} else {
						if (mCountDownAttackTarget
								.size() > 0) {
							mCountDownAttackTarget.remove(0);
						}
					}
					break;
				case 1:
					Debug("000000", "000000");
					SpriteCustom[] listMonter;
					int countMonter;
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						listMonter = mSMonter;
						countMonter = mCountMonter;
					} else {
						listMonter = mSMonterTarget;
						countMonter = mCountMonterTarget;
					}
					// heal the ally with the lowest remaining HP ratio
					double blood = listMonter[0].getmHPNow()
							/ listMonter[0].mBaseHP;
					int bloodID = 0;
					for (int i = 0; i < countMonter; i++) {
						if (blood >= listMonter[i].getmHPNow()
								/ listMonter[i].mBaseHP) {
							bloodID = i;
							blood = listMonter[i].getmHPNow()
									/ listMonter[i].mBaseHP;
						}
					}

					buffHP(idSkill4, listMonter[bloodID], 0,
							mSMonter2.getmMagic());

					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						if (mCountDownAttack.size() > 0) {
							mCountDownAttack.remove(0);
						}
					} else {
						if (mCountDownAttackTarget
								.size() > 0) {
							mCountDownAttackTarget.remove(0);
						}
					}
					break;
				case 2:
					Debug("222222", "2222222");
					if (idSkill4.getTurn() == 0) {
						Debug("222222", "2222222000");
						buff(mSMonter2, idSkill4, 0, 1);
					} else {
						Debug("222222", "22222222111");
						buff(mSMonter2, idSkill4, 2, 1);
					}
					break;
				}
				super.onModifierFinished(pModifier, pItem);
			}
		};
		SequenceEntityModifier sem21 = new SequenceEntityModifier(am2, sem2);
		mSMonter2.registerEntityModifier(sem21);
	}

	/**
	 * Same fade timing as visibleAuraHP. Effect skills 5 and 7 apply poison; all others go through
	 * the attack-down paths.
	 */
	public void visibleAuraDOWN(final SpriteCustom mSMonter2,
			final ObjectSkill idSkill4) {
		objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
		if (mSMonter2.getX() > CAMERA_WIDTH / 2)
		{
			if (mTimesAttack==0) {
				mTimesAttack = 1;
			}
		} else {
			if (mTimesAttackTarget==0) {
				mTimesAttackTarget = 1;
			}
		}

		AlphaModifier am2 = new AlphaModifier(0.8f, 1, 0.2f);
		AlphaModifier am4 = new AlphaModifier(0.2f, 0.2f, 1f);
		final SequenceEntityModifier sem2 = new SequenceEntityModifier(am4) {
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				if (idSkill4.getEffectSkill() != 5
						&& idSkill4.getEffectSkill() != 7) {
					switch (idSkill4.getEffectType()) {
					case 0:
						// The DOWN paths set this flag to true, while the paths in visibleAura set
						// it to false.
						mSkillOrAttack = true;
						skillUtils.attackDOWN(mSMonter2, idSkill4);
						if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
							// Only the single-target attack-down path bumps the attack counter;
							// the all-target path leaves it unchanged.
							mTimesAttack++;
						} else {
							mTimesAttackTarget++;
						}
						break;

					case 1:
						break;
					case 2:
						mSkillOrAttack = true;
						attackAllDOWN(mSMonter2, idSkill4);
						break;
					}
					Debug("mSkillOrAttack", "====" + mSkillOrAttack);
				} else {
					int monter, countMonter;
					SpriteCustom[] monterList;
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						countMonter = mCountMonter;
						monterList = mSMonter;
					} else {
						countMonter = mCountMonterTarget;
						monterList = mSMonterTarget;
					}
					switch (idSkill4.getEffectType()) {
					case 0:
						skillUtils.poison(mSMonter2, idSkill4);
						break;

					case 1:
						// AndEngine's int random is inclusive at both ends, so every index from 0
						// to countMonter - 1 can be picked.
						monter = MathUtils.random(0, countMonter - 1);
						skillUtils.poison(monterList[monter], idSkill4);
						break;
					case 2:
						for (int i = 0; i < countMonter; i++) {
							skillUtils.poison(monterList[i], idSkill4);
						}
						break;
					}
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					} else {
					}
				}
				super.onModifierFinished(pModifier, pItem);
			}
		};

		SequenceEntityModifier sem21 = new SequenceEntityModifier(am2, sem2);

		mSMonter2.registerEntityModifier(sem21);
	}

	/**
	 * A null skill plays the aura with colour 0 and does a plain attack. With a skill, the aura
	 * plays only for effect skills 1, 2 and 9.
	 */
	public void visibleAura(final SpriteCustom mSMonter2,
			final ObjectSkill idSkill4) {
		Debug("Step 4141414141", "Step 4141414141");
		if (idSkill4 != null) {
			switch (idSkill4.getEffectSkill()) {
			case 1:
				objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
				break;
			case 2:
				objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
				break;
			case 9:
				objPassSkill.animationAura(mSMonter2, mSMonter2.getIdColor());
				break;
			}
		}else{
			objPassSkill.animationAura(mSMonter2, 0);
		}
		if (!mFlashLight) {
			  mFlashLight = true;
		}
		if (mSMonter2.getX() > CAMERA_WIDTH / 2)
		 {
			if (mTimesAttack==0) {
				mTimesAttack = 1;
			}
		} else {
			Debug("111111112","1111111111122222");
			if (mTimesAttackTarget==0) {
				mTimesAttackTarget = 1;
			}
		}

		AlphaModifier am2 = new AlphaModifier(0.8f, 1, 0.2f);
		AlphaModifier am4 = new AlphaModifier(0.2f, 0.2f, 1f);
		final SequenceEntityModifier sem2 = new SequenceEntityModifier(am4) {
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem) {
				Debug("Step 415415415415415555","Step 415415415415415555");
				if (idSkill4 != null) {
					switch (idSkill4.getEffectType()) {
					case 0:
						// A turn of 0 attacks at once and counts it. A nonzero turn applies a buff
						// instead and does not count an attack.
						if (idSkill4.getTurn() == 0) {
							mSkillOrAttack = false;
							attack(mSMonter2, idSkill4);
							if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
								mTimesAttack++;
							} else {
								mTimesAttackTarget++;
							}
						} else {
							buff(mSMonter2, idSkill4, 0, 1);
						}
						break;

					case 1:
						break;
					case 2:
						if (idSkill4.getTurn() == 0) {
							mSkillOrAttack = false;
							attackSkill(mSMonter2, idSkill4);
						} else {
							buff(mSMonter2, idSkill4, 2, 1);
						}
						break;
					}
				} else {
					mSkillOrAttack = false;
					attack(mSMonter2, null);
					if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
						mTimesAttack++;
					} else {
						mTimesAttackTarget++;
					}
				}
				super.onModifierFinished(pModifier, pItem);
			}
		};

		SequenceEntityModifier sem21 = new SequenceEntityModifier(am2, sem2);
		mSMonter2.registerEntityModifier(sem21);
	}

	
	
	/**
	 * Only monterOrTarget 1 does anything. Effect type 0 buffs the one sprite, type 2 buffs the
	 * whole side of mSMonter2, and both then drop one countdown entry for that side.
	 */
	protected void buff(final SpriteCustom mSMonter2, final ObjectSkill idSkill4,
			final int i, final int monterOrTarget) {
		if (monterOrTarget == 1) {
			switch (idSkill4.getEffectType()) {
			case 0:
				// In the single-target case effect skill 9 raises DF. Other values apply no buff
				// but still consume a countdown entry.
				if (idSkill4.getEffectSkill() == 1) {
					buffAT(idSkill4, mSMonter2);
				} else if (idSkill4.getEffectSkill() == 2) {
					buffMG(idSkill4, mSMonter2);
				} else if (idSkill4.getEffectSkill() == 9) {
					buffDF(idSkill4, mSMonter2);
				}
				if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					if (mCountDownAttack.size() > 0) {
						mCountDownAttack.remove(0);
					}
				} else {
					if (mCountDownAttackTarget
							.size() > 0) {
						mCountDownAttackTarget.remove(0);
					}
				}
				break;
			case 2:

				SpriteCustom[] monterList;
				int countMonter;
				if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					countMonter = mCountMonter;
					monterList = mSMonter;
				} else {
					countMonter = mCountMonterTarget;
					monterList = mSMonterTarget;
				}
				for (int i1 = 0; i1 < countMonter; i1++) {
					if (idSkill4.getEffectSkill() == 1) {
						buffAT(idSkill4, monterList[i1]);
					} else if (idSkill4.getEffectSkill() == 2) {
						buffMG(idSkill4, monterList[i1]);
					} else if (idSkill4.getEffectSkill() == 6) {
						// Only this HP path uses the parameter i, passing it on together with the
						// caster's magic.
						buffHP(idSkill4, monterList[i1], i, mSMonter2.getmMagic());
					}
				}
				if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
					if (mCountDownAttack.size() > 0) {
						mCountDownAttack.remove(0);
					}
				} else {
					if (mCountDownAttackTarget
							.size() > 0) {
						mCountDownAttackTarget.remove(0);
					}
				}
				break;
			}
		}
	}

	// Claims the first free effect slot (starting at 1) for the given effect index; 0 if none is free.
	public int isVisible(SpriteCustom mSMonter2, int index) {
		// Slot 0 is skipped, so a result of 0 always means "no slot".
		for (int i = 1; i < mSMonter2.countEffect2.size(); i++) {
			Debug("isVisible", i + "/" + mSMonter2.countEffect2.get(i));
			if (mSMonter2.countEffect2.get(i) == 0) {
				mSMonter2.countEffect2.put(i, index);
				return i;
			}
		}
		return 0;
	}

	private void buffDF(ObjectSkill idSkill4, SpriteCustom mSMonter2) {

		if (mSMonter2.turnDF != null) {
			if (mSMonter2.turnDF.containsKey(idSkill4.getValue())) {
				// Each distinct value keeps only the longest turn count; re-applying a shorter one
				// never shortens it.
				if (mSMonter2.turnDF.get(idSkill4.getValue()) < idSkill4.getTurn()) {
					mSMonter2.turnDF.put(idSkill4.getValue(), idSkill4.getTurn());
				}
			} else {
				mSMonter2.turnDF.put(idSkill4.getValue(), idSkill4.getTurn());
				mSMonter2.setCountEffect(isVisible(mSMonter2, 1));
				mSMonter2.mDFUP.setPosition(mSMonter2.getWidth()
						- mDFUp.getWidth(), (mSMonter2.getCountEffect() - 1)
						* 15 + 0);
			}
		} else {
			HashMap<Double, Integer> mHashMap = new HashMap<Double, Integer>();
			mHashMap.put(idSkill4.getValue(), idSkill4.getTurn());
			mSMonter2.setTurnDF(mHashMap);
			mSMonter2.setCountEffect(isVisible(mSMonter2, 1));
			mSMonter2.mDFUP.setPosition(mSMonter2.getWidth() - mDFUp.getWidth(),
					(mSMonter2.getCountEffect() - 1) * 15 + 0);
		}

		// turnDFX tracks the strongest DF value; unlike MG, AT and HP, no stat is rescaled here.
		if (mSMonter2.turnDF.size() < 2) {
			mSMonter2.turnDFX = idSkill4.getValue();
		} else {
			if (mSMonter2.turnDFX > idSkill4.getValue()) {

			} else {
				mSMonter2.turnDFX = idSkill4.getValue();

			}
		}
		mSMonter2.mDFUP.setAlpha(1);
		// The Y values are read once, when the modifiers are built. The icon rises 8 px, then 2 px
		// more, and returns to its start over 0.3 s while fading in from 0.2 over 0.1 s.
		mSMonter2.mDFUP.registerEntityModifier(new ParallelEntityModifier(
				new SequenceEntityModifier(new MoveYModifier(0.1f,
						mSMonter2.mDFUP.getY(), (mSMonter2.mDFUP.getY() - 8)),
						new MoveYModifier(0.1f, (mSMonter2.mDFUP.getY() - 8),
								(mSMonter2.mDFUP.getY() - 10)), new MoveYModifier(
								0.1f, (mSMonter2.mDFUP.getY() - 10), (mSMonter2.mDFUP.getY())
						)), new AlphaModifier(0.1f, 0.2f, 1))
				.deepCopy());

		Debug("MGGGGG", "MGGGGG");
		hit = BuffAAtpool.obtainPoolItem();
		// Centers the effect horizontally on the monster and aligns its bottom with the monster's
		// bottom.
		hit.setPosition(
				mSMonter2.getX() + (mSMonter2.getWidth() / 2) - hit.getWidth()
						/ 2, mSMonter2.getY() + mSMonter2.getHeight()
						- hit.getHeight());
		hit.animate(45, false);
		if (MonterActivity.soundOn) {
			// Stopping first restarts the sound when buffs fire in quick succession.
			mMagic_buff.stop();
			mMagic_buff.play();
		}
		// hit is overwritten on every buff. The list is what keeps track of every effect still
		// shown.
		mTop.attachChild(hit);
		// llBuff receives the buff-effect sprites and llFHP the heal-effect sprites; each list
		// matches the pool its sprites were taken from.
		llBuff.add(hit);
	}

	@SuppressWarnings("static-access")
	private void buffHP(ObjectSkill idSkill4, SpriteCustom mSMonter2,
			int colRow, double soluongDa) {
		switch (colRow) {
		case 0:
	
			// Heal in proportion to the gems taken. With 3 gems, mBaseHP 300 and a value of 20,
			// the bar grows by 3 / 300 * 20 = 0.2 of its width. The bar is capped at full.
			double countHP = soluongDa
					/ ((float) mSMonter2.mBaseHP);
			countHP= countHP*idSkill4.getValue();
			countHP+= mSMonter2.mHP.getScaleX();
			Debug("scaleHp", "scaleHp===" + countHP+"///="+soluongDa);
			Debug("scaleHp", "mSMonter2.mBaseHP===" + mSMonter2.mBaseHP+"///="+mSMonter2.mHP.getScaleX());
			if (countHP >= 1) {
				mSMonter2.mHP.setScaleX(1);
				mSMonter2.setmHPNow(mSMonter2.mBaseHP);
			} else {
				mSMonter2.mHP.setScaleX((float) countHP);
				mSMonter2.setmHPNow(mSMonter2.mHP.getScaleX()
						* mSMonter2.mBaseHP);
			}

			break;

		case 3:
			
			// Flat heal expressed as a fraction of the bar. A value of 50 on mBaseHP 200 adds
			// 0.25.
			double scaleHp = mSMonter2.mHP.getScaleX()
					+ idSkill4.getValue() / mSMonter2.mBaseHP;
			if (scaleHp >= 1) {
				mSMonter2.mHP.setScaleX(1);
				mSMonter2.setmHPNow(mSMonter2.mBaseHP);
			} else {
				mSMonter2.mHP.setScaleX((float) scaleHp);
				// If the heal would reach max HP, current HP is set to exactly mBaseHP rather than
				// to the float-rounded bar width.
				if (mSMonter2.getmHPNow()
						+ idSkill4.getValue() < mSMonter2
								.getmBaseHP()) {
					mSMonter2.setmHPNow(mSMonter2.mHP.getScaleX()
							* mSMonter2.mBaseHP);
				} else {
					mSMonter2.setmHPNow(mSMonter2.getmBaseHP());
				}
			}
			
			break;
		case 1:
			// The missing HP is shown before the restore, because mHPNow is overwritten just
			// below.
			displayDamage3(
					mSMonter2.getIdColor(),
					(mSMonter2.getmBaseHP() - mSMonter2
							.getmHPNow()) + "",
					(int) (mSMonter2.getX()
							+ (mSMonter2.getWidth() / 2) - 19),
					(int) (mSMonter2.getY()
							+ ((mSMonter2.getWidth()) / 2) - 25), 0);

			mSMonter2.mHP.setScaleX(1);
			mSMonter2.setmHPNow(mSMonter2.mBaseHP);
			
			// Dims the life button and removes its touch area, so it can't be tapped again.
			mLife.setAlpha((float) 0.5);
			mCurrentScene.unregisterTouchArea(mLife);
			break;
		case 2:
			if (mSMonter2.getTurnHP() != null) {
				Debug("mSMonter2.turnAT!=null","hpppppp111111111");
				if (mSMonter2.getTurnHP().containsKey(idSkill4.getValue())) {
					if ((mSMonter2.getTurnHP().get(idSkill4.getValue())) < idSkill4.getTurn()) {
						mSMonter2.getTurnHP().put(idSkill4.getValue(),
								idSkill4.getTurn());
					}
				} else {
					mSMonter2.getTurnHP()
							.put(idSkill4.getValue(), idSkill4.getTurn());
					mSMonter2.setCountEffect(isVisible(mSMonter2, 2));
					mSMonter2.mHPUP.setPosition(mSMonter2.getWidth()
							- mHPUp.getWidth(),
							(mSMonter2.getCountEffect() - 1) * 15 + 0);
				}
			} else {
				HashMap<Double, Integer> mHashMap = new HashMap<Double, Integer>();
				mHashMap.put(idSkill4.getValue(), idSkill4.getTurn());
				mSMonter2.setTurnHP(mHashMap);
				mSMonter2.setCountEffect(isVisible(mSMonter2, 2));
				mSMonter2.mHPUP
						.setPosition(mSMonter2.getWidth() - mHPUp.getWidth(),
								(mSMonter2.getCountEffect() - 1) * 15 + 0);
			}

			if (mSMonter2.getTurnHP().size() < 2) {
				Debug("mSMonter2.turnAT!=null","hpppppp222222222222");
				
				// A turnHPX of 0 means no HP multiplier has been applied yet, so there is nothing
				// to divide out first.
				if (mSMonter2.getTurnHPX() == 0) {
					Debug("mSMonter2.turnAT!=null","hpppppp33333333333");
					mSMonter2.mBaseHP*= idSkill4.getValue();
					mSMonter2.setTurnHPX(idSkill4.getValue());
					mSMonter2
							.setmHPNow(mSMonter2
									.getmHPNow()
									* idSkill4.getValue());
				} else {
					Debug("mSMonter2.turnAT!=null","hpppppp44444444");
					// Undo the previous multiplier before applying the new one so multipliers
					// never stack. With base 100 and X 1.2 (base 120), a new value of 1.5 gives
					// 120 / 1.2 * 1.5 = 150, not 180.
					mSMonter2.mBaseHP/= mSMonter2
							.getTurnHPX();
					mSMonter2.mBaseHP*= idSkill4.getValue();
					mSMonter2.setmHPNow(mSMonter2
							.getmHPNow()
							/ mSMonter2.getTurnHPX());
					mSMonter2
							.setmHPNow(mSMonter2
									.getmHPNow()
									* idSkill4.getValue());
					mSMonter2.setTurnHPX(idSkill4.getValue());
					
				}
			} else {
				// With two or more distinct values active, a weaker value only records its turns;
				// the stat stays scaled by the strongest multiplier.
				if (mSMonter2.getTurnHPX() > idSkill4.getValue()) {
					Debug("mSMonter2.turnAT!=null","hpppppp5555555555555");
				} else {
					Debug("mSMonter2.turnAT!=null","hpppppp666666666666");
					mSMonter2.mBaseHP/= mSMonter2
							.getTurnHPX();
					mSMonter2.setmHPNow(mSMonter2
							.getmHPNow()
							/ mSMonter2.getTurnHPX());
					mSMonter2
							.setmHPNow(mSMonter2
									.getmHPNow()
									* idSkill4.getValue());
					mSMonter2.mBaseHP*= idSkill4.getValue();
					mSMonter2.setTurnHPX(idSkill4.getValue());
					
					
				}
			}
			Debug("mSMonter2.turnAT!=null","hpppppp7777777777");
			mSMonter2.mHPUP.setAlpha(1);
			mSMonter2.mHPUP
					.registerEntityModifier(new ParallelEntityModifier(
							new SequenceEntityModifier(new MoveYModifier(0.1f,
									mSMonter2.mHPUP.getY(), mSMonter2.mHPUP.getY() - 8),
									new MoveYModifier(0.1f,
											mSMonter2.mHPUP.getY() - 8,
											mSMonter2.mHPUP.getY() - 10),
									new MoveYModifier(
											0.1f, mSMonter2.mHPUP
													.getY() - 10,
											mSMonter2.mHPUP.getY())),
							new AlphaModifier(0.1f, 0.2f, 1)).deepCopy());

			break;

		}
		Debug("HPPPPP", "HPPPPP");
		
		// Only the max-HP buff (2) uses the buff effect and sound. All other colRow values,
		// including unmatched ones, get the heal effect and life sound.
		if(colRow==2) {
			hit = BuffAAtpool.obtainPoolItem();
			hit.setPosition(mSMonter2.getX()
					+ (mSMonter2.getWidth() / 2) - hit.getWidth()
					/ 2, mSMonter2.getY() + mSMonter2.getHeight()
					- hit.getHeight());
			hit.animate(45, false);
			if (MonterActivity.soundOn) {
				mMagic_buff.stop();
				mMagic_buff.play();
			}
			mTop.attachChild(hit);
			llBuff.add(hit);
		} else {
			if (colRow == 3) {
				displayDamage3(
						mSMonter2.getIdColor(),
						idSkill4.getValue() + "",
						(int) (mSMonter2.getX()
								+ (mSMonter2.getWidth() / 2) - 19),
						(int) (mSMonter2.getY()
								+ ((mSMonter2.getWidth()) / 2) - 25), 0);
			} else {
				// Case 1 already showed its number inside the switch, so nothing more is displayed
				// for it here.
				if (colRow == 0) {
					displayDamage3(mSMonter2.getIdColor(),
							(idSkill4.getValue() * soluongDa) + "",
							(int) (mSMonter2.getX() + (mSMonter2.getWidth() / 2) - 19),
							(int) (mSMonter2.getY() + ((mSMonter2.getWidth()) / 2) - 25), 0);
				}
			}
			hit = HpAAtpool.obtainPoolItem();
			hit.setPosition(mSMonter2.getX()
					+ (mSMonter2.getWidth() / 2) - hit.getWidth()
					/ 2, mSMonter2.getY() + mSMonter2.getHeight()
					- hit.getHeight());
			hit.animate(45, false);
			if (MonterActivity.soundOn) {
				mMagic_buff_life.stop();
				mMagic_buff_life.play();
			}
			mTop.attachChild(hit);
			llFHP.add(hit);
		}

	}

	private void buffMG(ObjectSkill idSkill4, SpriteCustom mSMonter2) {
		if (mSMonter2.turnMG != null) {
			if (mSMonter2.turnMG.containsKey(idSkill4.getValue())) {
				if (mSMonter2.turnMG.get(idSkill4.getValue()) < idSkill4.getTurn()) {
					mSMonter2.turnMG.put(idSkill4.getValue(),
							idSkill4.getTurn());
				}
			} else {
				mSMonter2.turnMG.put(idSkill4.getValue(), idSkill4.getTurn());
				mSMonter2.setCountEffect(isVisible(mSMonter2, 3));
				mSMonter2.mMGUP.setPosition(
						mSMonter2.getWidth() - mMGUp.getWidth(),
						(mSMonter2.getCountEffect() - 1) * 15 + 0);
			}
		} else {
			HashMap<Double, Integer> mHashMap = new HashMap<Double, Integer>();
			mHashMap.put(idSkill4.getValue(), idSkill4.getTurn());
			mSMonter2.setTurnMG(mHashMap);
			mSMonter2.setCountEffect(isVisible(mSMonter2, 3));
			mSMonter2.mMGUP.setPosition(
					mSMonter2.getWidth() - mMGUp.getWidth(),
					(mSMonter2.getCountEffect() - 1) * 15 + 0);
		}

		// Same undo-then-apply scaling as the HP multiplier, applied to mMagic.
		if (mSMonter2.turnMG.size() < 2) {
			if (mSMonter2.turnMGX == 0) {
				mSMonter2.mMagic *= idSkill4.getValue();
				mSMonter2.turnMGX = idSkill4.getValue();
			} else {
				mSMonter2.mMagic /= mSMonter2.turnMGX;
				mSMonter2.mMagic *= idSkill4.getValue();
				mSMonter2.turnMGX = idSkill4.getValue();
			}
		} else {
			if (mSMonter2.turnMGX > idSkill4.getValue()) {

			} else {
				mSMonter2.mMagic /= mSMonter2.turnMGX;
				mSMonter2.mMagic *= idSkill4.getValue();
				mSMonter2.turnMGX = idSkill4.getValue();
			}
		}
		mSMonter2.mMGUP.setAlpha(1);
		mSMonter2.mMGUP.registerEntityModifier(new ParallelEntityModifier(
				new SequenceEntityModifier(new MoveYModifier(0.1f,
						mSMonter2.mMGUP.getY(), (mSMonter2.mMGUP.getY() - 8)),
						new MoveYModifier(0.1f,
								(mSMonter2.mMGUP.getY() - 8),
								(mSMonter2.mMGUP.getY() - 10)), new MoveYModifier(
								0.1f, (mSMonter2.mMGUP.getY() - 10),
								(mSMonter2.mMGUP.getY())
						)), new AlphaModifier(0.1f, 0.2f, 1))
				.deepCopy());

		Debug("MGGGGG", "MGGGGG");
		hit = BuffAAtpool.obtainPoolItem();
		hit.setPosition(
				mSMonter2.getX() + (mSMonter2.getWidth() / 2) - hit.getWidth()
						/ 2, mSMonter2.getY() + mSMonter2.getHeight()
						- hit.getHeight());
		hit.animate(45, false);
		if (MonterActivity.soundOn) {
			mMagic_buff.stop();
			mMagic_buff.play();
		}
		mTop.attachChild(hit);
		llBuff.add(hit);
	}

	private void buffAT(ObjectSkill idSkill4, SpriteCustom mSMonter2) {
		Debug("mSMonter2.getCountEffect()","===="+mSMonter2.getCountEffect());
		if (mSMonter2.getTurnAT() != null) {
			if (mSMonter2.getTurnAT().containsKey(idSkill4.getValue())) {
				if ((mSMonter2.getTurnAT().get(idSkill4.getValue())) < idSkill4.getTurn()) {
					mSMonter2.getTurnAT().put(idSkill4.getValue(),
							idSkill4.getTurn());
				}
			} else {
				mSMonter2.getTurnAT()
						.put(idSkill4.getValue(), idSkill4.getTurn());
				mSMonter2.setCountEffect(isVisible(mSMonter2, 4));
				mSMonter2.mATUP
						.setPosition(mSMonter2.getWidth() - mATUp.getWidth(),
								(mSMonter2.getCountEffect() - 1) * 15 + 0);
			}
		} else {
			HashMap<Double, Integer> mHashMap =  new HashMap<Double, Integer>();
			mHashMap.put(idSkill4.getValue(), idSkill4.getTurn());
			mSMonter2.setTurnAT(mHashMap);
			mSMonter2.setCountEffect(isVisible(mSMonter2, 4));
			mSMonter2.mATUP.setPosition(mSMonter2.getWidth() - mATUp.getWidth(),
					(mSMonter2.getCountEffect() - 1) * 15 + 0);
		}

		// The map is never empty here after the put above, so == 1 matches the < 2 test used by
		// the other buffs.
		if (mSMonter2.getTurnAT().size() == 1) {
			if (mSMonter2.getTurnATX() == 0) {
				mSMonter2.mBaseAttack *= idSkill4.getValue();
				mSMonter2.setTurnATX(idSkill4.getValue());
			} else {
				mSMonter2.mBaseAttack/= mSMonter2.getTurnATX();
				mSMonter2.mBaseAttack*= idSkill4.getValue();
				mSMonter2.setTurnATX(idSkill4.getValue());
			}
		} else {
			if (mSMonter2.getTurnATX() > idSkill4.getValue()) {

			} else {
				mSMonter2.mBaseAttack/= mSMonter2.getTurnATX();
				mSMonter2.mBaseAttack*= idSkill4.getValue();
				mSMonter2.setTurnATX(idSkill4.getValue());

			}
		}
		Debug("mSMonter2.getCountEffect()","===="+mSMonter2.getCountEffect());
		mSMonter2.mATUP.setAlpha(1);
		mSMonter2.mATUP.registerEntityModifier(new ParallelEntityModifier(
				new SequenceEntityModifier(new MoveYModifier(0.1f,
						mSMonter2.mATUP.getY(), mSMonter2.mATUP.getY() - 8),
						new MoveYModifier(0.1f, mSMonter2.mATUP.getY() - 8,
								mSMonter2.mATUP.getY() - 10),
						new MoveYModifier(0.1f, mSMonter2.mATUP.getY() - 10,
								mSMonter2.mATUP.getY())),
				new AlphaModifier(0.1f, 0.2f, 1)).deepCopy());
		Debug("ATTTTT", "ATTTTT");
		hit = BuffAAtpool.obtainPoolItem();
		if (MonterActivity.soundOn) {
			mMagic_buff.stop();
			mMagic_buff.play();
		}
		
		hit.setPosition(
				mSMonter2.getX() + (mSMonter2.getWidth() / 2) - hit.getWidth()
						/ 2, mSMonter2.getY() + mSMonter2.getHeight()
						- hit.getHeight());
		hit.animate(45, false);
		mTop.attachChild(hit);
		llBuff.add(hit);
	}

	// Applies an attack-down (effect 3) or magic-down debuff to every monster on the side of sMonterTarget
	public void attackAllDOWN(final SpriteCustom sMonterTarget,
			final ObjectSkill idSkill) {

		SpriteCustom arrMonter[];
		int banh;
		// The screen half holding the target picks the side: right of centre means the target
		// array and count, otherwise the player's own monsters.
		if (sMonterTarget.getX() > CAMERA_WIDTH / 2) {
			banh = mCountMonterTarget;
			arrMonter = mSMonterTarget;
		} else {
			banh = mCountMonter;
			arrMonter = mSMonter;
		}
		Debug("attackAllDOWN", "attackAllDOWN");
		// Assumes each array holds at least banh entries.
		for (int k = 0; k < banh; k++) {
			final int i = k;
			if (idSkill.getEffectSkill() == 3) {
				// A visible icon (alpha above 0) means the debuff is already active, so its turn
				// count is only raised, never shortened.
				if (arrMonter[i].mATDWN.getAlpha() > 0) {
					// an already visible debuff only gets its turns extended
					if (!(arrMonter[i].getTurnDeBuffAT() > idSkill.getTurn()))
						arrMonter[i].setTurnDeBuffAT(idSkill.getTurn());
				} else {
					// Icons stack in slots 15 pixels apart, right-aligned on the monster. For
					// example, slot 3 gives y = (3 - 1) * 15 = 30.
					arrMonter[i].setCountEffect(isVisible(arrMonter[i], 5));
					arrMonter[i].setValueDeBuffAT(idSkill.getValue());
					arrMonter[i].setTurnDeBuffAT(idSkill.getTurn());
					arrMonter[i].mATDWN.setPosition(
							arrMonter[i].getWidth() - mATDwn.getWidth(),
							(arrMonter[i].getCountEffect() - 1)
									* 15 + 0);
					Debug("lan4", "lan4");
				}

				// The alpha of 1 is what the check above reads on the next call to tell an active
				// debuff.
				arrMonter[i].mATDWN.setAlpha(1f);
				// Y values are read once when the modifier is built, so the icon bounces up 8,
				// then 2 more, then back to its start over 0.3 s, while fading in from 0.2 over
				// 0.1 s.
				arrMonter[i]
						.mATDWN
						.registerEntityModifier(new ParallelEntityModifier(
								new SequenceEntityModifier(new MoveYModifier(
										0.1f, arrMonter[i].mATDWN.getY(),
										arrMonter[i].mATDWN.getY() - 8),
										new MoveYModifier(0.1f,
												arrMonter[i].mATDWN.getY() - 8,
												arrMonter[i].mATDWN.getY() - 10),
										new SequenceEntityModifier(
												new MoveYModifier(
														0.1f,
														arrMonter[i].mATDWN
																.getY() - 10,
														arrMonter[i].mATDWN
																.getY())) {

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
												Debug("mSMonter2.getX(111111)",
														(sMonterTarget
																.getX() > CAMERA_WIDTH / 2)
																+ "");

												super.onModifierFinished(
														pModifier,
														pItem);
											}
										}), new AlphaModifier(0.1f,
										0.2f, 1f)));
			} else {
				if (arrMonter[i].mMGDWN.getAlpha() > 0) {
					// an already visible debuff only gets its turns extended
					if (!(arrMonter[i].getTurnDeBuffMG() > idSkill.getTurn()))
						arrMonter[i].setTurnDeBuffMG(idSkill.getTurn());
				} else {
					arrMonter[i].setCountEffect(isVisible(arrMonter[i], 6));
					Debug("lan5", "lan5");
					arrMonter[i].setValueDeBuffMG(idSkill.getValue());
					arrMonter[i].setTurnDeBuffMG(idSkill.getTurn());
					arrMonter[i].mMGDWN.setPosition(
							arrMonter[i].getWidth() - mMGDwn.getWidth(),
							(arrMonter[i].getCountEffect() - 1)
									* 15 + 0);
				}

				arrMonter[i].mMGDWN.setAlpha(1f);
				arrMonter[i]
						.mMGDWN
						.registerEntityModifier(new ParallelEntityModifier(
								new SequenceEntityModifier(new MoveYModifier(
										0.1f, arrMonter[i].mMGDWN.getY(),
										arrMonter[i].mMGDWN.getY() - 8),
										new MoveYModifier(0.1f,
												arrMonter[i].mMGDWN.getY() - 8,
												arrMonter[i].mMGDWN.getY() - 10),
										new SequenceEntityModifier(
												new MoveYModifier(
														0.1f,
														arrMonter[i].mMGDWN
																.getY() - 10,
														arrMonter[i].mMGDWN
																.getY())) {

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {

												Debug("mSMonter2.getX(222222222222)",
														(sMonterTarget
																.getX() > CAMERA_WIDTH / 2)
																+ "");

												super.onModifierFinished(
														pModifier,
														pItem);
											}
										}), new AlphaModifier(0.1f,
										0.2f, 1f)));
			}

			// This runs once per monster, not once per skill, and takes from the opposite side's
			// list. It is skipped when that list is empty.
			if (sMonterTarget.getX() > CAMERA_WIDTH / 2) {
				if (mCountDownAttack.size() > 0)
					mCountDownAttack.remove(0);
			} else {
				if (mCountDownAttackTarget.size() > 0)
					mCountDownAttackTarget.remove(0);
			}

			Debug("ATTTTT", "ATTTTT");
			hit = DeBuffAAtpool.obtainPoolItem();
			// The effect is centred horizontally, with its bottom edge on the monster's bottom
			// edge.
			hit.setPosition(arrMonter[i].getX() + arrMonter[i].getWidth() / 2f
					- hit.getWidth() / 2f, arrMonter[i].getY()
					- hit.getHeight() + arrMonter[i].getHeight());
			// Frames play at 45 ms each and do not loop.
			hit.animate(45, false);
			mTop.attachChild(hit);
			llDeBuff.add(hit);
		}
	}

	/**
	 * Only typeHit 2 and 3 draw anything. Other values do nothing.
	 */
	private void hit2(SpriteCustom monsterHit, int typeHit) {
		if (typeHit == 2) {
			Sprite sHit = Hit2Pool.obtainPoolItem();
			sHit.setPosition(
					(monsterHit.getX() + monsterHit.getWidth() / 2f)
							- sHit.getWidth() / 2f, monsterHit.getY()
							+ monsterHit.getHeight() / 2f - sHit.getHeight()
							/ 2f);

			sHit.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(0.2f, 1f, 3f), new AlphaModifier(0.2f,
							1f, 0)));
			mTop.attachChild(sHit);
			llHit2.add(sHit);
		} else if (typeHit == 3) {
			Sprite sHit = Hit3Pool.obtainPoolItem();
			// Type 3 ignores the monster's position. For a width of 200, x = 100 - 20 = 80.
			sHit.setPosition(100 - sHit.getWidth() / 10f, 200 - sHit.getHeight()
					/ 4f);
			// The sprite grows to 2.5 over 0.2 s, then fades out while growing to 3 over another
			// 0.2 s.
			sHit.registerEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(0.2f, 1f, 2.5f),
					new ParallelEntityModifier(new AlphaModifier(0.2f, 1f, 0),
							new ScaleModifier(0.2f, 2.5f, 3f))));
			mTop.attachChild(sHit);
			llHit3.add(sHit);
		}
	}

	public void attack(final SpriteCustom attacker, final ObjectSkill idSkill) {
		SpriteCustom[] monterTargetList;
		int countMonterTarget;
		int timesAttack;
		int alight = 1;

		// The attacker's side is set by its x position; one exactly at mid-screen counts as the
		// left side.
		if (attacker.getX() > CAMERA_WIDTH / 2) {
			monterTargetList = mSMonterTarget;
			countMonterTarget = mCountMonterTarget;
			timesAttack = mTimesAttack;
			alight = 2;
		} else {
			monterTargetList = mSMonter;
			countMonterTarget = mCountMonter;
			timesAttack = mTimesAttackTarget;
		}
		int indexTarget = 0;

		// Pick the target: fixed enemy, focused monster, random, filtered or selected
		if (attacker.mPosEnemy != -1) {
			// mPos is one-based against mPosEnemy; with no match the first target (index 0) is
			// used, and with several matches the last wins.
			for (int k = 0; k < countMonterTarget; k++) {
				if (monterTargetList[k].mPos == attacker.mPosEnemy + 1) {
					indexTarget = k;
				}
			}
		} else {
			// The focus value is used directly as an array index, not matched against mPos.
			if (attacker.getX() < CAMERA_WIDTH / 2 && mPosMonterFocus > -1) {
				indexTarget = mPosMonterFocus;
			} else {
				if (attacker.getX() < CAMERA_WIDTH / 2) {
					// When an earlier hit of the same turn felled the last one, index 0 is hit, as above.
					indexTarget = MathUtils.random(0, Math.max(0, countMonterTarget - 1));
				} else {
					if (mSelectedMonter.size() == 0) {
						indexTarget = filterMonter(attacker, idSkill);
					} else {
						for (int k = 0; k < countMonterTarget; k++) {
							if (monterTargetList[k].mPos == mSelectedMonter
									.get(0) + 1) {
								indexTarget = k;
							}
						}
					}
				}
			}
		}

		// Grow then shrink over 0.3 s, matching the flight time; normal attacks use a smaller
		// bullet.
		ScaleModifier sm = new ScaleModifier(0.2f, 0.6f, 1.0f);
		ScaleModifier sm2 = new ScaleModifier(0.1f, 1.0f, 0.6f);
		if (idSkill == null) {
			sm = new ScaleModifier(0.2f, 0.4f, 0.7f);
			sm2 = new ScaleModifier(0.1f, 0.7f, 0.4f);
		}

		// Each target is recorded only once.
		if (attackedMonsters.indexOf(monterTargetList[indexTarget]) == -1)
			attackedMonsters.add(monterTargetList[indexTarget]);

		final int indexTarget2 = indexTarget;
		final int alightCopy = alight;
		final SpriteCustom sct = monterTargetList[indexTarget];
		final Sprite sBullet = switchBullet(attacker.getIdColor());
		// Nearly transparent so the bullet stays hidden during the delay; the first AlphaModifier
		// in the flight sets it to fully opaque.
		sBullet.setAlpha(0.001f);

		Debug("timesAttack timesAttack", "=" + timesAttack * 0.1f);
		Debug("", "attack123 =" + attacker.getmPos());

		final SpriteCustom[] customs = monterTargetList;
		// The delay staggers bullets by launch order, so timesAttack 3 waits 0.9 s; each flight
		// takes 0.3 s, so bullets do not overlap. Start and end points are read once, when the
		// modifier is built.
		sBullet.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(timesAttack * 0.3f), new ParallelEntityModifier(
						new AlphaModifier(0.3f, 1, 1), new MoveModifier(0.3f,
								attacker.getX() + attacker.getWidth() / 2
										- sBullet.getWidth() / 2,
								monterTargetList[indexTarget].getX()
										+ monterTargetList[indexTarget]
												.getWidth() / 2
										- sBullet.getWidth() / 2, attacker
										.getY()
										+ attacker.getHeight() / 2
										- sBullet.getHeight() / 2,
								monterTargetList[indexTarget].getY()
										+ monterTargetList[indexTarget]
												.getHeight() / 2
										- sBullet.getHeight() / 2),
						new SequenceEntityModifier(sm, sm2)), new AlphaModifier(
						0.01f, 1, 0) {
					// Damage, HP bar and effects run only once the bullet has arrived and faded
					// out.
					protected void onModifierFinished(IEntity pItem) {
						if (mComboFeverTime
								&& (customs[indexTarget2].getX() < CAMERA_WIDTH / 2)
								&& mComboFeverTimeWait) {
							Sprite x2 = X2pool.obtainPoolItem();
							x2.setPosition(
									(int) (customs[indexTarget2].getX() + customs[indexTarget2]
											.getWidth() / 2),
									(int) (customs[indexTarget2].getY()
											+ customs[indexTarget2].getWidth()
											/ 2 - 74));
							x2.setScaleCenter(0, x2.getHeight());
							x2.registerEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.2f, 0.5f, 1.0f),
									new DelayModifier(0.2f), new AlphaModifier(
											0.3f, 1, 0)));
							mTop.attachChild(x2);
							llX2.add(x2);
						}

						customs[indexTarget2].mFight += 1;

						double skillValue = 1;
						int skillType = 1;

						if (idSkill != null) {
							skillValue = idSkill.getValue();
						}

						Debug("", "attack123 ===" + attacker.getmPos());

						double afterCal = calAttack(attacker,
								customs[indexTarget2], alightCopy, skillValue,
								skillType);

						Debug("", "attack123 ===" + afterCal);

						// A positive leftover in the target's endHp is discarded before this hit
						// is added; only a zero or negative value carries over.
						if (customs[indexTarget2].endHp > 0)
							customs[indexTarget2].endHp = 0;

						customs[indexTarget2].endHp += afterCal;

						// Converts the accumulated damage into a fraction of base HP (the *100 and
						// /100 cancel), so 250 damage against 1000 base HP gives 0.25 of the bar.
						double endHp = customs[indexTarget2].endHp * 100
								/ (float) customs[indexTarget2].mBaseHP / 100;

						customs[indexTarget2].setmHPNow(customs[indexTarget2]
								.getmHPNow()
								- afterCal);

						// If this hit would take the bar to zero or below, luckilySurvive decides
						// what remains, and endHp becomes the drop from the current bar to that
						// value.
						if ((customs[indexTarget2].mHP.getScaleX() - endHp) <= 0) {
							customs[indexTarget2].setmHPNow(objPassSkill
									.luckilySurvive(customs[indexTarget2]));
							endHp = customs[indexTarget2].mHP.getScaleX()
									- (customs[indexTarget2].getmHPNow() / customs[indexTarget2]
											.getmBaseHP());
						}
						// In the first tutorial battle, color 1 empties the bar and any other
						// color halves it, whatever the computed damage.
						if (mTutorial && indexBattle == 0) {
							Debug("",
									"mSMonter2.getIdColor()="
											+ attacker.getIdColor());
							if (attacker.getIdColor() == 1) {
								endHp = customs[indexTarget2].mHP.getScaleX();
							} else {
								endHp = customs[indexTarget2].mHP.getScaleX() / 2;
							}
						}
						Debug("mCountDownAttack0", "===" + mCountDownAttack.size());

						Debug("", "attack123 mHP ===" + customs[indexTarget2].mHP.getScaleX());
						Debug("", "attack123 endHp ===" + endHp);
						Debug("", "attack123 mHP-endHp ===" + (customs[indexTarget2].mHP.getScaleX() - endHp));
						ScaleModifier smHP = new ScaleModifier(
								0.2f,
								customs[indexTarget2].mHP.getScaleX(),
								customs[indexTarget2].mHP.getScaleX() - (float) endHp,
								1, 1) {
							protected void onModifierFinished(IEntity pItem) {
								Debug("attack", "attackAttack 2222");
								// Only normal attacks can chain; a skill attack always ends the
								// chain here.
								if (idSkill == null) {
									isAttackChain = objPassSkill.attackChain(attacker, customs[indexTarget2],customs);
								} else {
									isAttackChain = false;
								}

								if (!isAttackChain) {
									Debug("", "isAttackChain - 20130321");
									if (objPassSkill
											.powerBoost(customs[indexTarget2]) == 0)
										objPassSkill
												.powerBoostGoneAnimation(customs[indexTarget2]);

									// Each finished attack without a chain uses up one countdown
									// entry on the attacker's side; an empty list is left as is.
									if (attacker.getX() > CAMERA_WIDTH / 2) {
										Debug("mCountDownAttack",
												"===" + mCountDownAttack.size());
										if (mCountDownAttack.size()>0){
											mCountDownAttack.remove(0);
											Debug("mCountDownAttack2",
													"===" + mCountDownAttack.size());
										}

									} else {								
										Debug("attack-mCountDownAttackTarget", "attack-mCountDownAttackTarget");
										
										if (mCountDownAttackTarget.size()>0){
											mCountDownAttackTarget.remove(0);									
										}
										
										
										if (!mTutorial) {
											// With a uniform draw this locks a slot about 3.5
											// times in 9, roughly 39%.
											if (MathUtils.random(1.0f, 10.0f) < 4.5f) {
												ArrayList<Integer> lrandom = new ArrayList<Integer>();
												for (int k = 0; k < mSp.length; k++) {
													// A chain with alpha 0 marks a slot that is not
													// locked yet.
													if (mSp[k].mChain.getAlpha() == 0) {
														lrandom.add(k);
													}
												}
												
												if (lrandom!=null && lrandom.size()>0){
													// A lock is placed only when at least two slots are
													// free.
													if (lrandom.size()>1){
														int k = MathUtils.random(0,lrandom.size() - 1);
														mSp[lrandom.get(k)].mChain
															.registerEntityModifier(new ParallelEntityModifier(
																	new ScaleModifier(
																			0.2f,
																			1.5f,
																			1.0f),
																	new AlphaModifier(
																			0.2f,
																			0.3f,
																			1.0f)));
														if (MonterActivity.soundOn) {
															// Stopping first restarts the sound when it is
															// already playing.
															mLock.stop();
															mLock.play();
														}
														mLChain.add(lrandom.get(k));
														
														// Only the first lock shows phabang and registers
														// its touch area, so it is registered once.
														if (mLChain.size() == 1) {
															phabang.setAlpha(1.0f);
															mCurrentScene
																	.registerTouchArea(phabang);
														}
													}
												}												
											}
										} else {
											// The tutorial always locks slot 33, and only before
											// step 8.
											if (mStepTutorial < 8) {
												if (mSp[33].mChain.getAlpha() == 0) {
													mSp[33].mChain
															.registerEntityModifier(new ParallelEntityModifier(
																	new ScaleModifier(
																			0.2f,
																			1.5f,
																			1.0f),
																	new AlphaModifier(
																			0.2f,
																			0.3f,
																			1.0f)));
													if (MonterActivity.soundOn) {
														mLock.stop();
														mLock.play();
													}
													mLChain.add(33);
													if (mLChain.size() == 1) {
														phabang.setAlpha(1.0f);
														mCurrentScene
																.registerTouchArea(phabang);
													}
												}
											}
										}
									}
								}

								super.onModifierFinished(pItem);
							}
						};

						Debug("attack", "attackAttack 1111");
						SequenceEntityModifier semHP = new SequenceEntityModifier(
								smHP);
						// Stores HP as the bar's end fraction times base HP, replacing the values
						// set above; a bar at 0.8 with endHp 0.25 and base 1000 gives 550.
						customs[indexTarget2]
								.setmHPNow((customs[indexTarget2].mHP
										.getScaleX() - (float) endHp)
										* customs[indexTarget2].mBaseHP);
						customs[indexTarget2].mHP.setScaleCenterX(0);
						// Clears an unfinished bar animation so it cannot keep changing the scale
						// after this one starts.
						customs[indexTarget2].mHP.clearEntityModifiers();
						customs[indexTarget2].mHP.registerEntityModifier(semHP);

						displayDamage3(
								attacker.getIdColor(),
								new StringBuilder(String.valueOf(calAttack(
										attacker, customs[indexTarget2],
										alightCopy, skillValue, skillType)))
										.toString(),
								(int) (customs[indexTarget2].getX()
										+ customs[indexTarget2].getWidth() / 2 - 19),
								(int) (customs[indexTarget2].getY()
										+ customs[indexTarget2].getWidth() / 2 - 25),
								customs[indexTarget2].mFight);

						// Shakes the target 15 px left and back within 0.1 s.
						customs[indexTarget2].registerEntityModifier(new SequenceEntityModifier(
								new MoveXModifier(0.05f, customs[indexTarget2]
										.getX(), customs[indexTarget2].getX() - 15),
								new MoveXModifier(0.05f, customs[indexTarget2]
										.getX() - 15, customs[indexTarget2].getX())));

						Debug("mFlashLight", "Sang len de /m/");
						if (mFlashLight) {
							Debug("mFlashLight", "Sang len de /m/");
							mFlashLight = false;
							Rectangle coloredRect = WhiteLayer
									.obtainPoolItem();
							coloredRect.setPosition(0, 0);
							// Covers the full 480x320 scene and fades out from 0.6 over 0.2 s;
							// mFlashLight is reset so the flash happens once.
							coloredRect.setSize(480f, 320f);
							coloredRect.setColor(1, 1, 1);
							coloredRect.setAlpha(0.6f);
							coloredRect.registerEntityModifier(new AlphaModifier(
									0.2f, 0.6f, 0));
							mAttackEffect.attachChild(coloredRect);
							llWhiteLayer.add(coloredRect);
						}

						animationHitPool(attacker.getIdColor(),
								customs[indexTarget2]);
						if (idSkill != null) {
							hit2(sct, 2);
						}

						if (idSkill == null) {
							// Life drain uses the base damage with skill value 1 and type 1.
							objPassSkill.lifeDrain(attacker,
									customs[indexTarget2], (float) calAttack(attacker,
											customs[indexTarget2], alightCopy,
											1, 1));
						}
						super.onModifierFinished(pItem);
					}
				}));

		mAttackEffect.attachChild(sBullet);
		Debug("mTimesAttack", "mTimesAttack");
	}

	
	/*
	 * Attack Skill
	 */
	public void attackSkill(final SpriteCustom mSMonter2, final ObjectSkill idSkill4) {
		int countMonter = 0;
		SpriteCustom[] monster;
		int timesAttack;
		int alight = 2;
		// attacker on the right half of the screen attacks the left side, and vice versa
		if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
			countMonter = mCountMonterTarget;
			monster = mSMonterTarget;
			timesAttack = mTimesAttack;
			alight = 2;
		} else {
			countMonter = mCountMonter;
			monster = mSMonter;
			timesAttack = mTimesAttackTarget;
			alight = 1;
		}
		
		attackedMonsters.clear();
		for (int i = 0; i < countMonter; i++) {
			attackedMonsters.add(monster[i]);
		}
		
		Debug("", "=attackSkill=1=" + countMonter);
		for (int i = 0; i < countMonter; i++) {

			int indexTarget = i;
			int countMonsterTarget = countMonter;
			final SpriteCustom sct = monster[indexTarget];
			final SpriteCustom[] targets = monster;
			final int alightType = alight;

			Debug("", "=attackSkill=2=" + i);
			Sprite sBullet = switchBullet(mSMonter2.getIdColor());
			// Near-zero alpha hides the bullet during its delay. The first AlphaModifier snaps it
			// to 1 when the 0.3s flight starts; the 0.2s + 0.1s pulse matches that flight.
			sBullet.setAlpha(0.001f);
			sBullet.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.3f * timesAttack),
					new ParallelEntityModifier(new AlphaModifier(0.3f, 1, 1), new MoveModifier(0.3f, mSMonter2.getX()
							+ mSMonter2.getWidth() / 2 - sBullet.getWidth() / 2, monster[i].getX()
							+ monster[i].getWidth() / 2 - sBullet.getWidth() / 2, mSMonter2.getY()
							+ mSMonter2.getHeight() / 2 - sBullet.getHeight() / 2, monster[i].getY()
							+ monster[i].getHeight() / 2 - sBullet.getHeight() / 2), new SequenceEntityModifier(
							new ScaleModifier(0.2f, 0.6f, 1), new ScaleModifier(0.1f, 1, 0.6f))), new AlphaModifier(
							0.01f, 1, 0) {
						// Runs when the bullet finishes fading, so damage and effects land on
						// arrival, not at launch.
						@Override
						protected void onModifierFinished(IEntity pItem) {
							if (mComboFeverTime && targets[indexTarget].getX() < CAMERA_WIDTH / 2
									&& mComboFeverTimeWait) {
								Sprite x2 = X2pool.obtainPoolItem();
								x2.setPosition(
										(int) (targets[indexTarget].getX() + targets[indexTarget].getWidth() / 2),
										(int) (targets[indexTarget].getY() + targets[indexTarget].getWidth() / 2 - 74));
								// Scaling from the bottom-left corner makes the badge grow upward
								// and rightward from its anchor.
								x2.setScaleCenter(0, x2.getHeight());
								x2.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 0.5f, 1),
										new DelayModifier(0.2f), new AlphaModifier(0.3f, 1, 0)));
								mTop.attachChild(x2);
								llX2.add(x2);
							}
							targets[indexTarget].mFight++;
							double afterCal = calAttack(mSMonter2, targets[indexTarget], alightType, idSkill4.getValue(),
									idSkill4.getEffectSkill());
							// A positive leftover in endHp is dropped; a zero or negative one
							// carries over, and this hit's result is added to it.
							if (targets[indexTarget].endHp > 0) {
								targets[indexTarget].endHp = 0;
							}
							targets[indexTarget].endHp = targets[indexTarget].endHp + afterCal;
							// Converts to a fraction of the full bar: endHp 50 with mBaseHP 200
							// shrinks the bar by 0.25.
							double endHp = targets[indexTarget].endHp * 100 / (float) targets[indexTarget].mBaseHP / 100;
							targets[indexTarget].setmHPNow(targets[indexTarget].getmHPNow() - afterCal);
							// When the shrink would empty the bar, the amount is recomputed from
							// luckilySurvive's result.
							if (targets[indexTarget].mHP.getScaleX() - endHp <= 0) {
								targets[indexTarget].setmHPNow(objPassSkill
										.luckilySurvive(targets[indexTarget]));
								endHp = (targets[indexTarget].mHP.getScaleX() - targets[indexTarget].getmHPNow()
										/ targets[indexTarget].getmBaseHP());
							}
							// In the first tutorial battle, once the bar is below full, the shrink
							// equals the current scale, so it animates to zero.
							if (mTutorial && indexBattle == 0 && targets[indexTarget].mHP.getScaleX() < 1) {
								endHp = targets[indexTarget].mHP.getScaleX();
							}
							ScaleModifier smHP = new ScaleModifier(0.2f, targets[indexTarget].mHP.getScaleX(),
									targets[indexTarget].mHP.getScaleX() - (float) endHp, 1, 1);
							final int targetIndex = indexTarget;
							Debug("attack", "attackAttackSkill 1111");
							SequenceEntityModifier semHP = new SequenceEntityModifier(smHP) {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									Debug("attack", "attackAttackSkill 2222");
									// Only the last target's bar animation pops the countdown, so
									// one entry is consumed per skill, not per target.
									if (targetIndex == countMonsterTarget - 1) {
										if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
											Debug("attack", "attackAttackSkill ==" + mCountDownAttack.size());
											if (mCountDownAttack.size() > 0)
												mCountDownAttack.remove(0);
											Debug("attack", "attackAttackSkill ==" + mCountDownAttack.size());
										} else {
											if (mCountDownAttackTarget.size() > 0)
												mCountDownAttackTarget.remove(0);
										}
									}
									if (!(mSMonter2.getX() > CAMERA_WIDTH / 2)) {
										// random 30%
										if (MathUtils.random(1, 10) < 4) {
											int k;
											ArrayList<Integer> lrandom = new ArrayList<Integer>();
											for (k = 0; k < mSp.length; k++) {
												// Candidates are board pieces of the target's colour
												// that have no visible chain yet.
												if (mSp[k].getIdColor() == targets[targetIndex].getIdColor()
														&& mSp[k].mChain.getAlpha() == 0) {
													lrandom.add(k);
												}
											}
											if (lrandom != null) {
												if (lrandom.size() > 0) {
													// A chain is placed only when two or more candidates
													// exist.
													if (lrandom.size() > 1) {
														k = MathUtils.random(0, lrandom.size() - 1);
														mSp[lrandom.get(k)].mChain
																.registerEntityModifier(new ParallelEntityModifier(
																		new ScaleModifier(0.2f, 1.5f, 1),
																		new AlphaModifier(0.2f, 0.3f, 1)));
														mLChain.add(lrandom.get(k));
														// The first chain in mLChain shows phabang and makes
														// it touchable.
														if (mLChain.size() == 1) {
															phabang.setAlpha(1);
															mCurrentScene.registerTouchArea(phabang);
														}
													}
												}
											}
										}
									}
									super.onModifierFinished(pModifier, pItem);
								}
							};
							// Sets HP from the final bar scale before the animation plays: scale
							// 0.8, shrink 0.25 and base 200 give 110.
							targets[indexTarget].setmHPNow(
									(targets[indexTarget].mHP.getScaleX() - (float) endHp) * targets[indexTarget].mBaseHP);
							targets[indexTarget].mHP.setScaleCenterX(0);
							// Cancels an unfinished bar animation from an earlier hit before
							// starting this one.
							targets[indexTarget].mHP.clearEntityModifiers();
							targets[indexTarget].mHP.registerEntityModifier(semHP);

							displayDamage3(mSMonter2.getIdColor(),
									calAttack(mSMonter2, targets[indexTarget], alightType, idSkill4.getValue(),
											idSkill4.getEffectSkill()) + "",
									(int) (targets[indexTarget].getX() + targets[indexTarget].getWidth() / 2 - 19),
									(int) (targets[indexTarget].getY() + targets[indexTarget].getWidth() / 2 - 25),
									targets[indexTarget].mFight);
							// Shakes the target 5px left and back over 0.1s, using the position
							// read at registration.
							targets[indexTarget].registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(
									0.05f, targets[indexTarget].getX(), targets[indexTarget].getX() - 5), new MoveXModifier(
							0.05f, targets[indexTarget].getX() - 5, targets[indexTarget].getX())));

							// The flash is consumed by the first hit that lands and covers a
							// 480x320 area.
							if (mFlashLight == true) {
								Debug("mFlashLight", "Sang len de /m/");
								mFlashLight = false;
								Rectangle coloredRect = WhiteLayer.obtainPoolItem();
								coloredRect.setPosition(0, 0);
								coloredRect.setSize(480, 320);
								coloredRect.setColor(1, 1, 1);
								coloredRect.setAlpha(0.6f);
								coloredRect.registerEntityModifier(new AlphaModifier(0.2f, 0.6f, 0));
								mAttackEffect.attachChild(coloredRect);
								llWhiteLayer.add(coloredRect);
							}
							animationHitPool(mSMonter2.getIdColor(), targets[indexTarget]);
							if (idSkill4 != null)
								hit2(sct, 2);
							super.onModifierFinished(pItem);
						}

					}));
			mAttackEffect.attachChild(sBullet);
			if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
				mTimesAttack++;
			} else {
				mTimesAttackTarget++;
			}
		}

	}
	
	
	private void comboFinishView() {
		// The banner fade needs all three flags. Clearing the two visibility flags keeps it from
		// running again until they are set again.
		if (!mComboFinish || !mComboFinishVisible || !mComboFinishVisible2)
			return;
		mComboFinishVisible = false;// banner finish
		mComboFinishVisible2 = false;// banner finish
		Debug("mTimesAttackmTimesAttack", "=" + mTimesAttack);
		for (int i = 0; i < mBaseEntityCombo.getChildCount(); i++) {
			try {
				// Only children that are mostly visible fade out, growing to 1.2 scale after a
				// 0.2s wait. Any exception for a child is ignored so the rest still fade.
				if (mBaseEntityCombo.getChildByIndex(i).getAlpha() > 0.5f) {
					mBaseEntityCombo.getChildByIndex(i).registerEntityModifier(
							new SequenceEntityModifier(new DelayModifier(0.2f), new ParallelEntityModifier(
									new ScaleModifier(0.2f, mBaseEntityCombo.getChildByIndex(i).getScaleX(), 1.2f),
									new AlphaModifier(0.2f, 1, 0))));
				}
			} catch (Exception e) {
			}
		}
	}


	private void tutorialAfterSkill() {
		if (mTutorial) {
			if (mStepTutorial > 2) {
				// Steps 3 to 5 each hide the current tutorial step and show the next; other steps
				// do nothing here.
				switch (mStepTutorial) {
				case 3:
					tutorialHide(mStepTutorial);
					tutorial(4);
					break;
				case 4:
					tutorialHide(mStepTutorial);
					tutorial(5);
					break;
				case 5:
					tutorialHide(5);
					tutorial(6);
					break;
				}
			}
		}
	}

	private void skipBoss() {

		Debug("","Skip Boss");
		mSkipBoss = false;
		
		float xphaBB = mSMonterTarget[0].getX()+mSMonterTarget[0].getWidth()/2 - 85;
		// Both boss sprites share this spot: 85 left of the target's centre and 283 above its
		// bottom edge.
		float yphaBB = mSMonterTarget[0].getY()+mSMonterTarget[0].getHeight() - 283;
		final AnimatedSprite monsterBoss2 = new AnimatedSprite(xphaBB, yphaBB,
				boss_xh_seq2, getVertexBufferObjectManager());
		final AnimatedSprite monsterBoss = new AnimatedSprite(xphaBB, yphaBB,
				boss_xh_seq, getVertexBufferObjectManager());
		monsterBoss.setAlpha(1f);

		// Two-stage intro at 80 ms per frame, no looping: monsterBoss plays first, then
		// monsterBoss2 starts from its onAnimationFinished.
		monsterBoss.animate(80, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				if (MonterActivity.soundOn) {
					mBoss_xuathien.play();
				}

				// Stops and hides the boss banner sprites as soon as the intro starts; they are
				// disposed only after the second stage ends.
				sBossLight.clearEntityModifiers();
				sBossLight.setAlpha(0);

				sRedStripe.clearEntityModifiers();
				sRedStripe.setAlpha(0);

				sBossFightB.clearEntityModifiers();
				sBossFightB.setAlpha(0);

				sBossFightO.clearEntityModifiers();
				sBossFightO.setAlpha(0);

				sBossFightS.clearEntityModifiers();
				sBossFightS.setAlpha(0);

				sBossFightS2.clearEntityModifiers();
				sBossFightS2.setAlpha(0);

				sBossFight2.clearEntityModifiers();
				sBossFight2.setAlpha(0);
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
				// At frame 8 mSBlackOut is removed; nulling it makes the guard below run this only
				// once.
				if (pNewFrameIndex == 8) {
					mSBlackOut2.setAlpha(0f);

					if (mSBlackOut != null) {
						mSBlackOut.clearEntityModifiers();
						mSBlackOut.clearUpdateHandlers();
						mSBlackOut.setVisible(false);
						mSBlackOut.detachSelf();
						mSBlackOut.reset();
						mSBlackOut.setAlpha(0f);
						mSBlackOut = null;

						Debug("","Play Boss");
					
						Debug("","mSBlackOut Remove 1 = " + mSBlackOut);
					}
				}

			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {

			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setAlpha(0f);
				monsterBoss2.animate(80, false, new AnimatedSprite.IAnimationListener() {
					
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
						
						
					}
					
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
						
						
					}
					
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
							int pOldFrameIndex, int pNewFrameIndex) {
						
						
					}
					
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						
						Debug("","Play Music Boss");
						
						// Play resumes here only when no target attack countdowns are pending; the
						// music and fade-in below run either way.
						if(mCountDownAttackTarget.size() == 0){
							Debug("","mPlay0615 13 ");
							setPlayNumber(13);
							
							mPlay = true;

							sEnemy.registerEntityModifier(new MoveXModifier(
									fDurationFlag, -25, 0f));
							sPlayer.registerEntityModifier(new MoveXModifier(
									fDurationFlag, 480f, 455f));
						
							tutorialAfterSkill();
						}
						
						Debug("arrlMonsterTargetById.get44444", mSMonterTarget[0].getWidth() + "=");
						mSMonterTarget[0]  .registerEntityModifier(new AlphaModifier(0.3f,0f,1f));
						mSMonterTarget[0].mSta.registerEntityModifier(new AlphaModifier(0.3f,0f,1f));
						mSMonterTarget[0].mStaBG.registerEntityModifier(new AlphaModifier(0.3f,0f,1f));
						mSMonterTarget[0].mHP.registerEntityModifier(new AlphaModifier(0.3f,0f,1f));
						mSMonterTarget[0].mHPBG.registerEntityModifier(new AlphaModifier(0.3f,0f,1f));
						mSMonterTarget[0].mSColor.registerEntityModifier(new AlphaModifier(0.3f,0f,1f));
						mSMonterTarget[0].getmSShadow().registerEntityModifier(new AlphaModifier(0.3f,0f,1f));
						
						if (MonterActivity.bgmOn) {
							mBattle_Boss.play();
							mBattle_Boss.setLooping(true);
						}

						// The combo gauge resumes draining at 0.03 in fever time and 0.14
						// otherwise, and only while the gauge index is above 0.
						if (mComboGaugeIndex > 0) {
							if (mComboFeverTime) {
								countDownGauge(0.03f);
							} else {
								countDownGauge(0.14f);
							}
						}

						// Holds the engine lock so the scene isn't updated or drawn while these
						// entities are detached and disposed.
						Engine.EngineLock engineLock = mEngine.getEngineLock();
						engineLock.lock();
						mSBlackOut2.clearEntityModifiers();
						mSBlackOut2.clearUpdateHandlers();
						mSBlackOut2.setVisible(false);
						mSBlackOut2.detachSelf();
						mSBlackOut2.reset();
						mSBlackOut2.setAlpha(0f);

						mBoss.detachChild(sBossLight);
						sBossLight.dispose();

						mBoss.detachChild(sRedStripe);
						sRedStripe.dispose();

						mBoss.detachChild(sBossFightB);
						sBossFightB.dispose();

						mBoss.detachChild(sBossFightO);
						sBossFightO.dispose();

						mBoss.detachChild(sBossFightS);
						sBossFightS.dispose();

						mBoss.detachChild(sBossFightS2);
						sBossFightS2.dispose();

						mBoss.detachChild(sBossFight2);
						sBossFight2.dispose();

						mBoss.detachChild(monsterBoss);
						monsterBoss.dispose();

						mBoss.detachChild(monsterBoss2);
						monsterBoss2.dispose();

						mBoss.detachChildren();
						mBoss.detachSelf();


						engineLock.unlock();
					}
				});

			}
		});


		mBoss.attachChild(monsterBoss);
		mBoss.attachChild(monsterBoss2);
		
		
		// Runs at once when skipBoss is called, before either boss animation has played.
		mMonterDead.clear();
		
		
	}
	
	private void createFreezeBreak() {
		
		// Buttons are built only on the first call; later calls just reset them to half alpha.
		if (phabang == null) {
			phabang = new Sprite(0f,0f, mPhabang,getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp()) {
						
						// Dialogs are built and shown on the Android UI thread, not the engine
						// thread that delivers the touch.
						PuzzeActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								int sumItem = MonterActivity.mUserData.getItemCount()+ MCrypt.decryptTextToint(addSumItem);
								
								if (sumItem > 0) {
									final DialogMonster2 dlm = new DialogMonster2(PuzzeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, "",4,MonterActivity.mUserData.getItemCount()+ MCrypt.decryptTextToint(addSumItem));
									// GameStatus is set to 3 before the dialog is shown.
									GameStatus = 3;
									dlm.show();
									
									dlm.setTitleCustomDialog(R.string.dialog_title_confirm);
									dlm.setContentCustomDialog(R.string.battle_chain_breaking_title);
									String itemName=getString(R.string.trade_change_lock_item_1);
									// Shows the count before and after using one item, e.g. "3→
									// 2".
									dlm.setValue(itemName, sumItem + "→ "+ (sumItem - 1));
								} else {
									final DialogMonster2 dlm = new DialogMonster2(PuzzeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, "",6,MonterActivity.mUserData.getItemCount(),handlerComplete);
									GameStatus = 3;
									dlm.show();
									
									dlm.setTitleCustomDialog(R.string.dialog_title_confirm);
									dlm.setContentCustomDialog(R.string.battle_chain_breaking_title_notEnoughCrystal);
								}
								
								
								
							}
						});
					}
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
			// The "0" is always prepended, so 5 shows as "05" and 12 as "012".
			displayItemNumber("0" + (MonterActivity.mUserData.getItemCount()+ MCrypt.decryptTextToint(addSumItem)),2);

			// Placed left of the pause button with room for two ball widths: 480 - pause width - 2
			// × balls width.
			mBalls = new Sprite(CAMERA_WIDTH - mPause.getWidth() - (mtBalls.getWidth() * 2), 0f,mtBalls, getVertexBufferObjectManager());
			displayItemNumber("0" + 0,1);

			mTop.attachChild(mBalls);
			mTop.attachChild(phabang);

			// Starts two phabang widths from the left edge.
			mLife = new Sprite(phabang.getWidth()+phabang.getWidth(), 0f,
					mGame2IconLife, getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					// Only modeBattle 1 opens the HP dialog; in other modes the touch is consumed
					// by returning true.
					if(modeBattle ==1)
					{
					if (pSceneTouchEvent.isActionUp()) {
						
						PuzzeActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								int sumITem = MCrypt.decryptTextToint(addSumItemHp) + MonterActivity.mUserData.getItemHp();
								
								if (sumITem > 0) {
									final DialogMonster2 dlm = new DialogMonster2(PuzzeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, "",5,MonterActivity.mUserData.getItemHp());
									GameStatus = 3;
									dlm.show();
									
									dlm.setTitleCustomDialog(R.string.dialog_title_confirm);
									dlm.setContentCustomDialog(R.string.battle_item_hp_title);
									String itemName=getString(R.string.shop_items_hp_title);
									dlm.setValue(itemName, sumITem + " → "+ (sumITem - 1));
								} else {
									final DialogMonster2 dlm = new DialogMonster2(PuzzeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, "",7,MonterActivity.mUserData.getItemHp(),handlerComplete);
									GameStatus = 3;
									dlm.show();
									
									dlm.setTitleCustomDialog("");
									dlm.setContentCustomDialog(R.string.battle_item_hp_title_notEnoughItem);
								}
								
							}
						});
					}
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
					}
					return true;
				}
			};
			displayItemNumber("0" + MonterActivity.mUserData.getItemHp(),3);

			mTop.attachChild(mLife);
		}
		phabang.setAlpha(0.5f);
		mLife.setAlpha(0.5f);
	}
	/**
	 * Breaks the chains in mLChain one after another by recursion, using freezeNumber as the
	 * index. mLChain must be non-empty on entry, since the position code reads
	 * mLChain.get(freezeNumber).
	 */
	private void freezeBreak() {
		final Sprite freeze = FreezePool.obtainPoolItem();
		// Starts almost invisible; the delay keeps it so until the fade-in.
		freeze.setAlpha(0.0001f);
		final SequenceEntityModifier smm;
		DelayModifier dm;

		// The first break waits 0.57 s; each later one waits 0.1 s.
		if(freezeNumber == 0){
			dm = new DelayModifier(0.57f);
		}else{
			dm = new DelayModifier(0.1f);
		}

		smm = new SequenceEntityModifier(dm,
				new SequenceEntityModifier(new AlphaModifier(0.1f, 1, 0.3f)) {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						if (MonterActivity.soundOn) {
							// Stopping first restarts the sound when breaks follow each other
							// quickly.
							mUnLock.stop();
							mUnLock.play();
						}
						// Guards against mLChain having been cleared by an earlier step's cleanup.
						if(mLChain.size() > freezeNumber){
						mSp[ mLChain.get(freezeNumber)].mChain.registerEntityModifier(new SequenceEntityModifier(
								new ParallelEntityModifier(new AlphaModifier(0.17f,
										1, 0f), new ScaleModifier(0.17f, 1f, 1.5f))) {
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem) {
											// Cleanup runs only when freezeNumber is back at 0,
											// which the last step sets; it then detaches every
											// chain and empties the list.
											if(freezeNumber == 0){
												
												for(int i = 0 ; i < mLChain.size() ; i++){
													mSp[ mLChain.get(i)].mChain.detachSelf();
												}
												
												mLChain.clear();
											}
										
										super.onModifierFinished(pModifier, pItem);
									}
								});
						}
						
						// Advances to the next chain, or resets the index to 0 after the last one.
						if(freezeNumber < mLChain.size() -1){
							Debug("freezeNumber", "freezeNumber");
							freezeNumber++;
							freezeBreak();
						}else{
							freezeNumber = 0;
						}
						super.onModifierFinished(pModifier, pItem);
					};

				}, new AlphaModifier(0.05f, 0.3f, 0.0f));
		freeze.registerEntityModifier(smm);

		// Centres the effect horizontally on the chained monster and aligns its bottom edge with
		// the monster's bottom.
		float xPf = mSp[mLChain.get(freezeNumber)].getX()+ mSp[mLChain.get(freezeNumber)].getWidth() / 2 
				- (freeze.getWidth()/2);
		float yPf = mSp[mLChain.get(freezeNumber)].getY()+ mSp[mLChain.get(freezeNumber)].getHeight()-freeze.getHeight();

		freeze.setPosition(xPf, yPf);
		mTop.attachChild(freeze);

		// Each pooled effect sprite is also kept in ll2PhaSet.
		ll2PhaSet.add(freeze);
		
		Debug("freezeNumber1111", "freezeNumber1111///"+ freezeNumber);

	}
	
	/**
	 * Tính toán Lượt của Nhân vật
	 */
	private void calTurn() {
		Debug("turnTurn","turnTurn="+ turnTurn);
		if(mPosMonterFocus > -1){
			Debug("turnTurn","getTurnFCX()="+ mSMonter[mPosMonterFocus].getTurnFCX());
			Debug("turnTurn","turnTurn="+ turnTurn);
			mSMonter[mPosMonterFocus].setTurnFCX(mSMonter[mPosMonterFocus].getTurnFCX() - turnTurn);
			Debug("turnTurn","getTurnFCX()2="+ mSMonter[mPosMonterFocus].getTurnFCX());
			Debug("turnTurn","turnTurn2="+ turnTurn);
			if(mSMonter[mPosMonterFocus].getTurnFCX() <= 0){
				mSMonter[mPosMonterFocus].setTurnFCX(0);
				
				mSEffectMonter.detachSelf();
				mPosMonterFocus = -1;
			}
			
		}
	
		
		// Only the first mCountMonter and mCountMonterTarget slots are visited.
		for(int i = 0 ; i< mCountMonter; i++){
			objPassSkill.recoverHP(mSMonter[i],mSMonter,mCountMonter);
			checkByTurnTurn(mSMonter[i]);
		}
		for(int i = 0 ; i< mCountMonterTarget; i++){
			objPassSkill.recoverHP(mSMonterTarget[i],mSMonterTarget,mCountMonterTarget);
			checkByTurnTurn(mSMonterTarget[i]);
		}
		
		Debug("turnTurn","turnTurn"+ turnTurn);
		// Later calls subtract 1 per turn; the first call uses whatever value turnTurn held
		// before, initially 0.
		turnTurn = 1;
		Debug("turnTurn","turnTurn"+ turnTurn);
	}

	/**
	 * Ticks every timed effect of one monster by turnTurn, clears expired ones and promotes the
	 * largest remaining key of each map.
	 */
	private void checkByTurnTurn(SpriteCustom mSMonter2) {
		if (mSMonter2.getTurnDeBuffAT() > 0) {
			mSMonter2.setTurnDeBuffAT(mSMonter2.getTurnDeBuffAT() - turnTurn);
			if (mSMonter2.getTurnDeBuffAT() <= 0) {
				mSMonter2.setTurnDeBuffAT(0);
				mSMonter2.setValueDeBuffAT(0);
				mSMonter2.mATDWN.setAlpha(0f);

				// Code 5 pairs with TurnDeBuffAT here. Below, 6, 7, 1, 2, 4 and 3 pair with
				// TurnDeBuffMG, turnPT, turnDF, turnHP, turnAT and turnMG. Only the first slot
				// from index 1 holding the code is reset.
				for(int i = 1;i < mSMonter2.countEffect2.size();i++) {
					if(mSMonter2.countEffect2.get(i) == 5) {
						mSMonter2.countEffect2.put(i,0);
						break;
					}
				}


			}

		}
		if (mSMonter2.getTurnDeBuffMG() > 0) {
			mSMonter2.setTurnDeBuffMG(mSMonter2.getTurnDeBuffMG() - turnTurn);
			if (mSMonter2.getTurnDeBuffMG() <= 0) {
				mSMonter2.setTurnDeBuffMG(0);
				mSMonter2.setValueDeBuffMG(0);
				mSMonter2.mMGDWN.setAlpha(0f);

				for(int i = 1;i < mSMonter2.countEffect2.size();i++) {
					if(mSMonter2.countEffect2.get(i) == 6) {
						mSMonter2.countEffect2.put(i,0);
						break;
					}
				}

			}
		}
		// Each turnPT key is the share of base HP lost per hit and its value the turns left. The
		// entry at turnPTX1 is the active one.
		if (mSMonter2.turnPT != null) {
			if (mSMonter2.turnPT.size() > 0) {
				mSMonter2.turnPT.put(mSMonter2.turnPTX1,
						mSMonter2.turnPT.get(mSMonter2.turnPTX1) - turnTurn);

				if (mSMonter2.turnPT.get(mSMonter2.turnPTX1) <= 0) {
					// Poison damage is applied before the entry is removed, because hpDownPoison
					// reads turnPT.get(turnPTX1) and would unbox null once the key is gone.
					hpDownPoison(mSMonter2);
					mSMonter2.mPS.setAlpha(0f);

					mSMonter2.turnPT.remove(mSMonter2.turnPTX1);
					mSMonter2.setCountEffect(mSMonter2.getCountEffect()-1);
					mSMonter2.turnPTX1=0;

					if (mSMonter2.turnPT.size() <= 0) {
						for(int i = 1;i < mSMonter2.countEffect2.size();i++) {
							if(mSMonter2.countEffect2.get(i) == 7) {
								mSMonter2.countEffect2.put(i,0);
								break;
							}
						}
					} else {
						Object[] key = mSMonter2.turnPT.keySet().toArray();
						// the largest key becomes the active effect
						Arrays.sort(key);
						mSMonter2.turnPTX1 = Double
								.parseDouble(key[key.length - 1].toString());
						// turnPTX2 restarts from the new active entry's remaining turns.
						mSMonter2.turnPTX2 = mSMonter2.turnPT.get(key[key.length - 1]);
						mSMonter2.mPS.setAlpha(1f);
					}
				} else {
					hpDownPoison(mSMonter2);
				}
			}
		}

		if (mSMonter2.turnDF != null) {
			if (mSMonter2.turnDF.size() > 0) {
				// Only the active entry ticks, and the others keep their turns until they become
				// the largest key.
				mSMonter2.turnDF.put(mSMonter2.turnDFX, mSMonter2.turnDF.get(mSMonter2.turnDFX) - turnTurn);
				if (mSMonter2.turnDF.get(mSMonter2.turnDFX) <= 0) {
					mSMonter2.turnDF.remove(mSMonter2.turnDFX);
					mSMonter2.mDFUP.setAlpha(0f);
					mSMonter2.setCountEffect(mSMonter2.getCountEffect()-1);
					mSMonter2.turnDFX=0;
					if (mSMonter2.turnDF.size() <= 0) {
						for(int i = 1;i < mSMonter2.countEffect2.size();i++) {
							if(mSMonter2.countEffect2.get(i) == 1) {
								mSMonter2.countEffect2.put(i,0);
								break;
							}
						}
					} else {
						Object[] key = mSMonter2.turnDF.keySet().toArray();
						// Keys must be mutually comparable for the sort, and the largest becomes
						// the active one.
						Arrays.sort(key);
						mSMonter2.turnDFX = Double.parseDouble(key[key.length - 1].toString());
						mSMonter2.mDFUP.setAlpha(1f);
					}
				}

			}
		}
		if (mSMonter2.getTurnHP() != null) {
			Debug("turnHP","turnHP1111");
			if (mSMonter2.getTurnHP().size() > 0) {
				mSMonter2.getTurnHP().put(mSMonter2.getTurnHPX(),
						mSMonter2.getTurnHP().get(mSMonter2.getTurnHPX()) - turnTurn);
				Debug("turnHP","turnHP222");
				if (mSMonter2.getTurnHP().get(mSMonter2.getTurnHPX()) <= 0) {
					Debug("turnHP","turnHP333");
					mSMonter2.getTurnHP().remove(mSMonter2.getTurnHPX());
					mSMonter2.mHPUP.setAlpha(0f);
					// The expiring multiplier is undone before turnHPX is reset to 0, since
					// swapping these steps would divide by zero. Example: base HP 1000 boosted by
					// 1.5 is 1500, dividing restores 1000, and a remaining 1.2 entry below makes
					// it 1200.
					mSMonter2.mBaseHP /= mSMonter2.getTurnHPX();
					mSMonter2.setmHPNow(mSMonter2.getmHPNow() / mSMonter2.getTurnHPX());
					mSMonter2.setCountEffect(mSMonter2.getCountEffect()-1);
					mSMonter2.setTurnHPX(0);
					if (mSMonter2.getTurnHP().size() <= 0) {
						for(int i = 1;i < mSMonter2.countEffect2.size();i++) {
							if(mSMonter2.countEffect2.get(i) == 2) {
								mSMonter2.countEffect2.put(i,0);
								break;
							}
						}
					} else {
						Object[] key = mSMonter2.getTurnHP()
								.keySet().toArray();
						Arrays.sort(key);
						mSMonter2.setTurnHPX(Double
								.parseDouble(key[key.length - 1].toString()));
						mSMonter2.mBaseHP *= mSMonter2.getTurnHPX();
						mSMonter2.setmHPNow(mSMonter2.getmHPNow() * mSMonter2.getTurnHPX());
						mSMonter2.mHPUP.setAlpha(1f);
					}

				}

			}


		}

		if ((mSMonter2.getTurnAT() != null)) {
			if (mSMonter2.getTurnAT().size() > 0) {
				mSMonter2.getTurnAT().put(mSMonter2.getTurnATX(),
						mSMonter2.getTurnAT().get(mSMonter2.getTurnATX()) - turnTurn);
				Debug("getSkillTurn2", mSMonter2.getTurnAT().get(mSMonter2.getTurnATX()) + "=" + (turnTurn));
				if (mSMonter2.getTurnAT().get(mSMonter2.getTurnATX()) <= 0) {
					mSMonter2.getTurnAT().remove(mSMonter2.getTurnATX());
					mSMonter2.mATUP.setAlpha(0f);
					// Divide by the expiring attack multiplier first, then reapply the largest
					// remaining key below, so this method keeps only one multiplier folded into
					// mBaseAttack at a time.
					mSMonter2.mBaseAttack /= mSMonter2.getTurnATX();
					mSMonter2.setCountEffect(mSMonter2.getCountEffect()-1);
					mSMonter2.setTurnATX(0);
					if (mSMonter2.getTurnAT().size() <= 0) {
						for(int i = 1;i < mSMonter2.countEffect2.size();i++) {
							if(mSMonter2.countEffect2.get(i) == 4) {
								mSMonter2.countEffect2.put(i,0);
								break;
							}
						}
					} else {
						Object[] key = mSMonter2.getTurnAT()
								.keySet().toArray();
						Arrays.sort(key);
						mSMonter2.setTurnATX(Double
								.parseDouble(key[key.length - 1].toString()));
						mSMonter2.mBaseAttack *= mSMonter2.getTurnATX();
						mSMonter2.mATUP.setAlpha(1f);
					}
				}

			}

		}
		if (mSMonter2.turnMG != null) {
			if (mSMonter2.turnMG.size() > 0) {
				mSMonter2.turnMG.put(mSMonter2.turnMGX,
						mSMonter2.turnMG.get(mSMonter2.turnMGX) - turnTurn);
				if (mSMonter2.turnMG.get(mSMonter2.turnMGX) <= 0) {
					mSMonter2.mMGUP.setAlpha(0f);
					mSMonter2.turnMG.remove(mSMonter2.turnMGX);
					// turnMGX must still hold the expiring key here, so it is zeroed only after
					// the division.
					mSMonter2.mMagic /= mSMonter2.turnMGX;
					mSMonter2.setCountEffect(mSMonter2.getCountEffect()-1);
					mSMonter2.turnMGX=0;
					if (mSMonter2.turnMG.size() <= 0) {
						for(int i = 1;i < mSMonter2.countEffect2.size();i++) {
							if(mSMonter2.countEffect2.get(i) == 3) {
								mSMonter2.countEffect2.put(i,0);
								break;
							}
						}
					} else {
						Object[] key = mSMonter2.turnMG
								.keySet().toArray();
						Arrays.sort(key);
						mSMonter2.turnMGX = Double
								.parseDouble(key[key.length - 1].toString());
						mSMonter2.mMagic *= mSMonter2.turnMGX;
						mSMonter2.mMGUP.setAlpha(1f);
					}
				}
			}
		}
	}

	private void hpDownPoison(SpriteCustom monter) {
		Debug("","mCoun hpDownPoison = " + monter.turnPTX2 + "/" + monter.turnPT.get(monter.turnPTX1));

		// Poison only deals damage once turnPTX2 leads the remaining turns by 5 or more. A lead of
		// 5 to 9 lowers turnPTX2 by 5, and anything larger lowers it by 10.
		if (monter.turnPTX2 - monter.turnPT.get(monter.turnPTX1) >= 5) {
			if(monter.turnPTX2 - monter.turnPT.get(monter.turnPTX1) >= 5
					&&monter.turnPTX2 - monter.turnPT.get(monter.turnPTX1) < 10){
				monter.turnPTX2 -= 5;
			}else{
				monter.turnPTX2 -= 10;
			}

			if (monter.endHp > 0) {
				monter.endHp = 0;
			}
			// Damage is the key times base HP. For example, 0.1 * 1000 = 100, which gives an end
			// scale of 0.1 for the bar.
			monter.endHp += (float) monter.turnPTX1 * monter.mBaseHP;
			DelayModifier dm2 = new DelayModifier(1);
			// The *100 and /100 cancel, so this is endHp / mBaseHP.
			double EndvalueScale = (monter.endHp*100/((float)monter.mBaseHP)/100);

			// Clamps the shrink to the current scale so the bar never goes below 0.
			if (monter.mHP.getScaleX() - EndvalueScale < 0) {
				EndvalueScale = monter.mHP.getScaleX();
			}

			// The left half of the screen counts toward mTimesAttack and the right half toward
			// mTimesAttackTarget. The counter rises now and falls when the bar animation finishes.
			if (monter.getX() < CAMERA_WIDTH / 2) {
				mTimesAttack += 1;
			} else {
				mTimesAttackTarget += 1;
			}
			Debug("","mCoun hpDownPoison 1");
			ScaleModifier smHP = new ScaleModifier(0.2f,monter.mHP.getScaleX(),
					monter.mHP.getScaleX() - (float)EndvalueScale, 1f, 1f) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					Debug("","mCoun hpDownPoison 2");

					if (monter.getX() < CAMERA_WIDTH / 2) {
						mTimesAttack -= 1;
					} else {
						mTimesAttackTarget -= 1;
					}

					// Fires only when both countdown lists are empty and this monster's bar is
					// still above zero.
					if (mCountDownAttack.size() == 0
							&&mCountDownAttackTarget.size() == 0) {
						if(monter.mHP.getScaleX() > 0) {
							Debug("","mPlay0615 14 ");
							setPlayNumber(14);
						}
					}

					Debug("","mCoun hpDownPoison 3 = " + mCountDownAttack.size() + "/" + mCountDownAttackTarget.size());
					super.onModifierFinished(pItem);
				}
			};
			// A one-second pause, then a 0.2 s shrink of X only, while Y stays at 1.
			SequenceEntityModifier semHP = new SequenceEntityModifier(dm2, smHP);
			monter.setmHPNow((monter.mHP.getScaleX() - (float)EndvalueScale) * monter.mBaseHP);
			// Anchors at the left edge so the bar shrinks toward it, and old modifiers are cleared
			// so they don't fight the new one.
			monter.mHP.setScaleCenterX(0);
			monter.mHP.clearEntityModifiers();
			Debug("turnPT","turnPT////" + monter.turnPTX1);

			monter.mHP.registerEntityModifier(semHP);
			int timesAttack ;
			if (monter.getX() < CAMERA_WIDTH / 2) {
				timesAttack = mTimesAttack;
			} else {
				timesAttack =  mTimesAttackTarget;
			}
			monter.setmHPNow(monter.getmHPNow()-(monter.turnPTX1 * monter.mBaseHP));
			displayDamage3(3,
					monter.turnPTX1 * monter.mBaseHP + "",
					(int) (monter.getX() + monter.getWidth() / 2 - 19 ),
					(int) (monter.getY() + monter.getWidth() / 2 - 25),
					timesAttack);

		}
	}

	private void recycleAnimationPool(LinkedList<AnimatedSprite> llAS,
			LinkedList<AnimatedSprite> llAS2, int type) {
		// llAS2 holds the live sprites and llAS those added since the last pass. New sprites join
		// only after the scan, so each is first checked one call later. Iterator.remove avoids a
		// ConcurrentModificationException.
		for (Iterator<AnimatedSprite> hTor = llAS2.iterator(); hTor.hasNext();) {// loop array
			AnimatedSprite sSozai0073 = hTor.next(); // next sprite
			// Type 23 is done at frame 9, types 15 to 22 once faded to alpha 0, and types 0 to 14
			// at frame 15. A stopped animation also counts as done where frames are checked.
			if(type == 23){
				if (sSozai0073.getCurrentTileIndex() == 9 || !sSozai0073.isAnimationRunning()) {// end of animation
					Debug("ComboLightingPool","ComboLightingPool");
					sSozai0073.setAlpha(1);
					ComboLightingPool.recyclePoolItem(sSozai0073);
					hTor.remove(); // send out of array
				}
				continue;
			} else	if(type >= 15){
				if (sSozai0073.getAlpha() == 0) {// check alpha for set
					switch (type) {
					case 15:
						ComboFirePool.recyclePoolItem(sSozai0073);
						break;
					case 16:
						ComboWaterPool.recyclePoolItem(sSozai0073);
						break;
					case 17:
						ComboWindPool.recyclePoolItem(sSozai0073);
						break;
					case 18:
						ComboLightPool.recyclePoolItem(sSozai0073);
						break;
					case 19:
						ComboDarkPool.recyclePoolItem(sSozai0073);
						break;
				case 20:
					// Alpha is reset to 1 before pooling so the reused sprite shows, while types
					// 15 to 19 return still at 0.
					sSozai0073.setAlpha(1);
					ComboWhitePool.recyclePoolItem(sSozai0073);
					break;
				case 21:
					sSozai0073.setAlpha(1);
					Meteo_break_seqPool.recyclePoolItem(sSozai0073);
					break;
				case 22:
					sSozai0073.setAlpha(1);
					Ice_pike_seqPool.recyclePoolItem(sSozai0073);
					break;

				}
					hTor.remove(); // send out of array
				}

				continue;
			}
			if (sSozai0073.getCurrentTileIndex() == 15
					|| !sSozai0073.isAnimationRunning()) {// end of animation
				switch (type) {
				case 0:
					AAtpool.recyclePoolItem(sSozai0073);
					break;
				case 1:
					FHpool.recyclePoolItem(sSozai0073);
					break;
				case 2:
					WTAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 3:
					WTHpool.recyclePoolItem(sSozai0073);
					break;
				case 4:
					WDAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 5:
					WDHpool.recyclePoolItem(sSozai0073);
					break;
				case 6:
					LAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 7:
					LHpool.recyclePoolItem(sSozai0073);
					break;
				case 8:
					DAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 9:
					DHpool.recyclePoolItem(sSozai0073);
					break;
				case 10:
					BuffAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 11:
					HpAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 12:
					DeBuffAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 13:
					PoisonAAtpool.recyclePoolItem(sSozai0073);
					break;
				case 14:
					UnPoisonAAtpool.recyclePoolItem(sSozai0073);
					break;
				}
				hTor.remove(); // send out of array
			}
		}

		llAS2.addAll(llAS);// send array back to main
		llAS.clear(); // clear main array
	}

	private void recycleSpritePool(LinkedList<Sprite> llAS,
			LinkedList<Sprite> llAS2, int type) {
		for (Iterator<Sprite> hTor = llAS2.iterator(); hTor.hasNext();) {// loop array
			Sprite sSozai007 = hTor.next(); // next sprite
			if (sSozai007.getAlpha() == 0) {// check alpha for set
				switch (type) {
				case 0:
					// Only types 0, 15, 16 and 17 get alpha 1 back before pooling.
					sSozai007.setAlpha(1);
					Apool.recyclePoolItem(sSozai007);
					break;
				case 1:
					Atpool.recyclePoolItem(sSozai007);
					break;
				case 2:
					WTAtpool.recyclePoolItem(sSozai007);
					break;
				case 3:
					WDAtpool.recyclePoolItem(sSozai007);
					break;
				case 4:
					LAtpool.recyclePoolItem(sSozai007);
					break;
				case 5:
					DAtpool.recyclePoolItem(sSozai007);
					break;
				case 6:
					FreezePool.recyclePoolItem(sSozai007);
					break;
				case 7:
					DaImmunePool.recyclePoolItem(sSozai007);
					break;
				case 8:
					LiImmunePool.recyclePoolItem(sSozai007);
					break;
				case 9:
					WaImmunePool.recyclePoolItem(sSozai007);
					break;
				case 10:
					WiImmunePool.recyclePoolItem(sSozai007);
					break;
				case 11:
					FiImmunePool.recyclePoolItem(sSozai007);
					break;
				case 13:
					Hit2Pool.recyclePoolItem(sSozai007);
					break;
				case 14:
					Bttl_combo_boxPool.recyclePoolItem(sSozai007);
					break;
				case 15:
					sSozai007.setAlpha(1);
					mMeteoPool.recyclePoolItem(sSozai007);
					break;
				case 16:
					sSozai007.setAlpha(1);
					X2pool.recyclePoolItem(sSozai007);
					break;
				case 17:
					sSozai007.setAlpha(1);
					Hit3Pool.recyclePoolItem(sSozai007);
					break;
				}
				// skill line
				if (type != 12) {
					hTor.remove(); // send out of array
				}

			}

			// Skill lines stay in the list even at alpha 0 and leave only after moving past the
			// right edge at CAMERA_WIDTH.
			if (type == 12 && sSozai007.getX() >= CAMERA_WIDTH) {

				Skill_linePool.recyclePoolItem(sSozai007);
				hTor.remove();
			}
		}
		llAS2.addAll(llAS);// send array back to main
		llAS.clear(); // clear main array
	}

	private void recycleRectanglePool(LinkedList<Rectangle> llAS, LinkedList<Rectangle> llAS2) {
		for (Iterator<Rectangle> hTor = llAS2.iterator(); hTor.hasNext();) {// loop array
			Rectangle sSozai007 = hTor.next(); // next rectangle
			// Rectangles return to WhiteLayer still at alpha 0.
			if (sSozai007.getAlpha() == 0) {// check alpha for set
				Debug("Skill_linePoolSkill_linePool2222","Skill_linePoolSkill_linePool2222");
				WhiteLayer.recyclePoolItem(sSozai007);
				hTor.remove(); // send out of array
			}
		}
		llAS2.addAll(llAS);// send array back to main
		llAS.clear(); // clear main array
	}

	/**
	 * Session item gains are held as encrypted text: decrypt, add, re-encrypt. The counter shows
	 * the session gain plus the stored total with a leading "0", and skips negative totals. Type 1
	 * is items, type 2 HP items, and any other type is ignored.
	 */
	private void addItem(int number, int type) {
		if (type == 1) {
			int added = MCrypt.decryptTextToint(addSumItem);
			added = added + number;
			addSumItem = MCrypt.encryptText(String.valueOf(added));
			int sumItem = added + MonterActivity.mUserData.getItemCount();
			if (sumItem >= 0) {
				displayItemNumber("0" + sumItem, 2);
			}
		} else if (type == 2) {
			int added = MCrypt.decryptTextToint(addSumItemHp);
			added = added + number;
			addSumItemHp = MCrypt.encryptText(String.valueOf(added));
			int sumItem = added + MonterActivity.mUserData.getItemHp();
			if (sumItem >= 0) {
				displayItemNumber("0" + sumItem, 3);
			}
		}
	}

	/**
	 * Removes the target at pos if its HP bar has reached zero width or its HP is at or below
	 * zero. It runs any on-death passive skill, clears every aim at it, compacts the target array
	 * and plays the death and drop animations. It returns pos unchanged either way.
	 */
	private int removeTarget(int pos) {
		if (mSMonterTarget[pos].mHP.getScaleX() == 0
				|| mSMonterTarget[pos].getmHPNow() <= 0) {
			// Reset here and set back to true only by the death or drop animation callbacks, so it
			// signals that the death sequence has finished.
			targetDead = false;

			// Effects 10 and 11 share debuffPowerUp with the effect id passed through, and 12 uses
			// debuffHpUp; any other effect does nothing on death.
			switch (mSMonterTarget[pos].getIdPassiveSkill()
					.getEffectSkill()) {
			case 10:
				objPassSkill.debuffPowerUp(mSMonterTarget[pos],
						mSMonterTarget, mCountMonterTarget,
						mPositionMonterTarget, 10);
				break;

			case 11:
				objPassSkill.debuffPowerUp(mSMonterTarget[pos],
						mSMonterTarget, mCountMonterTarget,
						mPositionMonterTarget, 11);
				break;

			case 12:
				objPassSkill.debuffHpUp(mSMonterTarget[pos],
						mSMonterTarget, mCountMonterTarget,
						mPositionMonterTarget);
				break;

			default:
				break;

			}

			if (mSelectedMonter.size() > 0
					&& mSMonterTarget[pos].mPos == (mSelectedMonter
							.get(0) + 1)) {
				mSEffectTarget.setVisible(false);
				mSelectedMonter.clear();

				mSEffectTarget.detachSelf();
			}

			if (attackedMonsters.contains(mSMonterTarget[pos])) {
				attackedMonsters.remove(mSMonterTarget[pos]);
			}

			// Clear the aim of every own monster that targeted this enemy
			for (int i = 0; i < mCountMonter; i++) {
				if (mSMonter[i].mPosEnemy == mSMonterTarget[pos].mPos - 1) {
					mSEffectTargetSmall[i].clearEntityModifiers();
					mSEffectTargetSmall[i].setAlpha(0);
					mSEffectTargetSmall[i].setVisible(false);
					mSMonter[i].mPosEnemy = -1;
				}
			}

			// These values are copied into finals before the array is reshuffled because the death
			// callback runs about a second later, when pos may already point at a different
			// sprite.
			float x1 = mSMonterTarget[pos].getX()
					+ mSMonterTarget[pos].getWidth() / 4f;
			float y1 = mSMonterTarget[pos].getY()
					+ mSMonterTarget[pos].getHeight() / 4f;
			float x2 = mSMonterTarget[pos].getX()
					+ mSMonterTarget[pos].getWidth() / 2f;
			float y2 = mSMonterTarget[pos].getY()
					+ mSMonterTarget[pos].getHeight() / 2f;
			final int starM = mSMonterTarget[pos].rate;
			final int bonusRate = mSMonterTarget[pos].bonusRate;
			final float scaleM = mSMonterTarget[pos].getWidth() / 2f;
			final ObjMonter thisMonter = mSMonterTarget[pos].getObj();

			// Move the dead target behind the live ones and shift the rest down
			mSMonterTarget[mCountMonterTarget] = mSMonterTarget[pos];

			for (int i = pos; i < (mCountMonterTarget - 1); i++) {
				mPositionMonterTarget.set(i, mPositionMonterTarget
						.get(i + 1));
				mSMonterTarget[i] = mSMonterTarget[i + 1];
			}

			// An entry followed by -1 is set to -1, and the last entry is set to -1 if it is not
			// already. This clears the stale copy the shift leaves behind. For example, [a,b,c,d]
			// with pos 1 shifts to [a,c,d,d] and then becomes [a,c,d,-1]. A second removal at pos
			// 0 shifts to [c,d,d,-1] and then becomes [c,d,-1,-1].
			for (int i = 1; i < mPositionMonterTarget.size(); i++) {
				if (mPositionMonterTarget.get(i) == -1) {
					mPositionMonterTarget.set(i - 1, -1);
				} else {
					if (i == mPositionMonterTarget.size() - 1) {
						mPositionMonterTarget.set(i, -1);
					}
				}
			}

			mSMonterTarget[mCountMonterTarget].mSta
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mStaBG
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mHP
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mHPBG
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].mSColor
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));
			mSMonterTarget[mCountMonterTarget].getmSShadow()
					.registerEntityModifier(new AlphaModifier(0.3f, 1, 0));

			// This clears only the sprite's own modifiers. The fades just registered on its bars
			// and shadow are left running.
			mSMonterTarget[mCountMonterTarget].clearEntityModifiers();
			
			// Status 3 is set as soon as a death starts, before any of its animations run.
			this.GameStatus = 3;
			// Shake left 5 px and back, then keep shaking while fading out over one second. The
			// fade's end callback decides the drops.
			mSMonterTarget[mCountMonterTarget]
					.registerEntityModifier(new SequenceEntityModifier(
							new MoveXModifier(0.1f,
									mSMonterTarget[mCountMonterTarget]
											.getX(),
									mSMonterTarget[mCountMonterTarget]
											.getX() - 5),
							new MoveXModifier(0.1f,
									mSMonterTarget[mCountMonterTarget]
											.getX() - 5,
									mSMonterTarget[mCountMonterTarget]
											.getX()),
							new ParallelEntityModifier(
									new LoopEntityModifier(
											new SequenceEntityModifier(
													new MoveXModifier(
															0.05f,
															mSMonterTarget[mCountMonterTarget]
																	.getX(),
															mSMonterTarget[mCountMonterTarget]
																	.getX() - 5),
													new MoveXModifier(
															0.05f,
															mSMonterTarget[mCountMonterTarget]
																	.getX() - 5,
															mSMonterTarget[mCountMonterTarget]
																	.getX()))),
									new AlphaModifier(1f, 1, 0) {
										@Override
										protected void onModifierFinished(
												IEntity pItem) {
											int numberLucky = (new Random()
													.nextInt(101));
											// Drops happen only when mbattle type is 0 or the
											// battle category is 3. Every other battle marks the
											// target dead straight away.
											if (mbattle.getType() == 0
													|| modeBattleCatTyle == 3) {
												int gift = 0;
												// Chance to drop an item that flies to the item counter
												if (Math.random() < (0.033f + itemBonusRate)
														|| (mTutorial && MCrypt
																.decryptTextToint(addSumItem) == 0)) {
													gift = 1;
													final Sprite freezeBonus = new Sprite(
															x2
																	- mPhabang_collect
																			.getWidth()
																	/ 2f,
															y2
																	- mPhabang_collect
																			.getHeight()
																	/ 2f,
															mPhabang_collect,
															PuzzeActivity.this
																	.getVertexBufferObjectManager());

													freezeBonus
															.setAlpha(0);

													freezeBonus
															.registerEntityModifier(new SequenceEntityModifier(
																	new DelayModifier(
																			0.2f) {
																		@Override
																		protected void onModifierFinished(
																				IEntity pItem) {
																			if (MonterActivity.soundOn)
																				mCollect
																						.play();
																			super.onModifierFinished(pItem);
																		}
																	},
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.05f,
																					0,
																					0.5f),
																			new MoveYModifier(
																					0.05f,
																					y1,
																					y1
																							- scaleM
																							/ 2f)),
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.07f,
																					0.5f,
																					1),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM
																							/ 2f,
																					y1
																							- scaleM)),
																	new ParallelEntityModifier(
																			new RotationModifier(
																					0.07f,
																					0,
																					360f),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM,
																					y1)),
																	new DelayModifier(
																			0.5f) {
																		@Override
																		protected void onModifierFinished(
																				IEntity pItem) {
																			float timeModifier = 0.4f;
																			final Sprite ball_shine = new Sprite(
																					freezeBonus
																							.getX()
																							+ freezeBonus
																									.getWidth()
																							/ 2f
																							- mtBall_shine
																									.getWidth()
																							/ 2f,
																					freezeBonus
																							.getY()
																							+ freezeBonus
																									.getHeight()
																							/ 2f
																							- mtBall_shine
																									.getHeight()
																							/ 2f,
																					mtBall_shine,
																					PuzzeActivity.this
																							.getVertexBufferObjectManager());

																			freezeBonus
																					.registerEntityModifier(new ParallelEntityModifier(
																							new MoveModifier(
																									timeModifier,
																									freezeBonus
																											.getX(),
																									phabang.getX()
																											+ phabang.getWidth()
																											/ 2f
																											- freezeBonus
																													.getWidth()
																											/ 2f,
																									freezeBonus
																											.getY(),
																									phabang.getY()
																											+ phabang.getHeight()
																											/ 2f
																											- freezeBonus
																													.getHeight()
																											/ 2f),
																							new ScaleModifier(
																									timeModifier,
																									1,
																									0),
																							new AlphaModifier(
																									timeModifier,
																									1,
																									0)));

																			ball_shine
																					.registerEntityModifier(new SequenceEntityModifier(
																							new ParallelEntityModifier(
																									new MoveModifier(
																											timeModifier,
																											ball_shine
																													.getX(),
																											phabang.getX()
																													+ phabang.getWidth()
																													/ 2f
																													- ball_shine
																															.getWidth()
																													/ 2f,
																											ball_shine
																													.getY(),
																											phabang.getY()
																													+ phabang.getHeight()
																													/ 2f
																													- ball_shine
																															.getHeight()
																													/ 2f) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											addItem(
																													1,
																													1);
																											if (MonterActivity.soundOn)
																												mCollected
																														.play();
																											super.onModifierFinished(pItem);
																										}
																									},
																									new ScaleModifier(
																											timeModifier,
																											1,
																											0.5f)),
																							new ParallelEntityModifier(
																									new ScaleModifier(
																											0.5f,
																											0.5f,
																											2),
																									new AlphaModifier(
																											0.5f,
																											1,
																											0) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											if (!targetDead) {
																												targetDead = true;
																											}
																											super.onModifierFinished(pItem);
																										}
																									})));

																			mMonterEntity
																					.attachChild(ball_shine);
																			super.onModifierFinished(pItem);
																		}
																	}));

													mMonterEntity
															.attachChild(freezeBonus);
												}
												Debug("",
														"Bosss == "
																+ numberLucky
																+ "/"
																+ bonusRate);
												// Chance to capture the defeated monster as a bonus
												if (numberLucky >= 0
														&& numberLucky <= bonusRate
														|| (mTutorial && MonterActivity.listBonusMonster
																.size() == 0)) {
													MonterActivity.listBonusMonster
															.add(thisMonter);
													if (MonterActivity.soundOn)
														mCollect.play();
													// When both an item and a monster drop, gift ends up
													// as 2. Either shine animation that finishes first
													// sets targetDead.
													gift = 2;

													final Sprite monsterBonus = new Sprite(
															x1,
															y1,
															scaleM,
															scaleM,
															mMonsterBonusITR[starM - 1],
															PuzzeActivity.this
																	.getVertexBufferObjectManager());

													monsterBonus
															.registerEntityModifier(new SequenceEntityModifier(
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.05f,
																					0,
																					0.5f),
																			new MoveYModifier(
																					0.05f,
																					y1,
																					y1
																							- scaleM
																							/ 2f)),
																	new ParallelEntityModifier(
																			new AlphaModifier(
																					0.07f,
																					0.5f,
																					1),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM
																							/ 2f,
																					y1
																							- scaleM)),
																	new ParallelEntityModifier(
																			new RotationModifier(
																					0.07f,
																					0,
																					360f),
																			new MoveYModifier(
																					0.07f,
																					y1
																							- scaleM,
																					y1)),
																	new DelayModifier(
																			0.5f) {
																		@Override
																		protected void onModifierFinished(
																				IEntity pItem) {
																			float timeModifier = 0.5f;
																			final Sprite ball_shine = new Sprite(
																					monsterBonus
																							.getX()
																							+ monsterBonus
																									.getWidth()
																							/ 2f
																							- mtBall_shine
																									.getWidth()
																							/ 2f,
																					monsterBonus
																							.getY()
																							+ monsterBonus
																									.getHeight()
																							/ 2f
																							- mtBall_shine
																									.getHeight()
																							/ 2f,
																					mtBall_shine,
																					PuzzeActivity.this
																							.getVertexBufferObjectManager());

																			monsterBonus
																					.registerEntityModifier(new ParallelEntityModifier(
																							new MoveModifier(
																									timeModifier,
																									monsterBonus
																											.getX(),
																									mBalls.getX()
																											+ mBalls.getWidth()
																											/ 2f
																											- monsterBonus
																													.getWidth()
																											/ 2f,
																									monsterBonus
																											.getY(),
																									mBalls.getY()
																											+ mBalls.getHeight()
																											/ 2f
																											- monsterBonus
																													.getHeight()
																											/ 2f),
																							new ScaleModifier(
																									timeModifier,
																									1,
																									0),
																							new AlphaModifier(
																									timeModifier,
																									1,
																									0)));

																			ball_shine
																					.registerEntityModifier(new SequenceEntityModifier(
																							new ParallelEntityModifier(
																									new MoveModifier(
																											timeModifier,
																											ball_shine
																													.getX(),
																											mBalls.getX()
																													+ mBalls.getWidth()
																													/ 2f
																													- ball_shine
																															.getWidth()
																													/ 2f,
																											ball_shine
																													.getY(),
																											mBalls.getY()
																													+ mBalls.getHeight()
																													/ 2f
																													- ball_shine
																															.getHeight()
																													/ 2f) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											// Counts captured monsters for this battle only,
																											// unlike the item counters in addItem.
																											mIBallText++;
																											displayItemNumber(
																													"0"
																															+ mIBallText,
																													1);
																											if (MonterActivity.soundOn)
																												mCollected
																														.play();
																											super.onModifierFinished(pItem);
																										}
																									},
																									new ScaleModifier(
																											timeModifier,
																											1,
																											0.5f)),
																							new ParallelEntityModifier(
																									new ScaleModifier(
																											0.5f,
																											0.5f,
																											2),
																									new AlphaModifier(
																											0.5f,
																											1,
																											0) {
																										@Override
																										protected void onModifierFinished(
																												IEntity pItem) {
																											targetDead = true;
																											super.onModifierFinished(pItem);
																										}
																									})));

																			mMonterEntity
																					.attachChild(ball_shine);
																			super.onModifierFinished(pItem);
																		}
																	}));

													mMonterEntity
															.attachChild(monsterBonus);

												}
												// With no drop the target counts as finished at
												// once. Otherwise targetDead is set only when a
												// drop's shine animation ends, so callers waiting on
												// it wait for the drop to reach its counter.
												if (gift == 0) {
													targetDead = true;
												}
											} else {
												targetDead = true;
											}
											
											if (MonterActivity.soundOn && mDie != null) {
												// Stopping first restarts the sound when several
												// targets die close together.
												mDie.stop();
												mDie.play();
											}

											super.onModifierFinished(pItem);
										}
									})));
			// The parked index is recorded before the count drops. monterAction checks this list
			// so it skips dead sprites.
			mMonterDead.add(mCountMonterTarget);

			// The count is decremented only here, once per dead target. A target that is still
			// alive leaves all state unchanged.
			mCountMonterTarget--;
		}

		return pos;
	}

	/**
	 * Starts the next turn for the target at pPos if it is alive. It hands the previous turn's
	 * kind to switchMonter, then picks a normal or skill charge and rebuilds its charge bar.
	 */
	private void monterAction(int pPos) {
		// mSkillTarget still holds the previous turn's choice here, before it is overwritten
		// below. 0 means a normal charge.
		if (mSMonterTarget[pPos].mSkillTarget == 0) {
			if (!mMonterDead.contains(pPos)
					&& mSMonterTarget[pPos].mHP.getScaleX() > 0) {
				objPassSkill.switchMonter(-1, 0, mSMonterTarget,
						mSMonterTarget[pPos]);
			}

		} else {
			if (!mMonterDead.contains(pPos)
					&& mSMonterTarget[pPos].mHP.getScaleX() > 0) {

				objPassSkill.switchMonter(-1, 1, mSMonterTarget,
						mSMonterTarget[pPos]);

			}
		}

		if (!mMonterDead.contains(pPos)
				&& mSMonterTarget[pPos].mHP.getScaleX() > 0) {
			// Roughly 3 in 10 turns charge a skill attack instead of a normal one
			int rd = (MathUtils.random(1, 10));
			switch (rd) {

			case 1:
			case 2:
			case 3:
				ITextureRegion sTSkill = mStaSkill;
				// Any battle type other than 0 uses the boss bar textures.
				if (mbattle.getType() != 0) {
					sTSkill = mStaBossSkill;
				} 
				
				// A new bar sprite is created and attached each turn; the previous mSta is not
				// detached here.
				mSMonterTarget[pPos].mSta = new Sprite(
						mSMonterTarget[pPos].mHP.getX(),
						mSMonterTarget[pPos].mHPBG.getY(), sTSkill,
						PuzzeActivity.this
								.getVertexBufferObjectManager());

				mSMonterTarget[pPos].mSta.clearEntityModifiers();

				// Only the skill charge blinks, looping a 0.2 s fade in and a 0.2 s fade out.
				mSMonterTarget[pPos].mSta
						.registerEntityModifier(new LoopEntityModifier(
								new SequenceEntityModifier(
										new AlphaModifier(0.2f, 0, 1),
										new AlphaModifier(0.2f, 1, 0))));

				mSMonterTarget[pPos].mSkillTarget = 1;
				mSMonterTarget[pPos].mSta.setScaleX(0f);

				break;

			default:
				ITextureRegion sT = mSta;
				if (mbattle.getType() != 0) {
					sT = mStaBoss;
				}
				
				mSMonterTarget[pPos].mSkillTarget = 0;
				mSMonterTarget[pPos].mSta = new Sprite(
						mSMonterTarget[pPos].mHP.getX(),
						mSMonterTarget[pPos].mHPBG.getY(), sT,
						PuzzeActivity.this
								.getVertexBufferObjectManager());
				mSMonterTarget[pPos].mSta.setScaleX(0f);

				mSMonterTarget[pPos].mSta.clearEntityModifiers();
				break;
			}
			// The bar starts at zero width, waits 0.5 s, then grows to full width over 0.3 s.
			DelayModifier dm = new DelayModifier(0.5f);
			ScaleModifier smHP = new ScaleModifier(0.3f, 0f, 1f, 1f, 1f);

			// Resets the turn counter to the target's base speed whenever a new charge starts.
			mSMonterTarget[pPos].countSpeedNow = mSMonterTarget[pPos].countSpeed;

			SequenceEntityModifier semHP = new SequenceEntityModifier(dm,
					smHP);
			// Scaling from the left edge makes the bar fill rightwards.
			mSMonterTarget[pPos].mSta.setScaleCenterX(0);
			mSMonterTarget[pPos].mSta.registerEntityModifier(semHP);
			mSMonterTarget[pPos].attachChild(mSMonterTarget[pPos].mSta);
		}
	}

	/**
	 * Damage of monter against monterTarget. skillType 1 uses mBaseAttack and the slot factors;
	 * any other type uses mMagic and skips them. alight is 2 when the attacker is right of center
	 * (see filterMonter). Example: physical 100, postMonter 1.5, target factor 1, element 2, skill
	 * value 1 gives 300 before boosts and defense.
	 */
	private double calAttack(SpriteCustom monter, SpriteCustom monterTarget,
			int alight, double value22222, int skillType) {
		double baseAttack = 0;
		if (skillType == 1) {
			baseAttack = monter.mBaseAttack;
		} else {
			baseAttack = monter.mMagic;
		}
		double result = 0;
		Debug("monter", "==" + monter.mPos);
		Debug("monterTarget", "==" + monterTarget.mPos);
		Debug("alight", "==" + alight);
		Debug("baseAttack1111", "1111==" + baseAttack);

		float postMonter = 1;
		float postMonterTarget = 1;

		switch (monter.mPos) {
		case 1:
		case 3:
		case 5:
			Debug("postMonter", "=00=");
			if (alight == 1) {
				postMonter = 0.5f;
			} else {
				postMonter = 1.5f;
			}
			break;

		default:
			Debug("postMonter", "=11=");
			if (alight == 1) {
				postMonter = 1.5f;
			} else {
				postMonter = 0.5f;
			}
			break;
		}
		Debug("postMonter", "==" + postMonter);
		// The target factor can only lower damage. For alight 2, odd-slot targets take half while
		// mPositionMonterTarget still holds slot 2, 4 or 6. For alight 1, even-slot targets take
		// half while mPositionMonter still holds slot 1, 3 or 5. Every other case stays 1.
		switch (monterTarget.mPos) {
		case 1:
		case 3:
		case 5:
			if (alight == 1) {
				postMonterTarget = 1;
			} else {
				if (!mPositionMonterTarget.contains(2)
						&& !mPositionMonterTarget.contains(4)
						&& !mPositionMonterTarget.contains(6)) {
					postMonterTarget = 1;
				} else {
					postMonterTarget = 0.5f;
				}
			}

			break;
		default:
			if (alight == 1) {
				if (!mPositionMonter.contains(1)
						&& !mPositionMonter.contains(3)
						&& !mPositionMonter.contains(5)) {
					postMonterTarget = 1;
				} else {
					postMonterTarget = 0.5f;
				}
			} else {
				postMonterTarget = 1;
			}

			break;
		}
		if (objPassSkill.attackNotAffectedByPos(monter))
			postMonterTarget = 1;
		Debug("postMonterTarget", "==" + postMonterTarget);
		Debug("monter.idColor", "==" + monter.getIdColor());
		Debug("monterTarget.idColor", "==" + monterTarget.getIdColor());
		// elemental multiplier: 0.5 against a strong element, 2 against a weak one
		float YinAndYang = 1;
		// Colors 1, 2 and 4 form a cycle: hitting the next one (1 on 2, 2 on 4, 4 on 1) halves
		// damage, hitting the previous one doubles it. Colors 3 and 5 double each other both ways.
		// Every other pair, including the same color, stays 1.
		if (monter.getIdColor() == 1 && monterTarget.getIdColor() == 2
				|| monter.getIdColor() == 2 && monterTarget.getIdColor() == 4
				|| monter.getIdColor() == 4 && monterTarget.getIdColor() == 1) {
			YinAndYang = 0.5f;
		} else if (monter.getIdColor() == 1 && monterTarget.getIdColor() == 4
				|| monter.getIdColor() == 2 && monterTarget.getIdColor() == 1
				|| monter.getIdColor() == 4 && monterTarget.getIdColor() == 2

				|| monter.getIdColor() == 3 && monterTarget.getIdColor() == 5
				|| monter.getIdColor() == 5 && monterTarget.getIdColor() == 3) {
			YinAndYang = 2;
		}

		Debug("YinAndYang", "==" + YinAndYang);
		// ATK DEBUFF
		if (skillType == 1) {
			if (monter.getTurnDeBuffAT() > 0) {
				baseAttack = baseAttack * monter.getValueDeBuffAT();
			}
		} else {
			if (monter.getTurnDeBuffMG() > 0) {
				baseAttack = baseAttack * monter.getValueDeBuffMG();
			}
		}
		// ATK DEBUFF END

		Debug("baseAttack2222", "22222==" + baseAttack);
		if (skillType == 1) {
			if (monterTarget.turnDF != null) {
				if (monterTarget.turnDF.size() > 0) {
					result = postMonter * baseAttack * postMonterTarget
							* YinAndYang * value22222 * monterTarget.turnDFX;
				} else {
					result = postMonter * baseAttack * postMonterTarget
							* YinAndYang * value22222;
				}
			} else {
				result = postMonter * baseAttack * postMonterTarget
						* YinAndYang * value22222;
			}

		} else {
			if (monterTarget.turnDF != null) {
				if (monterTarget.turnDF.size() > 0) {
					result = baseAttack * YinAndYang * value22222
							* monterTarget.turnDFX;
				} else {
					result = baseAttack * YinAndYang * value22222;
				}
			} else {
				result = baseAttack * YinAndYang * value22222;
			}
		}

		// Codes 56 and 58 double the result, 57 and 59 raise it by half. 56 and 57 show the
		// attack-up icon, 58 and 59 the magic-up icon. The animation starts only while the icon's
		// alpha is 0, so repeated hits do not restart it. 0 hides both icons; any other code
		// changes nothing.
		switch (objPassSkill.powerBoost(monter)) {
		case 0:
			if (monter.mPATUP.getAlpha() > 0) {
				monter.mPATUP.setAlpha(0);
			}

			if (monter.mPMGUP.getAlpha() > 0) {
				monter.mPMGUP.setAlpha(0);
			}

			break;
		case 56:
			result = result * 2;
			if (monter.mPATUP.getAlpha() == 0) {
				objPassSkill.attackBoostAnimation(monter);
			}
			break;
		case 57:
			result = result * 1.5;
			if (monter.mPATUP.getAlpha() == 0) {
				objPassSkill.attackBoostAnimation(monter);
			}
			break;
		case 58:
			result = result * 2;
			if (monter.mPMGUP.getAlpha() == 0) {
				objPassSkill.magicBoostAnimation(monter);
			}
			break;
		case 59:
			result = result * 1.5;
			if (monter.mPMGUP.getAlpha() == 0) {
				objPassSkill.magicBoostAnimation(monter);
			}
			break;

		}

		Debug("",
				"calAttack mComboMax/mComboMaxDamage ="
						+ mComboMax + "/" + mComboMaxDamage);
		
		Debug("",
				"calAttack (mComboMax-mComboMaxDamage) ="
						+ (mComboMax - mComboMaxDamage));

		// The combo bonus applies only to alight 2 and is based on the combos beyond
		// mComboMaxDamage.
		if ((mComboMax > 0) && alight == 2) {
		Debug("", "mComboMax/alight = " + mComboMax + "/" + alight);

			result = objPassSkill
					.comboXDamage(mComboMax - mComboMaxDamage) * (float) result;
		}

		// Divided last, after every multiplier. Because result is a double, a zero ratio gives
		// Infinity (NaN for a zero result) rather than an exception.
		result = result / monterTarget.getDefenseRatio();

		// Both branches act only on attackers right of center (x above 240 with the default
		// width). A right-side attacker whose color the passive skill selects is handled first,
		// and the fever doubling applies only to right-side attackers whose color it does not
		// select.
		if (objPassSkill.getSelectedByColor(monter.getIdColor())) {
			if (monter.getX() > CAMERA_WIDTH / 2) {
				if (mComboFeverTime && mComboFeverTimeWait) {
					result = 2 * result / 2;
				} else {
					result = result / 2;
				}
			}
		} else if (mComboFeverTime && mComboFeverTimeWait) {
			if (monter.getX() > CAMERA_WIDTH / 2) {
				Debug("", "FEEEEEEEEEEEEE");
				result = 2 * result;
			}
		}

		return result;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		Debug("dialog", "dialog");
		final DialogMonster dlm = new DialogMonster(getBaseContext(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
				mListMonster.get(0), 1);
		GameStatus = 3;
		dlm.show();

		boolean resu = false;
		switch (item.getItemId()) {
		case 1:
			resu = true;
			break;
		case 2:
			resu = true;
		}
		return resu;
	}

	public void continueOrGameOver() {
		Debug("", "mCoun continueOrGameOver()");
		if (modeBattle == 1) {
			this.runOnUiThread(new Runnable() {
				public void run() {

					int Stones = MonterActivity.getLocalUserInfo().getStone();

					blue = 0;
					green = 0;
					dark = 0;
					pink = 0;
					light = 0;
					String s;
					String info = getResources().getString(
							R.string.dialog_title_confirm);

					backBtn = false;
					s = getResources().getString(R.string.battle_clear)
							.replace("stone", "1");

					// For example, 5 stones shows "5→4".
					final String stone = Stones + "\u2192" + (Stones - 1);
					final DialogMonsterExitGame exitGame = new DialogMonsterExitGame(
							PuzzeActivity.this,
							MCrypt.decryptTextToint(addSumItem),
							MCrypt.decryptTextToint(addSumItemHp),
							MonterActivity.listBonusMonster, idStage,
							arrayIdMonsterTarget);
					Debug("", "mCoun continueOrGameOver() 3");

					exitGame.show();
					exitGame.setTextTitle(info);
					exitGame.setTextContent(s);
					exitGame.setTextContentCount(stone);
					exitGame.setCheckCommodity();
				}
			});
			
		} else {
			// Modes other than 1 only record the result; no dialog is shown.
			continueOrOver = 2;
		}
	}
	
	private String getImagePath(String FileName) {

		FileName = Utils.ConvertFileType(FileName);
		String fullPath = "mnt/sdcard/app/tmp/.monster/monsterfull/"+FileName;
		Utils.getMonsterImageFull(FileName);
		
		return fullPath;
	}

	private String getImagePathBackground(String FileName) {

		FileName = Utils.ConvertFileType(FileName);
		String fullPath = "mnt/sdcard/app/tmp/.monster/battle/"+FileName;
		Utils.getBattleImage(FileName);
		
		return fullPath;
	}

	private void animationHitPool(int Intselect, SpriteCustom spriteCustom) {
		Debug("vssss", "vssss1");
		switch (Intselect) {
		case 1:

			animationHitPoolType(mAttk_water, spriteCustom,
					llFHPWT, WTHpool);

			break;
		case 2:
			animationHitPoolType(mAttk_wind, spriteCustom,
					llFHPWD, WDHpool);
			break;
		case 3:
			animationHitPoolType(mAttk_dark, spriteCustom, llFHPD,
					DHpool);
			break;
		case 4:
			animationHitPoolType(mAttk_fire, spriteCustom, llFHPF,
					FHpool);
			break;
		case 5:
			animationHitPoolType(mAttk_light, spriteCustom, llFHPL,
					LHpool);
			break;
		default:
			break;
		}
	}

	private void animationHitPoolType(final Sound mAttkSound,
			SpriteCustom spriteCustom,
			LinkedList<AnimatedSprite> llFire,
			DarkHitPool darkHitPool) {
		if (MonterActivity.soundOn) {
			// Stopping first makes a repeated hit restart the sound instead of overlapping it.
			mAttkSound.stop();
			mAttkSound.play();
		}
		hit = darkHitPool.obtainPoolItem();
		hit.setPosition(
				spriteCustom.getX() + spriteCustom.getWidth() / 2
						- hit.getWidth() / 2,
				spriteCustom.getY() + spriteCustom.getHeight() / 2
						- hit.getHeight() / 2);

		// 45 ms per frame, played once without looping.
		hit.animate(45, false);
		mTop.attachChild(hit);
		llFire.add(hit);
	}

	private Sprite switchBullet(int Intselect) {
		Sprite sBullet = null;
		// 1 water, 2 wind, 3 dark, 4 fire, 5 light, the same mapping as animationHitPool. Any
		// other value returns null. Alpha 0.001 keeps the bullet practically invisible.
		switch (Intselect) {
		case 1:
			sBullet = WTAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001f);
			ll2WT.add(sBullet);

			break;
		case 2:
			sBullet = WDAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001f);
			ll2WD.add(sBullet);
			break;
		case 3:
			sBullet = DAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001f);
			ll2D.add(sBullet);
			break;
		case 4:
			sBullet = Atpool.obtainPoolItem();
			sBullet.setAlpha(0.001f);
			ll2.add(sBullet);
			break;
		case 5:
			sBullet = LAtpool.obtainPoolItem();
			sBullet.setAlpha(0.001f);
			ll2L.add(sBullet);
			break;
		default:
			break;
		}
		return sBullet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed on the first press even during the tutorial. Key repeats go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!mTutorial) {
				backButton();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void backButton() {
		
		// backBtn keeps a second dialog from stacking while one is open, and dismissing the dialog
		// clears it.
		if (backBtn == false) {
			backBtn = true;
			this.runOnUiThread(new Runnable() {
				public void run() {
					final DialogMonster2 dlm = new DialogMonster2(
							PuzzeActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
							"", 3, 0);
					dlm.show();
					if (modeBattle == 1) {
						dlm.setContentCustomDialog(R.string.battle_backBtn_confirm);
					} else {
						dlm.setContentCustomDialog(R.string.battle_with_friend_backBtn_confirm);
					}
					dlm.setTitleCustomDialog(R.string.dialog_title_confirm);
					dlm.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							backBtn = false;
						}
					});
				}
			});

		}
		
	}

	public void setStartGame() {
		getEngine().start();
	}

	public void forcusMonter(SpriteCustom mSMonter2, ObjectSkill idSkill4) {

		Debug("mSMonter2.mPos", "=========" + mSMonter2.mPos);
		if (mSMonter2.getX() > CAMERA_WIDTH / 2) {

			Debug("mPosMonterFocus", "===" + mPosMonterFocus);
			Debug("mPosMonterFocus", "getTurn===" + idSkill4.getTurn());
			// mPosMonterFocus is an index into mPositionMonter, and -1 means no focus. Switching
			// to another monster detaches the old effect first. indexOf gives -1 for an unlisted
			// slot.
			if (mPosMonterFocus == -1) {

				mPosMonterFocus = mPositionMonter.indexOf(mSMonter2.mPos);
				mSMonter2.setTurnFCX(idSkill4.getTurn());
				Debug("mPosMonterFocus", "mPositionMonter.indexOf(mSMonter2.mPos)==="
								+ mPositionMonter.indexOf(mSMonter2.mPos));
			} else {
				Debug("mPosMonterFocus", "mPositionMonter.indexOf(mSMonter2.mPos)2==="
						+ mPositionMonter.indexOf(mSMonter2.mPos));
				if (mPositionMonter.indexOf(mSMonter2.mPos) != mPosMonterFocus) {
					mSEffectMonter.detachSelf();
					mPosMonterFocus = mPositionMonter.indexOf(mSMonter2.mPos);
					mSMonter2.setTurnFCX(idSkill4.getTurn());
				} else {
					mSMonter2.setTurnFCX(idSkill4.getTurn());
				}

			}

			Debug("mPosMonterFocus", "===" + mPosMonterFocus);

			effectSelectMonter(mSMonter2);

		} else {
			// Slots are 1-based, and processSelectedMonter takes 0-based indices.
			processSelectedMonter(mSMonter2.mPos - 1, mSMonter2.mPos - 1);

		}
		// Each call consumes one countdown from the head of the acting side's list. An empty list
		// is left as it is.
		if (mSMonter2.getX() > CAMERA_WIDTH / 2) {
			if (mCountDownAttack.size() > 0) {
				mCountDownAttack.remove(0);
			}
		} else {
			if (mCountDownAttackTarget.size() > 0)
				mCountDownAttackTarget.remove(0);
		}
	}

	private void effectSelectMonter(SpriteCustom mSMonter2) {
		// AndEngine throws if an entity that already has a parent is attached, so the effect is
		// detached first. It fades in from 0 to 0.8 over 0.3 s while spinning and shrinking from
		// 1.5, then pulses 0.8 to 0.1 and back every 3 s while turning once per 3 s, centered on
		// the monster.
		mSEffectMonter.detachSelf();
		mSEffectMonter.clearEntityModifiers();
		mSEffectMonter
				.registerEntityModifier(new SequenceEntityModifier(
						new ParallelEntityModifier(new AlphaModifier(
								0.3f, 0f, 0.8f), new RotationModifier(
								0.3f, 0f, 360f),
								new ScaleModifier(0.3f, 1.5f, 1f)),
						new LoopEntityModifier(
								new ParallelEntityModifier(
										new SequenceEntityModifier(
												new AlphaModifier(
														1.5f,
														0.8f,
														0.1f),
												new AlphaModifier(
														1.5f,
														0.1f,
														0.8f)),
										new RotationModifier(
												3f, 0,
												360f)))));
		mSEffectMonter.setPosition(
				mSMonter2.getX() + mSMonter2.getWidth()
						/ 2 - mSEffectMonter.getWidth()
						/ 2,
				mSMonter2.getY() + mSMonter2.getHeight()
						/ 2 - mSEffectMonter.getHeight()
						/ 2);
		mSEffectMonter.setVisible(true);
		mForegroundEntity.attachChild(mSEffectMonter);
	}
	
	/**
	 * Returns the index of the target that would take the most damage. Ties keep the earlier
	 * index, and if no damage is above 0 the result is 0. A null skill means value 1 and physical
	 * type. Only the right-side scan skips positions listed in mALMonsterKiller.
	 */
	private int filterMonter(SpriteCustom monter, ObjectSkill idSkillTemp1) {
		
		int indexMonter = 0;
		double valueAttack = 0;
		double value22222 = 1;
		
		int skillType = 1;
		if (idSkillTemp1 != null) {
			value22222 = idSkillTemp1.getValue();
			skillType = idSkillTemp1.getEffectSkill();
		}
		if (monter.getX() > CAMERA_WIDTH / 2) {
			for (int i = 0; i < mCountMonterTarget; i++) {
				if (!mALMonsterKiller.contains(mSMonterTarget[i].mPos)) {
					double attack = calAttack(monter,
							mSMonterTarget[i], 2, value22222, skillType);

					if (attack > valueAttack) {
						indexMonter = i;
						valueAttack = attack;
					}

				}
			}

		} else {
			for (int i = 0; i < mCountMonter; i++) {
				double attack = calAttack(monter, mSMonter[i], 1,
						value22222, skillType);

				if (attack > valueAttack) {
					indexMonter = i;
					valueAttack = attack;
				}

			}
		}
		return indexMonter;
	}
	
	/**
	 * Clamps only from above: (5, 3) gives 2. A negative index passes through unchanged, and
	 * indexMax 0 gives -1.
	 */
	public int returnIndexOfBound(int indexNow, int indexMax) {
		int indexReturn;
		if (indexNow >= indexMax) {
			indexReturn = indexMax - 1;
		} else {
			indexReturn = indexNow;
		}
		return indexReturn;
	}

	@Override
	public synchronized void onResumeGame() {
		if (MonterActivity.bgmOn) {
			if (mBackgroundMusic != null && !mBackgroundMusic.isPlaying()
					&& !mBattle_Boss.isPlaying() && startMusicBackground) {
				// A battle type other than 0 plays the boss track.
				if (mbattle.getType() == 0) {
					mBackgroundMusic.play();
				} else {
					mBattle_Boss.play();
				}

			}
		}
		Debug("", "mCoun start");
		// super.onResumeGame runs only while gameStatus is false, and this call sets it true.
		if (!gameStatus) {

			gameStatus = true;
			super.onResumeGame();
		}
	}

	@Override
	public synchronized void onPauseGame() {

		Debug("", "mCoun onPauseGame");

		if (MonterActivity.bgmOn) {
			if (mBackgroundMusic != null && (mBackgroundMusic.isPlaying()
					|| mBattle_Boss.isPlaying())) {
				mBackgroundMusic.pause();
				mBattle_Boss.pause();

			}
		}
		super.onPauseGame();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) {
		super.onWindowFocusChanged(pHasWindowFocus);
		// This ignores pHasWindowFocus and advances on every focus change. 0 becomes 1 on the
		// first event. From 1 the engine stops and the back dialog opens. From 2 the engine
		// restarts. Any other value, such as the 3 set by onMenuItemSelected, becomes 2, so the
		// next change restarts the engine.
		switch (GameStatus) {
		case 0:
			GameStatus = 1;
			break;
		case 1:
			GameStatus = 2;
			getEngine().stop();
			backButton();
			break;
		case 2:
			getEngine().start();
			GameStatus = 1;
			break;
		default:
			GameStatus = 2;
		}
	}
	
	@Override
	protected void onDestroy() {
		backBtn = true;
		// This must run before the scene teardown below. Each free() detaches from
		// getEngine().getScene() and mCurrentScene, which are reset and disposed afterwards.
		freeAll();
		getEngine().clearUpdateHandlers();
		getEngine().getScene().clearChildScene();
		getEngine().getScene().clearEntityModifiers();
		getEngine().getScene().clearTouchAreas();
		getEngine().getScene().clearUpdateHandlers();
		getEngine().getScene().reset();
		getEngine().getScene().back();
		getEngine().getScene().dispose();
		mSplashScene.clearChildScene();
		mSplashScene.clearEntityModifiers();
		mSplashScene.clearTouchAreas();
		mSplashScene.clearUpdateHandlers();
		mSplashScene.reset();
		mSplashScene.back();
		mSplashScene.dispose();
		mCurrentScene.clearChildScene();
		mCurrentScene.clearEntityModifiers();
		mCurrentScene.clearTouchAreas();
		mCurrentScene.clearUpdateHandlers();
		mCurrentScene.reset();
		mCurrentScene.back();
		getEngine().getFontManager().onDestroy();
		getEngine().clearDrawHandlers();
		// The engine is stopped before the vertex buffer manager is destroyed.
		getEngine().stop();
		getVertexBufferObjectManager().onDestroy();
		Runtime.getRuntime();
		Runtime.getRuntime().freeMemory();
		System.gc();
		System.runFinalization();
		super.onDestroy();
	}
	
	private void freeAll(){
		free(mTopDamage);
		free(mTopCombo);
		free(mTopCombo4);
		free(mTop);
		free(mBaseEffect);
		free(mBaseEntity0);
		free(mBaseEntity);
		free(mBaseEntity2);
		free(mBaseEntityComboDamage);
		free(mBaseEntityCombo);
		free(mBaseEntityGauge);
		free(mBaseEntityFeverTime);
		free(mLayerFollow);
		free(mMonterEntity);
		free(mAttackEffect);
		free(mPassiveSkillEffect);
		free(mForegroundEntity);
		free(mFadeEntity);
		free(mGame2InfoEntity);
		free(mBoss);
		free(mLine);
		free(mSkill);
		free(mSkillAnimation);
		free(mETutorial);
		free(mSplashBackgroundTextureAtlas);
		free(mBitmapTextureAtlasGame2);
		free(mGame2PowerBitmap);
		free(mGame2PowerWhiteBitmap);
		free(mGame2Combo_gaugeBitmap);
		free(mFontTextureAtlas);
		free(mFontTextureAtlas2);
		free(mFontTextureAtlas3);
		free(mFreezeBreakerFontTextureAtlas);
		free(mBossState);
		free(mBullet);
		free(mX2);
		free(mBitmapTextureAtlasMeteo);
		free(mBitmapTextureAtlasCombo1);
		free(this.immunePoison);
		free(mBGBMTA);
		free(mBGBMTA3);
		free(mBGBMTA2);
		free(mBTAZozai);
		free(mBTAMonterPlayer);
		free(mBTAMonterEnemy);
		free(mLoadingBMTA);
		free(mLoadingBTAHPEnemy);
		free(mLoadingSYMBOLS);
		free(mBitmapTextureAtlasPassiveBuff);
		free(mBitmapTextureAtlasMagic_effect_skill);
		free(mTheEnd);
		free(mComboText);
		free(mBTASkill);
		free(mMonsterBonus);
		free(mLight);
		free(mHit2);
		free(mHit3);
		free(mBTATutorial);
		free(mBTAShadow);
		free(mBitmapTextureAtlas);
		free(mBitmapTextureAtlasFHP);
		free(mBitmapTextureAtlasWT);
		free(mBitmapTextureAtlasFHPWT);
		free(mBitmapTextureAtlasWD);
		free(mBitmapTextureAtlasFHPWD);
		free(mBitmapTextureAtlasL);
		free(mBitmapTextureAtlasFHPL);
		free(mBitmapTextureAtlasD);
		free(mBitmapTextureAtlasFHPD);
		free(mBitmapTextureAtlasBuff);
		free(mBitmapTextureAtlasHP);
		free(mBitmapTextureAtlasFeverTime);
		free(mBitmapTextureAtlasComboLighting);
		free(mBitmapTextureAtlasIce_pike_seq);
		free(mBitmapTextureAtlasMeteo_break_seq);		
		free(mBitmapTextureAtlasBOSS);
		free(mBitmapTextureAtlasBOSS2);
		free(mBitmapTextureAtlasDmg);
		free(mBitmapTextureAtlasDmg2);
		free(mBitmapTextureAtlasDmg3);
		free(mBitmapTextureAtlasDmg4);
		free(mBitmapTextureAtlasDmg5);
		free(mBitmapTextureAtlasDmg6);
		free(mBitmapTextureAtlasN);
		free(mBitmapTextureAtlasCmb_pzzl_num);
		free(mBitmapTextureAtlasCmb_pzzl_num_rb);
		free(mBitmapTextureAtlasCmb_pzzl_num_white);
		free(ll);
		free(ll1);
		free(ll2);
		free(ll22);
		
		free(ll2WT);
		free(ll22WT);
		free(ll2WD);
		free(ll22WD);
		free(ll2L);
		free(ll22L);
		free(ll2D);
		free(ll22D);
		free(ll2PhaSet);
		free(ll22PhaSet);
		free(llpoisonImmuneAnimationDa);
		free(llpoisonImmuneAnimationSubDa);
		free(llpoisonImmuneAnimationLi);
		free(llpoisonImmuneAnimationSubLi);
		free(llpoisonImmuneAnimationWa);
		free(llpoisonImmuneAnimationSubWa);
		free(llpoisonImmuneAnimationWi);
		free(llpoisonImmuneAnimationSubWi);
		free(llpoisonImmuneAnimationFi);
		free(llpoisonImmuneAnimationSubFi);
		
		free(llLine);
		free(llSubLine);
		free(llHit2);
		free(llSubHit2);
		free(llHit3);
		free(llSubHit3);
		free(llBttl_combo_box);
		free(llBttl_combo_box2);
		free(llMeteo);
		free(llMeteo2);		
		free(llX2);
		free(llX22);
		// Unlike the free overloads, these loops have no null check. mSp, mSMonterTarget,
		// mSMonter, mSEffectTargetSmall, mSTriangle_skill and attackedMonsters must be non-null
		// here, or freeAll throws out of onDestroy.
		int i = 0;
		for(i = 0 ; i < mSp.length ; i++){
			free(mSp[i]);
		}
		for(i = 0 ; i < mSMonterTarget.length ; i++){
			free(mSMonterTarget[i]);
		}
		for(i = 0 ; i < mSMonter.length ; i++){
			free(mSMonter[i]);
		}
		for(i = 0 ; i < mSEffectTargetSmall.length ; i++){
			free(mSEffectTargetSmall[i]);
		}
		for(i = 0 ; i < mSTriangle_skill.length ; i++){
			free(mSTriangle_skill[i]);
		}
		for(i = 0 ; i < attackedMonsters.size() ; i++){
			free(attackedMonsters.get(i));
		}
		free(mSEffectTarget);
		free(mSEffectMonter);
		free(mSEff_bg_skill);
		free(mSMagic_effect_skill);
		free(mSLose);
		free(mSVictory);
		free(mSNextStage);
		free(aura2);
		free(mBalls);
		free(phabang);
		free(mLife);
		free(mBackgroundBattle);
		free(mPower);
		free(mPowerWhite);
		free(sEnemy);
		free(sPlayer);
		free(sGauge);
		free(sCombo);
		free(sCombo_bg);
		free(sComboWhite);
		free(PiElementCircle);
		free(sBossFightB);
		free(sBossFightO);
		free(sBossFightS);
		free(sBossFightS2);
		free(sBossFight2);
		free(sRedStripe);
		free(sBossLight);
		free(sHand);
		free(sArrow);
		free(aura);
		free(asFeverTimeTop);
		free(asFeverTimeLeft);
		free(asFeverTimeRight);
		free(asFeverTimeBottom);
		free(hit);
		free(ASCmb_pzzl_num);
		free(ASCmb_pzzl_num2);
		free(ASCmb_pzzl_num_white);
		free(ASCmb_pzzl_num_white2);
		
		// AnimatedSprite lists go through free1. Their sprites are disposed and each list is left
		// empty.
		free1(ll3);
		free1(ll33);
		free1(llFHP);
		free1(llFHP2);
		free1(ll3WT);
		free1(ll33WT);
		free1(llFHPWT);
		free1(llFHP2WT);
		free1(ll3WD);
		free1(ll33WD);
		free1(llFHPWD);
		free1(llFHP2WD);
		free1(ll3L);
		free1(ll33L);
		free1(llFHPL);
		free1(llFHP2L);
		free1(ll3D);
		free1(ll33D);
		free1(llFHPD);
		free1(llFHP2D);
		free1(llFHPF);
		free1(llFHP2F);
		free1(llBuff);
		free1(llBuff2);
		free1(llDeBuff);
		free1(llDeBuff2);
		free1(llPoison);
		free1(llPoison2);
		free1(llUnPoison);
		free1(llUnPoison2);
		free1(llComboNumberFire);
		free1(llComboNumberFire2);
		free1(llComboNumberWater);
		free1(llComboNumberWater2);
		free1(llComboNumberWind);
		free1(llComboNumberWind2);
		free1(llComboNumberLight);
		free1(llComboNumberLight2);
		free1(llComboNumberDark);
		free1(llComboNumberDark2);
		free1(llComboNumberWhite);
		free1(llComboNumberWhite2);
		free1(llComboLighting);
		free1(llComboLighting2);
		free1(llIce_pike_seq);
		free1(llIce_pike_seq2);
		free1(llComboMeteo_break_seq);
		free1(llComboMeteo_break_seq2);
	}	
	
	/**
	 * Every step sits in one try so that a failure on one entity never stops the rest of freeAll.
	 * Modifiers and update handlers are cleared before detaching, so nothing keeps running on a
	 * detached entity. Null entries are skipped.
	 */
	private void free(IEntity obj){
		if(obj != null){
			try {
				obj.clearEntityModifiers();
				obj.clearUpdateHandlers();
				if(obj instanceof Scene){
					((Scene) obj).clearTouchAreas();
				}
				obj.detachSelf();
				obj.detachChildren();
				obj.setIgnoreUpdate(true);
				obj.setVisible(false);
				// Detaching from both the engine's current scene and mCurrentScene covers an
				// entity attached to either one. If mCurrentScene is null, the exception lands in
				// the empty catch and dispose() is not reached.
				getEngine().getScene().detachChild(obj);
				mCurrentScene.detachChild(obj);
				obj.dispose();
			} catch (Exception e) {
				
			}
		}
	}
	private void free(BitmapTextureAtlas obj){
		if(obj != null){
			try {
				getEngine().getTextureManager().unloadTexture(obj);
				obj.clearTextureAtlasSources(); 
				obj.unload();
			} catch (Exception e) {
				
			}
		}
	}
	private void free(BuildableBitmapTextureAtlas obj){
		if(obj != null){
			try {
				getEngine().getTextureManager().unloadTexture(obj);
				obj.clearTextureAtlasSources(); 
				obj.unload();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * This needs its own name. LinkedList<AnimatedSprite> and LinkedList<Sprite> erase to the same
	 * type, so a second free overload would clash.
	 */
	private void free1(LinkedList<AnimatedSprite> obj){
		try {
			if(obj != null){
				Iterator<AnimatedSprite> iterator = obj.iterator();
				while (iterator.hasNext()) {
					// The item is typed as Sprite, so this resolves to free(Sprite), not
					// free(IEntity). Only detach, clearing and dispose run, not detachChildren or
					// setVisible.
					Sprite item = iterator.next();
					free(item);
				}
				// The list is emptied only after every item was passed to free. An exception
				// escaping the loop skips clear() and leaves the remaining items in the list.
				obj.clear();
			}
		} catch (Exception e) {
		}
	}
	
	private void free(LinkedList<Sprite> obj){
		try {
			if(obj != null){
				Iterator<Sprite> iterator = obj.iterator();
				while (iterator.hasNext()) {
					Sprite item = iterator.next();
					free(item);
				}
				obj.clear();
			}
		} catch (Exception e) {
		}
	}
	
	private void free(Sprite obj){
		if(obj != null){
			try {
				getEngine().getScene().detachChild(obj);
				mCurrentScene.detachChild(obj);
				obj.clearEntityModifiers();
				obj.clearUpdateHandlers();
				obj.dispose();
			} catch (Exception e) {
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the result first. Only results it reports as unhandled are passed to the
		// superclass.
		if (!MonterActivity.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private Text createTextSkill(float heightScreen, ObjectSkill objSkill, boolean tut) {	
		Text textPlayerSkill = null;
		// A null skill gives a null Text, so callers must handle null.
		if(objSkill == null){
			return textPlayerSkill;
		}
		// The text starts at x = CAMERA_WIDTH, the right edge of the camera. The product is float,
		// so nothing is truncated: heightScreen 100 gives y = 320 - 900 / 10 = 230.
		textPlayerSkill = new Text( CAMERA_WIDTH, 320 - heightScreen * 9 / 10, mFontNameSkill, objSkill.getNameSkill(), this.getVertexBufferObjectManager());
		// attOrMagic is only ever set to true here, and only in the tutorial, for effect 1 or 2
		// with turn 0. In every other case it keeps its previous value.
		if(tut && (objSkill.getEffectSkill() == 1 || objSkill.getEffectSkill() == 2)){
			if(objSkill.getTurn() == 0){
				attOrMagic = true;
			}
		}
		return textPlayerSkill;
	}
	
	private void nextStage() {
		if (MonterActivity.bgmOn) {
			// This sets the volume to 0, muting the background music while the stage-clear sound
			// plays. The callback below restores mVolumeMusic and restarts the track from 0.
			mBackgroundMusic.setVolume(mVolumeMusic - mVolumeMusic);
			mBttlStageClear.play();
		}
		// The banner fades in over 0.5s, then out over 1.5s. The callback is on the inner
		// sequence, so it fires about 2.0s after this call.
		mSNextStage.registerEntityModifier(new SequenceEntityModifier(
				new AlphaModifier(0.5f, 0f, 1),
				new SequenceEntityModifier(new AlphaModifier(1.5f, 1, 0)) {
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// The blackout is reset and its alpha set to 0, so it starts invisible the
						// next time it is attached.
						mSBlackOut.clearEntityModifiers();
						mSBlackOut.clearUpdateHandlers();
						mSBlackOut.setVisible(false);
						mSBlackOut.detachSelf();
						mSBlackOut.reset();
						mSBlackOut.setAlpha(0);
						Debug("", "mSBlackOut Remove 3");
						if (MonterActivity.bgmOn) {
							mBackgroundMusic.seekTo(0);
							mBackgroundMusic.play();
							mBackgroundMusic.setVolume(mVolumeMusic);
						}
						// The gauge counts down only when it holds something. Fever time uses 0.03
						// instead of 0.14.
						if (mComboGaugeIndex > 0) {
							if (mComboFeverTime) {
								countDownGauge(0.03f);
							} else {
								countDownGauge(0.14f);
							}
						}
						// Play resumes only when no attack countdowns are pending. With any
						// pending, mPlay and the play number stay as they are.
						if (mCountDownAttackTarget.size() == 0) {
							Debug("", "mPlay0615 8 ");
							setPlayNumber(8);
							mPlay = true;
							tutorialAfterSkill();
							// Both sprites move 25 units over fDurationFlag: the enemy from -25 to
							// 0 and the player from 480 to 455.
							sEnemy.registerEntityModifier(new MoveXModifier(fDurationFlag, -25f, 0f));
							sPlayer.registerEntityModifier(new MoveXModifier(fDurationFlag, 480f, 455f));
						}
						// The dead list and target count are reset before createMonter(1).
						// mCountMonterTarget starts at the full monster count of mbattle.
						mMonterDead.clear();
						mCountMonterTarget = mbattle.getObjMonters().size();
						createMonter(1);
						// This runs last, after all stage setup above is done.
						super.onModifierFinished(pModifier, pItem);
					}
				}));
	}
	
	public void Debug(String temp1, String temp2) {
		Logger.error(temp1, temp2);
	}
	
	private void bossBattle() {
		// The flag is set before anything is built, so the boss intro is marked as started right
		// away.
		mSkipBoss = true;

		mSBlackOut2 = WhiteLayer.obtainPoolItem();
		mSBlackOut2.setSize(480, 800);
		mSBlackOut2.setPosition(0, 0);
		mSBlackOut2.setColor(0,0,0);
		mSBlackOut2.setAlpha(0.5f);
		
		// This records the monster count before createMonter adds the boss.
		mCountMonterTarget = mbattle.getObjMonters().size();
		createMonter(1);

		// gapMidle centres the four letters as one group around the camera middle. With B=60, O=60
		// and S=50 wide it is 20, so B starts at centre-110 and the second S ends at centre+110.
		float gapMidle = mBossFightB.getWidth() + mBossFightO.getWidth()
				- mBossFightS.getWidth() * 2f;
		sBossFightB = new Sprite(CAMERA_WIDTH / 2 - mBossFightB.getWidth()
				- mBossFightO.getWidth() + gapMidle / 2, CAMERA_HEIGHT / 2
				- mBossFightB.getHeight(), mBossFightB,
				getVertexBufferObjectManager());
		sBossFightO = new Sprite(CAMERA_WIDTH / 2 - mBossFightO.getWidth()
				+ gapMidle / 2, CAMERA_HEIGHT / 2 - mBossFightB.getHeight(),
				mBossFightO, getVertexBufferObjectManager());
		sBossFightS = new Sprite(CAMERA_WIDTH / 2 + gapMidle / 2, CAMERA_HEIGHT
				/ 2 - mBossFightB.getHeight(), mBossFightS,
				getVertexBufferObjectManager());
		sBossFightS2 = new Sprite(CAMERA_WIDTH / 2 + mBossFightS.getWidth()
				+ gapMidle / 2, CAMERA_HEIGHT / 2 - mBossFightB.getHeight(),
				mBossFightS, getVertexBufferObjectManager());
		sBossFight2 = new Sprite(CAMERA_WIDTH / 2 - mBossFight2.getWidth() / 2,
				CAMERA_HEIGHT / 2, mBossFight2,
				getVertexBufferObjectManager());
		sRedStripe = new Sprite(0, CAMERA_HEIGHT / 2 - mRedStripe.getHeight()
				/ 2, mRedStripe, getVertexBufferObjectManager());
		
		sBossFightB.setAlpha(0);
		// The stripe starts with zero height so that its scale modifier can open it.
		sRedStripe.setScaleY(0);
		sBossFightO.setAlpha(0);
		sBossFightS.setAlpha(0);
		sBossFightS2.setAlpha(0);
		sBossFight2.setAlpha(0);
		sRedStripe.setAlpha(0);
		sBossLight = new Sprite(0, 0, mBossLight,
				getVertexBufferObjectManager());
		sBossLight.setAlpha(0);

		mCurrentScene.attachChild(mBoss);
		// Children are drawn in attach order. The dim layer sits at the bottom, then the light,
		// the stripe and the letters, with the 2 on top.
		mBoss.attachChild(mSBlackOut2);
		mBoss.attachChild(sBossLight);
		mBoss.attachChild(sRedStripe);
		mBoss.attachChild(sBossFightB);
		mBoss.attachChild(sBossFightO);
		mBoss.attachChild(sBossFightS);
		mBoss.attachChild(sBossFightS2);
		mBoss.attachChild(sBossFight2);

		if(MonterActivity.bgmOn){
			// mVolumeMusic - mVolumeMusic is always 0. This mutes the background music while the
			// boss sound plays, and only when bgm is on.
			mBackgroundMusic.setVolume(mVolumeMusic - mVolumeMusic);
			mGapBoss.play();
		}

		// The stripe fades for 1 s and then grows vertically from 0. The first letter's 1 s delay
		// makes it start as the growth begins.
		sRedStripe.registerEntityModifier(new SequenceEntityModifier(
				new AlphaModifier(1, 0.8f, 1), new ScaleModifier(0.5f, 1f, 1f,
						0f, 1f)));

		// the letters appear one after another, then the light flickers
		sBossFightB.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1), new ParallelEntityModifier(
				new AlphaModifier(0.2f, 0f, 1f),
				new ScaleModifier(0.2f, 4f, 1f) {
			// Each letter starts only when the previous letter's scale-in finishes. Reordering
			// these callbacks changes the order in which the letters appear.
			@Override
			protected void onModifierFinished(IEntity pItem) {
				sBossFightO.registerEntityModifier(new SequenceEntityModifier(
						new ParallelEntityModifier(
						new AlphaModifier(0.2f, 0f, 1f),
						new ScaleModifier(0.2f, 4f, 1f) {
					@Override
					protected void onModifierFinished(IEntity pItem) {
						sBossFightS.registerEntityModifier(new SequenceEntityModifier(
								new ParallelEntityModifier(
								new AlphaModifier(0.2f, 0f, 1f),
								new ScaleModifier(0.2f, 4f, 1f) {
							@Override
							protected void onModifierFinished(IEntity pItem) {
								sBossFightS2.registerEntityModifier(new SequenceEntityModifier(
										new ParallelEntityModifier(
										new AlphaModifier(0.2f, 0f, 1f),
										new ScaleModifier(0.2f, 4f, 1f) {
									@Override
									protected void onModifierFinished(IEntity pItem) {
										sBossFight2.registerEntityModifier(new SequenceEntityModifier(
												new ParallelEntityModifier(
												new AlphaModifier(0.2f, 0f, 1f),
												new ScaleModifier(0.2f, 4f, 0.8f) {
											@Override
											protected void onModifierFinished(IEntity pItem) {
												// The light flickers with short full-to-zero fades
												// and gaps held at zero. It starts as soon as the 2
												// has shrunk to 0.8, so it overlaps that sprite's
												// 0.1 s settle back to 1.
												sBossLight.registerEntityModifier(new SequenceEntityModifier(
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.04f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.2f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.3f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.2f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.2f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.2f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.04f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.2f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.3f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.2f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f),
														new AlphaModifier(0.2f, 0f, 0f),
														new AlphaModifier(0.15f, 1f, 0f) {
													@Override
													protected void onModifierFinished(IEntity pItem) {
														AlphaModifier am = new AlphaModifier(0.3f, 1f, 0f);
														// Each letter gets its own deep copy because a
														// modifier holds its own elapsed time. One instance
														// shared by five entities would not fade them all
														// over the same 0.3 s.
														sBossFightB.registerEntityModifier(am.deepCopy());
														sBossFightO.registerEntityModifier(am.deepCopy());
														sBossFightS.registerEntityModifier(am.deepCopy());
														sBossFightS2.registerEntityModifier(am.deepCopy());
														sBossFight2.registerEntityModifier(am.deepCopy());
														sRedStripe.registerEntityModifier(new ScaleModifier(
																0.2f, 1f, 1f, 1f, 0f));
														sBossLight.registerEntityModifier(new AlphaModifier(
																0.3f, 1f, 0f) {
															@Override
															protected void onModifierFinished(IEntity pItem) {
																// skipBoss runs only after the last light fade ends,
																// so the whole intro has played before it.
																skipBoss();
																super.onModifierFinished(pItem);
															}
														});
														super.onModifierFinished(pItem);
													}
												}));
												super.onModifierFinished(pItem);
											}
										}), new ScaleModifier(0.1f, 0.8f, 1f)));
										super.onModifierFinished(pItem);
									}
								})));
								super.onModifierFinished(pItem);
							}
						})));
						super.onModifierFinished(pItem);
					}
				})));
				super.onModifierFinished(pItem);
			}
		})));
	}
	

	/**
	 * Tutorial steps 2 and 4 accept a release only with exactly 3 or 5 pieces selected. Any other
	 * count undoes the selection. Every other step passes the touch straight to touchUp.
	 */
	private void tutorial(final TouchEvent pSceneTouchEvent, int paddingTop, int heightMonter, int margin) {
		boolean nextTouch = false;
		Debug("mStepTutorialmStepTutorialmStepTutorial","="+mStepTutorial);
		switch (mStepTutorial) {
		case 2:
			if (pSceneTouchEvent.isActionUp()) {
				
				if (mSelected.size() == 3) {
					nextTouch = true;
				} else {
					Debug("sortSkillDisplay", "in=" + in);
					for (int i = 0; i < mSelected.size(); i++) {
						if(mSelected.get(i)>=0){
							skillUtils.sortSkillDisplay(mSelected.get(i), 2);
							skillUtils.switchDisplaySkill(mSelected.get(i), 2);
						}
						Debug("", "mPlay0615 1 " );
						mPlay=true;
						setPlayNumber(1);
						sEnemy.registerEntityModifier(new MoveXModifier(
								fDurationFlag, -25, 0));
						sPlayer.registerEntityModifier(new MoveXModifier(
								fDurationFlag, 480, 455));
						mSp[mSelected.get(i)].detachSelf();
						// The constructor arguments read colour and style from the old sprite,
						// because Java evaluates them before the array slot is overwritten. The
						// new sprite drops the selection state but keeps the piece.
						mSp[mSelected.get(i)] = new SpriteCustom(
								mPositionSpriteX[mSelected.get(i)],
								mPositionSpriteY[mSelected.get(i)],
								mTRSozai[getSozaiByColorAndStyle(
										mSp[mSelected.get(i)].getIdColor(),
										mSp[mSelected.get(i)].getIdStyle())],
								getVertexBufferObjectManager(), mSp[mSelected
										.get(i)].getIdColor(),
								mSp[mSelected.get(i)].getIdStyle(), mChain);
						mBaseEntity.attachChild(mSp[mSelected.get(i)]);
					}

					mSelected.clear();

					// Chain-line sprites go back to the pool while they are still children, since
					// getChildByIndex needs them attached. Only after that are they detached in
					// one call.
					for (int i = 0; i < mBaseEntity0.getChildCount(); i++) {
						WayLinePool.recyclePoolItem((Sprite) mBaseEntity0
								.getChildByIndex(i));
					}
					mBaseEntity0.detachChildren();
					in = -1;
					kn = -1;
				}
			}
			break;
		case 4:
			if (pSceneTouchEvent.isActionUp()) {
				// The step-4 rule is the same as step 2, but it needs 5 pieces and sets play
				// number 2.
				if (mSelected.size() == 5) {
					nextTouch = true;
				} else {
					Debug("sortSkillDisplay", "in=" + in);
					for (int i = 0; i < mSelected.size(); i++) {
						if(mSelected.get(i)>=0){
							skillUtils.sortSkillDisplay(mSelected.get(i), 2);
							skillUtils.switchDisplaySkill(mSelected.get(i), 2);
						}
						Debug("", "mPlay0615 2 " );
						setPlayNumber(2);
						mPlay=true;
						sEnemy.registerEntityModifier(new MoveXModifier(
								fDurationFlag, -25, 0));
						sPlayer.registerEntityModifier(new MoveXModifier(
								fDurationFlag, 480, 455));
						mSp[mSelected.get(i)].detachSelf();
						mSp[mSelected.get(i)] = new SpriteCustom(
								mPositionSpriteX[mSelected.get(i)],
								mPositionSpriteY[mSelected.get(i)],
								mTRSozai[getSozaiByColorAndStyle(
										mSp[mSelected.get(i)].getIdColor(),
										mSp[mSelected.get(i)].getIdStyle())],
								getVertexBufferObjectManager(), mSp[mSelected
										.get(i)].getIdColor(),
								mSp[mSelected.get(i)].getIdStyle(), mChain);
						mBaseEntity.attachChild(mSp[mSelected.get(i)]);
					}

					mSelected.clear();

					for (int i = 0; i < mBaseEntity0.getChildCount(); i++) {
						WayLinePool.recyclePoolItem((Sprite) mBaseEntity0
								.getChildByIndex(i));
					}
					mBaseEntity0.detachChildren();
					in = -1;
					kn = -1;
				}
			}
			break;
		default:
				nextTouch = true;
			break;
		}
		if (nextTouch) {
			touchUp(pSceneTouchEvent, paddingTop, heightMonter, margin);
		}
	}
}
