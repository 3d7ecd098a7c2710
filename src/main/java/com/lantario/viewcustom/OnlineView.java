/*
 * Builds the top screen of the VS menu from the thachdau layout and wires four buttons to
 * listeners. These open the free battle menu, the bonus info view, a FragmentView or a battle
 * history screen, and each first calls MonterActivity.setMenuTap(0). A badge shows the battle
 * history count when it is positive. The top bar slides in with a loaded animation, while the menu
 * children enter one after another from the right.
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

public class OnlineView {
	private View mView = null;
	Context mContext;
	private LayoutInflater layoutInflater;

	public OnlineView(Context context) {
		mContext = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = layoutInflater.inflate(R.layout.thachdau, null);

		Utils.googleAnalyticsScreen(mView,"9_1_1 [VS] Top");
		
		mBtnThachDau = (Button) mView.findViewById(R.id.Online_btn1);
		mBtnBattleHistory = (Button) mView.findViewById(R.id.battle_history_btn);
		mBtnBattleFree = (Button) mView.findViewById(R.id.battle_free);
		mBtnRanking = (Button) mView.findViewById(R.id.view_ranking);

		mBtnThachDau.setOnClickListener(clickBattle);
		mBtnBattleFree.setOnClickListener(battleFree);
		mBtnRanking.setOnClickListener(rankingView);
		mBtnBattleHistory.setOnClickListener(clickBattleHistory);
		
		Button btnBattleHis = (Button) mView
				.findViewById(R.id.battle_history_btn_num);

		// A zero or negative count hides the badge entirely rather than showing 0.
		if (MonterActivity.mCheckUser.getBattleHistoryNum() > 0) {
			btnBattleHis.setText(MonterActivity.mCheckUser
					.getBattleHistoryNum() + "");
			btnBattleHis.setVisibility(View.VISIBLE);
		} else {
			btnBattleHis.setVisibility(View.GONE);
		}

		LinearLayout topBar = (LinearLayout) this.mView
				.findViewById(R.id.online_topbar);

		LinearLayout onlineMenu = (LinearLayout) this.mView.findViewById(R.id.online_mainmenu);

		Animation  mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);

		// menu items fade in while sliding in from the right
		AnimationSet set = new AnimationSet(true);
        // Alpha runs from 0.1 to 1 after a 200 ms offset for 150 ms, while the slide runs its 150
        // ms from the start, so each item slides in faint and then fades in.
        Animation animation = new AlphaAnimation(0.1F, 1.0F);
        animation.setStartOffset(200);
        animation.setDuration(150);
        set.addAnimation(animation);

        // Moves from one of its own widths to the right into place, with no vertical change.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(150);
        set.addAnimation(animation);

		// The 0.25 delay staggers the children: each starts a quarter of the animation's duration
		// after the one before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		onlineMenu.setLayoutAnimation(controller);
	}

	private Button mBtnThachDau;
	private Button mBtnBattleFree;
	private Button mBtnRanking;
	private Button mBtnBattleHistory;

	public View.OnClickListener battleFree = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MonterActivity.setMenuTap(0);
			BattleFreeMenu battleFreeMenu = new BattleFreeMenu(v.getContext());
			MonterActivity.addView(battleFreeMenu.getView(), v.getContext());
		}
	};

	public View.OnClickListener rankingView = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MonterActivity.setMenuTap(0);
			// Uses the main container's context rather than the clicked view's context.
			BattleBonusInfo battleBonusInfo = new BattleBonusInfo(
					MonterActivity.mLLMain.getContext());
			MonterActivity.addView(battleBonusInfo.getView(),
					MonterActivity.mLLMain.getContext());
		}
	};

	public View.OnClickListener clickBattle = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MonterActivity.setMenuTap(0);
			
			// Records 5 as the last menu tap before the FragmentView is created; the new instance
			// is not kept or added to any container here.
			MonterActivity.lastMenuTap = 5;
			
			new FragmentView(v.getContext());
		}
	};
	
	public View.OnClickListener clickBattleHistory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MonterActivity.setMenuTap(0);
			// Passes the stored context rather than the clicked view's, and the BattleHistory
			// instance is not kept.
			new BattleHistory(mContext, 1);
		}
	};
	
	public View.OnClickListener gameCenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MonterActivity.setMenuTap(0);
		}
	};

	public View getView() {
		return mView;
	}
}
