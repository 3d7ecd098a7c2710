package com.lantario.battle;

import android.annotation.SuppressLint;
import android.content.Intent;
import com.lantario.utils.MCrypt;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.math.MathUtils;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements IOnSceneTouchListener {
	private Rectangle fade;
	int idStage;
	private Music mBttlLose;
	private Music mBttlStageClear;
	private Music mBttlVictoryMusic;
	private TextureRegion mChain;
	public int mCountMonter;
	private Rectangle mSBlackOut;
	private Sprite mSLose;
	private Sprite mSVictory;
	private ITextureRegion[] mTRSozai;
	private int modeBattle;
	private boolean mSkipBoss = false;
	private boolean mSelectMonset = true;
	public String addSumItem = null;
	public String addSumItemHp = null;
	public int coinBonusRate = 0;
	private String arrayIdMonsterTarget = ";";
	public boolean backBtn = false;

	private boolean mTutorial = false;

	public SpriteCustom[] mSp;
	private Entity mBaseEntity;

	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;

	private int[] mPlayNumber;


	private boolean downOrNotDown = false;
	private boolean mPlay = true;

	// Maps an element id to its colour index; unlisted ids map to 1
	private int convertElement(int element) {
		int result = 1;
		switch (element) {
		case 1:
			result = 4;
			break;
		case 3:
			result = 2;
			break;
		case 4:
			result = 5;
			break;
		case 5:
			result = 3;
			break;
		default:
			break;
		}
		return result;
	}

	public void createSpire() {
		// create puzzles
		int dem = 0;
		// Tiles are numbered column by column, so index = 6 * x + y; for example x = 2, y = 3
		// gives index 15. The tutorial cases and tutorialHide depend on this order.
		mSp = new SpriteCustom[36];
		int idStyle;
		int idColor;
		for (int x = 0; x < 6; x++) {
			initX = 329 + 77 * x;

			for (int y = 0; y < 6; y++) {
				initY = 9 + 77 * y;
				// Draws 0..19. Values 0..17 become texture indices 1..18, and 18 or 19 become
				// index 0, so index 0 comes up twice as often as any other and index 19 is never
				// drawn here.
				int random = MathUtils.random(0, 19);

				if (random < 18) {
					random = random + 1;
				} else
					random = 0;
				// The tutorial fixes the tiles at listed indices. Indices without a case (12, 14,
				// 16 and above) keep their random value.
				if (mTutorial) {
					switch (dem) {
					case 0:
						random = 4;
						break;
					case 1:
						random = 1;
						break;
					case 2:
						random = 5;
						break;
					case 3:
						random = 1;
						break;
					case 4:
						random = 16;
						break;
					case 5:
						random = 10;
						break;
					case 6:
						random = 9;
						break;
					case 7:
						random = 6;
						break;
					case 8:
						random = 15;
						break;
					case 9:
						random = 6;
						break;
					case 10:
						random = 11;
						break;
					case 11:
						random = 11;
						break;
					case 13:
						random = 11;
						break;
					case 15:
						random = 11;
						break;
					}
				}

				// The style and colour lookups start at 1, so the texture index is shifted by one.
				// For example, index 7 gives idSort 8, which is style 2, colour 3.
				idStyle = switchStyle((random + 1));
				idColor = switchColor((random + 1));

				mSp[dem] = new SpriteCustom(initY, initX, mTRSozai[random], getVertexBufferObjectManager(), idColor,
						idStyle, mChain);

				mPositionSpriteX[dem] = initY;
				mPositionSpriteY[dem] = initX;

				mBaseEntity.attachChild(mSp[dem]);

				dem++;

			}

		}

		// end create puzzles

	}

	private int initX, initY;
	
	/**
	 * Dims every tile to 0.3 alpha except the highlighted ones for step x, which pulse between 1.0
	 * and 0.6 without end. Step 6 clears those loops and fades each tile back in after 0.05 * i s,
	 * so tile 35 starts at 1.75 s.
	 */
	private void tutorialHide(int x) {
		if (mTutorial) {
			switch (x) {
			case 0:
				for (int i = 0; i < 36; i++) {
					if (i != 0 && i != 6)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 1:
				for (int i = 0; i < 36; i++) {
					if (i != 5 && i != 11)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 2:
				for (int i = 0; i < 36; i++) {
					if (i != 1 && i != 7 && i != 13)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 3:
				for (int i = 0; i < 36; i++) {
					if (i != 2 && i != 8)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 4:
				for (int i = 0; i < 36; i++) {
					if (i != 3 && i != 9 && i != 4 && i != 10 && i != 15)
						mSp[i].setAlpha(0.3f);
					else {

						mSp[i].setAlpha(1.0f);
						mSp[i].registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1.0f, 0.6f),
										new AlphaModifier(0.5f, 0.6f, 1.0f))));

					}
				}
				break;
			case 5:
				for (int i = 0; i < 36; i++) {

					mSp[i].setAlpha(0.3f);

				}
				break;
			case 6:
				for (int i = 0; i < 36; i++) {
					mSp[i].clearEntityModifiers();
					mSp[i].registerEntityModifier(
							new SequenceEntityModifier(new DelayModifier(0.05f * i), new AlphaModifier(0.05f, 0.3f, 1)));

				}
				break;
			}
		}
	}

	private int inStart = 0;

	/**
	 * Consecutive runs of five ids share a style: 1..5 give 1, 6..10 give 2, and so on up to 20.
	 * Ids outside 1..20 give 0.
	 */
	public int switchStyle(int idSort) {
		int idStyle;
		switch (idSort) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			idStyle = 1;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			idStyle = 2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			idStyle = 3;
			break;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			idStyle = 4;
			break;

		default:
			idStyle = 0;
			break;
		}
		return idStyle;
	}

	/**
	 * The colour repeats every five ids, so 2, 7, 12 and 17 all give 2. Ids outside 1..20 give 0.
	 */
	public int switchColor(int idSort) {
		int idColor;
		switch (idSort) {
		case 1:
		case 6:
		case 11:
		case 16:
			idColor = 1;
			break;
		case 2:
		case 7:
		case 12:
		case 17:
			idColor = 2;
			break;
		case 3:
		case 8:
		case 13:
		case 18:
			idColor = 3;
			break;
		case 4:
		case 9:
		case 14:
		case 19:
			idColor = 4;
			break;
		case 5:
		case 10:
		case 15:
		case 20:
			idColor = 5;
			break;

		default:
			idColor = 0;
			break;
		}
		return idColor;
	}

	private int in = 0;
	private int mn = 0;
	private int jn = 0;
	public int blue = 0;
	public int green = 0;
	public int dark = 0;
	public int pink = 0;
	public int light = 0;

	/**
	 * A nonzero x goes into the first empty (zero) slot. Filled slots therefore form a prefix, and
	 * a full array drops x. A zero x clears every slot up to and including the first empty one,
	 * which clears the whole prefix.
	 */
	public void setPlayNumber(int x) {
		for (int i = 0; i < mPlayNumber.length; i++) {
			if (mPlayNumber[i] == 0) {
				mPlayNumber[i] = x;
				break;

			} else if (x == 0)
				mPlayNumber[i] = x;

		}
	}

	private boolean mOneByOne = false;
	private boolean mCheckAnimationSkillTarget = false;
	private boolean mDownOrUp = false;

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		int paddingTop = 49;
		int heightMonter = 103;
		int margin = 10;
		// Touches drive the puzzle only while neither result sprite is showing. Once either is
		// visible, the next touch ends the activity.
		if ((mSVictory.getAlpha() == 0) && (mSLose.getAlpha() == 0)) {
			if (mPlay && (mSBlackOut == null || mSBlackOut.getAlpha() == 0)
					&& (fade == null || fade.getAlpha() == 0)) {

				if (pSceneTouchEvent.isActionDown()) {
					mCheckAnimationSkillTarget = true;
					Debug("", "mPlay0615 >>>>pSceneTouchEvent.isActionDown()<<<<< " + mOneByOne);
					setPlayNumber(0);
					downOrNotDown = true;
					mDownOrUp = true;
					// Any colour counter that has gone past 2 restarts at 0 when a new drag
					// begins.
					if (blue > 2)
						blue = 0;
					if (green > 2)
						green = 0;
					if (dark > 2)
						dark = 0;
					if (pink > 2)
						pink = 0;
					if (light > 2)
						light = 0;
					inStart = puzzleSelect(pSceneTouchEvent);

					// Looks for a monster in two screen bands, x 0..215 and x 256..480.
					jn = monterStartSelect(pSceneTouchEvent, paddingTop, heightMonter, margin, 0, 215);
					mn = monterStartSelect(pSceneTouchEvent, paddingTop, heightMonter, margin, 256, 480);

				}

				if (downOrNotDown) {
					Debug("", "mPlay0615 >>>>downOrNotDown<<<<< " + mOneByOne);

					// A tile counts as selected only while its chain overlay is fully transparent.
					// Otherwise in is -1.
					if (puzzleSelect(pSceneTouchEvent) != -1
							&& mSp[puzzleSelect(pSceneTouchEvent)].mChain.getAlpha() == 0) {
						mSelectMonset = false;
						in = puzzleSelect(pSceneTouchEvent);
					} else {
						in = -1;
					}

					// A drag that began outside the grid takes its start tile from the first tile
					// it reaches.
					if (inStart == -1) {
						if (puzzleSelect(pSceneTouchEvent) >= 0) {
							inStart = puzzleSelect(pSceneTouchEvent);
						}
					}
					processSelectedPuzzle();

					if (mTutorial) {
						tutorial(pSceneTouchEvent, paddingTop, heightMonter, margin);
					} else {
						touchUp(pSceneTouchEvent, paddingTop, heightMonter, margin);
					}

				}
			} else if (mSkipBoss) {

				skipBoss();

			}
		} else {

			// A count of -3 means a loss. Any count from 1 to 4 means a win, and any other value
			// leaves the activity open.
			if (mCountMonter == -3) {// Player Lose
				backBtn = true;
				// Result codes depend on the mode. Mode 1 returns 2 for a loss and 1 for a win,
				// along with idStage. Modes 2 and 3 always return 3 and 4, and the outcome goes in
				// the "iswin" extra.
				if (modeBattle == 1) {
					Debug("music", "=1");

					// All three tracks are stopped before finishing, whichever one is playing.
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();

					Intent mIntent = new Intent();
					mIntent.putExtra("idStage", idStage);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(2, mIntent);
					System.gc();
					finish();

				} else if (modeBattle == 2) {
					Debug("music", "=2");

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(3, mIntent);
					System.gc();
					finish();
				} else if (modeBattle == 3) {
					Debug("music", "=2");

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", false);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(4, mIntent);
					System.gc();
					finish();
				}

			} else if (mCountMonter > 0 && mCountMonter < 5) {// Player Win
				backBtn = true;
				if (modeBattle == 1) {
					Debug("music", "=3");

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();

					Intent mIntent = new Intent();
					mIntent.putExtra("idStage", idStage);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);

					setResult(1, mIntent);
					Debug("", "abbbbbbbbbbbb");
					System.gc();
					finish();
				} else if (modeBattle == 2) {

					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", true);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(3, mIntent);
					System.gc();
					finish();
				} else if (modeBattle == 3) {
					mBttlVictoryMusic.stop();
					mBttlLose.stop();
					mBttlStageClear.stop();
					Intent mIntent = new Intent();
					mIntent.putExtra("iswin", true);
					mIntent.putExtra("addSumItem", MCrypt.decryptTextToint(addSumItem));
					mIntent.putExtra("addSumItemHp", MCrypt.decryptTextToint(addSumItemHp));
					mIntent.putExtra("coinBonusRate", coinBonusRate);
					mIntent.putExtra("arrayIdMonsterTarget", arrayIdMonsterTarget);
					setResult(4, mIntent);
					System.gc();
					finish();
				}
			}
		}

		// The touch is always consumed.
		return true;
	}
}
