/*
 * Builds the trade search screen, a list of monsters offered for trade that is filtered by an
 * element index and a rate index and fetched from the server one page at a time, and runs the
 * exchange flow for a tapped entry. getdata loads page 1 and signals the caller's handler when
 * done, createView then wires the widgets, and later pages are appended by nextPage. The footer's
 * next button shows only while fewer entries are held than the server-reported count. Tapping an
 * entry opens a detail dialog, checks the user's item stocks against the entry's costs, asks for
 * confirmation and posts the exchange, after which TradeSuccess replaces this screen.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantario.adapter.TradeSearchAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradeSearchView {
	// query for get information trade from server
	public static String URL_SEARCH_TRADE = "http://g.game-server.example/mmdus/monter/searchMonsterTrade/";
	// query for exchange monster
	public static String URL_EXCHANGE_MONSTER = "http://g.game-server.example/mmdus/monter/exchangeMonsterItem/";
	// context that will display
	private Context mContext;
	// main view of trade
	private View mView;
	// footer view
	private View mViewFooter;
	// inflate resources
	private LayoutInflater layoutInflater;
	// list view
	private ListView listView;
	/**
	 * Built in initData over whatever list object mListObjTrade holds at that moment, so later
	 * changes show only when made to that same object.
	 */
	private TradeSearchAdapter searchAdapter;
	private Spinner spinElement;
	private Spinner spinRate;
	// button to search
	private Button btnSearch1;
	// button to next
	private Button btnSearchNext;

	/**
	 * Replaced whole by handlerLoadData, appended to by handlerLoadNextData, and cleared in place
	 * by the search button so the adapter keeps the same object.
	 */
	private List<ObjMonter> mListObjTrade; // list data place for list view
	private TradeDialogMonster mDialogMonster; // dialog pop up
	private TextView txtCount; // display data infor
	/**
	 * Total taken from the "count" field of each reply's "result" section, and lowered by one
	 * locally for each entry removed after an exchange.
	 */
	private int count; // number of data
	/**
	 * Number of the last page requested, 1-based; nextPage raises it before each request.
	 */
	private int page; // current page
	/**
	 * Set by nextPage and handleRetryNext and cleared first thing in handlerLoadNextData, so taps
	 * on search or next are ignored until the reply arrives.
	 */
	private boolean mLoadingNext; // a page request is waiting for its reply
	private int selectIndex; // index of list view when click from UI
	// search unit follow element
	private int searchElement;
	// search unit follow rate
	private int searchRate;

	/**
	 * Caller's handler from getdata; handlerLoadData sends it a message whose bundle holds "ok" =
	 * true once the first page is parsed.
	 */
	private Handler getDataOk;
	private JsonAnalysis jsonAnalysis;

	public TradeSearchView(Context context) {
		System.gc();
		mContext = context;
		// get LayoutInfater
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate layout main
		mView = layoutInflater.inflate(R.layout.trade_search_mons, null);
		Utils.googleAnalyticsScreen(mView, "8_5_1 [Community] Bazar > Top");
		// inflate layout footer view
		mViewFooter = layoutInflater.inflate(R.layout.trade_search_footer, null);
	}

	/**
	 * Starts over at page 1 with the given element and rate; the reply goes to handlerLoadData,
	 * which replaces the list rather than appending.
	 */
	public void getdata(Handler mHandler, int elemen, int rate) {
		getDataOk = mHandler;
		page = 1;
		// init search property
		searchRate = rate;
		searchElement = elemen;
		jsonAnalysis = new JsonAnalysis(URL_SEARCH_TRADE,mContext);
		// add param
		jsonAnalysis
				.addParam("user_id", MonterActivity.getLocalUserId() + "");
		jsonAnalysis.addParam("page", page + "");
		jsonAnalysis.addParam("element", searchElement + "");
		jsonAnalysis.addParam("extend_rate", searchRate + "");
		// create thread to get data from server
		jsonAnalysis.Execute("data",handlerLoadData);
	}

	/**
	 * initData sets the adapter on listView and writes txtCount and the spinners, and initEvent
	 * attaches listeners to widgets, so both depend on initView having found them first.
	 */
	public void createView() {
		initView();
		initData();
		initEvent();
	}

	// create UI view
	private void initView() {
		// find control by id
		spinElement = (Spinner) mView.findViewById(R.id.trade_main_element);
		spinRate = (Spinner) mView.findViewById(R.id.trade_main_rate);
		btnSearch1 = (Button) mView.findViewById(R.id.trade_search_btn_1);
		btnSearchNext = (Button) mViewFooter
				.findViewById(R.id.trade_search_btn_next);
		listView = (ListView) mView.findViewById(R.id.trade_search_grid);
		Utils.setFontlayout(mViewFooter, mContext.getAssets());
		// The footer is added here, before initData sets the adapter; older Android versions
		// reject addFooterView after setAdapter.
		listView.addFooterView(mViewFooter);
		txtCount = (TextView) mView.findViewById(R.id.trade_search_count_txt);
		// for spinner element
		ArrayAdapter<CharSequence> adapterElement = ArrayAdapter
				.createFromResource(mContext, R.array.element_array,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapterElement
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		this.spinElement.setAdapter(adapterElement);
		// for spinner rate
		ArrayAdapter<CharSequence> adapterRate = ArrayAdapter
				.createFromResource(mContext, R.array.rate_array,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapterRate
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		this.spinRate.setAdapter(adapterRate);
		topBar = (LinearLayout) mView.findViewById(R.id.trade_topBar);

	}

	LinearLayout topBar;

	// method for add event
	private void initEvent() {
		// for spinnier element
		spinElement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// The spinner position itself becomes the "element" parameter sent to the server,
				// so the order of the entries in the string array decides the value sent.
				searchElement = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				/** Nothing */
			}
		});
		spinRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// Same rule as the element spinner: the position is sent as "extend_rate".
				searchRate = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				/** Nothing */
			}
		});
		// when click search
		btnSearch1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLoadingNext)
					return;
				// The list is cleared in place rather than replaced, so the adapter bound in
				// initData still sees it when new results are appended.
				if (mListObjTrade != null)
					mListObjTrade.clear();
				// Page is set to 0 because nextPage raises it before sending, so a new search
				// always requests page 1.
				page = 0;
				nextPage();
			}
		});
		// when click next page
		btnSearchNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		// when click item from listview
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShowClickDialog(view, position);
			}
		});
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the top bar leaves this screen and replaces the main container with a
				// new TradeMain view.
				TradeMain mTradeMain = new TradeMain(mContext);
				MonterActivity.mLLMain.removeAllViews();
				MonterActivity
						.addViewHideTop(mTradeMain.getmView(), v.getContext());
				MonterActivity.setMenuTap(0);
			}
		});
	}

	// init data when create view
	private void initData() {
		// create adapter and view to ListView
		searchAdapter = new TradeSearchAdapter(mContext, mListObjTrade);
		this.listView.setAdapter(searchAdapter);
		setTextCount();
	}

	// update when amount change
	private void setTextCount() {
		String strCount = mContext.getResources().getString(
				R.string.trade_search_counter);
		// The counter text carries the placeholder "XX", which is replaced by count, so with count
		// 25 the placeholder reads 25.
		strCount = strCount.replace("XX", count + "");
		txtCount.setText(strCount);

		// The next button hides when no list exists or all entries are held; with count 25 and 20
		// entries it shows, and after a page of 5 more arrives it hides.
		if ((this.mListObjTrade != null && this.mListObjTrade.size() >= count)
				|| this.mListObjTrade == null) {
			btnSearchNext.setVisibility(View.INVISIBLE);
		} else {
			btnSearchNext.setVisibility(View.VISIBLE);
		}
		// Selections are re-applied from the stored positions each time the count is refreshed.
		spinElement.setSelection(searchElement);
		spinRate.setSelection(searchRate);
	}

	// load the next page from server
	private void nextPage() {
		if (mLoadingNext) {
			return;
		}
		page++;
		jsonAnalysis = new JsonAnalysis(URL_SEARCH_TRADE,mContext);
		jsonAnalysis
				.addParam("user_id", MonterActivity.getLocalUserId() + "");
		jsonAnalysis.addParam("page", page + "");
		jsonAnalysis.addParam("element", searchElement + "");
		jsonAnalysis.addParam("extend_rate", searchRate + "");
		// The flag is set just before Execute so a second tap during the request returns early
		// above.
		mLoadingNext = true;
		jsonAnalysis.Execute("data",handlerLoadNextData);
	}

	// return view
	public View getmView() {
		Utils.setFontlayout(mView, mContext.getAssets());
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		// Records this screen's index in the activity and clears the two main containers before
		// the view is returned.
		MonterActivity.indexView = 351;
		MonterActivity.setMenuTap(0);
		return mView;
	}

	// show dialog if user want to trade
	private void ShowClickDialog(View v, int position) {
		// Reset to -1 first, so a position outside the list, such as the footer row's, leaves
		// nothing selected and opens no dialog.
		selectIndex = -1;
		if (mListObjTrade.size() > position && position > -1) {
			selectIndex = position;
			ObjMonter tempObjMonter = mListObjTrade.get(position);
			mDialogMonster = new TradeDialogMonster(v.getContext(),
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					tempObjMonter, 1);
			Utils.googleAnalyticsAndengine(mDialogMonster.getContext(),
	    			"8_5_3 [Community] Bazar > Detail");
			mDialogMonster.show();
			// The button texts and listeners are set after show(), on the dialog's public button
			// fields.
			mDialogMonster.mBtnCustomNo
					.setText(R.string.monster_face_battle_button_cancel);
			mDialogMonster.mBtnCustomOk
					.setText(R.string.gacha_result_button_ok);
			mDialogMonster.mBtnCustomNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogMonster.dismiss();
				}
			});
			mDialogMonster.mBtnCustomOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogMonster.dismiss();
					ExchangeConfir();
				}
			});
		}
	}

	// if user agree in dialog pop up call this method
	private void ExchangeConfir() {
		ObjMonter mTempObjMonter = null;
		// The index is checked again because the list can change between the detail dialog and
		// this call.
		if (mListObjTrade.size() > selectIndex && selectIndex > -1) {
			mTempObjMonter = mListObjTrade.get(selectIndex);
		}
		if (mTempObjMonter != null) {
			// check user have enough amount to trade
			if (mTempObjMonter.getHpItem() > MonterActivity.getLocalUserInfo()
					.getItemHp()) {
				String msgErr = mContext.getResources().getString(
						R.string.trade_change_err_code_not_enough_item_hp);
				Utils.ShowDialogErr(mContext, msgErr);
			} else if (mTempObjMonter.getLockItem() > MonterActivity
					.getLocalUserInfo().getItemCount()) {
				String msgErr = mContext.getResources().getString(
						R.string.trade_change_err_code_not_enough_item_lock);
				Utils.ShowDialogErr(mContext, msgErr);
			} else if (mTempObjMonter.getStatminarItem() > MonterActivity
					.getLocalUserInfo().getItemStaminar()) {
				String msgErr = mContext
						.getResources()
						.getString(
								R.string.trade_change_err_code_not_enough_item_staminar);
				Utils.ShowDialogErr(mContext, msgErr);
			} else {
				String Title = mContext.getResources().getString(
						R.string.trade_change_confir_message);
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2,
						mContext.getString(R.string.dialog_title_confirm),
						Title);
				confirmDialog.show();
				confirmDialog
						.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
				confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
				confirmDialog.show();
				// Only the yes button gets a listener here; exchangeMonsterItem runs after the
				// dialog is dismissed.
				confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						exchangeMonsterItem();
					}
				});
			}
		}
	}

	// call server trade monster
	private void exchangeMonsterItem() {
		if (mListObjTrade.size() > selectIndex && selectIndex > -1) {
			ObjMonter tempObjMonter = mListObjTrade.get(selectIndex);
			jsonAnalysis = new JsonAnalysis(URL_EXCHANGE_MONSTER,mContext);
			// add param
			jsonAnalysis.addParam("user_id",  MonterActivity.getLocalUserId() + "");
			// The exchange is identified by the selected entry's user_mobamon_id; the reply goes
			// to handlerExchangeIsOk.
			jsonAnalysis.addParam("user_mobamon_id",  tempObjMonter.getUserMobamonId() + "");
			jsonAnalysis.Execute("data",handlerExchangeIsOk);
		}
	}
	

	// handle when get data form server success
	Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// Replies are handled only when "total" is not negative; when the "exeption" flag is
			// true the body is parsed, and otherwise a server-error dialog offers a retry through
			// handleRetry.
			if (total >= 0) {
				if (exeption) {
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("trade");
					List<JSONObject> mListTradeJsonObj = jsonAnalysis.getListData(null);
					jsonAnalysis.AnalysisData("result");
					// The "trade" section yields the entries and the first row of the "result"
					// section yields the total count.
					count = Utils.getInt(jsonAnalysis.getData(0, "count"));
					// convert json data to trade objects
					mListObjTrade = MonterActivity.mUserData.getListTradeInfo(mListTradeJsonObj);
					// call back handle passData
					if (getDataOk != null) {
						Message msgOk = getDataOk.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("ok", true);
						msgOk.setData(bundle);
						getDataOk.sendMessage(msgOk);
					}
					// release memory
					if(mListTradeJsonObj!=null){ mListTradeJsonObj.clear();}
					// The analyzer is freed and dropped once parsed; the next request creates a
					// new one.
					jsonAnalysis.free();
					jsonAnalysis = null;
				} else {
					Utils.showDialogServerError(mContext, handleRetry);
				}
			}
		}
	};

	Handler handleRetry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Retry sends the same analyzer and its parameters again to handlerLoadData.
			jsonAnalysis.Execute("data",handlerLoadData);
		}
	};
	
	// handle when get data form server success
	Handler handlerLoadNextData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared before anything else so paging is unblocked even when the reply is rejected
			// or fails.
			mLoadingNext = false;
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (exeption) {
					if(jsonAnalysis!=null){
						jsonAnalysis.setAnalysisData(data);
						jsonAnalysis.AnalysisData("trade");
						List<JSONObject> mListTradeJsonObj = jsonAnalysis.getListData(null);
						jsonAnalysis.AnalysisData("result");
						count = Utils.getInt(jsonAnalysis.getData(0, "count"));
						List<ObjMonter> mListObjTradeNext = MonterActivity.mUserData.getListTradeInfo(mListTradeJsonObj);
						// Only a non-empty page is appended, and a list is created if none exists
						// yet; invalidateViews then redraws the rows.
						if (mListObjTradeNext != null && mListObjTradeNext.size() > 0) {
							if (mListObjTrade == null) {
								mListObjTrade = new ArrayList<ObjMonter>();
							}
							mListObjTrade.addAll(mListObjTradeNext);
						}
						listView.invalidateViews();
						setTextCount();
						// release memory
						if(mListTradeJsonObj!=null){ mListTradeJsonObj.clear();}
						jsonAnalysis.free();
						jsonAnalysis = null;
					}
				} else {
					Utils.showDialogServerError(mContext, handleRetryNext);
				}
			}
		}
	};

	Handler handleRetryNext = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The flag is set again because handlerLoadNextData cleared it when the failed reply
			// arrived.
			mLoadingNext = true;
			jsonAnalysis.Execute("data",handlerLoadNextData);
		}
	};
	
	
	// handle call data from server when exchange success
	Handler handlerExchangeIsOk = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (exeption) {
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("resulttrade");
					// check result exchange
					if (Utils.getInt(jsonAnalysis.getData(0, "result")) == 1) {
						// update card gacha
						MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
						MonterActivity.mUserData.getUpdateMonsterGacha();
						// trade success
						if (mListObjTrade.size() > selectIndex && selectIndex > -1) {
							// TradeSuccess is built from the entry before it is removed, and
							// receives mView so its back action can return to this screen.
							TradeSuccess tradeSuccess = new TradeSuccess(mContext, mListObjTrade.get(selectIndex),
									searchElement, searchRate, mView);
							MonterActivity.mLLMain.removeAllViews();
							MonterActivity.addViewHideTop(tradeSuccess.getView(), mContext);
							// The traded entry is removed and count lowered by one, so the counter
							// and next button stay in step with the list.
							mListObjTrade.remove(selectIndex);
							listView.invalidateViews();
							count -= 1;
							setTextCount();
							MonterActivity.mUserData.jsonAnalysis.free();
						}
					} else {
						int errCode = Utils.getInt(jsonAnalysis.getData(0, "err_code"));
						// show alter trade not success
						String Title = mContext.getResources().getString(R.string.trade_change_err_title);
						String Message = mContext.getResources().getString(R.string.trade_change_err_code_3);
						// Error code 1 or 2 selects its own message; any other code keeps the
						// default code 3 message.
						switch (errCode) {
						case 1:
							Message = mContext.getResources().getString(R.string.trade_change_err_code_1);
							break;
						case 2:
							Message = mContext.getResources().getString(R.string.trade_change_err_code_2);
							break;
						}
						// The entry is removed from the list on failure as well, and count lowered
						// the same way.
						if (mListObjTrade.size() > selectIndex && selectIndex > -1) {
							mListObjTrade.remove(selectIndex);
							listView.invalidateViews();
							count -= 1;
							setTextCount();
						}
						Utils.ShowDialogErr(mContext, Title+"\n"+Message);
					}
					// Reached on both success and failure; the analyzer is freed and dropped after
					// the reply is handled.
					jsonAnalysis.free();
					jsonAnalysis = null;
				} else {
					Utils.showDialogServerError(mContext, handleRetryExchange);
				}
			}
		}
	};

	Handler handleRetryExchange = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Retry resends the same exchange request with its analyzer to handlerExchangeIsOk.
			jsonAnalysis.Execute("data",handlerExchangeIsOk);
		}
	};
}
