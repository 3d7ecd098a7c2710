/*
 * Shows the monster just obtained from a trade: avatar, element frame, level, name, rating stars
 * and its life, attack and magic values, all filled once in the constructor from objTrade. The OK
 * button and the top bar both call backBtn, which clears the main container and puts back the view
 * passed in as mView; TradeSearchView passes its own screen there. That view is kept in the static
 * oldView, so each new instance replaces the one stored before.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

// class display UI when trade success
public class TradeSuccess {
	// view that will display
	private View view;
	// context that will display
	private Context mContext;
	// layOut inflater
	private LayoutInflater layoutInflater;
	// object trade success
	private ObjMonter objTrade;
	// old view
	public static View oldView;
	private LinearLayout topBar;

	@SuppressWarnings("static-access")
	public TradeSuccess(Context context, ObjMonter objTrade, int searchElement,
			int searchRate, View mView) {
		System.gc();
		mContext = context;
		this.objTrade = objTrade;
		// Stored before inflating so backBtn can restore it later; being static, it is shared
		// across instances.
		oldView = mView;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.trade_success, null);
		initView();
	}

	private void initView() {
		ImageView monsterAvatar = (ImageView) view
				.findViewById(R.id.trade_search_avatar);
		ImageView imageViewBoder = (ImageView) view
				.findViewById(R.id.trade_search_boder);
		TextView txtLv = (TextView) view.findViewById(R.id.trade_search_lv);
		TextView txtMonsterName = (TextView) view
				.findViewById(R.id.trade_search_mons_name);
		RatingBar rate = (RatingBar) view.findViewById(R.id.trade_search_rate);
		TextView txthp = (TextView) view.findViewById(R.id.trade_search_mons_life);
		TextView txtAttack = (TextView) view.findViewById(R.id.trade_search_mons_attack);
		TextView txtMagic = (TextView) view.findViewById(R.id.trade_search_mons_magic);

		monsterAvatar.setImageBitmap(objTrade.getmAvata());
		// The frame image resource is chosen by Utils.getFrameMonter from the monster's element.
		imageViewBoder.setImageResource(Utils.getFrameMonter(objTrade
				.getmElement()));
		txtLv.setText(view.getResources().getString(R.string.monster_stats_lv)+ ". " + objTrade.getmLv());
		txtMonsterName.setText(objTrade.getmMobamonName());
		// The monster's rate value is used directly as the number of stars the bar shows.
		rate.setNumStars(objTrade.getmRate());
		txthp.setText(view.getResources().getString(
				R.string.monster_stats_life) + ": " + objTrade.getmHp());
		txtAttack.setText(view.getResources().getString(
				R.string.monster_stats_attack)
				+ ": " + objTrade.getmAttack());
		txtMagic.setText(view.getResources().getString(
				R.string.monster_stats_magic)
				+ ": " + objTrade.getmMagic());
		topBar = (LinearLayout) view.findViewById(R.id.trade_topBar);
		Button okBtn = (Button) view.findViewById(R.id.trade_succes_btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtn();
			}
		});
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtn();
			}
		});
	}

	// if click button ok or top bar
	private void backBtn() {
		// The main container is emptied before the saved view is added back, so only the returning
		// screen remains.
		MonterActivity.mLLMain.removeAllViews();
		MonterActivity.addViewHideTop(oldView, mContext);
	}

	// return view
	public View getView() {
		Utils.setFontlayout(view, mContext.getAssets());
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		// Records this screen's index in the activity and clears the two main containers before
		// the view is returned.
		MonterActivity.indexView = 353;
		MonterActivity.setMenuTap(0);
		return view;
	}
}
