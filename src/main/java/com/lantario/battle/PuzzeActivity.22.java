package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import java.util.HashMap;
import java.util.LinkedList;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
 IOnSceneTouchListener {
	public Entity mTop;
	public Sound mMagic_buff,mMagic_buff_life;
	public LinkedList<AnimatedSprite> llBuff;
	public LinkedList<AnimatedSprite> llFHP;
	private Sprite mLife;
	public Scene mCurrentScene;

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
	public AnimatedSprite hit;
	/**
	 * BuffAAtpool supplies buff effects and HpAAtpool supplies heal effects.
	 */
	DarkHitPool BuffAAtpool, HpAAtpool;

	public ITextureRegion mDFUp, mMGUp, mATUp, mHPUp;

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
					if (((Integer) mSMonter2.getTurnHP().get(idSkill4.getValue())) < idSkill4.getTurn()) {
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
				if (((Integer) mSMonter2.getTurnAT().get(idSkill4.getValue())) < idSkill4.getTurn()) {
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
}
