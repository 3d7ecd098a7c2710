package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener
{
	private TimerHandler thDisplayDamage;

	public int mCountMonterTarget;
	public SpriteCustom[] mSMonterTarget;// monster enemy
	public ArrayList<Integer> mSelectedMonter;

	public ObjPassSkill objPassSkill;
	// animation hit
	private TiledTextureRegion TTRCmb_pzzl_num_white;
	private ITextureRegion mITcombo_white;

	private AnimatedSprite ASCmb_pzzl_num_white;
	private AnimatedSprite ASCmb_pzzl_num_white2;

	private Sprite sComboWhite;

	public Entity mBaseEntityComboDamage;

	private float scaleText;
	private boolean mComboFinishVisible = false;
	public int mComboMax;
	public int mComboMaxDamage;

	/**
	 * Counts the combo down on a repeating timer, showing the combo number
	 * and the skill damage on each tick, and finishes the combo when the
	 * count reaches zero.
	 */
	private void displayDamageSkill(final int indexMonster,
			final SpriteCustom[] pListMonster, final int pSkill)
	{
		Debug("displayDamageSkill", "start");
		// The countdown always restarts from the full combo count.
		mComboMaxDamage = mComboMax;

		// combo steps taken off per tick
		final int timesDelay;
		// Each tick removes timesDelay from the count, so long combos still finish in about six
		// ticks. For example, with mComboMax 23, timesDelay is 4 and the ticks show 23, 19, 15,
		// 11, 7, 3 and then 0.
		if (mComboMax >= 5)
			timesDelay = mComboMax / 5;
		else
			timesDelay = 1;

		// All modifiers below last getTimerSeconds(), so each number fades, moves and shrinks over
		// exactly one tick.
		thDisplayDamage = new TimerHandler(0.12f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				// Sprites from the previous tick are removed before new ones are made, so only one
				// combo number is on screen at a time.
				if (sComboWhite != null)
				{
					sComboWhite.clearEntityModifiers();
					sComboWhite.clearUpdateHandlers();
					sComboWhite.setVisible(false);
					sComboWhite.detachSelf();
					sComboWhite.reset();
				}

				if (ASCmb_pzzl_num_white != null)
				{
					ASCmb_pzzl_num_white.clearEntityModifiers();
					ASCmb_pzzl_num_white.clearUpdateHandlers();
					ASCmb_pzzl_num_white.setVisible(false);
					ASCmb_pzzl_num_white.detachSelf();
					ASCmb_pzzl_num_white.reset();
				}

				if (ASCmb_pzzl_num_white2 != null)
				{
					ASCmb_pzzl_num_white2.clearEntityModifiers();
					ASCmb_pzzl_num_white2.clearUpdateHandlers();
					ASCmb_pzzl_num_white2.setVisible(false);
					ASCmb_pzzl_num_white2.detachSelf();
					ASCmb_pzzl_num_white2.reset();
				}

				// When the count is zero, no number or combo label is drawn, but the damage text
				// below is still shown.
				if (mComboMaxDamage > 0)
				{
					// Counts from 1 to 9 map straight to a tile index.
					if (mComboMaxDamage < 10)
					{
						ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboMaxDamage);
						ASCmb_pzzl_num_white.setScale(scaleText);
						ASCmb_pzzl_num_white
								.registerEntityModifier(new ParallelEntityModifier(
										new AlphaModifier(pTimerHandler
												.getTimerSeconds(), 1, 0),
										new MoveModifier(pTimerHandler
												.getTimerSeconds(),
												ASCmb_pzzl_num_white.getX(),
												0, ASCmb_pzzl_num_white.getY(),
												200), new ScaleModifier(
												pTimerHandler.getTimerSeconds(),
												scaleText, 0.2f)));
						mBaseEntityComboDamage
								.attachChild(ASCmb_pzzl_num_white);

					} else
					{
						// Only the first two decimal digits are drawn, so 123 shows as "12".
						ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						Debug("mComboMaxDamage",
								"1="
										+ String.valueOf(mComboMaxDamage)
												.charAt(0));
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(Integer.parseInt(String
										.valueOf(String
												.valueOf(mComboMaxDamage)
												.charAt(0))));
						ASCmb_pzzl_num_white.setScale(scaleText);
						ASCmb_pzzl_num_white
								.registerEntityModifier(new ParallelEntityModifier(
										new AlphaModifier(pTimerHandler
												.getTimerSeconds(), 1, 0),
										new MoveModifier(pTimerHandler
												.getTimerSeconds(),
												ASCmb_pzzl_num_white.getX(),
												0, ASCmb_pzzl_num_white.getY(),
												200), new ScaleModifier(
												pTimerHandler.getTimerSeconds(),
												scaleText, 0.2f)));
						mBaseEntityComboDamage
								.attachChild(ASCmb_pzzl_num_white);

						// The second digit starts two thirds of the first digit's width to the
						// right, so the two digits overlap slightly.
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354
								+ ASCmb_pzzl_num_white.getWidth() * 2 / 3f,
								521, TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						Debug("mComboMaxDamage",
								"2="
										+ String.valueOf(mComboMaxDamage)
												.charAt(1));
						ASCmb_pzzl_num_white2
								.setCurrentTileIndex(Integer.parseInt(String
										.valueOf(String
												.valueOf(mComboMaxDamage)
												.charAt(1))));
						ASCmb_pzzl_num_white2.setScale(scaleText);
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new AlphaModifier(pTimerHandler
												.getTimerSeconds(), 1, 0),
										new MoveModifier(pTimerHandler
												.getTimerSeconds(),
												ASCmb_pzzl_num_white2.getX(),
												0, ASCmb_pzzl_num_white2.getY(),
												200), new ScaleModifier(
												pTimerHandler.getTimerSeconds(),
												scaleText, 0.2f)));
						mBaseEntityComboDamage
								.attachChild(ASCmb_pzzl_num_white2);
					}

					// The label is centred on x 240 and then shifted left by 33 * scaleText.
					sComboWhite = new Sprite(240 - mITcombo_white.getWidth()
							/ 2f - 33 * scaleText,
							560f - mITcombo_white.getHeight() / 2,
							mITcombo_white, getVertexBufferObjectManager());
					sComboWhite
							.registerEntityModifier(new ParallelEntityModifier(
									new AlphaModifier(pTimerHandler
											.getTimerSeconds(), 1, 0),
									new MoveModifier(pTimerHandler
											.getTimerSeconds(), sComboWhite
											.getX(), 0, sComboWhite.getY(), 200),
									new ScaleModifier(pTimerHandler
											.getTimerSeconds(), scaleText, 0.2f)));
					mBaseEntityComboDamage.attachChild(sComboWhite);
				}

				int indexTarget = -1;
				// mPosEnemy is -1 when the attacker has no fixed enemy. Otherwise it is matched
				// against mPos, which is one higher for the same slot.
				if (pListMonster[indexMonster].mPosEnemy != -1)
					for (int i = 0; i < mCountMonterTarget; i++)
					{
						if (mSMonterTarget[i].
								mPos == pListMonster[indexMonster].mPosEnemy + 1)// enemy
						{
							indexTarget = i;
							break;
						}
					}
				double attackpercent;
				// The argument is the number of combo steps already counted down.
				Debug("displayDamageSkill", "="
						+ objPassSkill.comboXDamage(mComboMax
								- mComboMaxDamage));
				// pSkill 5 uses idSkill and 6 uses idSkill2. Any other value uses idSkill3.
				switch (pSkill)
				{
				case 5:
					// The target is chosen in this order: the fixed enemy, then filterMonter when
					// nothing is selected, then the first selected slot, and finally target 0.
					if (indexTarget == -1)
					{
						if (mSelectedMonter.size() == 0)
							indexTarget = filterMonter(pListMonster[indexMonster],
									pListMonster[indexMonster].idSkill);
						else
							for (int i = 0; i < mCountMonterTarget; i++)
							{
								// The loop does not break, so the last target whose mPos matches
								// wins.
								if (mSMonterTarget[i].mPos == mSelectedMonter
										.get(0) + 1)
									indexTarget = i;
							}
					}

					if (indexTarget == -1)
						indexTarget = 0;

					attackpercent = calAttack(pListMonster[indexMonster],
							mSMonterTarget[indexTarget], 2,
							pListMonster[indexMonster].idSkill.getValue(),
							pListMonster[indexMonster].idSkill.getEffectSkill());
					Debug("displayDamageSkill",
							"="
									+ (float) calAttack(
											pListMonster[indexMonster],
											mSMonterTarget[indexTarget], 2,
											pListMonster[indexMonster].idSkill
													.getValue(),
											pListMonster[indexMonster].idSkill
													.getEffectSkill()));
					break;
				case 6:
					if (indexTarget == -1)
					{
						if (mSelectedMonter.size() == 0)
							indexTarget = filterMonter(pListMonster[indexMonster],
									pListMonster[indexMonster].idSkill2);
						else
							for (int i = 0; i < mCountMonterTarget; i++)
							{
								if (mSMonterTarget[i].mPos == mSelectedMonter
										.get(0) + 1)
									indexTarget = i;
							}
					}

					if (indexTarget == -1)
						indexTarget = 0;

					attackpercent = calAttack(pListMonster[indexMonster],
							mSMonterTarget[indexTarget], 2,
							pListMonster[indexMonster].idSkill2.getValue(),
							pListMonster[indexMonster].idSkill2
									.getEffectSkill());

					Debug("displayDamageSkill",
							"="
									+ (float) calAttack(
											pListMonster[indexMonster],
											mSMonterTarget[indexTarget],
											2,
											pListMonster[indexMonster].idSkill2
													.getValue(),
											pListMonster[indexMonster].idSkill2
													.getEffectSkill()));
					break;
				default:
					if (indexTarget == -1)
					{
						if (mSelectedMonter.size() == 0)
							indexTarget = filterMonter(pListMonster[indexMonster],
									pListMonster[indexMonster].idSkill3);
						else
							for (int i = 0; i < mCountMonterTarget; i++)
							{
								if (mSMonterTarget[i].mPos == mSelectedMonter
										.get(0) + 1)
									indexTarget = i;
							}
					}

					if (indexTarget == -1)
						indexTarget = 0;

					attackpercent = calAttack(pListMonster[indexMonster],
							mSMonterTarget[indexTarget], 2,
							pListMonster[indexMonster].idSkill3.getValue(),
							pListMonster[indexMonster].idSkill3
									.getEffectSkill());

					Debug("displayDamageSkill",
							"="
									+ (float) calAttack(
											pListMonster[indexMonster],
											mSMonterTarget[indexTarget],
											2,
											pListMonster[indexMonster].idSkill3
													.getValue(),
											pListMonster[indexMonster].idSkill3
													.getEffectSkill()));
					break;
				}

				String indexNumberS = attackpercent + "";
				Debug("displayDamageSkill", indexNumberS);
				Debug("displayDamageSkill", indexNumberS.charAt(0) + "");
				float scaleNumber = 0.5f;
				// The number grows from 0.5 toward 1 as the count falls. For example, with
				// mComboMax 20 and 10 steps left, 0.5 + 10/20 gives 1.0.
				scaleNumber += ((float) mComboMax - (float) mComboMaxDamage)
						/ (float) mComboMax;
				if (scaleNumber > 1)
					scaleNumber = 1;

				// On the final tick the damage number appears after a 0.5 s delay.
				float timeDelay = 0;
				if (mComboMaxDamage <= 0)
					timeDelay = 0.5f;

				displayDamage2(pListMonster[indexMonster].getIdColor(),
						indexNumberS, 100, 200, scaleNumber, timeDelay);

				if (mComboMaxDamage <= 0)
				{
					// attack here
					if (mComboMax > 0)
						hit2(null, 3);

					mComboFinishVisible = true;
					// Both steps are needed to stop the repeating timer. The decrement below still
					// runs once more and is clamped at 0.
					thDisplayDamage.setAutoReset(false);
					mBaseEntityComboDamage
							.unregisterUpdateHandler(thDisplayDamage);
				}

				mComboMaxDamage -= timesDelay;
				if (mComboMaxDamage < 0)
					mComboMaxDamage = 0;
			}
		});

		// This clears every update handler on the entity, including a timer left over from an
		// earlier call, so two countdowns never run on the same entity.
		mBaseEntityComboDamage.clearUpdateHandlers();
		mBaseEntityComboDamage.registerUpdateHandler(thDisplayDamage);
	}
}
