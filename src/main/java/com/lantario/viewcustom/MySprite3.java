/*
 * A custom View that plays a gacha draw animation one frame per draw. A figure moves up and down
 * in four phases while a crystal flies into it. Its head then tips open and a light ball (one per
 * drawn monster for type 3) arcs to the screen centre and shakes. The ball then splits into two
 * halves that reveal the monster's full avatar, with stars trailing along curves, and a result
 * view is added. onDraw branches on the float field stage, and each step method calls invalidate()
 * to ask for the next frame, so state moves on once per draw. Several float fields mean different
 * things in different stages.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.view.View;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class MySprite3 extends View {
    private Context context;
    float monsterX;
    Bitmap head, body, fullBody, leg1,leg2, thight1,thight2,shadow;
    Bitmap monsterBitmap;
    Bitmap crystal, light480,lightNap,lightThan;
    Bitmap lightBalls[];
    /**
     * Current animation phase read by onDraw: 0 is the figure's four-phase movement, 1 opens the
     * head, 2 to 5 fly and shake the ball, 6 reveals the monster, and 7 matches no branch, so
     * nothing is drawn.
     */
    float  stage, stepCount,moveStep;
    float rotateStep,headRotation,created,angle;
    float bodyX,bodyY, baseY,baseX,thanX,maxY,minY,rightX,alphaCounter, delay;
    float maxDelay,descending,atTop;
    float velocity,roadStep;
    float monsterY,ratio;
    private int lightRotation ;
    float thightY1, thightY2;
    Point startPoint;
    Point endPoint;
    Point controlPoints1[];
    Point controlPoints2[];
    float randomDx,ratioCrystal,randomDy,fadeProgress,glowAlpha,glowStep;
    int randomX;
    float monsterY2,monsterY3;
    boolean up;
    Bitmap starBitmaps[];
    int starCount =0;
    float monsterXs[];
    float monsterYs[];
    Paint [] paints ;
    /**
     * In type 3, balls whose index is above monsterCutoff are drawn; delayTick counts frames
     * between lowering it.
     */
    int  monsterCutoff,delayTick;
    Random generator = new Random();
    /**
     * Per-phase step in pixels per frame for the figure's movement; index 0 to 3 picks 3, 1, 0.5
     * and 8, and index 4 ends stage 0.
     */
    float [] road = {3, 1.f, 0.5f, 8};
    int index;
    int stepIndex = 0;
    private int type;
    int mCurrentMonster;
    ObjMonter monster;
    ArrayList<ObjMonter> mMonsterList;
    // create the view and set some view values
    public MySprite3(final Context mContext, ArrayList<ObjMonter> mMonsterList2, int currentMonster, int mType) {
        super(mContext);
        this.context = mContext;
        mMonsterList = mMonsterList2;
        monster = mMonsterList2.get(currentMonster);
        mCurrentMonster = currentMonster;
        type = mType;
        // Installs a process-wide handler for uncaught exceptions on any thread, replacing the one
        // set before.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(context, "MySprite3"));
        switch (type) {
            case 1:
                Utils.googleAnalyticsScreen(this, "7_3_1 [Gacha] FriendPlay");
                break;
            case 2:
                Utils.googleAnalyticsScreen(this, "7_5_1 [Gacha] RarePlay");
                break;
            case 3:
                Utils.googleAnalyticsScreen(this, "7_7_1 [Gacha] RareConPlay");
                break;
        }
        // Only a monster with a full avatar gets the animation; without one the else branch shows
        // the result view straight away.
        if(monster.getmAvataFull() != null) {
            glowAlpha = 250;
            monsterXs = new float[mMonsterList.size()];
            monsterYs = new float[mMonsterList.size()];
            paints = new Paint[mMonsterList.size()];
            // With 11 monsters the cutoff starts at 9, so only the ball at index 10 is drawn at
            // first.
            monsterCutoff = mMonsterList.size() - 2;
            controlPoints1 = new Point[8];
            controlPoints2 = new Point[8];
            starBitmaps = new Bitmap[8];
            if (type != 3) {
                lightBalls = new Bitmap[1];
            } else if (type == 3) {
                lightBalls = new Bitmap[11];
            }
            up = false;
            velocity = 4.5f;
            ratio = 0.6f;
            int idx = 0;
            int lightRes = 0;
            // The eight star bitmaps take light0 to light3 in pairs, so stars 0 and 1 share one
            // image.
            for (idx = 0; idx < 8; idx++) {
                switch (idx) {
                    case 0:
                    case 1:
                        lightRes = R.drawable.light0;
                        break;
                    case 2:
                    case 3:
                        lightRes = R.drawable.light1;
                        break;
                    case 4:
                    case 5:
                        lightRes = R.drawable.light2;
                        break;
                    case 6:
                    case 7:
                        lightRes = R.drawable.light3;
                        break;
                }
                starBitmaps[idx] = Utils.getBitmap(lightRes);
            }
            monsterBitmap = monster.getmAvataFull();
            for (idx = 0; idx < mMonsterList2.size(); idx++) {
                    paints[idx] = new Paint();
                    paints[idx].setFilterBitmap(true);
                    // Type 3 balls start invisible and fade in by 15 alpha per frame in monter.
                    paints[idx].setAlpha(0);
                    if (type != 3) {
                        lightBalls[idx] = changeBall(mMonsterList2.get(idx).getmRate());
                    } else if (type == 3) {
                        // Called only to set lightNap and lightThan from the first monster's rate;
                        // its returned bitmap is dropped.
                        changeBall(mMonsterList2.get(0).getmRate());
                        lightBalls[idx] = changeBall2(mMonsterList2.get(idx).getmRate());
                    }
            }
            alphaCounter = 255;
            fadeProgress = 255;
            moveStep = roadStep = 1;
            // Tilt angles move toward zero by 6 degrees per frame, so an angle of 3 flips between
            // 3 and -3.
            rotateStep = 6;
            crystal = Utils.getBitmap(R.drawable.crystal_big);
            light480 = Utils.getBitmap(R.drawable.light480);
            // Type 3 uses a second set of figure bitmaps with the same layout.
            switch (type) {
                case 1:
                case 2:
                    fullBody = Utils.getBitmap(R.drawable.full_body);
                    body = Utils.getBitmap(R.drawable.body);
                    head = Utils.getBitmap(R.drawable.head);
                    leg1 = Utils.getBitmap(R.drawable.leg);
                    leg2 = Utils.getBitmap(R.drawable.leg);
                    thight1 = Utils.getBitmap(R.drawable.thight);
                    thight2 = Utils.getBitmap(R.drawable.thight);
                    break;
                case 3:
                    fullBody = Utils.getBitmap(R.drawable.full_body2);
                    body = Utils.getBitmap(R.drawable.body2);
                    head = Utils.getBitmap(R.drawable.head2);
                    leg1 = Utils.getBitmap(R.drawable.leg2);
                    leg2 = Utils.getBitmap(R.drawable.leg2);
                    thight1 = Utils.getBitmap(R.drawable.thight2);
                    thight2 = Utils.getBitmap(R.drawable.thight2);
                    break;
            }
            shadow = Utils.getBitmap(R.drawable.shadow);
            // Placeholder only; onDraw sets bodyY on its first call, once the view height is
            // known.
            bodyY = 10;
            // A tap adds the result view over this one without waiting for the animation.
            setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    GachaResultView mGachaResult = new GachaResultView(context,type,mMonsterList,mCurrentMonster);
                    MonterActivity.addView(mGachaResult.getView(),context);
                }

            });
        }
        else
        {
            GachaResultView mGachaResult = new GachaResultView(context,type,mMonsterList,mCurrentMonster);
            MonterActivity.addView(mGachaResult.getView(),mContext);
            // First gacha without the tutorial done: shows the dialog, records tutorial step 2,
            // sets the flag so this runs once, and hides six navigation images.
            if(!MonterActivity.mTutorial) {
                DialogTutorial dialogTutorial = new DialogTutorial(context, context.getString(R.string.gacha_done), 250, false);
                dialogTutorial.show();
                MonterActivity.mCheckUser.addTutorial(2);
                MonterActivity.mTutorial = true;
                MonterActivity.mImgVGacha.setVisibility(View.GONE);
                MonterActivity.mImgVFriend.setVisibility(View.GONE);
                MonterActivity.mImgVMonster.setVisibility(View.GONE);
                MonterActivity.mImgVOnline.setVisibility(View.GONE);
                MonterActivity.mImgVOther.setVisibility(View.GONE);
                MonterActivity.mImgVStage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        recycleBitmap(fullBody);
        recycleBitmap(leg1);
        recycleBitmap(leg2);
        recycleBitmap(thight1);
        recycleBitmap(thight2);
        recycleBitmap(shadow);
        recycleBitmap(body);
        recycleBitmap(head);
        recycleBitmap(monsterBitmap);
        recycleBitmap(light480);
        recycleBitmap(crystal);
        recycleBitmap(lightThan);
        for (int idx = 0 , size = lightBalls.length; idx < size; idx++) {
            recycleBitmap(lightBalls[idx]);
        }
        for (int idx = 0 , size = starBitmaps.length; idx < size; idx++) {
            recycleBitmap(starBitmaps[idx]);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
    }

    /**
     * Stage 1, which lasts a single frame: draws the figure with the head tilted 5 more degrees,
     * then sets stage 2 and puts the ball(s) at the head for monter.
     */
    private void finishGacha(Canvas canvas) {
        Paint p = new Paint();
        p.setFilterBitmap(true);
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setTranslate(bodyX, bodyY);
        // The pivot sits near the head's lower right corner, so the head swings open like a lid; a
        // 100x70 head pivots at (95, 60).
        matrix.preRotate(headRotation, (head.getWidth()*19)/20, (head.getHeight()*6)/7);
        canvas.drawBitmap(shadow, baseX - (shadow.getWidth()/6), baseY + leg1.getHeight()/4 , p);
        canvas.drawBitmap(leg1, baseX, baseY + leg1.getHeight()/5 - 20, p);
        canvas.drawBitmap(leg2, rightX, baseY + leg1.getHeight()/5, p);
        canvas.drawBitmap(thight1, baseX, thightY1 - 20, p);
        canvas.drawBitmap(body, bodyX, bodyY + fullBody.getHeight() - body.getHeight(), p);
        canvas.drawBitmap(thight2, rightX, thightY2, p);
        canvas.drawBitmap(head, matrix, p);
        headRotation += 5;
        stage = 2;
        invalidate();
        // Places the ball so its vertical centre lines up with the bottom of the head bitmap.
        float startY = bodyY+head.getHeight() - (lightBalls[0].getHeight()/2);
        monsterY = startY;
        monsterY2 = startY;
        monsterY3 = startY;
        // A moveStep below 0.01 keeps the ball hidden in monter until alphaCounter falls under
        // 220.
        moveStep = 0.005f;
        // delay restarts the 100-frame wait before the figure fades; minY and maxY are reused by
        // monter from zero.
        delay = minY = maxY = 0;
        monsterX = (bodyX + head.getWidth()/2) - (lightBalls[0].getWidth()/2);
        for (int idx = 0 ;idx<monsterXs.length; idx++) {
            monsterXs[idx] = monsterX;
            monsterYs[idx] = monsterY;
        }
    }

    /**
     * Moves the crystal along a cubic curve from the left edge at a third of the height to just
     * above the figure's feet. It takes one of 40 equal steps per frame and shares stepIndex with
     * star().
     */
    private void crystal(Canvas canvas, Paint p) {
        Path path = new Path();
        startPoint = new Point(0, getHeight() / 3);
        controlPoints1[0] = new Point(getWidth() / 3, (int) (getHeight() / 3.5));
        controlPoints2[0] = new Point(getWidth() / 2, (int) (getHeight() / 2.8));
        endPoint = new Point((int) (baseX + fullBody.getWidth() / 10) + 55, (int) (baseY + leg1.getHeight() / 5 - 25));
        path.moveTo(startPoint.x, startPoint.y);
        path.cubicTo(controlPoints1[0].x, controlPoints1[0].y,    // Control Point 1
                controlPoints2[0].x, controlPoints2[0].y,    // Control Point 2
                endPoint.x, endPoint.y);
        Matrix mxTransform = new Matrix();
        PathMeasure pm = new PathMeasure(path, false);
        float fSegmentLen = pm.getLength() / 40;
        // Both flags put the bitmap at the point on the curve and turn it along the curve's
        // direction.
        pm.getMatrix(stepIndex * fSegmentLen, mxTransform, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
        if (stepIndex < 40) {
            stepIndex++;
        } else {
            p.setAlpha(0);
        }
        // From step 33 the alpha follows 250 - s*(s-35): step 38 gives 136 and step 40 gives 50,
        // fading the crystal as it lands.
        if (stepIndex >= 33) {
            p.setAlpha(250 - (stepIndex * (stepIndex - 35)));
            mxTransform.preScale(-ratioCrystal, -ratioCrystal, crystal.getWidth(), crystal.getHeight());
        }
        canvas.drawBitmap(crystal, mxTransform, p);
    }

    /**
     * Stage 0. Screen y grows downward, so descending 0 moves body and thighs down by roadStep per
     * frame until thightY1 reaches maxY, and descending 1 moves them back up to minY. Each turn
     * waits maxDelay frames, resets delay and advances index to the next road step. After four
     * turns the figure is set to rest and stage 1 begins.
     */
    private void animateRoad(Canvas canvas) {
        Paint p = new Paint();
        p.setFilterBitmap(true);
        if (index < road.length) {
            roadStep = road[index];
            moveStep = road[index];
            switch (index) {
                case 0:
                    maxDelay = 30;
                    // The turning depth is one eighth of a leg height below the rest line in phase
                    // 0 and one third from phase 1 on.
                    maxY = getHeight() - fullBody.getHeight() + leg1.getHeight()/8;
                    break;
                case 1:
                    maxDelay = 0;
                    maxY = getHeight() - fullBody.getHeight() + leg1.getHeight()/3;
                    break;
                case 2:
                    maxDelay = 20;
                    break;
                case 3:
                    maxDelay = 20;
                    break;
            }
            if (descending == 0) {
                if (delay < maxDelay) {
                    delay++;
                    // At the end of the phase 2 pause the tilt is set to 3, and then flips between
                    // 3 and -3 each frame, so the body shakes.
                    if (index == 2 && delay == maxDelay) {
                        angle = 3;
                    }
                } else {
                    // When the body sits exactly at its rest offset above minY, only the body
                    // moves; after that the body and thighs move together.
                    if(bodyY == (minY -  ((fullBody.getHeight()*5)/9))) {
                        bodyY += roadStep;
                    }
                    else {
                        bodyY += roadStep;
                        thightY1 += roadStep;
                        thightY2 += roadStep;
                        if (angle < 0) {
                            angle += rotateStep;
                        } else if (angle > 0) {
                            angle -= rotateStep;
                        }
                    }
                }
            } else if (descending == 1) {
                if (delay < maxDelay) {
                    delay++;
                    if (index == 3) {
                        if (angle < 0) {
                            angle += rotateStep;
                        } else if (angle > 0) {
                            angle -= rotateStep;

                        }
                    }
                } else {
                    if (index == 3) {
                        angle = 0;
                    }
                    // In phase 1 the body alone rises while it is still below its phase 0 turning
                    // height, so it catches up with the thighs.
                    if ((bodyY >= (getHeight() - fullBody.getHeight() + leg1.getHeight()/8 - ((fullBody.getHeight()*5)/9)) && index == 1)) {
                        bodyY -= roadStep;
                    }
                    else
                    {
                        // In phase 3, while the thighs are at or below maxY, they rise here and
                        // again below while the body stays put; with roadStep 8 that is 16 pixels
                        // per frame.
                        if ((thightY1 >= maxY) && index == 3) {
                            thightY1 -= roadStep;
                            thightY2 -= roadStep;

                        }
                        else
                        {
                            bodyY -= roadStep;
                        }

                        thightY1 -= roadStep;
                        thightY2 -= roadStep;
                        if (angle < 0) {
                            angle += rotateStep;
                        } else if (angle > 0) {
                            angle -= rotateStep;
                        }
                    }
                }
            }
            // The thighs got back to minY after going down, so the next phase starts going down
            // again.
            if (thightY1 <= minY && atTop == 1){
                delay = 0;
                atTop = 0;
                descending = 0;
                index++;
                // When phase 1 starts, the body is moved up one step.
                if(index == 1)
                {
                    bodyY -= roadStep;
                }
            } else if (thightY1 >= maxY && atTop == 0) {
                atTop = 1;
                delay = 0;
                descending = 1;
                index++;
                if(index == 1)
                {
                    bodyY -= roadStep;
                }
            }
        } else {
            // All phases are done: the body is put one step above its rest height, and stage 1
            // runs on the next frame.
            bodyY = minY - (((fullBody.getHeight()*5))/9) - roadStep;
            canvas.drawBitmap(fullBody, 1000, 1000, p);
            stage = 1;
        }
        // Draw order sets the layering: shadow, legs, back thigh, tilted full body, front thigh,
        // then the crystal on top.
        canvas.drawBitmap(shadow, baseX - (shadow.getWidth()/6), baseY + leg1.getHeight()/4 , p);
        canvas.drawBitmap(leg1, baseX, baseY + leg1.getHeight()/5 - 20, p);

        canvas.drawBitmap(leg2, rightX, baseY + leg1.getHeight()/5, p);
        canvas.drawBitmap(thight1, baseX, thightY1 - 20, p);

        rotation(fullBody,canvas,thightY1,thightY2,angle);
        canvas.drawBitmap(thight2, rightX, thightY2, p);
        crystal(canvas, p);
        invalidate();
    }
    /**
     * Draws the bitmap at the body position, turned by angle around a point at half its width and
     * two thirds of its height; a 120x180 bitmap turns about (60, 120).
     */
    private void rotation(Bitmap bitmap, Canvas canvas, float thighY1, float thighY2, float angle) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setTranslate(bodyX, bodyY);
        matrix.preRotate(angle, bitmap.getWidth() / 2, (bitmap.getHeight() * 2) / 3);
        Paint p = new Paint();
        p.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, p);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs on the first draw only, once getHeight() is valid. With height 1000, body 300 and
        // leg 90: minY is 700, bodyY is 700 - 166 = 534, and baseY and maxY are 730.
        if(created == 0)
        {
            minY = getHeight() - fullBody.getHeight();
            bodyY = minY - ((fullBody.getHeight()*5))/9;
            baseY = maxY = getHeight() - fullBody.getHeight()+ leg1.getHeight()/3;
            thightY1 = thightY2 = minY;

            created++;
        }
        // x positions are recomputed every frame from the width. Width 720 and body 240 give baseX
        // 440 and rightX 600.
        rightX = baseX = bodyX = getWidth() - (fullBody.getWidth()*7)/6;
        rightX += (fullBody.getWidth()*2)/3;
        if(stage == 0) {
            animateRoad(canvas);
        }
        else if(stage == 1)
        {
            finishGacha(canvas);

        }
        else if(stage == 6 )
        {
            monter2(canvas);
        }
        else if(stage>=2 && stage < 6)
        {
            monter(canvas);
        }
    }

    /**
     * Stages 2 to 5. While fadeProgress stays positive the figure is drawn at that alpha. After
     * 100 frames it drops by 7.5 per frame, so 255 is gone in 34 frames. The head opens to at most
     * 120 degrees. The ball(s) and glow are drawn next, then the ball is moved for the current
     * stage.
     */
    private void monter(Canvas canvas) {
        Paint p = new Paint();
        p.setFilterBitmap(true);
        Paint p2 = new Paint();
        p2.setFilterBitmap(true);
        if (fadeProgress > 0) {
            // alphaCounter drops by 5 per frame from 255; under 220 the ball's alpha is 220 minus
            // the counter, so a counter of 200 gives 20 and a counter of 5 gives 215.
            if (alphaCounter < 220 && alphaCounter > 0) {
                p2.setAlpha(220 - (int) alphaCounter);
                if (moveStep < 1)
                    moveStep += 0.05f;
            } else {
                if (moveStep < 0.01) {
                    p2.setAlpha(0);
                }
                if (moveStep < 1 && alphaCounter <= 0) {
                    moveStep += 0.05f;
                }
            }
            if (delay > 100) {
                fadeProgress -= 7.5f;
            }
            p.setAlpha((int) fadeProgress);
            delay++;
            alphaCounter -= 5f;
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setTranslate(bodyX, bodyY);
            if(headRotation < 120) {
                headRotation += 5;
            }
            matrix.preRotate(headRotation, (head.getWidth()*19)/20, (head.getHeight()*6)/7);
            canvas.drawBitmap(shadow, baseX - (shadow.getWidth()/6), baseY + leg1.getHeight()/4 , p);
            canvas.drawBitmap(leg1, baseX, baseY + leg1.getHeight()/5 - 20, p);
            canvas.drawBitmap(leg2, rightX, baseY + leg1.getHeight()/5, p);
            canvas.drawBitmap(thight1, baseX, thightY1 - 20, p);
            canvas.drawBitmap(body, bodyX, bodyY + fullBody.getHeight() - body.getHeight(), p);
            canvas.drawBitmap(thight2, rightX, thightY2, p);
            canvas.drawBitmap(head, matrix, p);
        }

        Matrix matrix = new Matrix();
        Matrix matrix2 = new Matrix();
        if(type !=3) {
            matrix2.setTranslate(monsterX, monsterY);
            matrix2.preRotate(lightRotation,lightBalls[0].getWidth()/2,lightBalls[0].getHeight()/2);
            canvas.drawBitmap(lightBalls[0], matrix2, p2);
        }
        else if(type == 3){
            // Draws the type 3 balls from the last index down to just above the cutoff. Each
            // drifts left by its index in pixels and up 15 pixels per frame, turning about the
            // first ball's centre.
            for(int idx = mMonsterList.size()-1; idx > monsterCutoff; idx--) {

                matrix2.reset();
                monsterXs[idx] -= 1 * idx;
                monsterYs[idx] -= 15;
                matrix2.setTranslate(monsterXs[idx],monsterYs[idx]);
                matrix2.preRotate(lightRotation,lightBalls[0].getWidth()/2,lightBalls[0].getHeight()/2);
                canvas.drawBitmap(lightBalls[idx], matrix2, paints[idx]);
                if(paints[idx].getAlpha() < 255)
                {
                    paints[idx].setAlpha(paints[idx].getAlpha() + 15);
                }
            }
        }
        // About every ten frames one more ball is shown, until the cutoff reaches -1 and all are
        // drawn.
        if(delayTick == 10 && monsterCutoff > -1)
        {
            monsterCutoff--;
            delayTick = 0;
        }
        delayTick++;
        // Centres the light480 halo on the ball's centre and turns it with the ball.
        matrix.setTranslate(monsterX + lightBalls[0].getWidth()/2 - light480.getWidth()/2, monsterY - light480.getHeight()/2 + lightBalls[0].getHeight()/2);
        matrix.preRotate(lightRotation,light480.getWidth()/2,light480.getHeight()/2);

        // glow alpha pulses between 150 and 250
        if(glowAlpha ==250)
        {
            glowStep = -25;
        }
        else if(glowAlpha ==150)
        {
            glowStep = 25;
        }
        glowAlpha += glowStep;
        p2.setAlpha((int) glowAlpha);
        // The halo is drawn only for types 1 and 2.
        if(type != 3) {
            canvas.drawBitmap(light480, matrix, p2);
        }
        if (stage < 5) {
            double d = getHeight() / 2 + lightBalls[0].getHeight() * 2;

            // Stage 2 launch. The ball rises by velocity*(1 + d/(w/2)), where d is half the height
            // plus two ball heights. monsterY2 holds that step, and velocity loses 0.06 per frame.
            // With height 1000, ball 50 and width 720, d is 600 and the first step is 4.5 + 7.5 =
            // 12; the rise ends when velocity reaches zero.
            if(monsterY2 > 0 && stage == 2) {
                monsterY -= (velocity) + (velocity * (getHeight() / 2 + lightBalls[0].getHeight() * 2) / (getWidth() / 2));
                monsterY2 = (velocity) + (velocity * (getHeight() / 2 + lightBalls[0].getHeight() * 2) / (getWidth() / 2));
                velocity -= 0.06f;
                lightRotation += 20;
            }
            else if (monsterY < getHeight() / 2 + lightBalls[0].getHeight() * 2) {


                if (monsterY > (getHeight() / 2 + lightBalls[0].getHeight() * 2) * ratio) {
                    lightRotation += 10;
                    velocity -= 0.1f;
                } else {
                    velocity += 0.2f;
                    lightRotation += 20;
                }
                // The ball also slides left by twice velocity until it reaches the horizontal
                // centre. It then enters stage 4 with a deeper ratio and stores its next y in
                // minY.
                if (monsterX > (getWidth() / 2) - lightBalls[0].getWidth() / 2) {
                    monsterX -= (velocity) * 2;
                } else {
                    if (stage < 4) {
                        minY = (monsterY + velocity + (velocity * (getHeight() / 2 + lightBalls[0].getHeight() * 2) / (getWidth() / 2)));
                        stage = 4;
                        ratio = 0.818181829f;
                    }
                }
                monsterY += (velocity) + (velocity * (getHeight() / 2 + lightBalls[0].getHeight() * 2) / (getWidth() / 2));

            }
            // minY keeps the lowest y reached. Once the ball moves back up, stepCount becomes 1,
            // and when it lands exactly on that y again stage 5 starts.
            if (monsterY >= minY) {
                minY = monsterY;
            } else {
                stepCount = 1;
            }

            if (stepCount == 1 && monsterY == minY) {
                stage = 5;
                rightX = baseX = 0;
            }
        }
        else if(stage == 5)
        {
            // shake the ball randomly
            lightRotation += 40;
            // maxY is reused as a frame counter. Every two frames the ball is either pushed right
            // and down by random amounts up to 10 pixels or pulled back by the same amounts.
            // stepCount counts each pull-back; the first one comes before any push, with randomDx
            // still 0, so it moves nothing and is not counted.
            if(up)
            {
                if(maxY > 1)
                {
                    randomDx = generator.nextFloat();
                    randomDy = generator.nextFloat();
                    monsterX += randomDx * 10;
                    monsterY += randomDy *  10;
                    up = false;
                    maxY = 0;
                }
                maxY ++;
            }
            else
            {
                if(maxY > 1)
                {
                    if(randomDx != 0)
                    {
                        stepCount++;
                    }
                    monsterX -= randomDx * 10;
                    monsterY -= randomDy * 10;
                    up = true;
                    maxY = 0;
                }
                maxY ++;
            }

        }
        // After the shaking, stage 6 is set up. Both halves start at the ball's x and move apart
        // by 10 pixels per frame. velocity now holds the halo's y. The scale restarts from 0. The
        // stars run from the ball's centre to the top edge above it. alphaCounter 0 readies star
        // spawning.
        if(stepCount == 10)
        {
            stage = 6;
            lightRotation = 0;
            thanX = monsterX;
            bodyX = monsterX;
            rightX = monsterX;

            baseX = monsterX;
            glowStep = glowAlpha = monsterX;

            moveStep = 10;
            stepCount = 0;
            startPoint = new Point((int) baseX + lightBalls[0].getWidth()/2, (int) monsterY + lightBalls[0].getHeight()/2);
            endPoint = new Point((int) baseX,0);
            velocity = monsterY;
            alphaCounter = 0;
            fadeProgress = 0;
            stepIndex = 0;
        }
        // A y of exactly 0 sets stage 3, which monter still handles.
        if(monsterY == 0)
        {
            stage = 3;
        }
        invalidate();
    }

    /**
     * Stage 6. The halves lightNap and lightThan spin in opposite directions and move apart by
     * moveStep. The halo grows to ten times its size at the y kept in velocity. The avatar scales
     * from 0 to full size at the screen centre as fadeProgress rises 0.025 per frame, which takes
     * 40 frames.
     */
    public void monter2(Canvas canvas)
    {
        Paint p = new Paint();
        p.setFilterBitmap(true);
        Matrix matrix2 = new Matrix();
        lightRotation++;
        matrix2.setTranslate(monsterX, monsterY);
        matrix2.preRotate(lightRotation,lightNap.getWidth()/2,lightNap.getHeight()/2);
        canvas.drawBitmap(lightNap, matrix2, p);
        matrix2.reset();
        matrix2.setTranslate(thanX, monsterY);
        matrix2.preRotate(-lightRotation,lightThan.getWidth()/2,lightThan.getHeight()/2);
        canvas.drawBitmap(lightThan, matrix2, p);
        matrix2.reset();
        matrix2.setTranslate(getWidth()/2 - light480.getWidth()/2, velocity - light480.getHeight()/2);
        matrix2.preScale(fadeProgress*10, fadeProgress*10,
                light480.getWidth()/2, light480.getHeight()/2);
        canvas.drawBitmap(light480,matrix2,p);
        matrix2.reset();
        matrix2.setTranslate(getWidth()/2 - monsterBitmap.getWidth()/2, getHeight()/2 - monsterBitmap.getHeight()/2);
        matrix2.preScale(fadeProgress, fadeProgress,
                getWidth()/2 - monsterBitmap.getWidth()/2, velocity - monsterBitmap.getHeight()/2);
        canvas.drawBitmap(monsterBitmap,matrix2,p);
        star(canvas, p, matrix2);
        monsterX += moveStep;
        thanX -= moveStep;
        if (fadeProgress < 1)
        {
            fadeProgress += 0.025f;
        }
        else
        {
            fadeProgress = 1f;
        }
        // moveStep falls by 1 every three frames, from 10 down to a floor of 3.
        if(stepCount == 3 && moveStep >3)
        {
            moveStep -= 1;
            stepCount = 0;
        }

        stepCount++;
        // Once star() sets stage 7, this method stops asking for new frames.
        if(stage < 7) {
            invalidate();
        }
    }

    /**
     * Each frame with alphaCounter at 1 adds a star, and resetting the counter to 0 makes that
     * happen on every frame. Stars start from the second frame, and all eight exist by the ninth.
     * Each star gets curve control points at (randomX, 2/3 height) and the mirrored (width -
     * randomX, 1/3 height), with randomX in [0, 1.2 width).
     */
    private void star(Canvas canvas, Paint p, Matrix matrix2) {
        if(alphaCounter==1)
        {
            randomX = generator.nextInt(getWidth() + getWidth()/5);
            if(starCount < 8)
            {
                alphaCounter = 0;
                starCount++;
            }
            controlPoints1[starCount - 1] = new Point(randomX, ((getHeight()*2)/3));
            controlPoints2[starCount - 1] = new Point(getWidth()-randomX, getHeight()/3);
        }

        for(int idx = 0; idx < starCount; idx++) {
            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.cubicTo(controlPoints1[idx].x, controlPoints1[idx].y,    // Control Point 1
                    controlPoints2[idx].x, controlPoints2[idx].y,    // Control Point 2
                    endPoint.x, endPoint.y);
            Matrix mxTransform = new Matrix();
            PathMeasure pm = new PathMeasure(path, false);
            // Star idx splits its curve into 100 + 20*idx steps: star 0 has 100 and star 7 has
            // 240. They all share stepIndex, so later stars move more slowly.
            float fSegmentLen = pm.getLength() / (80 + (20 * (idx + 1))); //segment length here. Where length is the length of path
            // Star 0 has the fewest steps, so at stepIndex 101 it ends the animation: stage 7 is
            // set and the result view is added.
            if (stepIndex > 80 + (20 * (idx + 1))) {
                stage = 7;
                GachaResultView mGachaResult = new GachaResultView(context,type,mMonsterList,mCurrentMonster);
                MonterActivity.addView(mGachaResult.getView(),context);
                break;
            }
            pm.getMatrix(stepIndex * fSegmentLen, mxTransform, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
            // From step 75 the alpha drops by 10 per step: step 90 gives 100 and step 100 gives 0.
            if (stepIndex >= 75) {
                p.setAlpha(250 - ((stepIndex - 75) * 10));
            }
            canvas.drawBitmap(starBitmaps[idx], mxTransform, p);
            invalidate();
        }

            stepIndex++;
            alphaCounter++;
    }



    public View getView() {
        return this;
    }

    /**
     * Picks the ball by rarity: 1 to 3 use lv1, 4 uses lv4, and any other value uses lv5. It also
     * sets the lightNap and lightThan halves as a side effect.
     */
    private Bitmap changeBall(int rate){
        Bitmap lvv = BitmapFactory.decodeResource(getResources(), R.drawable.lv1);
        switch (rate){
            case 1:
            case 2:
            case 3:
                lvv = Utils.getBitmap(R.drawable.lv1);
                lightNap = Utils.getBitmap(R.drawable.lv1_nap);
                lightThan = Utils.getBitmap(R.drawable.lv1_than);
                break;
            case 4:
                lvv = Utils.getBitmap(R.drawable.lv4);
                lightNap = Utils.getBitmap(R.drawable.lv4_nap);
                lightThan = Utils.getBitmap(R.drawable.lv4_than);
                break;
            default:
                lvv = Utils.getBitmap(R.drawable.lv5);
                lightNap = Utils.getBitmap(R.drawable.lv5_nap);
                lightThan = Utils.getBitmap(R.drawable.lv5_than);
                break;
        }
        return lvv;
    }
    /**
     * Same rarity mapping as changeBall, but returns only the ball and leaves the halves alone.
     */
    private Bitmap changeBall2(int rate){
        Bitmap lvv;
        switch (rate){
            case 1:
            case 2:
            case 3:
                lvv = Utils.getBitmap(R.drawable.lv1);
                break;
            case 4:
                lvv = Utils.getBitmap(R.drawable.lv4);
                break;
            default:
                lvv = Utils.getBitmap(R.drawable.lv5);
                break;
        }
        return lvv;
    }

}
