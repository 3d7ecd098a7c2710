/*
 * Shows a transparent dialog with a spinner made of eight moon images on a ring, each pulsing in
 * scale and alpha with a staggered start, and a title to the right of the ring. The constructor
 * sets the theme and background, inflates the layout and then builds the ring in initData.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantario.monter.R;

public class ProcessingDialog extends Dialog {

	private Context mContext;
	public RelativeLayout pllProcessingField;
	private RelativeLayout mrlDialogAnimatingLayer;
	private TextView mtvDialogTitle;

	/**
	 * radius is in pixels, and the center sits at (radius, radius) so that every moon margin stays
	 * within 0 to 40 and never goes negative.
	 */
	private int numMoons = 8;
	private int radius = 20;
	private int centerX = radius;
	private int centerY = radius;

	public ProcessingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;		
		getContext().setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		View processingDialogView = this.getLayoutInflater().inflate(R.layout.processing_dialog, null);
		setContentView(processingDialogView);

		initView();
		initData();
	}

	// setup view
	private void initView() {
		pllProcessingField 		= (RelativeLayout) findViewById(R.id.processing_dialog_processing_field);
		mtvDialogTitle 			= (TextView) findViewById(R.id.processing_dialog_title);
		mrlDialogAnimatingLayer = (RelativeLayout) findViewById(R.id.processing_dialog_animation_layer);
	}

	// setup data
	private void initData() {
		// setup animation layer
		for (int i = 0; i < numMoons; i++) {
			// The angle uses integer degrees, so i = 3 gives 360*3/8 = 135.
			int angle = 360 * i / numMoons;
			// x comes from sine and y from cosine, so i = 0 lands at margin (20, 40), the bottom
			// of the ring, and i = 2 (90°) lands at (40, 20). The int casts at the margins
			// truncate fractions.
			float x = (float) (radius * Math.sin(angle * Math.PI / 180.0));
			float y = (float) (radius * Math.cos(angle * Math.PI / 180.0));
			// The index is reversed, so moon i starts after (7 - i) * 150 ms and moon 7 pulses
			// first.
			ImageView moon = createMoon(numMoons - i - 1);
			RelativeLayout.LayoutParams moonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			moonLayoutParams.leftMargin = (int) (centerX + x);
			moonLayoutParams.topMargin = (int) (centerY + y);
			mrlDialogAnimatingLayer.addView(moon, moonLayoutParams);
		}

		RelativeLayout.LayoutParams animatingLayerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mrlDialogAnimatingLayer.setLayoutParams(animatingLayerParams);
		mrlDialogAnimatingLayer.postInvalidate();
		mrlDialogAnimatingLayer.setId(0);

		// setup processing title
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 20 + 40 + 10 * (widthPixels / 480) with integer division, so a 1080-pixel-wide screen
		// gives 20 + 40 + 20 = 80 pixels.
		titleLayoutParams.leftMargin = centerX + 2 * radius + (10 * (mContext.getResources().getDisplayMetrics().widthPixels / 480));
		titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The title is placed to the right of the animation layer by way of the id assigned just
		// above.
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, mrlDialogAnimatingLayer.getId());
		mtvDialogTitle.setLayoutParams(titleLayoutParams);
	}

	// create moon animating icons
	private AnimatingImage createMoon(int index) {
		AnimatingImage iv = new AnimatingImage(mContext);
		iv.setImageResource(R.drawable.blur_moon);

		// Each moon grows from 0.4 to 0.8 and fades in over 300 ms, then shrinks and fades back
		// out over 400 ms starting at 300 ms, for a 700 ms pulse.
		ScaleAnimation scaleAnimationFrom = new ScaleAnimation(0.4f, 0.8f, 0.4f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimationFrom.setDuration(300);

		AlphaAnimation alphaAnimationFrom = new AlphaAnimation(0.1f, 1);
		alphaAnimationFrom.setDuration(300);

		ScaleAnimation scaleAnimationTo = new ScaleAnimation(0.8f, 0.4f, 0.8f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimationTo.setDuration(400);
		scaleAnimationTo.setStartOffset(scaleAnimationFrom.getStartOffset() + scaleAnimationFrom.getDuration());

		AlphaAnimation alphaAnimationTo = new AlphaAnimation(1, 0.1f);
		alphaAnimationTo.setDuration(400);
		alphaAnimationTo.setStartOffset(alphaAnimationFrom.getStartOffset() + alphaAnimationFrom.getDuration());
		
		// An empty animation whose duration is set below to numMoons * 150 = 1200 ms, which
		// stretches the set beyond the 700 ms pulse.
		Animation blank = new Animation() {
        };

		AnimationSet moonAnimation = new AnimationSet(true);
		moonAnimation.addAnimation(scaleAnimationFrom);
		moonAnimation.addAnimation(scaleAnimationTo);
		moonAnimation.addAnimation(alphaAnimationFrom);
		moonAnimation.addAnimation(alphaAnimationTo);
		moonAnimation.setStartOffset(index * 150);
		moonAnimation.addAnimation(blank);
		blank.setDuration(numMoons * 150);

		iv.setAnimation(moonAnimation);
		moonAnimation.start();

		return iv;
	}

	/**
	 * Both setTitle overloads write to the layout's title view rather than to the dialog window's
	 * title.
	 */
	@Override
	public void setTitle(int titleID) {
		mtvDialogTitle.setText(titleID);
	}
	
	public void setTitle(String title) {
		mtvDialogTitle.setText(title);
	}
}
