/*
 * Builds the shop's top screen from a layout, animates its top bar and menu on creation, and opens
 * the crystal or item shop when the matching entry is tapped. Callers take the finished view from
 * getView and add it to the screen themselves. Each tap builds a fresh sub-shop view and hands it
 * to MonterActivity.addView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.payment.ShopCrystalView;
import com.lantario.payment.ShopItemView;
import com.lantario.utils.Utils;

public class ShopView {
	Context mContext;
	private LayoutInflater layoutInflater;
	private View mView;
	LinearLayout topBar;
	LinearLayout shopMenu;
	private Animation mAnimationSlideLeft;
	private static final String TAG = "SHOPPING";

	public ShopView(Context context) {
		mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.shop_view, null);

		topBar = (LinearLayout) mView.findViewById(R.id.shop_topBar);
		shopMenu = (LinearLayout) mView.findViewById(R.id.shopMenu);
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);

		// Each menu child fades in from 20% opacity after a 200 ms delay over 150 ms, while
		// sliding in from one width of its own to the right. Passing true makes the set share one
		// interpolator.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setStartOffset(200);
		animation.setDuration(150);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150);
		set.addAnimation(animation);

		// Children start staggered, each a quarter of the animation duration after the previous
		// one.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		shopMenu.setLayoutAnimation(controller);
		
		LinearLayout shopCrystal = (LinearLayout) mView.findViewById(R.id.shop_crystal);
		LinearLayout shopItems = (LinearLayout) mView.findViewById(R.id.shop_items);
		
		shopCrystal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopCrystalView shopCrystalView = new ShopCrystalView(mContext);
		        MonterActivity.addView(shopCrystalView.getView(), mContext);
			}
		});
		shopItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopItemView shopItemView = new ShopItemView(mContext);
		        MonterActivity.addView(shopItemView.getView(), mContext);
			}
		});
		
		// Applies the app fonts across the whole inflated tree and reports the screen under a
		// fixed name.
		Utils.setFontlayout(mView, mContext.getAssets());
		Utils.googleAnalyticsScreen(mView, "13_1_1 [Shop] Top");
	}

	public View getView() {
		return mView;
	}


}
