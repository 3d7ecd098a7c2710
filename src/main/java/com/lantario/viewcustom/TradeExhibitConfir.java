/*
 * Shows a confirmation panel for one monster's trade listing, sends the request to one of two
 * server endpoints, and then turns the same panel into a result screen. The constructor stores the
 * monster in a static field, inflates the layout, fills it in initView and picks the navigation
 * index with setIndex. The OK button either sends the request or, once successView is set,
 * navigates away. Replies arrive on Handlers that parse the result, update the monster and the
 * shared user-data counters, switch the texts through changeTextItem and recompute the index.
 * backScreen turns that index into the next screen.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

public class TradeExhibitConfir {

	/**
	 * Shared by every instance: each constructor call overwrites it, and the reply handlers read
	 * it when a reply arrives, so the monster of the most recently constructed panel is the one
	 * that gets updated.
	 */
	public static ObjMonter monter;

	private Context mContext;
	private LayoutInflater layoutInflater;
	private View view;
	/**
	 * False until a reply has been handled. After that, OK navigates away instead of resending,
	 * and setIndex picks the result-state indexes.
	 */
	private boolean successView = false;
	/**
	 * Set only by setIndex and read by backScreen. It stays 0 for any mode other than 1 to 4,
	 * which sends backScreen to its default branch.
	 */
	private int index = 0;
	/**
	 * Drives titles, button texts, the endpoint and the data changes. Mode 4 uses the second
	 * endpoint and every other value uses the first; the value is also sent to the server as the
	 * mode parameter.
	 */
	private int mode;
	private static String URL_TRADE_EXHIBIT = "http://game.example/mmdus/monter/addMonsterToTrade/";

	private static String URL_TRADE_GET_EXHIBIT = "http://game.example/mmdus/monter/exchangeMonsterItemSuccess/";

	/**
	 * Request object of the call in flight. It is kept after a failed call so a retry can
	 * re-execute it with the same parameters, and it is freed and cleared after a parsed reply.
	 */
	private JsonAnalysis jsonAnalysis;

	public TradeExhibitConfir(Context context, ObjMonter monter, int mode) {
		System.gc();
		this.mContext = context;
		TradeExhibitConfir.monter = monter;
		this.mode = mode;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.trade_exhibit_check, null);
		successView = false;
		initView();
		// Runs after successView is reset, so the pre-reply index is chosen.
		setIndex();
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
		TextView txthp = (TextView) view
				.findViewById(R.id.trade_search_mons_life);
		TextView txtAttack = (TextView) view
				.findViewById(R.id.trade_search_mons_attack);
		TextView txtMagic = (TextView) view
				.findViewById(R.id.trade_search_mons_magic);
		TextView requestItemhp = (TextView) view
				.findViewById(R.id.trade_search_mons_item_hp);
		TextView requestItemLock = (TextView) view
				.findViewById(R.id.trade_search_mons_item_lock);
		TextView requestItemStaminar = (TextView) view
				.findViewById(R.id.trade_search_mons_item_staminar);

		monsterAvatar.setImageBitmap(TradeExhibitConfir.monter.getmAvata());
		imageViewBoder.setImageResource(Utils
				.getFrameMonter(TradeExhibitConfir.monter.getmElement()));
		txtLv.setText("Lv." + TradeExhibitConfir.monter.getmLv());
		txtMonsterName.setText(TradeExhibitConfir.monter.getmMobamonName());
		rate.setNumStars(TradeExhibitConfir.monter.getmRate());
		txthp.setText(mContext.getResources().getString(
				R.string.monster_stats_life)
				+ ": " + TradeExhibitConfir.monter.getmHp());
		txtAttack.setText(mContext.getResources().getString(
				R.string.monster_stats_attack)
				+ ": " + TradeExhibitConfir.monter.getmAttack());
		txtMagic.setText(mContext.getResources().getString(
				R.string.monster_stats_life)
				+ ": " + TradeExhibitConfir.monter.getmMagic());

		// Each requested-item row is shown only for a positive count, and the XX placeholder in
		// its string is replaced by the count; for example, 3 turns XX into 3. A count of 0 or
		// less hides both the row text and its icon.
		if (monter.getHpItem() > 0) {
			String strRequestItemHp = view
					.getResources()
					.getString(
							R.string.trade_change_hp_item);
			strRequestItemHp = strRequestItemHp.replace("XX", ""
					+ TradeExhibitConfir.monter.getHpItem());
			requestItemhp.setText(strRequestItemHp);
		} else {
			ImageView hpIconImage = (ImageView) view
					.findViewById(R.id.trade_search_mons_hp_icon);
			hpIconImage.setVisibility(View.GONE);
			requestItemhp.setVisibility(View.GONE);
		}

		if (monter.getLockItem() > 0) {
			String strRequestItemLock = view
					.getResources()
					.getString(
							R.string.trade_change_lock_item);
			strRequestItemLock = strRequestItemLock.replace("XX", ""
					+ TradeExhibitConfir.monter.getLockItem());
			requestItemLock.setText(strRequestItemLock);
		} else {
			ImageView lockIconImage = (ImageView) view
					.findViewById(R.id.trade_search_mons_item_lock_icon);
			lockIconImage.setVisibility(View.GONE);
			requestItemLock.setVisibility(View.GONE);
		}

		if (monter.getStatminarItem() > 0) {
			String strRequestItemSta = view
					.getResources()
					.getString(
							R.string.trade_change_staminer_item);
			strRequestItemSta = strRequestItemSta.replace("XX",
					"" + TradeExhibitConfir.monter.getStatminarItem());
			requestItemStaminar.setText(strRequestItemSta);
		} else {
			ImageView staIconImage = (ImageView) view
					.findViewById(R.id.trade_search_mons_item_sta_icon);
			staIconImage.setVisibility(View.GONE);
			requestItemStaminar.setVisibility(View.GONE);
		}

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.trade_btn_view);
		layout.setVisibility(View.VISIBLE);

		LinearLayout topBar = (LinearLayout) view
				.findViewById(R.id.trade_topBar);
		Button okBtn = (Button) view.findViewById(R.id.trade_exh_btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One button serves both states: before a reply it sends the request (the second
				// endpoint for mode 4), and after a reply it leaves the panel.
				if (successView) {
					backScreen();
				} else {
					if (TradeExhibitConfir.this.mode == 4)
						getExhibit();
					else
						exhibit();
				}

			}
		});

		Button cancelBtn = (Button) view.findViewById(R.id.trade_exh_btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backScreen();
			}
		});
		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backScreen();
			}
		});

		// Modes 1 and 2 keep the layout's default texts; mode 4 also hides the monster info block.
		if (mode == 3) {
			TextView txtTabTittle = (TextView) view
					.findViewById(R.id.trade_exhibit_tab_title);
			TextView txtTittle = (TextView) view
					.findViewById(R.id.trade_exhibit_title);

			txtTabTittle.setText(R.string.trade_my_exhibit_delete_tab_title);
			txtTittle.setText(R.string.trade_my_exhibit_delete_title);
			okBtn.setText(R.string.trade_delete_btn_name);
		} else if (mode == 4) {
			TextView txtTabTittle = (TextView) view
					.findViewById(R.id.trade_exhibit_tab_title);
			TextView txtTittle = (TextView) view
					.findViewById(R.id.trade_exhibit_title);
			txtTabTittle.setText(R.string.trade_get_exhibit_confir_tab_title);
			txtTittle.setText(R.string.trade_get_exhibit_confir_title);
			LinearLayout linearLayoutBotton = (LinearLayout) view
					.findViewById(R.id.trade_search_mons_item_botton_layout);
			linearLayoutBotton.setBackgroundResource(R.drawable.board_top_a);
			okBtn.setText(R.string.trade_get_exhibit_success_btn_name);

			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.trade_exhibit_monster_info);
			linearLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Switches the titles to the result texts for the current mode and hides Cancel, leaving OK
	 * and the top bar as the ways out; modes 3 and 4 also relabel OK.
	 */
	private void changeTextItem() {
		TextView txtTabTittle = (TextView) view
				.findViewById(R.id.trade_exhibit_tab_title);
		TextView txtTittle = (TextView) view
				.findViewById(R.id.trade_exhibit_title);
		if (mode == 1) {

			txtTabTittle.setText(R.string.trade_exhibit_success_tab_title);
			txtTittle.setText(R.string.trade_exhibit_success_title);

		} else if (mode == 2) {
			txtTabTittle
					.setText(R.string.trade_my_exhibit_edit_tab_success_title);
			txtTittle.setText(R.string.trade_my_exhibit_edit_success_title);
		} else if (mode == 3) {
			txtTabTittle
					.setText(R.string.trade_my_exhibit_delete_success_tab_title);
			txtTittle.setText(R.string.trade_my_exhibit_delete_success_title);
			Button okBtn = (Button) view.findViewById(R.id.trade_exh_btn_ok);
			okBtn.setText(R.string.gacha_result_button_ok);
		} else if (mode == 4) {

			txtTabTittle.setText(R.string.trade_get_exhibit_success_tab_title);
			txtTittle.setText(R.string.trade_get_exhibit_success_title);
			Button okBtn = (Button) view.findViewById(R.id.trade_exh_btn_ok);
			okBtn.setText(R.string.gacha_result_button_ok);

		}

		Button cancelBtn = (Button) view.findViewById(R.id.trade_exh_btn_cancel);
		cancelBtn.setVisibility(View.GONE);

	}

	/**
	 * Before returning the view for the caller to add, applies the asset fonts, hides both main
	 * activity layouts and resets the menu tab to 0.
	 */
	public View getView() {
		Utils.setFontlayout(view, mContext.getAssets());
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		MonterActivity.setMenuTap(0);

		return view;
	}

	/**
	 * Sends the monster id and its three item counts, with the lock count under the item_count
	 * key. The reply goes to handlerLoadData.
	 */
	private void exhibit() {
		jsonAnalysis = new JsonAnalysis(URL_TRADE_EXHIBIT, mContext);
		jsonAnalysis.addParam("user_id", "" + MonterActivity.getLocalUserId());
		jsonAnalysis.addParam("user_mobamon_id", ""
				+ TradeExhibitConfir.monter.getUserMobamonId());
		jsonAnalysis.addParam("item_staminar", ""
				+ TradeExhibitConfir.monter.getStatminarItem());
		jsonAnalysis.addParam("item_count", ""
				+ TradeExhibitConfir.monter.getLockItem());
		jsonAnalysis.addParam("item_hp", ""
				+ TradeExhibitConfir.monter.getHpItem());
		jsonAnalysis.addParam("mode", "" + mode);
		jsonAnalysis.Execute("data", handlerLoadData);
	}

	/**
	 * Sends only the user and monster ids; the reply goes to handlerGetExhibit.
	 */
	private void getExhibit() {
		jsonAnalysis = new JsonAnalysis(URL_TRADE_GET_EXHIBIT, mContext);
		jsonAnalysis.addParam("user_id", "" + MonterActivity.getLocalUserId());
		jsonAnalysis.addParam("user_mobamon_id", ""
				+ TradeExhibitConfir.monter.getUserMobamonId());
		jsonAnalysis.Execute("data", handlerGetExhibit);
	}

	/**
	 * Handles the first endpoint's reply. Nothing happens when total is negative. When the
	 * exeption flag is false, a server error dialog offers a retry through handleRetry. Otherwise
	 * the result field is parsed: 1 applies the change for the mode, and any other value still
	 * moves to the result state and uses mobamon_status to adjust the monster.
	 */
	Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean(
					"exeption");
			String result;
			int resultInt;
			int statusMobamon;
			if (total >= 0) {
				if (exeption) {
					if (jsonAnalysis == null)
						jsonAnalysis = new JsonAnalysis(mContext);
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("result");
					result = jsonAnalysis
							.getData(0, "result");
					resultInt = Utils.getInt(result);
					statusMobamon = Utils.getInt(jsonAnalysis.getData(0,
							"mobamon_status"));
					if (resultInt == 1) {
						changeTextItem();
						// Mode 1 sets status 5 and adds one to the trade counter; mode 3 clears
						// all three item counts, sets status 1 and removes one; mode 2 only saves
						// the monster. For example, a counter of 3 becomes 4 in mode 1 and 2 in
						// mode 3.
						if (mode == 1) {
							monter.setStatus(5);
							int nowTradeNum = MonterActivity.mUserData
									.getTradeCounter();
							nowTradeNum += 1;
							MonterActivity.mUserData
									.setTradeCounter(nowTradeNum);
						} else if (mode == 3) {
							monter.setHpItem(0);
							monter.setLockItem(0);
							monter.setStatminarItem(0);
							monter.setStatus(1);
							int nowTradeNum = MonterActivity.mUserData
									.getTradeCounter();
							nowTradeNum -= 1;
							MonterActivity.mUserData
									.setTradeCounter(nowTradeNum);
						}
						MonterActivity.mUserData.updateMonster(monter);
						successView = true;
						setIndex();
					} else {
						// A result other than 1 skips changeTextItem, so the texts and Cancel
						// stay, but OK now navigates away. A mobamon_status of 6 sets status 6 and
						// removes one from the trade counter; above 6, the monster is first
						// refreshed through getUpdateTrade; below 6, nothing else changes.
						successView = true;
						setIndex();
						if (statusMobamon == 6) {
							monter.setStatus(6);
							int nowTradeNum = MonterActivity.mUserData
									.getTradeCounter();
							nowTradeNum -= 1;
							MonterActivity.mUserData
									.setTradeCounter(nowTradeNum);

						} else if (statusMobamon > 6) {
							MonterActivity.mUserData.getUpdateTrade(monter);
							monter.setStatus(6);
							int nowTradeNum = MonterActivity.mUserData
									.getTradeCounter();
							nowTradeNum -= 1;
							MonterActivity.mUserData
									.setTradeCounter(nowTradeNum);
						}

					}

					// Freed only after a parsed reply; the error branch keeps the object for the
					// retry handler.
					jsonAnalysis.free();
					jsonAnalysis = null;
				} else {
					Utils.showDialogServerError(mContext, handleRetry);
				}

			}
		}

	};

	/**
	 * Re-runs the kept request unchanged. This works because the error branch that shows the retry
	 * dialog never clears jsonAnalysis.
	 */
	Handler handleRetry = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			jsonAnalysis.Execute("data",
					handlerLoadData);
		}
	};

	/**
	 * Handles the second endpoint's reply with the same total and flag checks. Only result 1
	 * changes anything: the raw reply is handed to the shared user-data parser so getUpdateTrade
	 * can read it, and that parser is freed afterwards. Any other result leaves successView false,
	 * so OK sends a fresh request.
	 */
	Handler handlerGetExhibit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean(
					"exeption");
			String result;
			int resultInt;
			if (total >= 0) {
				if (exeption) {

					// A reply to an earlier request can arrive after this field was cleared, so it
					// is rebuilt before parsing.
					if (jsonAnalysis == null)
						jsonAnalysis = new JsonAnalysis(mContext);
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("result");
					result = jsonAnalysis
							.getData(0, "result");
					resultInt = Utils.getInt(result);
					if (resultInt == 1) {

						changeTextItem();
						MonterActivity.mUserData.jsonAnalysis
								.setAnalysisData(data);
						MonterActivity.mUserData.getUpdateTrade(monter);
						// Always true here, since this handler is only registered by getExhibit
						// and its retry, which run only in mode 4. It sets status 7 and lowers the
						// ended-trade counter by one, for example from 2 to 1.
						if (mode == 4) {
							monter.setStatus(7);
							int nowTradeNum = MonterActivity.mUserData
									.getTradeEndCounter();
							nowTradeNum -= 1;
							MonterActivity.mUserData
									.setTradeEndCounter(nowTradeNum);
						}
						successView = true;
						setIndex();

						MonterActivity.mUserData.jsonAnalysis.free();

					}

					jsonAnalysis.free();
					jsonAnalysis = null;
				} else {
					Utils.showDialogServerError(mContext,
							handleExbihitRetry);
				}

			}
		}

	};

	Handler handleExbihitRetry = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			jsonAnalysis.Execute("data",
					handlerGetExhibit);
		}
	};

	/**
	 * Maps mode and state to a local index for backScreen and a global MonterActivity.indexView.
	 * Each result value is one above its pre-reply value; for example, mode 2 goes from 14/361 to
	 * 15/362.
	 */
	private void setIndex() {

		if (!successView) {
			if (mode == 1) {
				index = 9;
				MonterActivity.indexView = 356;
			} else if (mode == 2) {
				index = 14;
				MonterActivity.indexView = 361;
			} else if (mode == 3) {
				index = 16;
				MonterActivity.indexView = 363;
			} else if (mode == 4) {
				MonterActivity.indexView = 366;
				index = 19;
			}
		} else {
			if (mode == 1) {
				index = 10;
				MonterActivity.indexView = 357;
			} else if (mode == 2) {
				index = 15;
				MonterActivity.indexView = 362;
			} else if (mode == 3) {
				index = 17;
				MonterActivity.indexView = 364;
			} else if (mode == 4) {
				MonterActivity.indexView = 367;
				index = 20;
			}
		}
	}

	/**
	 * Builds the next screen from index and adds it over the current one. Before a reply, modes 1
	 * and 2 return to item selection for the same monster; after a reply, mode 1 opens
	 * TradeExhibit with 1 and mode 2 opens the exhibit list. Mode 3 opens that list in both
	 * states, mode 4 opens TradeGetExhibit in both, and index 0 falls through to TradeMain.
	 */
	private void backScreen() {
		switch (index) {
		case 9:
		case 14:
			TradeExhibitSetItem exhibitSetItem = new TradeExhibitSetItem(
					mContext, monter, mode);
			MonterActivity.addViewHideTop(exhibitSetItem.getView(),
					mContext);
			break;
		case 10:
			TradeExhibit exhibit = new TradeExhibit(mContext, 1);
			MonterActivity.addViewHideTop(exhibit.getView(),
					mContext);
			break;
		case 15:
		case 17:
		case 16:
			TradeMyExhibitView view = new TradeMyExhibitView(
					mContext);
			MonterActivity.addViewHideTop(view.getView(), mContext);
			break;
		case 19:
		case 20:
			TradeGetExhibit getExhibit = new TradeGetExhibit(mContext);
			MonterActivity.addViewHideTop(getExhibit.getView(),
					mContext);
			break;
		default:
			TradeMain tradeMain = new TradeMain(mContext);
			MonterActivity.addViewHideTop(tradeMain.getmView(), mContext);
			break;
		}

	}
}
