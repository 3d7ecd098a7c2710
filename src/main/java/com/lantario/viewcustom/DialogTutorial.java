/*
 * Shows a tutorial message over a transparent window while a guide image bobs up and down without
 * end, with btnOk doubling as a "page/total" indicator. Each constructor picks a layout and theme,
 * then calls Init or Init2, which apply fonts, bind the views, make a tap on the background
 * dismiss the dialog, set the text and content view, and start the animation. After construction,
 * callers can change the message, its colour, the page text, an image and the content gravity.
 * Dismissing also hands the layout to MonterActivity.cleanupView.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantario.battle.PuzzeActivity;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

/**
 * class DialogTutorial mo ta
 * mo ta : dialog huong dan hien thi theo mode
 * 
 */
public class DialogTutorial extends Dialog{

	/**
	 * Set only by the PuzzeActivity constructor.
	 */
	PuzzeActivity mAc;
	Context mContext;
	int type;
	/**
	 * Page and total default to 1, so the indicator reads "1/1" unless the paging constructor sets
	 * them.
	 */
	private int mPage = 1;
	private int mPageTotal = 1;
	/**
	 * Only the constructor taking a String, an int and a boolean sets this false, which hides the
	 * page indicator.
	 */
	private boolean mMode = true;
	TextView confirmMessageContent;
	public TextView btnOk;
	public LinearLayout background;
	LayoutInflater layoutInflater;
	View customLayout;
	LinearLayout mLlTu;
	ImageView mImgVTu;

	@Override
	public void dismiss() {
		super.dismiss();

		// Cleanup runs after the dialog is dismissed, on the layout this dialog inflated.
		MonterActivity.cleanupView(customLayout);
	}

