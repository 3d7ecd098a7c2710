/*
 * Fullscreen battle-exit dialog for PuzzeActivity that shows the monsters and items collected and
 * offers three choices: continue the stage for one stone, keep the monsters for two stones, or
 * quit. Each choice ends by setting the shared static PuzzeActivity.continueOrOver (1 to continue,
 * 2 to end) and dismissing. The activity's backBtn flag changes the button and content text and
 * stops cancel from setting the end value. When the user has too few stones, a top-up through
 * mALogin reports to handlerComplete, which re-runs the action recorded in type.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.apota.AppotaLogin;
import com.lantario.battle.PuzzeActivity;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class DialogMonsterExitGame extends Dialog {
	private PuzzeActivity mAc;
	private AppotaLogin mALogin = new AppotaLogin();

	private String listViewMonsterId;// 몬스터의 id

	private ArrayList<ObjMonter> mListMonster;
	private int mPhabang;
	private int mitemLife;
	/**
	 * Holds the action that started the last top-up (CONTINUS_SELECT or BUY_MONSTER_SELECT) so
	 * handlerComplete can retry it after payment; 0 means no top-up has started yet.
	 */
	private int type = 0;// 0,1, 2
	private int mStageId;

	private static final int CONTINUS_SELECT = 1;
	private static final int BUY_MONSTER_SELECT = 2;

	/**
	 * Both confirm buttons share this timestamp, so a click on either blocks both for 1000 ms.
	 */
	private long mLastClickTime = 0;// 防止连续点击

	public LinearLayout dialog_custom_background;
	/**
	 * 标题
	 */
	public TextView txtTitle;
	/**
	 * 内容
	 */
	public TextView txtContent;
	/**
	 * 内容
	 */
	public TextView txtContentCount;
	public TextView txtPhabang;
	public TextView txtLifeItem;

	/**
	 * 按钮
	 */
	public Button mBtnCustomOk;

	/**
	 * 按钮
	 */
	public Button mBtnCustomNo;

	/**
	 * 按钮
	 */
	public Button mBtnCustomOkBuy;

	/**
	 * 防止连击
	 */
	private boolean buyIsOk = false;

	/**
	 * 购买怪物
	 */
	Handler handlerLoadData = new Handler() {
		// Receives the result of getBonusInfo. buyIsOk is reset in every case so the buy button
		// works again, but only success clears the bonus list, ends the game and closes the
		// dialog; on failure the dialog stays open.
		public void handleMessage(android.os.Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			buyIsOk = false;
			if (isOk) {
				if (MonterActivity.listBonusMonster != null) {
					MonterActivity.listBonusMonster.clear();
				}
				PuzzeActivity.continueOrOver = 2;
				dismiss();
			}

		}
	};

	/**
	 * Only stores the arguments; the views are looked up in onCreate, which Dialog runs on first
	 * show(), so the setText and setCheckCommodity methods must be called after that.
	 */
	public DialogMonsterExitGame(PuzzeActivity context, int phanbang,
			int itemLife, ArrayList<ObjMonter> listMonster, int stageId,
			String monsterId) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mAc = context;
		mListMonster = listMonster;
		mPhabang = phanbang;
		mitemLife = itemLife;
		mStageId = stageId;
		listViewMonsterId = monsterId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_custom_exit_battle);
		// initView must come first because initData uses the background layout and text views it
		// assigns.
		initView();
		initData();
		mBtnCustomNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the dialog was opened by the back button, cancelling leaves continueOrOver
				// unchanged and only clears the flag.
				if (!mAc.backBtn) {
					PuzzeActivity.continueOrOver = 2;
				}
				dismiss();
				mAc.backBtn = false;
			}
		});
		mBtnCustomOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				mAc.backBtn = false;
				continus();
			}
		});

		mBtnCustomOkBuy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// Blocks repeat purchases while a request is pending; handlerLoadData or
				// handlerComplete clears the flag.
				if (!buyIsOk) {
					buyIsOk = true;
					confirLoseBuyMonster();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the cancel button and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mAc.backBtn) {
				PuzzeActivity.continueOrOver = 2;
			}
			dismiss();

			mAc.backBtn = false;

		}
		return super.onKeyDown(keyCode, event);
	}

	public void initView() {
		mBtnCustomOk = (Button) findViewById(R.id.dialog_btn_yes);
		mBtnCustomNo = (Button) findViewById(R.id.dialog_btn_cancel);
		mBtnCustomOkBuy = (Button) findViewById(R.id.dialog_btn_yes_layout);
		txtTitle = (TextView) findViewById(R.id.dialog_title);
		txtContent = (TextView) findViewById(R.id.dialog_content);

		txtContentCount = (TextView) findViewById(R.id.dialog_content_count);
		txtPhabang = (TextView) findViewById(R.id.pha_bang_num);
		txtLifeItem = (TextView) findViewById(R.id.item_life_num);
		dialog_custom_background = (LinearLayout) findViewById(R.id.dialog_custom_background);
        // 如果点击了返回按钮，那么按钮中显示“确定”
		if (mAc.backBtn) {
			mBtnCustomOk.setText(R.string.monter_box_btn_yes);
		}
	}

	// 显示收集到的怪物
	public void initData() {
		int count = 0;
		if (mListMonster != null)
			count = mListMonster.size();

		LinearLayout.LayoutParams lp;
		LinearLayout mLlAddMonster = (LinearLayout) findViewById(R.id.clear_llMonster);
		LinearLayout mLlAddMonster1 = (LinearLayout) findViewById(R.id.clear_llMonster_1);
		// With no monsters, the short background is used and both monster rows are hidden.
		if (count == 0) {
			dialog_custom_background.setBackgroundResource(R.drawable.bg_dialog);

			mLlAddMonster.setVisibility(View.GONE);
			mLlAddMonster1.setVisibility(View.GONE);
		} else {
			dialog_custom_background
					.setBackgroundResource(R.drawable.rnk_paper_short);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(3, 0, 3, 0);
			for (int i = 0; i < count; i++) {
				AvatarViewBig temp = new AvatarViewBig(mAc, 0);
				temp.setAvatar(mListMonster.get(i).getmAvata());
				temp.setBoder(Utils.getFrameMonter(mListMonster.get(i)
						.getmElement()));
				temp.getView().setLayoutParams(lp);
				// The first four avatars go in the first row and the rest in the second, so six
				// monsters give 4 + 2. All avatars share one LayoutParams with 3-pixel side
				// margins.
				if (i < 4) {
					mLlAddMonster.addView(temp.getView());
				} else {
					mLlAddMonster1.addView(temp.getView());
				}
			}

		}
		// A count below 1 hides both the icon and the number; a count of 3 shows "X3".
		if (mPhabang < 1) {
			txtPhabang.setVisibility(View.GONE);
			findViewById(R.id.img_pha_bang_num).setVisibility(View.GONE);
		} else {
			txtPhabang.setText("X" + mPhabang);
		}
		if (mitemLife < 1) {

			txtLifeItem.setVisibility(View.GONE);
			findViewById(R.id.img_item_life).setVisibility(View.GONE);
		} else {

			txtLifeItem.setText("X" + mitemLife);// 怪物生命药数量
		}
		Utils.setFontlayout(getWindow().getDecorView().findViewById(
				R.id.LinearLayout001), mAc.getAssets());
	}

	public void setTextTitle(String strText) {
		Logger.error("", "strText=" + strText);
		txtTitle.setText(strText);
	}

	public void setTextContent(String strText) {
		// 点击返回按钮时，讲述语句显示为如下
		if (mAc.backBtn) {
			txtContent.setText(R.string.battle_backBtn_confirm);
			txtContentCount.setVisibility(View.GONE);
		} else {
			txtContent.setText(strText);
		}
	}

	/**
	 * 怪物数量确认
	 * 
	 */
	public void setCheckCommodity() {
		int count = 0;
		if (mListMonster != null)
			count = mListMonster.size();

		// When nothing at all was collected, the "stone" token in the message is replaced by 1 and
		// the buy section is hidden.
		if (mPhabang == 0 && mitemLife == 0 && count == 0) {
			String content = mAc.getResources().getString(
					R.string.battle_clear_no_monster);
			String str = "stone";
			content = content.replace(str, 1 + "");
			setTextContent(content);
			findViewById(R.id.buy_monster_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.buy_monster_layout).setVisibility(View.VISIBLE);
		}
	}

	public void setTextContentCount(String strText) {
		txtContentCount.setText(strText);
	}

	public void setTextBtn(String name1, String name2) {
		mBtnCustomNo.setText(name1);
		mBtnCustomOk.setText(name2);
	}

	/**
	 * 결제
	 */
	private void confirLoseBuyMonster() {
		// Buying needs at least 2 stones. Otherwise a top-up pack is chosen from the shortfall 2 -
		// stones: with 0 stones the shortfall is 2, which gives count 5 and amount 5; with 1 stone
		// it is 1, which gives count 1 and amount 1.
		if (MonterActivity.sObjUser.getStone() < 2) {
			// 充值金币
			type = BUY_MONSTER_SELECT;
			int count = 1;
			int amount = 1;
			if (2 - MonterActivity.sObjUser.getStone() <= 1) {
				count = 1;
				amount = 1;
			} else if (2 - MonterActivity.sObjUser.getStone() <= 5) {
				count = 5;
				amount = 5;
			} else if (2 - MonterActivity.sObjUser.getStone() <= 10) {
				count = 10;
				amount = 9;
			} else if (2 - MonterActivity.sObjUser.getStone() <= 30) {
				count = 30;
				amount = 25;
			} else {
				count = 50;
				amount = 42;
			}

			mALogin.logInAppota(mAc, handlerComplete, 1, count, amount);

		} else {
			// With enough stones the bonus request goes out, and its result is sent to
			// handlerLoadData.
			MonterActivity.mMasterdata.getBonusInfo(mStageId, true,
					MonterActivity.sMySql, 0, 0, handlerLoadData, 0, 1,
					listViewMonsterId);
		}

	}

	Handler handlerComplete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only isOK == 1 counts as a successful payment; any other value just re-enables the
			// buy button.
			int isOK = msg.getData().getInt("isOK");
			buyIsOk = false;

			switch (isOK) {
			case 1:
				// 付款成功
				switch (type) {
				case CONTINUS_SELECT:
					continus();
					break;
				case BUY_MONSTER_SELECT:
					// The retry reads the stone count again, so it either buys or starts another
					// top-up.
					confirLoseBuyMonster();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};	

	Handler onhandleContinus = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the result of the user update sent by continus. Success sets continueOrOver
			// to 1 and restarts the stage through setStartGame; failure sets it to 2. The dialog
			// closes in both cases.
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk) {
				mAc.backBtn = false;
				// 继续闯关
				PuzzeActivity.continueOrOver = 1;
				mAc.setStartGame();
			} else {
				mAc.backBtn = false;
				PuzzeActivity.continueOrOver = 2;
			}
			dismiss();
		}
	};

	/**
	 * 继续闯关，扣款
	 * 
	 */
	private void continus() {
		// Recorded before the stone check so a top-up started below leads handlerComplete back
		// here.
		type = CONTINUS_SELECT;
		ObjUser objUser = MonterActivity.mUserData.getUserInfo();
		if (objUser.getStone() >= 1) {
			// One stone is taken off the local user object before the update, with code 8, is
			// sent; its result goes to onhandleContinus.
			objUser.setStone(objUser.getStone() - 1);
			Utils.updateUserToServer(objUser, mAc, onhandleContinus, 8);
		} else {
			// 充值金币
			int count = 1;
			int amount = 1;
			// The same pack choice as for buying, but with shortfall 1 - stones: with 0 stones the
			// shortfall is 1, which gives count 1 and amount 1.
			if (1 - MonterActivity.sObjUser.getStone() <= 1) {
				count = 1;
				amount = 1;
			} else if (1 - MonterActivity.sObjUser.getStone() <= 5) {
				count = 5;
				amount = 5;
			} else if (1 - MonterActivity.sObjUser.getStone() <= 10) {
				count = 10;
				amount = 9;
			} else if (1 - MonterActivity.sObjUser.getStone() <= 30) {
				count = 30;
				amount = 25;
			} else {
				count = 50;
				amount = 42;
			}

			mALogin.logInAppota(mAc, handlerComplete, 1, count, amount);
		}
	}
}
