/*
 * Draws an animated character and keeps redrawing it: onDraw sets the bounds once from the view
 * height, drawCharacter moves two vertical positions (y1, y2) and an angle in opposite directions
 * between min and max, and rotation draws the body through a Matrix. The fields finish, start and
 * delay carry the phase between frames, so each end of a stroke waits five frames before the next
 * one starts. When background music is on, the constructor swaps the theme song for a looping
 * track held in a static that all instances share. Near the slow end of each stroke a second sound
 * plays, and the static stepByStep alternates which stroke may play it.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.View;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Utils;

public final class MySprite2 extends View {

    private MediaPlayer mGachaDance;
    private MediaPlayer mOwnMusic;
    /**
     * Set to 1 when the sound plays near the end of a finish == 1 stroke, and back to 0 near the
     * end of a finish == 0 stroke, so each stroke plays it at most once even though its slow phase
     * lasts many frames.
     */
    public static int stepByStep = 0;
    public static MediaPlayer mGachaMusic = null;
    Bitmap body;
    Bitmap leg1;
    Bitmap leg2;
    Bitmap thight1;
    Bitmap thight2;
    Bitmap shadow;

    /**
     * Once onDraw has set them, y1 + y2 stays equal to min + max, because every step adds to one
     * what it takes from the other. rotate changes by the same amount as y2. moveX is the body's
     * vertical offset, count (0 to 6) is how far moveX has moved from its base, and create marks
     * the one-time setup.
     */
    float x, x2,x3,
            y1, y2, max, min, add, minus, finish, create, moveX, delay, start, count, rotate;

    @Override
    protected void finalize() {
        try{
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        recycleBitmap(body);
        recycleBitmap(leg1);
        recycleBitmap(shadow);
        recycleBitmap(leg2);
        recycleBitmap(thight1);
        recycleBitmap(thight2);
        recycleBitmap(shadow);
        if (null != mGachaDance) {
            mGachaDance.release();
        }
        // Resets the shared statics so the next instance starts its dance sound on step 0. The
        // shared player is released and cleared only while it is still the one this instance made.
        if (mGachaMusic == mOwnMusic) {
            if (null != mGachaMusic) {
                mGachaMusic.release();
            }
            mGachaMusic = null;
        }
        stepByStep = 0;
    }
    // Bitmaps are not recycled here; this does nothing.
    private void recycleBitmap(Bitmap b){
    }

    public MySprite2(Context context, int type)
    {
        super(context);
        // The handler applies to every thread in the process, not just this view, and each new
        // instance installs a fresh one.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(context, "MySprite2"));
        this.add = 4.0F;
        this.minus = 0.25F;
        switch (type)
        {
            default:
                break;
            case 1:
            case 2:
                this.body = Utils.getBitmap(R.drawable.full_body);
                this.leg1 = Utils.getBitmap(R.drawable.leg);
                this.leg2 = Utils.getBitmap(R.drawable.leg);
                this.thight1 = Utils.getBitmap(R.drawable.thight);
                this.thight2 = Utils.getBitmap(R.drawable.thight);
                break;
            case 3:
                this.body = Utils.getBitmap(R.drawable.full_body2);
                this.leg1 = Utils.getBitmap(R.drawable.leg2);
                this.leg2 = Utils.getBitmap(R.drawable.leg2);
                this.thight1 = Utils.getBitmap(R.drawable.thight2);
                this.thight2 = Utils.getBitmap(R.drawable.thight2);
                break;
        }
        this.shadow = Utils.getBitmap(R.drawable.shadow);
        this.finish = 0.0F;
        this.moveX = 10.0F;
        this.delay = 0.0F;
        this.start = 0.0F;
        this.count = 0.0F;
        // Integer division: a 300-pixel leg gives 300 / 3 / 2 = 50 as the starting angle in
        // degrees.
        this.rotate = (this.leg1.getHeight() / 3 / 2);
        // mGachaDance is created only inside this block, so it exists only if bgmOn was true when
        // the view was built.
        if (MonterActivity.bgmOn) {
            if (null != MonterActivity.themeSong) {
                MonterActivity.themeSong.pause();
            }
            if (MonterActivity.bgmOn) {
                // The player is static and shared by every instance, so any earlier one still
                // playing is stopped and released before it is replaced.
                if ((null != mGachaMusic) && (mGachaMusic.isPlaying())) {
                    mGachaMusic.stop();
                }
                if (null != mGachaMusic) {
                    mGachaMusic.release();
                }
                mGachaMusic = MediaPlayer.create(context, R.raw.gacha_bgm);
                mOwnMusic = mGachaMusic;
                mGachaMusic.start();
                mGachaMusic.setLooping(true);
                this.mGachaDance = MediaPlayer.create(context, R.raw.gacha_dance);
            }
        }
    }

    private void drawCharacter(Canvas canvas)
    {
        // In this phase y1 falls and y2 rises, so the switch to slow steps tests y2 instead of y1.
        if (this.finish == 1.0F) {
            if (this.delay < 5.0F) {
                this.delay += 1.0F;
            } else if (this.y2 < this.max - this.max / 50.0F) {
                this.y1 -= this.add;
                this.y2 += this.add;
                this.rotate += this.add;
            } else {
                this.y1 -= this.minus;
                this.y2 += this.minus;
                this.rotate += this.minus;
                if ((MonterActivity.bgmOn) && (stepByStep == 0)) {
                    stepByStep = 1;
                    this.mGachaDance.start();
                }
            }
        }
        else if (this.finish == 0.0F) {
            if (this.delay < 5.0F) {
                this.delay += 1.0F;
            } else if (this.y1 < this.max - this.max / 50.0F) {
                this.y1 += this.add;
                this.y2 -= this.add;
                this.rotate -= this.add;
            } else {
                this.y1 += this.minus;
                this.y2 -= this.minus;
                this.rotate -= this.minus;
                if ((MonterActivity.bgmOn) && (stepByStep == 1)) {
                    stepByStep = 0;
                    this.mGachaDance.start();
                }
            }
        }
        // The turn happens only when y1 equals min or max exactly. start makes each end flip the
        // phase only once, and resetting delay makes the next stroke wait five frames.
        if ((this.y1 == this.min) && (this.start == 0.0F)) {
            this.delay = 0.0F;
            this.start = 1.0F;
            this.finish = 0.0F;
        } else if ((this.y1 == this.max) && (this.start == 1.0F)) {
            this.start = 0.0F;
            this.delay = 0.0F;
            this.finish = 1.0F;
        }
        // Drawing order sets the layering: the shadow, both legs and the first thigh go under the
        // body, and the second thigh goes over it. The shadow and legs are placed from max, so
        // only the thighs follow y1 and y2.
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(this.shadow, this.x - this.shadow.getWidth() / 6,
                this.max + this.leg1.getHeight() / 4, paint);
        canvas.drawBitmap(this.leg1, this.x, this.max + this.leg1.getHeight() / 5 - 20.0F, paint);
        canvas.drawBitmap(this.leg2, this.x2, this.max + this.leg1.getHeight() / 5, paint);
        canvas.drawBitmap(this.thight1, this.x, this.y1 - 20.0F, paint);
        rotation(this.body, canvas, this.y1, this.y2, this.rotate);
        canvas.drawBitmap(this.thight2, this.x2, this.y2, paint);
        // Schedules another onDraw, so the animation keeps running for as long as the view is
        // drawn.
        invalidate();
    }

    /**
     * Rotates by angle in degrees about a point at half the width and two thirds of the height.
     * Only on frames where delay is 0 or 5, moveX shifts by one pixel. Because count is capped at
     * 6, the body rises at most 6 pixels above its base and moves back once y1 crosses the
     * midpoint.
     */
    private void rotation(Bitmap bitmap, Canvas canvas, float y1, float y2, float angle)
    {
        Matrix matrix = new Matrix();
        if(this.delay == 0 || this.delay == 5)
        {
            if (this.finish == 0)
            {
                // With min 600 and max 700, the finish == 0 test is 649 > y1, and the finish == 1
                // test below is 650 < y1 - 1.
                if (this.min - 1 + (this.max - this.min) / 2 > y1)
                {
                    if (count < 6)
                    {
                        this.moveX -= 1;
                        this.count += 1;
                    }
                }
                else if (count > 0)
                {
                    this.moveX += 1;
                    this.count -= 1;
                }
            } else if (this.min + (this.max - this.min) / 2 < y1 - 1)
            {
                if (count < 6)
                {
                    this.moveX -= 1;
                    this.count += 1;
                }
            } else if (count > 0) {
                this.moveX += 1;
                this.count -= 1;
            }
        }
        matrix.reset();
        // moveX is used as the y translation and x3 as the x translation.
        matrix.setTranslate(this.x3, this.moveX);
        matrix.preRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() * 2 / 3);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // getHeight is zero until the view is laid out, so the bounds are read on the first draw.
        // create is never reset, so a later size change keeps the old min and max.
        if (this.create == 0.0F)
        {
            this.min = (getHeight() - this.body.getHeight());
            this.moveX = (this.min - this.body.getHeight() / 2);
            this.max = (getHeight() - this.body.getHeight() + this.leg1.getHeight() / 3);

            this.y1 = this.min;
            this.y2 = this.max;
            this.create += 1.0F;
        }
        // Recomputed on every frame from the current width. Example: width 1080 and a 300-pixel
        // body give x = 1080 - 350 = 730 and x2 = 730 + 200 = 930.
        this.x3 = (this.x = getWidth() - this.body.getWidth() * 7 / 6);
        this.x2 = (getWidth() - this.body.getWidth() * 7 / 6 + this.body.getWidth() * 2 / 3);
       this.drawCharacter(canvas);
    }

    public View getView()
    {
        return this;
    }
}
