package com.lantario.battle;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStageBattle;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogMonster;
import com.lantario.viewcustom.DialogMonster2;
import com.lantario.viewcustom.DialogMonsterExitGame;
import java.util.ArrayList;
import java.util.LinkedList;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {

	public int CAMERA_WIDTH = 480;
	public int mPosMonterFocus = -1;

	public static int continueOrOver;
	private boolean startMusicBackground = false;
	private boolean mTutorial = false;
	private Music mBackgroundMusic,mBattle_Boss;
	public Sound mAttk_water, mAttk_fire, mAttk_light,
			mAttk_wind, mAttk_dark;
	private int modeBattle;
	int idStage;

	public LinkedList<Sprite> ll2;

	public LinkedList<Sprite> ll2D;

	public LinkedList<Sprite> ll2L;

	public LinkedList<Sprite> ll2WD;
	public LinkedList<Sprite> ll2WT;


	public LinkedList<AnimatedSprite> llFHPL;

	public LinkedList<AnimatedSprite> llFHPD;

	public LinkedList<AnimatedSprite> llFHPWD;

	public LinkedList<AnimatedSprite> llFHPWT;

	public LinkedList<AnimatedSprite> llFHPF;
	
	public AnimatedSprite hit;

	public Entity mTop;

	public SpriteCustom[] mSMonter;
	public SpriteCustom[] mSMonterTarget;

	public int mCountMonter;
	public int mCountMonterTarget;

	DarkAttackPool DAtpool;
	DarkAttackPool Atpool;
	DarkAttackPool LAtpool;
	DarkAttackPool WDAtpool;
	DarkAttackPool WTAtpool;

	DarkHitPool DHpool;
	DarkHitPool FHpool;
	DarkHitPool LHpool;
	DarkHitPool WDHpool;
	DarkHitPool WTHpool;

	public int mComboMax;
	public int mComboMaxDamage;

	public ObjPassSkill objPassSkill;
	public ArrayList<Integer> mPositionMonter;
	public ArrayList<Integer> mPositionMonterTarget;
	public ArrayList<Integer> mCountDownAttack;
	public ArrayList<Integer> mCountDownAttackTarget;

	public int blue = 0, green = 0, dark = 0, pink = 0, light = 0;

	public boolean mComboFeverTime = false;
	public boolean mComboFeverTimeWait = false;

	ArrayList<ObjMonter> mListMonster = new ArrayList<ObjMonter>();

	ArrayList<Integer> mALMonsterKiller = new ArrayList<Integer>();

	ObjStageBattle mbattle = new ObjStageBattle();

	public String addSumItem = null;
	public String addSumItemHp = null;
	private String arrayIdMonsterTarget = ";";

	private Sprite mSEffectMonter;
	private Entity mForegroundEntity;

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

	public boolean backBtn = false;

	public boolean gameStatus = false;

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

	public int GameStatus = 0;

}
