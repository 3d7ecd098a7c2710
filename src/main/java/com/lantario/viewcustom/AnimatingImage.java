/*
 * An ImageView that replays its animation forever. It keeps a reference to the animation when one
 * starts. When that animation ends, it resets it, clears the start offset so repeats begin at
 * once, and starts it again.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimatingImage extends ImageView {
    Animation animation;

    public AnimatingImage(Context context) {
        super(context);
    }


    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animation = getAnimation();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animation != null) {
            animation.reset();
            animation.setStartOffset(0);
            startAnimation(animation);
        }
    }
}
