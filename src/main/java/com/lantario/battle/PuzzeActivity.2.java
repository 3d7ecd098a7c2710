package com.lantario.battle;

import android.annotation.SuppressLint;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStageBattle;
import java.util.ArrayList;
import java.util.HashMap;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * Lint would suggest SparseArray for the Integer-keyed HashMaps below; this annotation silences
 * that warning for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener  {
	/**
	 * Portrait size, taller than wide; these are public and not final, so other code can change
	 * them after start.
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
	private ITextureRegion[] mEff_Bg_Skill = new ITextureRegion[5];
	private ITextureRegion[] mTriangle_Skill = new ITextureRegion[5];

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

	
	private int in = 0;
 
	private int mn = 0;
	private int jn = 0;
	private int jn2 = 0;
	private int kn = -1;
 
	private float oneByOne = 0;
	private int indexBattle = 0;

	private int freezeNumber = 0;
	public int blue = 0;
	public int green = 0;
	public int dark = 0;
	public int pink = 0;
	public int light = 0;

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

	private boolean mDownOrUp = false;

	private boolean mPlay = true; // Play music//

	
	private boolean mSkillOrAttack = true; 

	public boolean mGo = false;
	public boolean mGo2 = false;

	private boolean downOrNotDown = false;
	private boolean userDead = false;
	private boolean targetDead = false;
	private boolean startMusicBackground = false;
	private boolean mFlashLight = false;
	private boolean mSkipBoss = false;
	private boolean mTutorial = false;
	private boolean mInTouch = true;
	private boolean mSelectMonset = true;
	/**
	 * A zero-length delay, so the field is never null before it is first reassigned.
	 */
	public DelayModifier dmAttack = new DelayModifier(0.0F);
	private float fDurationFlag = 0.1F;
	ArrayList<ObjStageBattle> mListMonsterTarget = new ArrayList<>();
	ArrayList<ObjMonter> mListMonster = new ArrayList<>();
	ArrayList<Integer> mALMonsterKiller = new ArrayList<>();
	ArrayList<String> mTutorialContent = new ArrayList<>();
	ObjStageBattle mbattle = new ObjStageBattle();
	/**
	 * Boxed Integer; arithmetic unboxes it, which throws if it is ever set to null.
	 */
	protected Integer turnTurn = 0;
	private int mIBallText = 0;
	/**
	 * Null until assigned; readers must handle null.
	 */
	public String addSumItem = null;
	public String addSumItemHp = null;
	public int coinBonusRate = 0;
	public int itemBonusRate = 0;
	public int monsterBonusRate = 0;
	public int monsterSizeW = 0;
	public int monsterSizeH = 0;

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
}
