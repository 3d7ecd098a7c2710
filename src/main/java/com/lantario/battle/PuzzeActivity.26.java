package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.MCrypt;
import com.lantario.viewcustom.DialogMonster2;
import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {
	
	public SpriteCustom[] mSMonter;
	public SpriteCustom[] mSMonterTarget;
	private ArrayList<Integer> mMonterDead;
	public Entity mTop;
	
	private ITextureRegion mSta; 
	private ITextureRegion mGame2IconLife, mPause;
	private Rectangle mSBlackOut, mSBlackOut2;
	private Entity mBoss;
	private Sprite sBossLight, sRedStripe, sEnemy, sPlayer, sBossFightB,
			sBossFightO, sBossFightS, sBossFightS2, sBossFight2;
	private TiledTextureRegion boss_xh_seq, boss_xh_seq2;
	private Music mBattle_Boss;
	private Sound mBoss_xuathien, mUnLock;
	public Sprite phabang;
	private Sprite  mLife;
	private ITextureRegion mPhabang, mHP;
	private ITextureRegion mtBalls;
	private Sprite mBalls;
	private TextureRegion mChain;
	public ArrayList<Integer> mLChain;
	private Sprite mSEffectMonter;
	AuraPool FreezePool;
	private LinkedList<Sprite> ll2PhaSet;
	
	public int mCountMonter;
	public int mCountMonterTarget;
	public ArrayList<Integer> mCountDownAttackTarget;
	
	private int  modeBattle;

	public String addSumItem = null;
	public String addSumItemHp = null;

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
	public int CAMERA_WIDTH = 480;
	
	public int mPosMonterFocus = -1;
	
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

	private int freezeNumber = 0;
	
	public boolean mComboFeverTime = false;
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
	
	private int mComboGaugeIndex;
	public int GameStatus = 0;
	
	private boolean mPlay = true;
	private boolean mSkipBoss = false;
	
	protected Integer turnTurn = 0;
	
	public ObjPassSkill objPassSkill;
	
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
	
	public  SpriteCustom[] mSp;
	
	private float fDurationFlag = 0.1f;
}
