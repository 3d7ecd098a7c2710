package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.LinkedList;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

	private LinkedList<Sprite> llHit2;
	private LinkedList<Sprite> llHit3;
	AuraPool Hit2Pool;
	AuraPool Hit3Pool;
	DarkHitPool DeBuffAAtpool;
	public LinkedList<AnimatedSprite> llDeBuff;
	public AnimatedSprite hit;
	public int CAMERA_WIDTH = 480;
	public ITextureRegion mATDwn;
	public ITextureRegion mMGDwn;
	public SpriteCustom mSMonterTarget[];
	public SpriteCustom mSMonter[];
	public int mCountMonter;
	public int mCountMonterTarget;
	public Entity mTop;
	public ArrayList<Integer> mCountDownAttack;
	public ArrayList<Integer> mCountDownAttackTarget;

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
}
