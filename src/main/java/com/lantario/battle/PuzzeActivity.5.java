package com.lantario.battle;

import android.annotation.SuppressLint;
import android.view.View;
import com.lantario.monter.R;
import com.lantario.object.ObjStageBattle;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogTutorial;

import java.io.File;
import java.util.ArrayList;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * Battle screen of the puzzle game. It also receives touches on empty scene space, since
 * loadScenes registers it as the scene touch listener.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {
	
	/**
	 * Layout below is computed from these sizes. The loading strip at the bottom is only set when
	 * the height is exactly 854.
	 */
	public int CAMERA_WIDTH = 480;
	public int CAMERA_HEIGHT = 854;	
	
	/** Elements resource  **/
    private BitmapTextureAtlas  mBGBMTA2;
    private ITextureRegion mBGBattle;
    private Sprite mBackgroundBattle;
	private ITextureRegion mEffectTarget;
	private ITextureRegion mVictory;
	private ITextureRegion mLose;
    private ITextureRegion mNextStage;
	private ITextureRegion mLoadingBG;    
	private ITextureRegion mPause;	
    private Sprite mSLose, mSVictory, mSNextStage;
	private Sprite mSEffectTarget, mSEffectMonter;	
	private ITextureRegion mITRTut_arrow, mITRTut_hand;	
	
	private FPSLogger fps;
	private Entity mETutorial;
	private BitmapTextureAtlas mBTATutorial;
	private Sprite sPlayer, sEnemy, sArrow, sHand;
	private ITextureRegion mPlayer, mEnemy,mBGTR;
	
	/** Layer and Entity **/
	public Scene mCurrentScene;
    public Entity mLayerFollow,mAttackEffect,mPassiveSkillEffect,mGame2InfoEntity,mBaseEntityComboDamage;
    private Entity mForegroundEntity, mMonterEntity, mTopCombo, mTopCombo4, mBaseEntity,
    	mBaseEntity0,mBaseEntity2, mBaseEntityCombo, mBaseEntityGauge,
    	mBaseEntityFeverTime, mSkill,mSkillAnimation, mLine, mBoss, mTopDamage, mFadeEntity, mBaseEffect;
    public Entity mTop;
        
    /** Values in game **/
    public ArrayList<Integer> mPositionMonter, mPositionMonterTarget, mSelected,mSelectedMonter;
    private ArrayList<Integer> mMonterDead,mMonterDead2;
    public ArrayList<Integer> mCountDisplaySkill,mCountDownAttackTarget,mCountDownAttack,mGame2ListColor;
    public int mCountMonter, mCountMonterTarget;

    private float[] mPositionSpriteX,mPositionSpriteY;

    /** Flag init values **/
    private boolean mTutorial = false;
    /** Game value **/
    ArrayList<ObjStageBattle> mListMonsterTarget = new ArrayList<ObjStageBattle>();
    ArrayList<String> mTutorialContent  = new ArrayList<String>();
    ObjStageBattle mbattle =  new ObjStageBattle();
	protected Integer turnTurn = 0;
	public int mStepTutorial = 0;
	private ArrayList<Integer> mListColor;
	private ArrayList<Integer> mListBattle;

	int idStage;
	public int GameStatus = 0;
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
    @Override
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

}
