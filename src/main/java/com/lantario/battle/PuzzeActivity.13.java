package com.lantario.battle;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.LinkedList;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

@SuppressLint("UseSparseArrays")
public class PuzzeActivity extends CustomSimpleBaseGameActivity implements
		IOnSceneTouchListener {
	/**
	 * mSp, mPositionSpriteX and mPositionSpriteY are indexed by the values stored in mSelected.
	 */
	public SpriteCustom[] mSp;
	public ArrayList<Integer> mSelected;
	private int mFinishedScalePuzz = 0;
	private Sprite sCombo;
	private Sprite sComboWhite;
	private Sprite sCombo_bg;
	private AnimatedSprite ASCmb_pzzl_num_white2, ASCmb_pzzl_num_white;
	private AnimatedSprite ASCmb_pzzl_num2, ASCmb_pzzl_num;
	private TiledTextureRegion TTRCmb_pzzl_num, TTRCmb_pzzl_num_rb;
	private TiledTextureRegion TTRCmb_pzzl_num_white;

	private ITextureRegion mITCombo, mITCombo_bg, mITcombo_white;
	private ITextureRegion mITCombo_rainbow;
	private ITextureRegion[] mGame2ITRCombo_gauge;

	private float[] mPositionSpriteX;
	private float[] mPositionSpriteY;

	public int mComboMax;
	private int mComboIndex;
	/**
	 * The gauge frame index stays within 0 to 463 after each update.
	 */
	private int mComboGaugeIndex;
	private int mComboGaugeIndexNow;

	private int oldIndex;

	private boolean mComboFinish = false;
	private boolean mComboFinishVisible = false;
	public boolean mComboFeverTime = false;
	private boolean mFeverTimeWhite = false;

	private float scaleText;
	private TimerHandler th2;
	RectanglePool WhiteLayer;
	private LinkedList<Rectangle> llWhiteLayer;
	private Sprite sGauge;
	private Entity mBaseEntityCombo, mBaseEntityGauge;
	AuraPool Shine120Pool;

	private Entity mBaseEntity2;

	/**
	 * Shows the combo count, advances the combo gauge and, when the count reaches mComboMax,
	 * shrinks the selected pieces. The count is expected to be 0 to 99.
	 */
	private void animationComboText(int mCount) {
		// Everything below runs only when the count changes. Repeating the same count leaves the
		// display and the gauge untouched.
		if (mComboIndex != mCount) {
			mComboIndex = mCount;
			Debug("ASCmb_pzzl_num2", "=" + ASCmb_pzzl_num2);
			Debug("animationComboText", "=" + mComboIndex);
			Debug("animationComboText", "sCombo=" + sCombo);

			// Counts below 6 start small and grow with the count. Count 0 gives 0.671875 and count
			// 5 gives about 0.91. From 6 on the scale is 1.
			if (mComboIndex < 6) {
				scaleText = (float) (0.671875 + mComboIndex / 21f);
			} else {
				scaleText = 1;
			}
			int i;
			if (sCombo == null) {
				Debug("animationComboText", "sCombo=" + sCombo);
				// The first call always uses the plain digit tiles, whatever the count.
				sCombo = new Sprite(
						240f - mITCombo.getWidth() / 2 - (33 * scaleText), 560f
								- mITCombo.getHeight() / 2, mITCombo,
						getVertexBufferObjectManager());
				sCombo_bg = new Sprite(240f - mITCombo_bg.getWidth() / 2, 560f
						- mITCombo_bg.getHeight() / 2, mITCombo_bg,
						getVertexBufferObjectManager());
				ASCmb_pzzl_num = new AnimatedSprite(354, 521,
						TTRCmb_pzzl_num, getVertexBufferObjectManager());
				ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
						TTRCmb_pzzl_num_white, getVertexBufferObjectManager());
				ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex);
				ASCmb_pzzl_num_white.setCurrentTileIndex(mComboIndex);

				sComboWhite = new Sprite(240f - mITcombo_white.getWidth() / 2
						- (33 * scaleText), 560f - mITcombo_white.getHeight()
						/ 2, mITcombo_white, getVertexBufferObjectManager());
				// The background is attached only on the first call. Later calls replace only the
				// label, the digits and the white overlays.
				mBaseEntityCombo.attachChild(sCombo_bg);
				if (ASCmb_pzzl_num2 != null) {
					ASCmb_pzzl_num2.clearEntityModifiers();
					ASCmb_pzzl_num2.clearUpdateHandlers();
					ASCmb_pzzl_num2.setVisible(false);
					ASCmb_pzzl_num2.detachSelf();
					ASCmb_pzzl_num2.reset();
					ASCmb_pzzl_num_white2.clearEntityModifiers();
					ASCmb_pzzl_num_white2.clearUpdateHandlers();
					ASCmb_pzzl_num_white2.setVisible(false);
					ASCmb_pzzl_num_white2.detachSelf();
					ASCmb_pzzl_num_white2.reset();
				}
			} else {

				// Each old sprite is detached before its replacement is built. AndEngine refuses
				// to attach an entity that already has a parent, and the old ones would otherwise
				// stay on screen.
				sCombo.clearEntityModifiers();
				sCombo.clearUpdateHandlers();
				sCombo.setVisible(false);
				sCombo.detachSelf();
				sCombo.reset();

				sComboWhite.clearEntityModifiers();
				sComboWhite.clearUpdateHandlers();
				sComboWhite.setVisible(false);
				sComboWhite.detachSelf();
				sComboWhite.reset();

				ASCmb_pzzl_num.clearEntityModifiers();
				ASCmb_pzzl_num.clearUpdateHandlers();
				ASCmb_pzzl_num.setVisible(false);
				ASCmb_pzzl_num.detachSelf();
				ASCmb_pzzl_num.reset();

				ASCmb_pzzl_num_white.clearEntityModifiers();
				ASCmb_pzzl_num_white.clearUpdateHandlers();
				ASCmb_pzzl_num_white.setVisible(false);
				ASCmb_pzzl_num_white.detachSelf();
				ASCmb_pzzl_num_white.reset();
				if (ASCmb_pzzl_num2 != null) {
					ASCmb_pzzl_num2.clearEntityModifiers();
					ASCmb_pzzl_num2.clearUpdateHandlers();
					ASCmb_pzzl_num2.setVisible(false);
					ASCmb_pzzl_num2.detachSelf();
					ASCmb_pzzl_num2.reset();
					ASCmb_pzzl_num_white2.clearEntityModifiers();
					ASCmb_pzzl_num_white2.clearUpdateHandlers();
					ASCmb_pzzl_num_white2.setVisible(false);
					ASCmb_pzzl_num_white2.detachSelf();
					ASCmb_pzzl_num_white2.reset();
				}

				// In the replace path the white label overlay uses a fixed 33 px shift, while
				// sCombo below 5 uses 33 * scaleText.
				sComboWhite = new Sprite(240f - mITcombo_white.getWidth() / 2
						- 33, 560f - mITcombo_white.getHeight() / 2,
						mITcombo_white, getVertexBufferObjectManager());
				if (mComboIndex < 5) {
					sCombo = new Sprite(
							240f - mITCombo.getWidth() / 2 - (33 * scaleText),
							560f - mITCombo.getHeight() / 2, mITCombo,
							getVertexBufferObjectManager());
					ASCmb_pzzl_num = new AnimatedSprite(354, 521,
							TTRCmb_pzzl_num, getVertexBufferObjectManager());
					ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex);

					ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
							TTRCmb_pzzl_num_white,
							getVertexBufferObjectManager());
					ASCmb_pzzl_num_white.setCurrentTileIndex(mComboIndex);
				} else {
					// Two-digit combos: units digit on the right, tens digit on the left
					if (mComboIndex > 9 && mComboIndex < 20) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());

						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 10);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 10);
						ASCmb_pzzl_num2.setCurrentTileIndex(1);
						// Each digit pops from 1.2 down to scaleText in 0.1 s. Its white copy
						// shrinks the same way while fading out, giving a flash.
						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2.setCurrentTileIndex(1);
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 19 && mComboIndex < 30) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 20);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 20);
						ASCmb_pzzl_num2.setCurrentTileIndex(2);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(2);
						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 29 && mComboIndex < 40) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 30);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 30);
						ASCmb_pzzl_num2.setCurrentTileIndex(3);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(3);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 39 && mComboIndex < 50) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 40);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 40);
						ASCmb_pzzl_num2.setCurrentTileIndex(4);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(4);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 49 && mComboIndex < 60) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 50);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 50);
						ASCmb_pzzl_num2.setCurrentTileIndex(5);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(5);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 59 && mComboIndex < 70) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 60);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 60);
						ASCmb_pzzl_num2.setCurrentTileIndex(6);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(6);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 69 && mComboIndex < 80) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 70);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 70);
						ASCmb_pzzl_num2.setCurrentTileIndex(7);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(7);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 79 && mComboIndex < 90) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 80);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 80);
						ASCmb_pzzl_num2.setCurrentTileIndex(8);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(8);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex > 89 && mComboIndex < 100) {
						ASCmb_pzzl_num = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white = new AnimatedSprite(404, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white2 = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex - 90);
						ASCmb_pzzl_num_white
								.setCurrentTileIndex(mComboIndex - 90);
						ASCmb_pzzl_num2.setCurrentTileIndex(9);
						ASCmb_pzzl_num_white2.setCurrentTileIndex(9);

						ASCmb_pzzl_num2.registerEntityModifier(new ScaleModifier(
								0.1f, 1.2f, scaleText));
						ASCmb_pzzl_num_white2
								.registerEntityModifier(new ParallelEntityModifier(
										new ScaleModifier(0.1f, 1.2f, scaleText),
										new AlphaModifier(0.1f, 1.2f, 0f)));
					} else if (mComboIndex <= 99) {
						ASCmb_pzzl_num = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_rb,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num.setCurrentTileIndex(mComboIndex);
						ASCmb_pzzl_num_white = new AnimatedSprite(354, 521,
								TTRCmb_pzzl_num_white,
								getVertexBufferObjectManager());
						ASCmb_pzzl_num_white.setCurrentTileIndex(mComboIndex);
					}

					// From count 5 on, the label switches to the rainbow texture with a fixed 33
					// px shift, not one scaled by scaleText.
					sCombo = new Sprite(240f - mITCombo_rainbow.getWidth() / 2
							- 33, 560f - mITCombo_rainbow.getHeight() / 2,
							mITCombo_rainbow, getVertexBufferObjectManager());
				}

			}
			Debug("animationComboText", "sCombo2=" + scaleText);
			sComboWhite.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(0.1f, 1.2f, scaleText), new AlphaModifier(
							0.1f, 1.2f, 0f)));
			sCombo.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
					scaleText));

			ASCmb_pzzl_num_white.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(0.1f, 1.2f, scaleText), new AlphaModifier(
							0.1f, 1.2f, 0f)));
			ASCmb_pzzl_num.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
					scaleText));
			// During fever time with the gauge already full, every change of combo count flashes
			// white again.
			if (mComboGaugeIndex >= 463 && mComboFeverTime) {
				mFeverTimeWhite = true;
			}
			// The first call, or a gauge with zero height, only sets frame 0. Nothing is added to
			// the gauge on that call.
			if (sGauge != null && sGauge.getHeight() != 0) {
				if (!mComboFeverTime) {
					oldIndex = mComboGaugeIndex;
					// Each combo step raises the gauge by eight frames per combo count. For
					// example, combo 3 at frame 100 moves it to 124. The combo count sets the
					// step, not the change in count.
					mComboGaugeIndex += mComboIndex * 8;
					// The step counter restarts so the animation begins at oldIndex.
					mComboGaugeIndexNow = 0;
					Debug("mComboGaugeIndex", "=" + mComboGaugeIndex);
					// The gauge frame is clamped to 463, so mGame2ITRCombo_gauge needs at least
					// 464 regions. Reaching 464 or more starts fever time and the white flash. For
					// example, frame 450 plus combo 3 gives 474, which becomes 463.
					if (mComboGaugeIndex >= 464) {
						mFeverTimeWhite = true;
						mComboGaugeIndex = 463;
						mComboFeverTime = true;
					}
					Debug("mComboGaugeIndex222", "2=" + mGame2ITRCombo_gauge[mComboGaugeIndex].getHeight());
					final float timeUP = mGame2ITRCombo_gauge[mComboGaugeIndex].getHeight()
							- mGame2ITRCombo_gauge[oldIndex].getHeight();
					// timeUP is the gain in gauge height between the old frame and the new one.
					// When there is no gain (zero or negative), no animation runs and fever time
					// is switched on instead.
					if (timeUP > 0) {
						// Steps the gauge sprite one frame at a time from oldIndex up to mComboGaugeIndex
						th2 = new TimerHandler(0.1f / timeUP, true,
								new ITimerCallback() {

									@Override
									public void onTimePassed(
											TimerHandler pTimerHandler) {
										sGauge.clearEntityModifiers();
										sGauge.clearUpdateHandlers();
										sGauge.setVisible(false);
										sGauge.detachSelf();
										sGauge.reset();
										Debug("gauge", "mComboGaugeIndexNow="+ mComboGaugeIndexNow);
										Debug("gauge", "oldIndex+mComboGaugeIndexNow="+ (oldIndex + mComboGaugeIndexNow));
										// The sprite is rebuilt for each frame at x = 8 with its
										// bottom edge fixed at y = 791, so the gauge grows upward.
										sGauge = new Sprite(
												8f,
												791f
														- mGame2ITRCombo_gauge[oldIndex
																+ mComboGaugeIndexNow]
																.getHeight(),
												mGame2ITRCombo_gauge[oldIndex
														+ mComboGaugeIndexNow],
												getVertexBufferObjectManager());
										mBaseEntityGauge.attachChild(sGauge);

										Debug("gauge", "oldIndex+mComboGaugeIndexNow<mComboGaugeIndex="+ (oldIndex + mComboGaugeIndexNow)+"="+mComboGaugeIndex);
										// The timer stops once oldIndex + mComboGaugeIndexNow
										// reaches mComboGaugeIndex. The last tick draws the target
										// frame itself.
										if (oldIndex + mComboGaugeIndexNow < mComboGaugeIndex) {
											mComboGaugeIndexNow += 1;
										} else {
											Debug("gauge",
													"oldIndex+mComboGaugeIndexNow=true");
											th2.setAutoReset(false);
											mBaseEntityGauge
													.unregisterUpdateHandler(th2);
											mBaseEntityGauge.clearUpdateHandlers();
										}
									}
								});
						// Any earlier gauge timer is dropped before this one starts, so only one
						// gauge animation runs. A new combo interrupts a fill still in progress.
						mBaseEntityGauge.unregisterUpdateHandler(th2);
						mBaseEntityGauge.clearUpdateHandlers();
						mBaseEntityGauge.registerUpdateHandler(th2);
					} else {
						mComboFeverTime = true;
					}
				}
			} else {
				if (sGauge != null) {
					sGauge.clearEntityModifiers();
					sGauge.clearUpdateHandlers();
					sGauge.setVisible(false);
					sGauge.detachSelf();
					sGauge.reset();
				}
				sGauge = new Sprite(8f, 791f - mGame2ITRCombo_gauge[0].getHeight(),
						mGame2ITRCombo_gauge[0], getVertexBufferObjectManager());
				mBaseEntityGauge.attachChild(sGauge);
			}
			if (mFeverTimeWhite) {
				mFeverTimeWhite = false;
				Debug("mFeverTimeWhite", "mFeverTimeWhite");
				// The flash covers a 464 x 464 square at (8, 328) and fades from opaque to clear
				// in 0.1 s. Each flash rectangle is also kept in llWhiteLayer.
				Rectangle whiteRect = WhiteLayer.obtainPoolItem();
				whiteRect.setSize(464, 464);
				whiteRect.setPosition(8, 328);
				whiteRect.setColor(1, 1, 1);
				whiteRect.registerEntityModifier(new AlphaModifier(0.1f, 1, 0f));
				mBaseEntityCombo.attachChild(whiteRect);
				llWhiteLayer.add(whiteRect);
			}
			// The attach order sets the draw order: label, digits, tens digits, then the white
			// label overlay on top.
			mBaseEntityCombo.attachChild(sCombo);
			mBaseEntityCombo.attachChild(ASCmb_pzzl_num);
			mBaseEntityCombo.attachChild(ASCmb_pzzl_num_white);
			if (mComboIndex > 9 && ASCmb_pzzl_num2 != null) {
				Debug("ASCmb_pzzl_num22222", "=" + ASCmb_pzzl_num2);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num2);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num_white2);
			} else if (ASCmb_pzzl_num2 != null) {
				ASCmb_pzzl_num2.setVisible(false);
				ASCmb_pzzl_num_white2.setVisible(false);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num2);
				mBaseEntityCombo.attachChild(ASCmb_pzzl_num_white2);
			}
			mBaseEntityCombo.attachChild(sComboWhite);
			// Reaching mComboMax ends the combo. This happens only on an exact match, since a
			// count above it never triggers this.
			if (mComboIndex == mComboMax) {
				mComboFinish = true;
				mComboFinishVisible = true;
				Debug("mComboFinish", "=" + mComboFinish);
				// mSelected holds indices into mSp, mPositionSpriteX and mPositionSpriteY, so
				// every entry must be valid for all three.
				for (i = 0; i < mSelected.size(); i++) {
					Sprite sS120 = Shine120Pool.obtainPoolItem();

					// The shine is centred on the selected sprite: the sprite's position plus half
					// its size, minus half the shine's size.
					final float x = mPositionSpriteX[mSelected.get(i)]
							+ mSp[mSelected.get(i)].getWidth() / 2
							- sS120.getWidth() / 2;
					final float y = mPositionSpriteY[mSelected.get(i)]
							+ mSp[mSelected.get(i)].getHeight() / 2
							- sS120.getHeight() / 2;
					sS120.setPosition(x, y);
					sS120.registerEntityModifier(new ScaleModifier(0.2f, 1f, 0.2f));
					mBaseEntity2.attachChild(sS120);
					// Each selected sprite shrinks from 1 to 0.2 over 0.2 s. finishScalePuzze runs
					// once per sprite, right after mFinishedScalePuzz is incremented.
					mSp[mSelected.get(i)].registerEntityModifier(new ScaleModifier(
							0.2f, 1f, 0.2f) {
						@Override
						protected void onModifierFinished(IEntity pItem) {
							Debug("calForNewVersion", "==="
									+ mFinishedScalePuzz);
							mFinishedScalePuzz += 1;
							finishScalePuzze();
							super.onModifierFinished(pItem);
						}

					});

				}
				// The combo is complete at this point, so the method ends here.
				return;
			}
		}

	}

}
