/*
 * Plays an opening sequence on an inflated layout and then hands off to a result view. The
 * constructor drops the mLv image from half a screen above while spinning it. When the drop ends,
 * its listener hides mLv, sends mThan and mNap spinning apart to the left and right, and grows and
 * fades in the monster image. When that growth ends, a GachaResultView is added through
 * MonterActivity. A tap on the layout adds the same view early, and mResultAdded lets only the
 * first of the two paths add it. Callers show getView, which returns the inflated layout rather
 * than this View.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;

import java.util.ArrayList;

public class MySprite4 extends View {

    /**
     * Reassigned in the listener; after it runs, these hold the animations built for mNap.
     */
    protected RotateAnimation bodyRAnimLeft2;
    protected TranslateAnimation Thight2MoveTop2;
    private TranslateAnimation moveLefttoRight;
    private Context mContext;
    /**
     * Screen size in pixels, used for the drop distance and for how far mThan and mNap travel.
     */
    private float height;
    private float wwidth;
    private int mType2;
    private ImageView mMonster,mLv,mThan,mNap;
    private ObjMonter monster;
    private View mView;
    private LayoutInflater layoutInflater;
    private int mCurrentMonster;
    private ArrayList<ObjMonter> mMonsterList;
    /**
     * Base duration in milliseconds; every other timing is a multiple or fraction of it.
     */
    private int timeBody=1000;
    /**
     * Set by whichever comes first, the tap or the end of the monster growth. Both check it, so
     * the result view is added once.
     */
    private boolean mResultAdded;
    public MySprite4(Context context, ArrayList<ObjMonter> monsterList,
                     int currentMonster, int mType) {
        super(context);
        mContext=context;
        mType2 = mType;
        // currentMonster must be a valid index into monsterList, or get throws.
        monster = monsterList.get(currentMonster);
        mCurrentMonster = currentMonster;
        height = mContext.getResources().getDisplayMetrics().heightPixels;
        wwidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mMonsterList = monsterList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; whoever calls getView attaches it.
        mView = layoutInflater.inflate(R.layout.gacha_bum, null);
        mMonster = (ImageView) mView.findViewById(R.id.gacha_monster12);
        mLv = (ImageView) mView.findViewById(R.id.gacha_lv11);
        mThan=(ImageView)mView.findViewById(R.id.gacha_than11);
        mNap=(ImageView)mView.findViewById(R.id.gacha_nap11);
        mLv.setVisibility(View.VISIBLE);

        // The pivot is the image centre, so mLv spins in place, and the decelerate interpolator
        // slows the spin as it lands.
        RotateAnimation ballRotate = new RotateAnimation(0.0F, 359.0F,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        ballRotate.setInterpolator(new DecelerateInterpolator());
        ballRotate.setDuration(timeBody);
        // Only y changes, from -height/2 to 0; on a 1920-pixel screen mLv starts 960 pixels
        // higher. The accelerate interpolator makes the fall speed up, and fillAfter keeps the
        // final position.
        moveLefttoRight = new TranslateAnimation(0F, 0F, -height/2.0f, 0F);
        moveLefttoRight.setInterpolator(new AccelerateInterpolator());
        moveLefttoRight.setDuration(timeBody);
        moveLefttoRight.setFillAfter(true);
        moveLefttoRight.setAnimationListener(getAnimationListener2(1));
        // false lets each child keep its own interpolator. Both children last timeBody, so the
        // spin and the drop end together, and the drop's listener then starts the next stage.
        AnimationSet ballAnimation = new AnimationSet(false);
        ballAnimation.addAnimation(ballRotate);
        ballAnimation.addAnimation(moveLefttoRight);
        mLv.startAnimation(ballAnimation);
        mMonster.setImageBitmap(monster.getmAvataFull());
        // Chooses the mLv, mNap and mThan images for the monster's rate.
        changeBall(this.monster.getmRate());
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResultAdded) {
                    return;
                }
                mResultAdded = true;
                GachaResultView mGachaResult = new GachaResultView(mContext, mType2, mMonsterList, mCurrentMonster);
                MonterActivity.addView(mGachaResult.getView(), mContext);
            }
        });
    }
    /**
     * Rates 1 to 3 use the lv1 images and 4 uses lv4. Any other value, including 0, 5 or a
     * negative, falls to lv5.
     */
    private void changeBall(final int rate) {
        switch (rate) {
            case 1:
            case 2:
            case 3:
                mLv.setImageResource(R.drawable.lv1);
                mNap.setImageResource(R.drawable.lv1_nap);
                mThan.setImageResource(R.drawable.lv1_than);
                break;
            case 4:
                mLv.setImageResource(R.drawable.lv4);
                mNap.setImageResource(R.drawable.lv4_nap);
                mThan.setImageResource(R.drawable.lv4_than);
                break;
            default:
                mLv.setImageResource(R.drawable.lv5);
                mNap.setImageResource(R.drawable.lv5_nap);
                mThan.setImageResource(R.drawable.lv5_than);
                break;
        }
    }

    /**
     * Builds a listener that acts only in onAnimationEnd. Type 1 is used for the end of the drop
     * and type 10 for the end of the monster growth; other types do nothing. The aset field is
     * reused for both sets built in type 1.
     */
    private Animation.AnimationListener getAnimationListener2(final int type) {
        Animation.AnimationListener aml = new Animation.AnimationListener() {
            private AnimationSet aset;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                switch (type) {
                    case 1:
                        mLv.setVisibility(View.INVISIBLE);
                        // mThan turns a half turn counter-clockwise over 2000 ms.
                        bodyRAnimLeft2 = new RotateAnimation(0.0F, -180,
                                Animation.RELATIVE_TO_SELF, 0.5F,
                                Animation.RELATIVE_TO_SELF, 0.5F);
                        bodyRAnimLeft2.setInterpolator(new LinearInterpolator());
                        bodyRAnimLeft2.setDuration(timeBody * 2);

                        // A zero translation that runs from 2000 to 4000 ms. It moves nothing but
                        // ends last, and the same instance is added to both sets.
                        TranslateAnimation Thight2MoveHere = new TranslateAnimation(
                                0f, 0, 0, 0);

                        Thight2MoveHere.setInterpolator(new LinearInterpolator());
                        Thight2MoveHere.setDuration(timeBody * 2);
                        Thight2MoveHere.setFillAfter(true);
                        Thight2MoveHere.setStartOffset(timeBody + timeBody);

                        // Translations in a set add together. With timeBody 1000 and a 1080-pixel
                        // width, Thight2MoveTop3 moves 216 pixels left in the first 500 ms, and
                        // this one adds 540 more between 500 and 2500 ms.
                        Thight2MoveTop2 = new TranslateAnimation(0F, -wwidth / 2,
                                0, 0F);
                        Thight2MoveTop2.setDuration(timeBody * 2);
                        Thight2MoveTop2.setFillAfter(false);
                        Thight2MoveTop2.setStartOffset(timeBody / 2);
                        Thight2MoveTop2.setInterpolator(new LinearInterpolator());

                        TranslateAnimation Thight2MoveTop3 = new TranslateAnimation(
                                0F, -wwidth / 5, 0, 0F);
                        Thight2MoveTop3.setDuration(timeBody / 2);
                        Thight2MoveTop3.setFillAfter(false);
                        Thight2MoveTop3.setInterpolator(new LinearInterpolator());

                        aset = new AnimationSet(false);
                        aset.addAnimation(bodyRAnimLeft2);
                        aset.addAnimation(Thight2MoveTop2);
                        aset.addAnimation(Thight2MoveTop3);
                        aset.addAnimation(Thight2MoveHere);
                        mThan.startAnimation(aset);

                        // The mirror image for mNap: a clockwise half turn and movement to the
                        // right by the same distances.
                        bodyRAnimLeft2 = new RotateAnimation(0.0F, 180,
                                Animation.RELATIVE_TO_SELF, 0.5F,
                                Animation.RELATIVE_TO_SELF, 0.5F);
                        bodyRAnimLeft2.setInterpolator(new LinearInterpolator());
                        bodyRAnimLeft2.setDuration(timeBody * 2);
                        Thight2MoveTop2 = new TranslateAnimation(0F, wwidth / 2, 0,
                                0F);
                        Thight2MoveTop2.setDuration(timeBody * 2);
                        Thight2MoveTop2.setFillAfter(false);
                        Thight2MoveTop2.setStartOffset(timeBody / 2);
                        Thight2MoveTop2.setInterpolator(new LinearInterpolator());
                        TranslateAnimation Thight2MoveTop31 = new TranslateAnimation(
                                0F, wwidth / 5, 0, 0F);
                        Thight2MoveTop31.setDuration(timeBody / 2);
                        Thight2MoveTop31.setFillAfter(false);
                        Thight2MoveTop31.setInterpolator(new LinearInterpolator());
                        aset = new AnimationSet(false);
                        aset.addAnimation(bodyRAnimLeft2);
                        aset.addAnimation(Thight2MoveTop2);
                        aset.addAnimation(Thight2MoveTop31);
                        aset.addAnimation(Thight2MoveHere);
                        aset.setFillBefore(true);
                        mNap.startAnimation(aset);
                        // The monster appears in the same frame in which mThan and mNap begin to
                        // part.
                        mMonster.setVisibility(View.VISIBLE);
                        AnimationSet anisets = new AnimationSet(false);
                        // Grows from quarter size about the centre over 2000 ms while fading in
                        // over the first 500 ms. The scale's type 10 listener adds the result view
                        // about 3000 ms after the drop started.
                        ScaleAnimation animation = new ScaleAnimation(0.25f, 1f,
                                0.25f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(timeBody * 2);
                        animation.setAnimationListener(getAnimationListener2(10));
                        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation2.setDuration(timeBody /2);
                        anisets.addAnimation(animation);
                        anisets.addAnimation(alphaAnimation2);
                        mMonster.startAnimation(anisets);
                        break;
                    case 10:
                        // Builds a new GachaResultView and adds it through MonterActivity,
                        // unless one has already been added.
                        if (!mResultAdded) {
                            mResultAdded = true;
                            GachaResultView mGachaResult = new GachaResultView(mContext, mType2, mMonsterList, mCurrentMonster);
                            MonterActivity.addView(mGachaResult.getView(), mContext);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        return aml;
    }

    public View getView() {
        return mView;
    }

}
