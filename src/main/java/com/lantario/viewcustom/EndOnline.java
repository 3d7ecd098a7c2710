/*
 * Builds the result screen shown after an online battle from the end_online layout. The
 * constructor clears the main layout and then calls three methods in order. initData reports the
 * outcome to the shared user data and, in mode 2, copies the monster id. initView fills the coin
 * and fragment texts and hides parts for a loss or for mode 3. setEvent wires the OK button. The
 * server reply arrives later in handlerUpdateAttackEnd, which refreshes the header coin count and
 * may hide the fragment reward.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.utils.Utils;

public class EndOnline {
	private View mView = null;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private boolean iswin;
	/**
	 * Passed unchanged to the user-data call in initData.
	 */
	private int addSumItem;
	/**
	 * Mode 2 reports a fragment attack and mode 3 a ranking attack. Other values send nothing and
	 * only change which screen OK opens.
	 */
	private int mMode;
	private Button mBtnOk;
	private TextView mTxtCoin;
	private int result;
	/**
	 * Set only in mode 2, from MonterActivity.monsterId; otherwise it stays 0.
	 */
	private int monsterId;

	public EndOnline(Context context, boolean iswin, int addSumItem,int mode) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mContext = context;
		this.mMode = mode;
		this.iswin = iswin;
		this.addSumItem = addSumItem;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.end_online, null);
		// initData must run before initView, because it copies monsterId, which initView uses to
		// look up the monster named in the fragment message.
		initData();
		initView();
		setEvent();
		Utils.setFontlayout(this.mView, mContext.getAssets());
	}

	public void initView() {
		mBtnOk = (Button) mView.findViewById(R.id.endOnline_btn_Ok);

		mTxtCoin = (TextView) mView.findViewById(R.id.endOnline_txt_coin);
		if (iswin) {
			mTxtCoin.setText("+100");
			String msg = mView.getResources().getString(
					R.string.end_online_collectedFragment);
			ObjMonter monter = MonterActivity.mMasterdata
					.checkMonter(monsterId,1);
			if (monter != null) {
				// The string resource holds the placeholder XXX, which is replaced by the
				// monster's name. If the lookup returns null, the message text is left unset.
				msg = msg.replace("XXX", monter.getmMobamonName());
				TextView mTxtFragment = (TextView) mView
						.findViewById(R.id.txt_fragment_info);
				mTxtFragment.setText(msg);
			}
			
			// Mode 3 hides every coin, fragment and bonus element. The bonus title is GONE, so it
			// takes no space; the rest are INVISIBLE and keep their space.
			if(mMode == 3)
			{
				mTxtCoin.setVisibility(View.INVISIBLE);
				TextView mTxtFragment = (TextView) mView
						.findViewById(R.id.txt_fragment_info);
				ImageView imgFragment = (ImageView) mView
						.findViewById(R.id.image_bonus_fragment);
				mTxtFragment.setVisibility(View.INVISIBLE);
				imgFragment.setVisibility(View.INVISIBLE);
				
				((TextView) mView
						.findViewById(R.id.txt_bonus_coin)).setVisibility(View.INVISIBLE);
				((ImageView) mView.findViewById(R.id.endOnline_avata_coin)).setVisibility(View.INVISIBLE);
				((TextView) mView.findViewById(R.id.txt_bonus_title)).setVisibility(View.GONE);
			}

		} else {
			// A loss shows -100, hides the fragment reward, swaps the banner to the defeat image
			// and retitles the bonus area.
			mTxtCoin.setText("-100");
			TextView mTxtFragment = (TextView) mView
					.findViewById(R.id.txt_fragment_info);
			ImageView imgFragment = (ImageView) mView
					.findViewById(R.id.image_bonus_fragment);
			mTxtFragment.setVisibility(View.INVISIBLE);
			imgFragment.setVisibility(View.INVISIBLE);
			((ImageView) mView.findViewById(R.id.clear_image))
					.setBackgroundResource(R.drawable.defeat);
			TextView mTxtTxtBonusTitle = (TextView) mView
					.findViewById(R.id.txt_bonus_title);
			TextView mTxtTxtBonusCoin = (TextView) mView
					.findViewById(R.id.txt_bonus_coin);
			mTxtTxtBonusTitle.setText(R.string.clear_defeated);

			mTxtTxtBonusCoin.setVisibility(View.INVISIBLE);
			// In mode 3 a loss also hides the coin amount and its icon.
			if(mMode == 3)
			{
				mTxtCoin.setVisibility(View.INVISIBLE);
				((ImageView) mView.findViewById(R.id.endOnline_avata_coin)).setVisibility(View.INVISIBLE);
			}
			
		}
	}

	public void initData() {
		if (mMode == 2) {
			// The outcome is sent with handlerUpdateAttackEnd as callback, so the coin display
			// updates when the reply arrives, after this screen has been built.
			MonterActivity.mUserData.AttackToGetFragmentWin(handlerUpdateAttackEnd, this.iswin, this.addSumItem);
			this.monsterId = MonterActivity.monsterId;
		} else if (mMode == 3) {
			MonterActivity.mUserData.AttackToGetRanking(handlerUpdateAttackEnd, this.iswin, this.addSumItem);
		}
	}
	
	public void setEvent()
	{
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Mode 2 returns to the fragment grid; every other mode goes to
					// BattleFreeMenu.
					if (mMode == 2) {
						FragmentView fragment = new FragmentView(v.getContext());
						MonterActivity.addView(fragment.getView(), v.getContext());
					} else {
						BattleFreeMenu mBattleFreeMenu = new BattleFreeMenu(v.getContext());
						MonterActivity.addView(mBattleFreeMenu.getView(), v.getContext());
					}
			}
		});
	}
	
	private Handler handlerUpdateAttackEnd = new Handler() {
		public void handleMessage(Message msg) {
			// The shared monster id is cleared on every reply, whatever the result.
			MonterActivity.monsterId = 0;
			result = msg.getData().getInt("result");
			// Results 1 and 2 both refresh the header coin count from the user info. Other results
			// leave it as it is.
			if (result == 1 || result == 2) {
				ObjUser objUser = MonterActivity.mUserData.getUserInfo();
				MonterActivity.mTxtCoin.setText(String.valueOf(objUser
						.getCoin()));
			}

			// Result 2 also hides the fragment message and icon that initView may have shown.
			if (result == 2) {
				TextView mTxtFragment = (TextView) mView
						.findViewById(R.id.txt_fragment_info);
				ImageView imgFragment = (ImageView) mView
						.findViewById(R.id.image_bonus_fragment);
				mTxtFragment.setVisibility(View.INVISIBLE);
				imgFragment.setVisibility(View.INVISIBLE);
			}
		}
	};
	public View getmView() {
		return mView;
	}

	public void setmView(View mView) {
		this.mView = mView;
	}
}
