package com.lantario.battle;

import android.annotation.SuppressLint;

import com.lantario.monter.MonterActivity;
import java.util.ArrayList;
import java.util.Random;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {

	public SpriteCustom[] mSp;
	private Entity mBaseEntity2;
	/**
	 * Candidate grid index; -1 makes processSelectedPuzzle return.
	 */
	private int in = 0;
	/**
	 * Last accepted piece of the chain, or -1 before the first one.
	 */
	private int kn = -1;
	public ArrayList<Integer> mSelected;
	public ArrayList<Integer> mSelectedMonter;
	/**
	 * Per-colour counters; filterSwitchSkillForNewVersion pairs them with colour ids 1 to 5 in
	 * this order.
	 */
	public int blue=0;
	public int green=0;
	public int dark=0;
	public int pink=0;
	public int light=0;
	/**
	 * Compared with mSelected.size() in finishScalePuzze and reset to 0 there.
	 */
	private int mFinishedScalePuzz = 0;	
	private boolean mComboFinishVisible2=false;
	private boolean mDownOrUp=false;
	private boolean mSkillOrAttack=true;
	public SpriteCustom[] mSMonter;
	public int mCountMonter;
	private boolean mTutorial = false;
	/**
	 * Seconds taken by the flag slide at the start of a chain.
	 */
	private float fDurationFlag = 0.1f;
	public int mStepTutorial = 0;
	private Sound mShootingSound;
	private Sprite sPlayer;
	private Sprite sEnemy;
	private Sprite mSEffectTarget;
	private Sprite[] mSEffectTargetSmall;
	AuraPool Shine120Pool;
	public ObjPassSkill objPassSkill;
	private SkillUtils skillUtils;
	private Sprite sHand;
	private Sprite sArrow;
	
	
	private void filterSwitchSkillForNewVersion()
	{
	    mComboFinishVisible2=true;
	    Boolean someoneIsGonnaAttack = false;
	    Debug("Step 111111111111111111", blue + "=" + green + "=" + dark + "="
		    + pink + "=" + light);
	    Debug("Step 111111111111111111", "Step 1111111111111111111");

	    Debug("Step 111111111111111111", "Step 111111111111111111122222");
	    if (blue > 2)
		switchSkillForNewVersion(blue, 1);

	    if (green > 2)
		switchSkillForNewVersion(green, 2);

	    if (dark > 2) {
		switchSkillForNewVersion(dark, 3);
	    }
	    if (pink > 2) {
		switchSkillForNewVersion(pink, 4);
	    }
	    if (light > 2) {
		switchSkillForNewVersion(light, 5);
	    }
	    // Only the first monster whose colour has more than two pieces is checked, because the
	    // break after each inner switch leaves the for loop. A count of 3 or 4 always counts as an
	    // attack. A count of 5 looks at idSkill, 6 at idSkill2, and 7 or more at idSkill3; each
	    // needs effect 1 or 2 with turn 0.
	    for (int i = 0; i < mCountMonter; i++) {

		if (mSMonter[i].getIdColor() == 1 && blue > 2) {
		    switch (blue) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
		    break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
		    break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
		    break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
		    break;
		    }
		    break;

		} else if (mSMonter[i].getIdColor() == 2 && green > 2) {
		    switch (green) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
		    break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		} else if (mSMonter[i].getIdColor() == 3 && dark > 2) {
		    switch (dark) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
			break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		} else if (mSMonter[i].getIdColor() == 4 && pink > 2) {
		    switch (pink) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
			break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		} else if (mSMonter[i].getIdColor() == 5 && light > 2) {
		    switch (light) {
		    case 3:
		    case 4:
			someoneIsGonnaAttack = true;
			break;
		    case 6:
			if (mSMonter[i].idSkill2.getEffectSkill() == 1
				|| mSMonter[i].idSkill2.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill2.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    case 5:
			if (mSMonter[i].idSkill.getEffectSkill() == 1
				|| mSMonter[i].idSkill.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    default:
			if (mSMonter[i].idSkill3.getEffectSkill() == 1
				|| mSMonter[i].idSkill3.getEffectSkill() == 2) {
			    if (mSMonter[i].idSkill3.getTurn() == 0) {
				someoneIsGonnaAttack = true;
			    }
			}
			break;
		    }
		    break;
		}
	    }

	    // Offense-support passives are rolled only when such an attack is coming.
	    if (!someoneIsGonnaAttack)
		return;

	    Random rand = new Random();
	    // Each monster with passive effect 23 fires with probability getValue(). nextFloat is in
	    // [0, 1), so 0.3 fires about 30% of the time and 1 or more always fires.
	    for (int i = 0; i < mCountMonter; i++) {
		if (mSMonter[i].getIdPassiveSkill().getEffectSkill() == 23) {
		    if (rand.nextFloat() < mSMonter[i].getIdPassiveSkill()
			    .getValue()) {
			objPassSkill.playerOffenseSupport(mSMonter[i]);
		    }
		}
	    }
	}
	
	
	/**
	 * The cleanup runs only once mFinishedScalePuzz equals the chain length, and earlier calls
	 * return without effect. The count is reset before the pieces are detached.
	 */
	private void finishScalePuzze() {
		if (mFinishedScalePuzz != mSelected.size())
			return;

		mFinishedScalePuzz = 0;
		for (int i = 0; i < mSelected.size(); i++) {
			mSp[mSelected.get(i)].detachSelf();
			Shine120Pool
					.recyclePoolItem((Sprite) mBaseEntity2.getChildByIndex(0));
		}
		mBaseEntity2.detachChildren();

		moveSprite();
		
		// Tutorial steps 1 and 2 advance here by hiding the current hint and showing the next one.
		if(mTutorial){
			mStepTutorial ++;
			switch (mStepTutorial) {
			case 1:
				tutorialHide(mStepTutorial);
				tutorial(2);
				break;
			case 2:
				tutorialHide(mStepTutorial);
				tutorial(3);
				break;
			}
		}

	}
	
	
	/**
	 * Maps a piece count to a switch tier. A count of 0 or 1 does nothing, and 2 to 4 gives tier 0
	 * and also clears mSkillOrAttack. A count of 5 gives tier 1, 6 gives tier 2, and 7 or more
	 * gives tier 3.
	 */
	private void switchSkillForNewVersion(int number, int element)
        {
            Debug("Step 222222222222222222222","Step 2222222222222222222="+element);
            switch (number)
            {
                case 0:
                case 1:
                    break;	
                case 2:
                case 3:
                case 4:
                    mSkillOrAttack = false;
                    objPassSkill.switchMonter(element, 0, mSMonter, null);
                    break;
                case 5:
                    objPassSkill.switchMonter(element, 1, mSMonter, null);
                    break;
                case 6:
                    objPassSkill.switchMonter(element, 2, mSMonter, null);
                    break;
                default:
                    objPassSkill.switchMonter(element, 3, mSMonter, null);
                    break;
            }


        }
	
	
	/**
	 * A tap counts only when the touch went down and up on the same enemy.
	 */
	private void processSelectedMonter(int down, int up) {
		Debug("processSelectedMonter", "==processSelectedMonter");
		if (down != -1 && up != -1) {

			if (up == down) {
				boolean onOrOff = true;
				for (int i = 0; i < mCountMonter; i++) {
					// Tapping an enemy that a monster already targets clears that target. The
					// small marker then holds 0.25 s and fades over 0.05 s, while it spins 360
					// degrees and grows from 0.3 to 1.5 over 0.3 s.
					if (mSMonter[i].mPosEnemy == down) {
						mSMonter[i].mPosEnemy = -1;
						if (mSEffectTargetSmall[i].getAlpha() > 0) {
							mSEffectTargetSmall[i].clearEntityModifiers();

							mSEffectTargetSmall[i]
									.registerEntityModifier(
									new ParallelEntityModifier(
									new SequenceEntityModifier(
											new AlphaModifier(0.25f, 1f, 1f),
											new AlphaModifier(0.05f, 1f, 0f)),
											new RotationModifier(0.3f, 0, 360),
											new ScaleModifier(0.3f, 0.3f,
													1.5f)));

						}

						if(mTutorial){
							Debug("mStepTutorialmStepTutorial1", "=" + mStepTutorial);
							if(mStepTutorial == 8){
								mStepTutorial ++;
								tutorial(10);
							}
						}
						
						onOrOff = false;
						Debug("onOrOff", onOrOff + "==onOrOff");
					}
				}
				// mSelectedMonter holds the tap history. A first tap stores the enemy twice (size
				// 2), and the next tap makes size 3 so its entry can be compared with the first.
				if (onOrOff) {
					mSelectedMonter.add(down);

					if (mSelectedMonter.size() > 0) {
						Debug("mSelectedMonter", mSelectedMonter.get(0)
								+ "==mSelectedMonter");

						if (mSelectedMonter.size() == 1) {
							mSelectedMonter.add(down);
							selectedMonterTarget(down);

							for (int i = 0; i < mCountMonter; i++) {
								mSMonter[i].mPosEnemy = -1;

								if (mSEffectTargetSmall[i].getAlpha() > 0) {

									mSEffectTargetSmall[i].clearEntityModifiers();

									mSEffectTargetSmall[i]
											.registerEntityModifier(
											new ParallelEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.25f,
															1f, 1f),
													new AlphaModifier(0.05f,
															1f, 0f)),
													new RotationModifier(
															0.3f, 0, 360),
													new ScaleModifier(0.3f,
															0.3f, 1.5f)));

								}

							}

							if(mTutorial){
								Debug("mStepTutorialmStepTutorial2", "=" + mStepTutorial);
								if(mStepTutorial == 5){
									mStepTutorial ++;
									tutorial(7);
								}
							}
							
						} 
						else if (mSelectedMonter.size() == 3
								&& mSelectedMonter.get(0) != mSelectedMonter
										.get(2)) {
							// A tap on a different enemy restarts the history with the new target
							// and clears every monster's target.
							mSelectedMonter.clear();
							mSelectedMonter.add(down);
							mSelectedMonter.add(down);
							selectedMonterTarget(down);

							for (int i = 0; i < mCountMonter; i++) {
								mSMonter[i].mPosEnemy = -1;
								if (mSEffectTargetSmall[i].getAlpha() > 0) {
									mSEffectTargetSmall[i].clearEntityModifiers();

									mSEffectTargetSmall[i]
											.registerEntityModifier(
											new ParallelEntityModifier(
											new SequenceEntityModifier(
													new AlphaModifier(0.25f,
															1f, 1f),
													new AlphaModifier(0.05f,
															1f, 0f)),
													new RotationModifier(
															0.3f, 0, 360),
													new ScaleModifier(0.3f,
															0.3f, 1.5f)));

								}
							}
						} else if (mSelectedMonter.size() == 3
								&& mSelectedMonter.get(0) == mSelectedMonter
										.get(2)) {
							
							// A second tap on the same enemy drops the selection and hides the
							// large marker.
							if(mTutorial){
								Debug("mStepTutorialmStepTutorial4", "=" + mStepTutorial);
								if(mStepTutorial == 6){
									mStepTutorial++;
									tutorial(8);
								}
							}
							
							mSelectedMonter.clear();
							mSEffectTarget.setVisible(false);
							mSEffectTarget.detachSelf();
						}

					}
				}
			}
		}
	}
	
	/**
	 * Maps a touch to a monster slot, or -1 outside any slot. Each of the three bands is inset by
	 * HEIGHT_CELL at top and bottom. Band 1 starts at x 54 with 76 px slots (0 to 1), band 2 at x
	 * 30 with 88 px slots (2 to 3), and band 3 at x 0 with 103 px slots from 4. For example, x 140
	 * in band 1 gives (140 - 54) / 76 = 1.
	 */
	private int monterEndSelect(TouchEvent pSceneTouchEvent, int topMonter,
			int heightMonter, int HEIGHT_CELL) {

		int monterIndex = -1;
		int remainderMonterAfter = 54;
		if (pSceneTouchEvent.getY() < 0 || pSceneTouchEvent.getX() < 0)
			return monterIndex;

		if (pSceneTouchEvent.getX() >= 215) {
			monterIndex = -1;
			return monterIndex;
		}

		if (topMonter + HEIGHT_CELL <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= topMonter + heightMonter
						- HEIGHT_CELL) {

			if (pSceneTouchEvent.getX() > remainderMonterAfter
					&& (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 76) < 2) {
				monterIndex = (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 76);
			}
		} else if (topMonter + heightMonter + HEIGHT_CELL <= pSceneTouchEvent
				.getY()
				&& pSceneTouchEvent.getY() <= heightMonter * 2 + topMonter
						- HEIGHT_CELL) {
			{
				remainderMonterAfter = 30;
				if (pSceneTouchEvent.getX() > remainderMonterAfter
						&& (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 88) + 2 < 4) {
					monterIndex = (int) ((pSceneTouchEvent.getX() - remainderMonterAfter) / 88) + 2;
				}
			}

		} else if (heightMonter * 2 + topMonter + HEIGHT_CELL <= pSceneTouchEvent
				.getY()
				&& pSceneTouchEvent.getY() <= heightMonter * 3 + topMonter
						- HEIGHT_CELL) {
			{
				// There is no upper cap here; since x is below 215, the result is at most 214 /
				// 103 + 4 = 6.
				monterIndex = (int) (pSceneTouchEvent.getX() / 103) + 4;
			}
		}
		return monterIndex;
	}

	private void processSelectedPuzzle() {
		if (in == -1 || kn == in)
			return;

		// first piece of a chain: start the chain from itself
		if (kn == -1)
			kn = in;

		// Accepts the piece only if it touches the last one in the 6-wide grid. Allowed index
		// distances are 1, 5, 6 or 7, but not row wraps such as 5 to 6. A distance of 5 within one
		// row and a distance of 7 across two rows (rows are 77 px apart) are also refused. The
		// piece must be unselected and unchained, and share colour or style with the last piece.
		// For the first piece kn equals in, so the distance is 0 and it passes.
		if ((kn - in <= 1 || kn - in >= 5)
				&& (in - kn <= 1 || in - kn >= 5)
				&& (kn - in <= 7 && in - kn <= 7)
				&& !(kn == 5 && in == 6)
				&& !(kn == 6 && in == 5)
				&& !(kn == 11 && in == 12)
				&& !(kn == 12 && in == 11)
				&& !(kn == 17 && in == 18)
				&& !(kn == 18 && in == 17)
				&& !(kn == 23 && in == 24)
				&& !(kn == 24 && in == 23)
				&& !(kn == 29 && in == 30)
				&& !(kn == 30 && in == 29)

				&& !((kn - in) == 5 && mSp[in]
						.getY() == mSp[kn].getY())
				&& !((in - kn) == 5 && mSp[in]
						.getY() == mSp[kn].getY())
				&& !((kn - in) == 7 && mSp[kn]
						.getY() - mSp[in].getY() > 77)
				&& !((in - kn) == 7 && mSp[in]
						.getY() - mSp[kn].getY() > 77)
				&& !mSelected.contains(in)
				&& !(mSp[in].mChain.getAlpha() > 0)
				&& (mSp[in].getIdColor() == mSp[kn]
						.getIdColor() || mSp[in].getIdStyle() == mSp[kn]
						.getIdStyle())) {
			
			// In the tutorial only a piece with alpha above 0.5 is accepted and others are
			// ignored. A valid pick also stops the hand and arrow hint.
			if(mTutorial){
				if(mSp[in].getAlpha() > 0.5f){
					
					sHand.clearEntityModifiers();
					sArrow.clearEntityModifiers();
					sHand.setAlpha(0.0f);
					sArrow.setAlpha(0.0f);
					
					selectSprite(in, kn);
					
					if (MonterActivity.soundOn) {
						mShootingSound.play();
					}
					Debug("processSelectedPuzzle-in", "==" + in);
					skillUtils.switchDisplaySkill(in, 1);
					mSelected.add(in);

					// The first piece of a chain slides sEnemy from x 0 to -25 and sPlayer from
					// 455 to 480 over fDurationFlag.
					if (mSelected.size() == 1) {
						sEnemy.registerEntityModifier(new MoveXModifier(
								fDurationFlag, 0, -25));
						sPlayer.registerEntityModifier(new MoveXModifier(
								fDurationFlag, 455, 480));
					}

					downOrUp(in, kn);
					// The accepted piece becomes the anchor for the next neighbour test.
					kn = in;
					mDownOrUp = true;
				}else return;
				
			}else{
				selectSprite(in, kn);
				
				if (MonterActivity.soundOn) {
					mShootingSound.play();
				}
				Debug("processSelectedPuzzle-in", "==" + in);
				skillUtils.switchDisplaySkill(in, 1);
				mSelected.add(in);

				if (mSelected.size() == 1) {
					sEnemy.registerEntityModifier(new MoveXModifier(
							fDurationFlag, 0, -25));
					sPlayer.registerEntityModifier(new MoveXModifier(
							fDurationFlag, 455, 480));
				}

				downOrUp(in, kn);
				kn = in;
				mDownOrUp = true;
			}
		}
	}

	/**
	 * There are six grid rows, each 47 px tall on a 77 px pitch starting at y 344, and row r
	 * starts at index 6r. Touches in the 30 px gaps, or at x 451 or more, return -1.
	 */
	private int puzzleSelect(TouchEvent pSceneTouchEvent) {
		int pos = -1;
		if ((pSceneTouchEvent.getY() < 0 || pSceneTouchEvent.getX() < 0)) {
			return -1;
		}
		if (pSceneTouchEvent.getX() >= 451) {
			return -1;
		}

		if (344 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 391) {
			pos = swithXpuzzle(pSceneTouchEvent, 0);
		
		} else if (421 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 468) {
			pos = swithXpuzzle(pSceneTouchEvent, 6);
	
		} else if (498 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 545) {
			pos = swithXpuzzle(pSceneTouchEvent, 12);
	
		} else if (575 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 622) {
			pos = swithXpuzzle(pSceneTouchEvent, 18);
		
		} else if (652 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 699) {
			pos = swithXpuzzle(pSceneTouchEvent, 24);
		
		} else if (729 <= pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() <= 776) {
			pos =swithXpuzzle(pSceneTouchEvent, 30);
		
		}
		return pos;
	}
	
	/**
	 * The column is (x - 9) / 77, and only the middle of a cell (fraction between 0.2 and 0.8)
	 * counts, so touches near a border pick nothing. x 120 gives 1.44, which is column 1; x 100
	 * gives 1.18 and returns -1. An x below 9 truncates to case 0 with a negative fraction and
	 * also returns -1.
	 */
	private int swithXpuzzle(TouchEvent pSceneTouchEvent , int j) {
		int pos = -1;
		
		switch ((int) ((pSceneTouchEvent.getX() - 9) / 77)) {     //// tinh x
		case 0:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 0.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 0.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 1:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 1.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 1.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 2:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 2.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 2.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 3:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 3.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 3.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 4:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 4.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 4.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;
		case 5:
			if (((pSceneTouchEvent.getX() - 9) / 77) > 5.2f
					&& ((pSceneTouchEvent.getX() - 9) / 77) < 5.8f) {
				pos = (int) ((pSceneTouchEvent.getX() - 9) / 77) + j;
			}
			break;

		}
		return pos;
	}
	
		
}
