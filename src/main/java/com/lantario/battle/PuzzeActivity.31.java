package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import com.lantario.object.ObjStageBattle;
import com.lantario.utils.Logger;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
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
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {

	public int CAMERA_WIDTH = 480;
	public int CAMERA_HEIGHT = 854;

	private Music mBackgroundMusic;
	private float mVolumeMusic;
	private Sound mGapBoss;

	private boolean mPlay = true;
	private boolean mSkipBoss = false;

	private float fDurationFlag = 0.1f;

	private TextureRegion mChain;
	AuraPool WayLinePool;
	RectanglePool WhiteLayer;
	
	private Entity mBoss;
	
	private ITextureRegion mBossFightB;
	private ITextureRegion mBossFightO;
	private ITextureRegion mBossFightS;
	private ITextureRegion mBossFight2;
	private ITextureRegion mRedStripe;
	private ITextureRegion mBossLight;

	// => boss battle
	private Rectangle mSBlackOut2;
	private Sprite sBossFightO, sBossFightS, sBossFightS2, sBossFightB,
	sBossFight2, sRedStripe, sBossLight;

	public int mCountMonterTarget;
	private SkillUtils skillUtils;
	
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

	// stage
	ObjStageBattle mbattle = new ObjStageBattle();
	public int mStepTutorial = 0;
	
	private Sprite sEnemy, sPlayer;
	private Entity mBaseEntity, mBaseEntity0;

	private ITextureRegion[] mTRSozai;

	public SpriteCustom[] mSp;

	public Scene mCurrentScene;

	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;

	// utils
	private int in = 0;
	private int kn = -1;
	public ArrayList<Integer> mSelected;
}
