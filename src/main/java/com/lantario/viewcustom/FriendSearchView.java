/*
 * Builds the friend-search menu screen. The constructor inflates friend_search, logs the screen to
 * analytics, wires the buttons and top bar, and starts the entrance animations. Each of the three
 * search buttons (by name, by ID, by rank) creates a FriendSearchResult with mode 1, 2 or 3 and
 * passes its view to MonterActivity.addView. Tapping the top bar opens FriendMainView the same
 * way. Nothing is kept between clicks, so every tap builds a new screen.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

public class FriendSearchView {

	private View mView;
	Context mContext;

	public FriendSearchView(Context $context) {
		mContext = $context;
		LayoutInflater layoutInflater = (LayoutInflater) $context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.friend_search, null);
		// send event tracking to google analytics
		Utils.googleAnalyticsScreen(mView, "8_4_1 [Community] FriendSearch > Top");

		Button btnFriendSearchByName = (Button) mView
				.findViewById(R.id.friend_search_btn_by_name);
		Button btnFriendSearchByID = (Button) mView
				.findViewById(R.id.friend_search_btn_by_id);
		Button btnFriendSearchByRank = (Button) mView
				.findViewById(R.id.friend_search_btn_by_rank);

		// event click
		btnFriendSearchByName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The mode number is the only thing that differs between the three button
				// handlers; the ID and rank buttons below pass 2 and 3.
				FriendSearchResult mSearchResultView = new FriendSearchResult(arg0.getContext(), 1);
				MonterActivity.addView(mSearchResultView.getView(),
						arg0.getContext());
			}
		});
		btnFriendSearchByID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FriendSearchResult mSearchResultView = new FriendSearchResult(arg0.getContext(), 2);
				MonterActivity.addView(mSearchResultView.getView(),
						arg0.getContext());
			}
		});
		btnFriendSearchByRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FriendSearchResult mSearchResultView = new FriendSearchResult(arg0.getContext(), 3);
				MonterActivity.addView(mSearchResultView.getView(),
						arg0.getContext());
			}
		});
		
		LinearLayout topBar = (LinearLayout) mView
				.findViewById(R.id.friendSearch_topBar);
		LinearLayout friendSearchMenu = (LinearLayout) mView.findViewById(R.id.friend_search_menu);
		// Tapping the top bar builds a new FriendMainView and shows it through the same addView
		// path as the search buttons.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendMainView friendMainView = new FriendMainView(v.getContext());
				MonterActivity.addView(friendMainView.getView(), v.getContext());
			}
		});

		// ANIMATION
		Animation mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
		AnimationSet set = new AnimationSet(true);
		// Each menu child starts at 10% opacity and begins fading in 200 ms after its own
		// animation starts, reaching full opacity 150 ms later.
		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setStartOffset(200);
		animation.setDuration(150);
		set.addAnimation(animation);
		// Meanwhile the child slides in from one of its own widths to the right back to its
		// laid-out place over 150 ms, so it moves while still faint.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150);
		set.addAnimation(animation);
		// The 0.25 delay staggers the children: each starts a quarter of the animation's duration
		// after the previous one, so the menu rows arrive one after another.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		friendSearchMenu.setLayoutAnimation(controller);
		
		Utils.setFontlayout(mView, mContext.getAssets());
	}
	
	public View getView() {
		return mView;
	}
}
