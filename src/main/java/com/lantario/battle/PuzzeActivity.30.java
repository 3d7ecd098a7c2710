package com.lantario.battle;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.lantario.monter.MonterActivity;
import com.google.analytics.tracking.android.EasyTracker;
import java.util.Iterator;
import java.util.LinkedList;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

@SuppressLint("UseSparseArrays") 
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {
	
	private AnimatedSprite 										ASCmb_pzzl_num;
	private AnimatedSprite 										ASCmb_pzzl_num2;
	private AnimatedSprite 										ASCmb_pzzl_num_white;
	private AnimatedSprite 										ASCmb_pzzl_num_white2;
	public Sprite                                               PiElementCircle;
	private AnimatedSprite 										asFeverTimeBottom;
	private AnimatedSprite 										asFeverTimeLeft;
	private AnimatedSprite 										asFeverTimeRight;
	private AnimatedSprite 										asFeverTimeTop;
	public AnimatedSprite 										aura;
	public Sprite 												aura2;
	public AnimatedSprite 										hit;
	private BitmapTextureAtlas 									immunePoison;
	public LinkedList<Sprite> 									ll;
	private LinkedList<Sprite> 									ll1;
	public LinkedList<Sprite> 									ll2;
	private LinkedList<Sprite> 									ll22;
	private LinkedList<Sprite> 									ll22D;
	private LinkedList<Sprite> 									ll22L;
	private LinkedList<Sprite> 									ll22PhaSet;
	private LinkedList<Sprite> 									ll22WD;
	public LinkedList<Sprite> 									ll22WT;
	public LinkedList<Sprite> 									ll2D;
	public LinkedList<Sprite> 									ll2L;
	private LinkedList<Sprite> 									ll2PhaSet;
	public LinkedList<Sprite> 									ll2WD;
	public LinkedList<Sprite> 									ll2WT;
	public LinkedList<AnimatedSprite> 							ll3;
	private LinkedList<AnimatedSprite> 							ll33;
	private LinkedList<AnimatedSprite> 							ll33D;
	private LinkedList<AnimatedSprite> 							ll33L;
	private LinkedList<AnimatedSprite> 							ll33WD;
	private LinkedList<AnimatedSprite> 							ll33WT;
	public LinkedList<AnimatedSprite> 							ll3D;
	public LinkedList<AnimatedSprite> 							ll3L;
	public LinkedList<AnimatedSprite> 							ll3WD;
	public LinkedList<AnimatedSprite> 							ll3WT;
	private LinkedList<Sprite> 									llBttl_combo_box;
	private LinkedList<Sprite> 									llBttl_combo_box2;
	public LinkedList<AnimatedSprite> 							llBuff;
	private LinkedList<AnimatedSprite> 							llBuff2;
	private LinkedList<AnimatedSprite> 							llComboLighting;
	private LinkedList<AnimatedSprite> 							llComboLighting2;
	private LinkedList<AnimatedSprite> 							llComboMeteo_break_seq;
	private LinkedList<AnimatedSprite> 							llComboMeteo_break_seq2;
	public LinkedList<AnimatedSprite> 							llComboNumberDark;
	private LinkedList<AnimatedSprite> 							llComboNumberDark2;
	public LinkedList<AnimatedSprite> 							llComboNumberFire;
	private LinkedList<AnimatedSprite> 							llComboNumberFire2;
	public LinkedList<AnimatedSprite> 							llComboNumberLight;
	private LinkedList<AnimatedSprite> 							llComboNumberLight2;
	public LinkedList<AnimatedSprite> 							llComboNumberWater;
	private LinkedList<AnimatedSprite> 							llComboNumberWater2;
	public LinkedList<AnimatedSprite> 							llComboNumberWhite;
	private LinkedList<AnimatedSprite> 							llComboNumberWhite2;
	public LinkedList<AnimatedSprite> 							llComboNumberWind;
	private LinkedList<AnimatedSprite> 							llComboNumberWind2;
	public LinkedList<AnimatedSprite> 							llDeBuff;
	private LinkedList<AnimatedSprite> 							llDeBuff2;
	public LinkedList<AnimatedSprite> 							llFHP;
	private LinkedList<AnimatedSprite> 							llFHP2;
	private LinkedList<AnimatedSprite> 							llFHP2D;
	private LinkedList<AnimatedSprite> 							llFHP2F;
	private LinkedList<AnimatedSprite> 							llFHP2L;
	private LinkedList<AnimatedSprite> 							llFHP2WD;
	private LinkedList<AnimatedSprite> 							llFHP2WT;
	public LinkedList<AnimatedSprite> 							llFHPD;
	public LinkedList<AnimatedSprite> 							llFHPF;
	public LinkedList<AnimatedSprite> 							llFHPL;
	public LinkedList<AnimatedSprite> 							llFHPWD;
	public LinkedList<AnimatedSprite> 							llFHPWT;
	private LinkedList<Sprite> 									llHit2;
	private LinkedList<Sprite> 									llHit3;
	private LinkedList<AnimatedSprite> 							llIce_pike_seq;
	private LinkedList<AnimatedSprite> 							llIce_pike_seq2;
	private LinkedList<Sprite> 									llLine;
	private LinkedList<Sprite> 									llMeteo;
	private LinkedList<Sprite> 									llMeteo2;
	public LinkedList<AnimatedSprite> 							llPoison;
	private LinkedList<AnimatedSprite> 							llPoison2;
	private LinkedList<Sprite> 									llSubHit2;
	private LinkedList<Sprite> 									llSubHit3;
	private LinkedList<Sprite> 									llSubLine;
	public LinkedList<AnimatedSprite> 							llUnPoison;

	public Scene mSplashScene;
	
	public Scene mCurrentScene;

	public boolean backBtn = false;
	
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
		EasyTracker.getInstance(getBaseContext()).activityStop(this);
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
}
