package com.lantario.battle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import com.lantario.monter.MonterActivity;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStageBattle;
import com.lantario.payment.IabHelper;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogMonster2;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import java.util.ArrayList;
import java.util.HashMap;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * The lint suppression covers the Integer-keyed HashMap below, which is kept instead of a
 * SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

	public static Tracker tracker;
	public int CAMERA_WIDTH = 480; // 480
	public int CAMERA_HEIGHT = 854; // 854
	private boolean mTutorial = false;

	Context mContext;
	public SpriteCustom[] mSMonterTarget;
	public SpriteCustom[] mSMonter;
	int idStage;
	private int[] mPlayNumber;
	private Display displayMetrics;

	public int mCountMonterTarget;
	public int mCountMonter;

	ArrayList<ObjStageBattle> mListMonsterTarget = new ArrayList<ObjStageBattle>();
	ArrayList<ObjMonter> mListMonster = new ArrayList<ObjMonter>();

	public ObjPassSkill objPassSkill;
	public Scene mSplashScene;
	private BitmapTextureAtlas mSplashBackgroundTextureAtlas;
	private ITextureRegion mSplashBackgroundTextureRegion;
	private ITextureRegion mLoadingBG;

	ObjStageBattle mbattle = new ObjStageBattle();
	private ArrayList<Integer> mListBattle;
	public Scene mCurrentScene;
	private Entity mBaseEffect;
	private SkillUtils skillUtils;

	RectanglePool WhiteLayer;
	protected DialogMonster2 dialogPurchasingCrystal;
	private int modeBattle;
	public String addSumItem = null;
	public String addSumItemHp = null;
	private int modeBattleCatTyle;
	public int mStepTutorial = 0;
	public ArrayList<Integer> arrlMonsterTargetById = new ArrayList<Integer>();
	private HashMap<Integer, String> mHMMonsterTargetById = new HashMap<Integer, String>();
	public boolean backBtn = false;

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

	
}
