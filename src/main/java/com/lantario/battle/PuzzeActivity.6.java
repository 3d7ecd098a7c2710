package com.lantario.battle;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.View;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.viewcustom.DialogTutorial;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;

/**
 * Silences Lint's advice to use SparseArray in place of Integer-keyed HashMaps.
 */
@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

    public SpriteCustom[] mSp;
    public SpriteCustom[] mSMonter;
    public SpriteCustom[] mSMonterTarget;

    private Sprite mBalls;
    private boolean startMusicBackground = false;
    public Sprite phabang;

    private float mVolumeMusic;
    /**
     * Used as the right edge when placing the step-3 arrow.
     */
    public int CAMERA_WIDTH = 480;
    private Sprite sHand;

    private boolean mTutorial = false;
    ArrayList<String> mTutorialContent = new ArrayList<String>();
    /**
     * Picks the hint branch in tutorialCreateDialog. Values below 11 use the text dialog, and 11
     * and above use the paged one.
     */
    public int mStepTutorial = 0;
    public int GameStatus = 0;

    private Sprite sArrow;

    private Music mBackgroundMusic;

    /**
     * Shows the tutorial text for the current mStepTutorial, but only when mTutorial is set.
     * mTutorialContent must not be empty on entry, since get(0) throws on an empty list. Each tap
     * removes the text at the front, and the hint sprites are chosen from how many texts are left.
     */
    private void tutorialCreateDialog(String id, int post) {
        if (mTutorial) {
            // Clears the hand and arrow loops and hides both sprites, so no hint from an earlier
            // step stays visible while the new dialog is open.
            sHand.clearEntityModifiers();
            sArrow.clearEntityModifiers();
            sHand.setAlpha(0);
            sArrow.setAlpha(0);
            // Steps below 11 use the plain text dialog. From step 11 on, a paged dialog with
            // images is used instead.
            if (mStepTutorial < 11) {
                final DialogTutorial dlt = new DialogTutorial(PuzzeActivity.this,
                        mTutorialContent.get(0), post,false);
                dlt.setGravityCenter();

                // GameStatus is set to 3 before the dialog appears. The same happens in the paged
                // branch.
                GameStatus = 3;
                dlt.show();
                dlt.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size guard means a tap never calls remove on an empty list.
                        if (mTutorialContent.size() > 0) {
                            mTutorialContent.remove(0);
                        }

                        if (mTutorialContent.size() > 0) {
                            dlt.setContent(mTutorialContent.get(0));
                            Debug("", "mStepTutorial==" + mStepTutorial);
                            Debug("",
                                    "mStepTutorial2==" + mTutorialContent.size());

                            // At step 3 the arrow shows only while exactly two texts remain. On
                            // any other count it is hidden again.
                            if (mStepTutorial == 3) {
                                if (mTutorialContent.size() == 2) {
                                    sArrow.clearEntityModifiers();
                                    sArrow.setAlpha(1);
                                    sArrow.setRotation(45);
                                    // Keeps the arrow one and a half arrow widths from the right
                                    // edge. For example, a 40 px arrow sits at x = 480 - 60 = 420,
                                    // at a fixed y of 240.
                                    sArrow.setPosition(CAMERA_WIDTH
                                            - sArrow.getWidth() * 3 / 2, 240);
                                    // Blinks forever: a 0.2 s fade in, then a 0.2 s fade out, so
                                    // one cycle is 0.4 s. It runs until clearEntityModifiers is
                                    // called.
                                    sArrow.registerEntityModifier(new LoopEntityModifier(
                                            new SequenceEntityModifier(
                                                    new AlphaModifier(0.2f,
                                                            0, 1), new AlphaModifier(
                                                            0.2f, 1, 0))));
                                } else {
                                    sArrow.clearEntityModifiers();
                                    sArrow.setAlpha(0);
                                }
                            }

                            if (mStepTutorial > 8) {
								// For steps above 8, the number of remaining texts picks the arrow
								// target. A count of 5 or 7 or more has no case, so the arrow
								// keeps whatever state it had.
								switch (mTutorialContent.size()) {
								case 1:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(0);
									break;

								case 2:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									sArrow.setRotation(-90);
									// Centres the arrow on mBalls horizontally. For example, x
									// 100, width 80 and arrow width 40 give 100 + 40 - 20 = 120.
									// The y is mBalls' height, not its position.
									sArrow.setPosition(
											mBalls.getX()
													+ mBalls.getWidth() / 2
													- sArrow.getWidth() / 2,
											mBalls.getHeight());
									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.2f, 0,
															1), new AlphaModifier(
															0.2f, 1, 0))));
									break;
								case 3:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									sArrow.setRotation(225);

									// Places the arrow at the point (width, height) of phabang,
									// turned 225 degrees.
									sArrow.setPosition(phabang.getWidth(),
											phabang.getHeight());
									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.2f, 0,
															1), new AlphaModifier(
															0.2f, 1, 0))));
									break;

								case 4:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									// Puts the arrow just left of mSp[33] and centres it
									// vertically. For example, y 300, height 60 and arrow height
									// 40 give 300 + 30 - 20 = 310. mSp needs at least 34 entries.
									sArrow.setPosition(mSp[33].getX()
											- sArrow.getWidth(), mSp[33]
											.getY()
											+ mSp[33].getHeight()
											/ 2
											- sArrow.getHeight() / 2);
									sArrow.setRotation(0);

									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.2f, 0,
															1), new AlphaModifier(
															0.2f, 1, 0))));
									break;

								case 6:
									sArrow.clearEntityModifiers();
									sArrow.setAlpha(1);
									// When mSMonterTarget[0] is null, the arrow is not moved but
									// still gets the sway loop at its old position.
									if (mSMonterTarget[0] != null) {
										sArrow.setPosition(
												mSMonterTarget[0].getX()
														+ mSMonterTarget[0]
																.getWidth()
														/ 2,
												mSMonterTarget[0].getY()
														+ mSMonterTarget[0]
																.getHeight()
														- sArrow.getHeight());
									}

									// The sway bounds are read from getX() when the modifiers are
									// built, so the position must be set first. For example, x 200
									// with a 40 px arrow moves 200 → 180 → 200, 0.3 s per leg.
									sArrow.registerEntityModifier(new LoopEntityModifier(
											new SequenceEntityModifier(
													new MoveXModifier(
															0.3f,
															sArrow.getX(),
															sArrow.getX()
																	- sArrow.getWidth()
																	/ 2),
															new MoveXModifier(
																	0.3f,
																	sArrow.getX()
																			- sArrow.getWidth()
																			/ 2,
																	sArrow.getX()))));
								// The case above has no break and falls into default, which only
								// breaks.
								default:
									break;
								}

                            }
                        } else {
                            Debug("", "mStepTutorial3==" + mStepTutorial);
                            Debug("",
                                    "mStepTutorial4==" + mTutorialContent.size());
                            // Runs once every text has been read. Only X is set here, so the 0.01
                            // s MoveY jumps the hand to the tile's top before it fades in, and it
                            // jumps back there on each loop pass.
                            if (mStepTutorial == 0) {
                                sHand.setX(mSp[0].getX() + mSp[0].getWidth()
                                        / 2);
                                // Swipe-down hint: fade in over 0.2 s, slide 1.5 tile heights in
                                // 1.0 s, then fade out. For example, y 100 and height 60 give 100
                                // → 190.
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f, mSp[0]
                                                                .getY(),
                                                                mSp[0].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[0].getY(),
                                                                mSp[0].getY()
                                                                        + mSp[0].getHeight()
                                                                        / 2 + mSp[0].getHeight()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }
                            if (mStepTutorial == 1) {
                                sHand.setX(mSp[5].getX() + mSp[5].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f,
                                                                mSp[5].getY(),
                                                                mSp[5].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[5].getY(),
                                                                mSp[5].getY()
                                                                        + mSp[5].getHeight()
                                                                        / 2 + mSp[5].getHeight()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }
                            // Same swipe as the earlier steps, but the slide goes 2.5 tile
                            // heights. For example, y 100 and height 60 give 100 → 250.
                            if (mStepTutorial == 2) {
                                sHand.setX(mSp[1].getX() + mSp[1].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f,
                                                                mSp[1].getY(),
                                                                mSp[1].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[1].getY(),
                                                                mSp[1].getY()
                                                                        + mSp[1].getHeight()
                                                                        / 2 + mSp[1].getHeight()
                                                                        * 2),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }

                            if (mStepTutorial == 3) {
                                sHand.setX(mSp[2].getX() + mSp[2].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveYModifier(
                                                                0.01f,
                                                                mSp[2].getY(),
                                                                mSp[2].getY()),
                                                        new AlphaModifier(
                                                                0.2f, 0, 1),
                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[2].getY(),
                                                                mSp[2].getY()
                                                                        + mSp[2].getHeight()
                                                                        / 2 + mSp[2].getHeight()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }

                            // Drag hint over two tiles. It snaps to the top-centre of mSp[3] and
                            // slides down 2.5 heights. Then it moves over 0.3 s to mSp[4]'s x,
                            // offset by half of mSp[3]'s width, and to 1.5 mSp[4] heights below
                            // mSp[4]'s top. It rises back to mSp[4]'s top over 0.6 s and fades
                            // out.
                            if (mStepTutorial == 4) {
                                sHand.setX(mSp[3].getX() + mSp[3].getWidth()
                                        / 2);
                                sHand.registerEntityModifier(
                                        new LoopEntityModifier(
                                                new SequenceEntityModifier(
                                                        new MoveModifier(
                                                                0.01f, mSp[3]
                                                                .getX()
                                                                + mSp[3].getWidth()
                                                                / 2, mSp[3]
                                                                .getX()
                                                                + mSp[3].getWidth()
                                                                / 2, mSp[3]
                                                                .getY(), mSp[3]
                                                                .getY()),

                                                        new AlphaModifier(
                                                                0.2f, 0, 1),

                                                        new MoveYModifier(
                                                                1.0f,
                                                                mSp[3].getY(),
                                                                mSp[3].getY()
                                                                        + mSp[3].getHeight()
                                                                        / 2 + 2
                                                                        * mSp[3].getHeight()),

                                                        new MoveModifier(
                                                                0.3f,
                                                                mSp[3].getX()
                                                                        + mSp[3].getWidth()
                                                                        / 2,
                                                                mSp[4].getX()
                                                                        + mSp[3].getWidth()
                                                                        / 2, mSp[3]
                                                                .getY()
                                                                + mSp[3].getHeight()
                                                                / 2
                                                                + 2
                                                                * mSp[3].getHeight(), mSp[4]
                                                                .getY()
                                                                + mSp[4].getHeight()
                                                                / 2
                                                                + mSp[4].getHeight()),
                                                        new MoveYModifier(
                                                                0.6f, mSp[4]
                                                                .getY()
                                                                + mSp[4].getHeight()
                                                                / 2
                                                                + mSp[4].getHeight(), mSp[4]
                                                                .getY()),
                                                        new AlphaModifier(
                                                                0.2f, 1, 0))));
                            }

                            // The hand blinks on the centre of mSMonterTarget[0]. That entry must
                            // be non-null here, because it is dereferenced directly.
                            if (mStepTutorial == 5 || mStepTutorial == 6
                                    || mStepTutorial == 8) {
                                sHand.setX(mSMonterTarget[0].getX()
                                        + mSMonterTarget[0].getWidth() / 2);
                                sHand.setY(mSMonterTarget[0].getY()
                                        + mSMonterTarget[0].getHeight() / 2);
                                sHand.registerEntityModifier(new LoopEntityModifier(
                                        new SequenceEntityModifier(
                                                new AlphaModifier(0.2f, 0, 1),
                                                new AlphaModifier(0.2f, 1, 0))));
                            }

                            // Drag hint from the centre of mSMonter[0] to the centre of
                            // mSMonterTarget[0], over 0.3 s. The zero-length move resets the start
                            // point on each loop pass.
                            if (mStepTutorial == 7) {
                                sHand.setX(mSMonter[0].getX()
                                        + mSMonter[0].getWidth() / 2);
                                sHand.setY(mSMonter[0].getY()
                                        + mSMonter[0].getHeight() / 2);
                                sHand.registerEntityModifier(new LoopEntityModifier(
                                        new SequenceEntityModifier(
                                                new MoveModifier(0.01f,
                                                        mSMonter[0].getX()
                                                                + mSMonter[0].getWidth()
                                                                / 2, mSMonter[0].getX()
                                                        + mSMonter[0].getWidth()
                                                        / 2, mSMonter[0].getY()
                                                        + mSMonter[0].getHeight()
                                                        / 2, mSMonter[0].getY()
                                                        + mSMonter[0].getHeight()
                                                        / 2),
                                                new AlphaModifier(0.2f, 0, 1),
                                                new MoveModifier(0.3f,
                                                        mSMonter[0].getX()
                                                                + mSMonter[0].getWidth()
                                                                / 2, mSMonterTarget[0]
                                                        .getX()
                                                        + mSMonterTarget[0].getWidth()
                                                        / 2, mSMonter[0].getY()
                                                        + mSMonter[0].getHeight()
                                                        / 2, mSMonterTarget[0]
                                                        .getY()
                                                        + mSMonterTarget[0].getHeight()
                                                        / 2),
                                                new AlphaModifier(0.2f, 1, 0))));
                            }
                            // For steps above 8, tutorial(11) runs before this dialog is
                            // dismissed.
                            if (mStepTutorial > 8) {
                                tutorial(11);
                            }
                            dlt.dismiss();
                        }
                    }
                });
            } else {
                // Paged dialog that opens on the combo image, page 1 of 6.
                final DialogTutorial dlt = new DialogTutorial(PuzzeActivity.this,
                        post, mTutorialContent.get(0),true);
                dlt.setImageView(R.drawable.tut_combo);
                dlt.setGravityCenter();
                GameStatus = 3;
                dlt.show();
                // The page is set after show().
                dlt.setPage(1,6);
                dlt.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not guarded: the list is never empty here, because the dialog is
                        // dismissed in the same tap that empties it.
                        mTutorialContent.remove(0);
                        if (mTutorialContent.size() > 0) {
                            // The page follows the remaining count as 7 - size. For example, 5
                            // left gives page 2 and 1 left gives page 6. A count of 6 also shows
                            // page 2.
                            switch (mTutorialContent.size()) {
                                case 1:
                                    dlt.setImageView(R.drawable.tut_combo_meteo);
                                    dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(6,6);
                                    break;
                                case 2:
                                    dlt.setImageView(R.drawable.tut_combo_lighting);
                                    dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(5,6);
                                    break;
                                case 3:
                                    dlt.setImageView(R.drawable.tut_combo_ice);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(4,6);
                                    break;
                                case 4:
                                    dlt.setImageView(R.drawable.tut_combo_hp);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(3,6);
                                    break;
                                case 5:
                                    dlt.setImageView(R.drawable.tut_fever);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(2,6);
                                    break;
                                case 6:
                                    dlt.setImageView(R.drawable.tut_fever);dlt.setContent(mTutorialContent.get(0));
                                    dlt.setPage(2,6);
                                    break;
                            }
                        }else{
                            // Once the last text is removed, the dialog closes and tutorialHide(6)
                            // is called.
                            dlt.dismiss();
                            tutorialHide(6);
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts the background track only when MonterActivity.bgmOn is set and it is not already
     * playing, so repeated calls never restart a running track.
     */
    private void musicBackground() {
        if (MonterActivity.bgmOn && !mBackgroundMusic.isPlaying()) {
            startMusicBackground = true;
            // Stores the volume in effect just before play starts.
            mVolumeMusic = mBackgroundMusic.getVolume();
            mBackgroundMusic.play();
            // The completion listener rewinds to 0 and plays again, so the track loops until it is
            // stopped elsewhere. Each start registers the listener again.
            mBackgroundMusic
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Debug("mBackgroundMusic", "mBackgroundMusic");
                            mBackgroundMusic.seekTo(0);
                            mBackgroundMusic.play();
                        }
                    });
        }
    }
}