	public DialogTutorial(Context context,int posu){
		super(context);
		layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_tutorial, null);
		Init(context, "");
	}

	public DialogTutorial(PuzzeActivity activity,int posu){
		super(activity);
		mAc = activity;
		layoutInflater = (LayoutInflater)mAc.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_tutorial, null);
		Init(mAc, "");
	}

	public DialogTutorial(Context context,String Msg,int posu,int page,int pagetotal){
		// Translucent full-screen theme; Init also clears the window background, so only the
		// layout's own drawing shows.
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mPage = page;
		mPageTotal = pagetotal;
		layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_tutorial, null);
		Init(context, Msg);

	}
	public DialogTutorial(Context context,String Msg,int posu){
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_tutorial, null);
		Init(context, Msg);
	}

	public DialogTutorial(Context context,String Msg,int posu,boolean mode){
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mMode = false;
		layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_tutorial, null);
		Init(context, Msg);

	}
	public DialogTutorial(Context context,int posu,boolean mode){
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_tutorial_frament, null);

		String sMessage =  context.getString(R.string.clear_tutorial_fragment);
		// Init2 matches Init except that it does not call setCancelable(false), so the back key
		// can close this dialog.
		Init2(context, sMessage);

	}
	public DialogTutorial(Context context,int posu,String Msg, boolean mode){
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_tutorial_frament, null);
		// These two views are bound only in this constructor, so setImageView on a dialog built
		// any other way hits null fields and throws NullPointerException.
		mLlTu = (LinearLayout)customLayout.findViewById(R.id.llTuto);
		mImgVTu = (ImageView)customLayout.findViewById(R.id.imgVTuTo);
		Init(context, Msg);

	}
	private void Init2(Context context,String Msg){
		Utils.setFontlayout(customLayout, context.getAssets());
		confirmMessageContent = (TextView)customLayout.findViewById(R.id.dialog_content);
		background =(LinearLayout)customLayout.findViewById(R.id.dialog_custom_background);
		btnOk = (TextView)customLayout.findViewById(R.id.dialog_btn_ok);
		background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogTutorial.this.dismiss();
			}
		});
		if(mMode){
			btnOk.setText(mPage+"/"+mPageTotal);
		}else{
			
			btnOk.setVisibility(View.GONE);
		}
		confirmMessageContent.setText(Msg);
		setContentView(customLayout);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		animateGuide(context);
	}
	private void Init(Context context,String Msg){
		Utils.setFontlayout(customLayout, context.getAssets());
		confirmMessageContent = (TextView)customLayout.findViewById(R.id.dialog_content);
		// The back key cannot close the dialog; a tap on the background is the way out.
		this.setCancelable(false);
		background =(LinearLayout)customLayout.findViewById(R.id.dialog_custom_background);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		btnOk = (TextView)customLayout.findViewById(R.id.dialog_btn_ok);
		background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogTutorial.this.dismiss();
			}
		});
		if(mMode){
			// For example page 2 of 5 shows "2/5".
			btnOk.setText(mPage+"/"+mPageTotal);
		}else{
			btnOk.setVisibility(View.GONE);
		}
		confirmMessageContent.setText(Msg);
		setContentView(customLayout);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		animateGuide(context);
	}


	public void setContent(String sm){
		confirmMessageContent.setText(sm);
	}
	public void setContent(int sm){
		confirmMessageContent.setText(sm);
	}
	public void setContentColor(int sm){
		confirmMessageContent.setTextColor(sm);
	}
	/**
	 * Scales by densityDpi over the 160 dpi baseline; for example 10 dp at 480 dpi gives 10 * 3 =
	 * 30 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}


	/**
	 * Replaces the indicator text directly, without updating mPage or mPageTotal.
	 */
	public void setPage(int posi,int pagetotal){
		btnOk.setText(posi+"/"+pagetotal);
	}

	/**
	 * Hides the text block and shows the given drawable as the image's background in its place.
	 */
	public void setImageView(int sd){
		mLlTu.setVisibility(View.GONE);
		mImgVTu.setVisibility(View.VISIBLE);
		mImgVTu.setBackgroundResource(sd);
	}
	private void animateGuide(Context context) {
		final ImageView staticGuide = (ImageView) customLayout.findViewById(R.id.dialog_tutorial_guide);

		// Offsets are fractions of the guide image's own height: it moves between -0.2 (raised by
		// a fifth of its height) and 0.
		float toY = -0.2f;
		float fromY = toY + 0.2f;

		// Prepare animations descriptions
		final TranslateAnimation moveDown = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, toY,
				TranslateAnimation.RELATIVE_TO_SELF, fromY);
		final TranslateAnimation moveUp = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, fromY,
				TranslateAnimation.RELATIVE_TO_SELF, toY);

		moveDown.setDuration(1000);
		moveDown.setInterpolator(new DecelerateInterpolator());

		moveUp.setDuration(moveDown.getDuration());
		moveUp.setInterpolator(new DecelerateInterpolator());

		AnimationSet guideAnimation = new AnimationSet(false);
		guideAnimation.addAnimation(moveDown);
		guideAnimation.addAnimation(moveUp);

		// Only moveDown starts here; the listeners below keep the loop going.
		staticGuide.startAnimation(moveDown);

		moveDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each one-second move starts the other when it ends, so the guide keeps moving
				// down and up for as long as the view runs.
				if(animation != null){
					staticGuide.startAnimation(moveUp);
				}
			}
		});

		moveUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(animation != null){
					staticGuide.startAnimation(moveDown);
				}
			}
		});
	}

	/**
	 * Set gravity CENTER
	 */
	public void setGravityCenter(){
		this.setPostion(Gravity.CENTER);
	}

	/**
	 * Set gravity TOP
	 */
	public void setGravityTop(){
		this.setPostion(Gravity.TOP);
	}

	/**
	 * Set gravity BOTTOM
	 */
	public void setGravityBottom(){
		this.setPostion(Gravity.BOTTOM);
	}
	/**
	 * Looks the RelativeLayout up in the content view, so it works only after Init or Init2 has
	 * set it and only in a layout containing that id.
	 */
	private void setPostion(int gravity){
		RelativeLayout linearLayout = (RelativeLayout)findViewById(R.id.LinearLayout001);
		linearLayout.setGravity(gravity);
		linearLayout.invalidate();
	}
}
