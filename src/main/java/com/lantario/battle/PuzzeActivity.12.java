package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {

	AuraPool Bttl_combo_boxPool;
	AuraPool Shine120Pool;
	RectanglePool WhiteLayer;

	private LinkedList<Sprite> llBttl_combo_box;
	private LinkedList<Rectangle> llWhiteLayer;

	private Entity mBaseEntity2;
	private Entity mBaseEntityCombo;
	/**
	 * Combo number the sound was last played for.
	 */
	private int mComboIndex2;

	public int mComboMax;
	/**
	 * Number of combos found in steps that have already finished. It is the offset for this step's
	 * combo numbers.
	 */
	private int mComboMin;
	/**
	 * Current detection step: 1 rows, 2 animationCombo2, 3 blocks, 4 zigzags and corners.
	 */
	private int mComboStepByStep;
	private int mComboType2;
	private int mComboType3;
	private int mComboType4;
	private int mComboType5;
	/**
	 * Cell whose animation ends the current step, or -1 when there is none.
	 */
	private int mElementComboMax;

	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;

	/**
	 * Selected cells as row * 6 + column on a 6x6 board, indices 0 to 35.
	 */
	public ArrayList<Integer> mSelected;

	public SpriteCustom[] mSp;

	public int CAMERA_WIDTH = 480;

	private int mFinishedScalePuzz = 0;

	// Detects 3x3 ring patterns (with or without the centre cell) on a 6-column board.
	private int animationCombo3() {
		int countCombo = 0;
		for (int i = 0; i < 6; i++) {

			// The block spans columns i to i+2, so i < 4 keeps it inside the 6 columns. The four
			// blocks below use middle rows 1 to 4.
			if (mSelected.contains(6 + i) && i < 4
					&& mSelected.contains(6 + i + 2)
					&& mSelected.contains(i + 1)
					&& mSelected.contains(12 + i + 1)) {
				// Ring of 8 cells without the centre. It only sets mComboType3 to 1 if no full
				// block has already set 2.
				if (mSelected.contains(i) && mSelected.contains(i + 2)
						&& mSelected.contains(12 + i)
						&& mSelected.contains(12 + i + 2)) {
					countCombo++;
					mComboMax++;
					// Marker cell for the end of the step. It is the middle-left cell, which both
					// patterns animate.
					mElementComboMax = 6 + i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 1);
					animationElementCombo(countCombo, i + 2);

					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 2);

					animationElementCombo(countCombo, 12 + i);
					animationElementCombo(countCombo, 12 + 1 + i);
					animationElementCombo(countCombo, 12 + 2 + i);

					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				// Full 3x3 block. A full block also satisfies the ring check above, so it adds two
				// combos.
				if (mSelected.contains(6 + i + 1) && mSelected.contains(i)
						&& mSelected.contains(i + 2)
						&& mSelected.contains(6 * 2 + i)
						&& mSelected.contains(6 * 2 + i + 2)) {

					countCombo++;
					mComboMax++;
					mElementComboMax = 6 + i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 1);
					animationElementCombo(countCombo, i + 2);

					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 1);
					animationElementCombo(countCombo, 6 + i + 2);

					animationElementCombo(countCombo, 12 + i);
					animationElementCombo(countCombo, 12 + 1 + i);
					animationElementCombo(countCombo, 12 + 2 + i);

					mComboType3 = 2;
				}
			}

			if (mSelected.contains(6 * 2 + i) && i < 4
					&& mSelected.contains(6 * 2 + i + 2)
					&& mSelected.contains(6 + i + 1)
					&& mSelected.contains(6 * 3 + i + 1)) {

				if (mSelected.contains(6 + i) && mSelected.contains(6 + i + 2)
						&& mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 2 + i;
					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 1);
					animationElementCombo(countCombo, 6 + i + 2);
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + 1 + i);
					animationElementCombo(countCombo, 6 * 3 + 2 + i);

					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				if (mSelected.contains(6 * 2 + i + 1)
						&& mSelected.contains(6 + i)
						&& mSelected.contains(6 + i + 2)
						&& mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 2 + i;
					animationElementCombo(countCombo, 6 + i);
					animationElementCombo(countCombo, 6 + i + 1);
					animationElementCombo(countCombo, 6 + i + 2);
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 1);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + 1 + i);
					animationElementCombo(countCombo, 6 * 3 + 2 + i);

					mComboType3 = 2;
				}
			}
			if (mSelected.contains(6 * 3 + i) && i < 4
					&& mSelected.contains(6 * 3 + i + 2)
					&& mSelected.contains(6 * 2 + i + 1)
					&& mSelected.contains(6 * 4 + i + 1)) {

				if (mSelected.contains(6 * 2 + i)
						&& mSelected.contains(6 * 2 + i + 2)
						&& mSelected.contains(6 * 4 + i)
						&& mSelected.contains(6 * 4 + i + 2)) {

					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 3 + i;
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 1);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + 1 + i);
					animationElementCombo(countCombo, 6 * 4 + 2 + i);

					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				if (mSelected.contains(6 * 3 + i + 1)
						&& mSelected.contains(6 * 2 + i)
						&& mSelected.contains(6 * 2 + i + 2)
						&& mSelected.contains(6 * 4 + i)
						&& mSelected.contains(6 * 4 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 3 + i;
					animationElementCombo(countCombo, 6 * 2 + i);
					animationElementCombo(countCombo, 6 * 2 + i + 1);
					animationElementCombo(countCombo, 6 * 2 + i + 2);
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 1);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + 1 + i);
					animationElementCombo(countCombo, 6 * 4 + 2 + i);

					mComboType3 = 2;
				}
			}

			if (mSelected.contains(6 * 4 + i) && i < 4
					&& mSelected.contains(6 * 4 + i + 2)
					&& mSelected.contains(6 * 3 + i + 1)
					&& mSelected.contains(6 * 5 + i + 1)) {

				if (mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)
						&& mSelected.contains(6 * 5 + i)
						&& mSelected.contains(6 * 5 + i + 2)) {

					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 4 + i;
					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 1);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + i + 2);
					animationElementCombo(countCombo, 6 * 5 + i);
					animationElementCombo(countCombo, 6 * 5 + 1 + i);
					animationElementCombo(countCombo, 6 * 5 + 2 + i);
					if (mComboType3 == 0) {
						mComboType3 = 1;
					}
				}
				if (mSelected.contains(6 * 4 + i + 1)
						&& mSelected.contains(6 * 3 + i)
						&& mSelected.contains(6 * 3 + i + 2)
						&& mSelected.contains(6 * 5 + i)
						&& mSelected.contains(6 * 5 + i + 2)) {
					countCombo++;
					mComboMax++;
					mElementComboMax = 6 * 4 + i;

					animationElementCombo(countCombo, 6 * 3 + i);
					animationElementCombo(countCombo, 6 * 3 + i + 1);
					animationElementCombo(countCombo, 6 * 3 + i + 2);
					animationElementCombo(countCombo, 6 * 4 + i);
					animationElementCombo(countCombo, 6 * 4 + i + 1);
					animationElementCombo(countCombo, 6 * 4 + i + 2);
					animationElementCombo(countCombo, 6 * 5 + i);
					animationElementCombo(countCombo, 6 * 5 + 1 + i);
					animationElementCombo(countCombo, 6 * 5 + 2 + i);

					mComboType3 = 2;
				}
			}

		}
		return countCombo;
	}

	// Detects zigzag columns, zigzag rows and the four-corner pattern; when no
	// combo was found at all, shrinks the selected cells instead.
	private int animationCombo4() {
		int countCombo = 0;
		for (int i = 0; i < 6; i += 1) {

			if (mSelected.contains(i)) {

				// i < 5 keeps the zigzag off the right edge. For i = 5, i + 7 would be 12, which
				// is column 0 of row 2.
				if (mSelected.contains(i + 6 + 1) && mSelected.contains(i + 12)
						&& mSelected.contains(i + 18 + 1)
						&& mSelected.contains(i + 24)
						&& mSelected.contains(i + 30 + 1) && i < 5) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 6 + 1);
					animationElementCombo(countCombo, i + 12);
					animationElementCombo(countCombo, i + 18 + 1);
					animationElementCombo(countCombo, i + 24);
					animationElementCombo(countCombo, i + 30 + 1);

					mComboType4 = 1;
				}
				// Mirror zigzag that leans left; i > 0 keeps it on the board.
				if (mSelected.contains(i + 6 - 1) && mSelected.contains(i + 12)
						&& mSelected.contains(i + 18 - 1)
						&& mSelected.contains(i + 24)
						&& mSelected.contains(i + 30 - 1) && i > 0) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 6 - 1);
					animationElementCombo(countCombo, i + 12);
					animationElementCombo(countCombo, i + 18 - 1);
					animationElementCombo(countCombo, i + 24);
					animationElementCombo(countCombo, i + 30 - 1);

					mComboType4 = 1;
				}
			}
		}

		// i takes the first cell of each row (0, 6, ... 30). The zigzag alternates between this
		// row and the next, for example 6, 13, 8, 15, 10, 17.
		for (int i = 0; i < 31; i += 6) {

			if (mSelected.contains(i)) {

				if (mSelected.contains(i + 6 + 1) && mSelected.contains(i + 2)
						&& mSelected.contains(i + 6 + 3)
						&& mSelected.contains(i + 4)
						&& mSelected.contains(i + 6 + 5) && i < 30) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i + 6 + 1);
					animationElementCombo(countCombo, i + 2);
					animationElementCombo(countCombo, i + 6 + 3);
					animationElementCombo(countCombo, i + 4);
					animationElementCombo(countCombo, i + 6 + 5);
					mComboType4 = 1;

				}

				// Same zigzag using the row above; i > 0 leaves out the top row.
				if (mSelected.contains(i - 6 + 1) && mSelected.contains(i + 2)
						&& mSelected.contains(i - 6 + 3)
						&& mSelected.contains(i + 4)
						&& mSelected.contains(i - 6 + 5) && i > 0) {

					countCombo++;
					mComboMax++;
					mElementComboMax = i;
					animationElementCombo(countCombo, i);

					animationElementCombo(countCombo, i - 6 + 1);
					animationElementCombo(countCombo, i + 2);
					animationElementCombo(countCombo, i - 6 + 3);
					animationElementCombo(countCombo, i + 4);
					animationElementCombo(countCombo, i - 6 + 5);
					mComboType4 = 1;

				}

			}
		}

		// The four corner cells of the 6x6 board.
		if (mSelected.contains(0) && mSelected.contains(5)
				&& mSelected.contains(30) && mSelected.contains(35)) {
			countCombo++;
			mComboMax++;
			mElementComboMax = 35;
			animationElementCombo(countCombo, 0);
			animationElementCombo(countCombo, 5);
			animationElementCombo(countCombo, 30);
			animationElementCombo(countCombo, 35);
			mComboType5 = 1;
		}

		Debug("animationCombo4", "");

		// mComboMax is the total across all steps, so this runs only when no step found any combo.
		// Each selected cell then shrinks, and each finished shrink bumps mFinishedScalePuzz and
		// calls finishScalePuzze.
		if (mComboMax == 0) {
			Debug("animationCombo4", "true");
			for (int i = 0; i < mSelected.size(); i++) {
				Sprite sShine120 = this.Shine120Pool.obtainPoolItem();
				// Centres the shine on the cell: cell x plus half the cell width, minus half the
				// shine width.
				sShine120.setPosition(
						mPositionSpriteX[mSelected.get(i)]
								+ (mSp[mSelected.get(i)].getWidth() / 2)
								- sShine120.getWidth() / 2,
						mPositionSpriteY[mSelected.get(i)]
								+ (mSp[mSelected.get(i)].getHeight() / 2)
								- sShine120.getHeight() / 2);

				sShine120.registerEntityModifier(new ScaleModifier(0.2F, 1, 0.2f));
				this.mBaseEntity2.attachChild(sShine120);

				mSp[mSelected.get(i)]
						.registerEntityModifier(new ScaleModifier(0.2F, 1, 0.2f){
							@Override
							protected void onModifierFinished(IEntity pItem) {
								Debug("calForNewVersion","==="+mFinishedScalePuzz);
								mFinishedScalePuzz++;
								finishScalePuzze();
								super.onModifierFinished(pItem);
							}
						});
			}
		}

		return countCombo;
	}

	/**
	 * Animates countElement cells going back from i in strides of step. For i = 9, 4 cells and
	 * step 1, that is 9, 8, 7, 6.
	 */
	private void animationCombo1(int countCombo, int i, int countElement,
			int step) {
		for (int j = 0; j < countElement * step; j += step) {
			animationElementCombo(countCombo, i - j);
		}
	}

	// Counts consecutive cells for the given line key and starts a combo
	// animation once a run reaches 4 (and again at 6).
	private int animationCombo1Rows(int countCombo,
			HashMap<Integer, Integer> rows,
			HashMap<Integer, Integer> rowsNextElement, int i, int index) {

		// A cell that does not follow the stored last cell resets the run count and the stored
		// cell for this line to 0.
		if (rowsNextElement.get(index) != null
				&& rowsNextElement.get(index) + 1 != i) {
			rows.put(index, 0);
			rowsNextElement.put(index, 0);
		} else {

			if (rows.get(index) == null) {
				rows.put(index, 0);
			}
			rows.put(index, rows.get(index) + 1);
			rowsNextElement.put(index, i);
			// A run of 5 or 6 passes this check again, animating the four cells ending at i each
			// time. The marker i - 3 is the oldest of those four cells, so it is one of the cells
			// animated.
			if (rows.get(index) >= 4) {
				mComboStepByStep = 1;
				countCombo++;
				mComboMax++;
				mElementComboMax = i - 3;
				animationCombo1(countCombo, i, 4, 1);

				// A run of 6 also counts as a separate combo covering all six cells. Its marker is
				// i - 5.
				if (rows.get(index) == 6) {
					if (mComboType2 == 0) {
						mComboType2 = 2;
					} else if (mComboType2 == 1) {
						mComboType2 = 3;
					}
					mComboStepByStep = 1;
					countCombo++;
					mComboMax++;
					mElementComboMax = i - 5;
					animationCombo1(countCombo, i, 6, 1);
				}
			}
		}

		return countCombo;
	}

	// Plays the highlight animation for one cell of a combo; the last cell of
	// the current step triggers detection of the next combo type.
	private void animationElementCombo(final int countCombo, final int i) {

		final Sprite Bttl_combo_box = this.Bttl_combo_boxPool.obtainPoolItem();
		Bttl_combo_box.setPosition(
				mSp[i].getX() + mSp[i].getWidth() / 2
						- Bttl_combo_box.getWidth() / 2,
				mSp[i].getY() + mSp[i].getHeight() / 2
						- Bttl_combo_box.getHeight() / 2);

		final Rectangle coloredRect = this.WhiteLayer.obtainPoolItem();
		// A white square placed at the box's top-left corner. It starts almost fully transparent
		// and flashes when the delay ends.
		coloredRect.setSize(77, 77);
		coloredRect.setPosition(Bttl_combo_box.getX(), Bttl_combo_box.getY());
		coloredRect.setColor(1, 1, 1);
		coloredRect.setAlpha(0.001f);

		Bttl_combo_box.setAlpha(0.001f);

		// Captured now because mComboMin grows when a step ends, while these callbacks run later.
		final int comboMin = mComboMin;

		Bttl_combo_box
				.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.2F * countCombo) {
							@Override
							protected void onModifierFinished(IEntity pItem) {

								coloredRect
										.registerEntityModifier(new SequenceEntityModifier(
												new AlphaModifier(
														0.05F,
														0.2f,
														1.0f),
												new AlphaModifier(
														0.1f,
														1.0f,
														0.0f)));

								// Every cell of a combo reaches this point, so the sound plays
								// once per running combo number. If the first step found 2 combos,
								// the next step's first combo plays sound 3.
								if (mComboIndex2 != countCombo + comboMin) {
									mComboIndex2 = countCombo + comboMin;
									if (MonterActivity.soundOn)
										playSoundCombo(mComboIndex2);
								}

								super.onModifierFinished(pItem);
							}
						}, new AlphaModifier(0.2f, 0.2F, 1.0f) {

							@Override
							protected void onModifierFinished(IEntity pItem) {
								// The box flies to x = CAMERA_WIDTH / 2, y = 560 (centred on its
								// size) while fading out, and then shows the text for its combo
								// number.
								Bttl_combo_box
										.registerEntityModifier(new ParallelEntityModifier(
												new MoveModifier(
														0.2f,
														Bttl_combo_box.getX(),
														CAMERA_WIDTH / 2
																- Bttl_combo_box
																		.getWidth() / 2,
														Bttl_combo_box.getY(),
														560
																- Bttl_combo_box
																		.getHeight() / 2) {
													@Override
													protected void onModifierFinished(
															IEntity pItem) {
														animationComboText(countCombo
																+ comboMin);

														super.onModifierFinished(pItem);
													}
												}, new AlphaModifier(0.2f, 1.0f, 0)));

								// Fires only for the marker cell of the last combo in the current
								// step. mComboMax counts every combo so far and mComboMin those of
								// finished steps, so with mComboMin 2 and mComboMax 5 it fires
								// when countCombo is 3.
								if (countCombo == mComboMax - mComboMin
										&& i == mElementComboMax) {
									Debug("animationElementCombo000011",
											mComboMax + "=" + mElementComboMax);
									Debug("animationElementCombo00002222",
											countCombo + "=" + i);

									mComboMin += countCombo;

									// Cells are never negative, so -1 stops any other cell from
									// ending the step again until a detector sets a new marker.
									mElementComboMax = -1;
									// Moves to the next detector and skips forward while a
									// detector finds nothing; animationCombo4 is the last step, so
									// its result is not checked.
									if (mComboStepByStep == 1) {
										mComboStepByStep++;
										int countCombo2 = animationCombo2();
										if (countCombo2 == 0) {
											mComboStepByStep++;
											countCombo2 = animationCombo3();

										}
										if (countCombo2 == 0) {
											mComboStepByStep++;
											animationCombo4();
										}

									} else if (mComboStepByStep == 2) {

										mComboStepByStep++;
										int countCombo2 = animationCombo3();

										if (countCombo2 == 0) {
											mComboStepByStep++;
											animationCombo4();
										}
									} else if (mComboStepByStep == 3) {

										mComboStepByStep++;
										animationCombo4();
									}
								}

								super.onModifierFinished(pItem);
							}

						}));

		mBaseEntityCombo.attachChild(Bttl_combo_box);
		mBaseEntityCombo.attachChild(coloredRect);
		this.llWhiteLayer.add(coloredRect);
		this.llBttl_combo_box.add(Bttl_combo_box);
	}

}
