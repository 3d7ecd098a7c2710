package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

	/**
	 * Turns removed from every timed effect per checkByTurnTurn call. With 0, nothing ever
	 * expires.
	 */
	protected Integer turnTurn = 0;

	// ===========================================================
	// Fields
	// ===========================================================
	public ArrayList<Integer> mCountDownAttack;
	public ArrayList<Integer> mCountDownAttackTarget;

	public int mTimesAttack = 0;
	public int mTimesAttackTarget = 0;

	DarkHitPool AAtpool;
	DarkAttackPool Atpool;
	DarkAttackPool LAtpool;
	DarkAttackPool DAtpool;
	DarkAttackPool X2pool;
	DarkAttackPool WTAtpool;
	DarkAttackPool WDAtpool;
	DarkHitPool FHpool;
	DarkHitPool LHpool;
	DarkHitPool DHpool;
	DarkHitPool WTHpool;
	DarkHitPool WDHpool;

	public int CAMERA_WIDTH = 480;

	AuraPool Apool;
	AuraPool Bttl_combo_boxPool;

	AuraPool FreezePool;

	AuraPool DaImmunePool;
	AuraPool LiImmunePool;
	public AuraPool WaImmunePool;
	AuraPool WiImmunePool;
	AuraPool FiImmunePool;

	AuraPool Hit2Pool;
	AuraPool Hit3Pool;

	AuraPool Skill_linePool;

	DarkHitPool DAAtpool;
	DarkHitPool LAAtpool;
	DarkHitPool WTAAtpool;
	DarkHitPool WDAAtpool;

	AuraPool mMeteoPool;
	RectanglePool WhiteLayer;
	DarkHitPool BuffAAtpool;
	DarkHitPool DeBuffAAtpool;
	DarkHitPool HpAAtpool;
	DarkHitPool PoisonAAtpool;
	DarkHitPool UnPoisonAAtpool;

	private ITextureRegion mHP;

	DarkHitPool Ice_pike_seqPool;
	DarkHitPool Meteo_break_seqPool;

	DarkHitPool ComboFirePool;
	DarkHitPool ComboWaterPool;
	DarkHitPool ComboWindPool;
	DarkHitPool ComboLightPool;
	DarkHitPool ComboDarkPool;
	DarkHitPool ComboWhitePool;
	DarkHitPool ComboLightingPool;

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

}
