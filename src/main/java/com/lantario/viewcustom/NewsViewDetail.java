/*
 * Builds a news detail screen from one entry of a shared news list. It shows the entry's date,
 * title and HTML body, plus a gift button whose visibility depends on the entry's present type and
 * received flag. Pressing the gift button posts the news id, a random 30-character transaction id,
 * the local user id and the news type through JsonAnalysis; the reply arrives on a main-looper
 * Handler that passes it to getPresent. On result 1, getPresent picks which user data to refresh
 * from the present type, then getPresentIsok shows a confirmation, swaps the button for the taken
 * label and marks the entry received in both lists. The top bar, back and OK controls each rebuild
 * a fresh NewsView in the main container.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.adapter.NewsAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjNews;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class NewsViewDetail {
	private View mView = null;
	Context mContext;
	private LayoutInflater layoutInflater;
	private Button giftBtn;
	private TextView giftTaken;
	/**
	 * Present type and amount of the shown entry, read once in the constructor and used later by
	 * getPresent and displayMessage; type 0 means the entry has no gift.
	 */
	int presentType, presentContent;
	int finalUserCoin;
	NewsAdapter newsAdapter;
	private JsonAnalysis jsonAnalysis;
	private ProgressDialog progressDialogLoading;

	/**
	 * Index into localNewsList, not a news id; every lookup of the shown entry goes through this
	 * index.
	 */
	int itemId;

	private ArrayList<ObjNews> localNewsList;
	/**
	 * 1 selects NewsView.localNewsList as the source and any other value selects the master short
	 * news list; getPresentIsok also uses 1 and 2 to decide which other list to sync.
	 */
	private int mCalledFrom;

	public NewsViewDetail(Context context, int id, int calledFrom) {
		mContext = context;
		this.itemId = id;
		mCalledFrom = calledFrom;

		if (calledFrom == 1) {
			localNewsList = NewsView.localNewsList;
		} else {
			localNewsList = MonterActivity.mMasterdata.shortNewsList;
		}

		Logger.error("Master", "@NewsViewDetail: ID "
				+ localNewsList.get(itemId).getNews_id());

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = layoutInflater.inflate(R.layout.news_detail_view, null);

		Utils.googleAnalyticsScreen(mView, "14_2_1 [New] Detail");

		Utils.setFontlayout(this.mView, mContext.getAssets());

		// setupView reads localNewsList through itemId, so the list must already be chosen when
		// this runs.
		setupView();

		giftBtn = (Button) mView.findViewById(R.id.getGiftBtn);
		giftTaken = (TextView) mView.findViewById(R.id.giftTaken);

		Boolean presentReceived = localNewsList.get(id)
				.getNews_present_received();
		presentType = localNewsList.get(id).getNews_present();
		presentContent = localNewsList.get(id).getNews_present_content();

		// Type 0 hides both gift widgets; otherwise the received flag leaves either the taken
		// label or the button. For example, type 3 not yet received leaves only the button
		// visible.
		if (presentType == 0) {
			giftBtn.setVisibility(View.GONE);
			giftTaken.setVisibility(View.GONE);
		} else if (presentReceived) {
			giftBtn.setVisibility(View.GONE);
		} else {
			giftTaken.setVisibility(View.GONE);
		}

		giftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatePresentStatus(
						localNewsList.get(itemId).getNews_id(),
						localNewsList.get(itemId).getNews_type());
			}
		});

	}

	private void setupView() {
		LinearLayout topBar = (LinearLayout) mView
				.findViewById(R.id.newsDetail_topBar);
		// The top bar, back and OK controls share one action: clear the main container and show a
		// newly built list view, rather than returning to an earlier instance.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				NewsView mNewsView = new NewsView(v.getContext());
				MonterActivity.addView(mNewsView.getView(), v.getContext());
			}
		});
		TextView newsDateTitle = (TextView) this.mView
				.findViewById(R.id.newsDate);
		newsDateTitle.setText(R.string.news_detail_title);

		TextView newsDate = (TextView) this.mView.findViewById(R.id.txt_news_date);
		newsDate.setText(localNewsList.get(itemId).getNews_date());

		TextView newsTitle = (TextView) mView.findViewById(R.id.newsName1);
		newsTitle.setText(localNewsList.get(itemId).getNews_title());

		WebView newsContent = (WebView) mView.findViewById(R.id.newsContent);

		// Wraps the stored content in a minimal HTML page with white body text, so it reads over
		// the transparent background set just below.
		String text = "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>"
				+ localNewsList.get(itemId).getNews_content()
				+ "</body></html>";

		newsContent.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		newsContent.setBackgroundColor(Color.TRANSPARENT);

		Button back = (Button) this.mView.findViewById(R.id.newsdetail_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				NewsView mNewsView = new NewsView(v.getContext());
				MonterActivity.addView(mNewsView.getView(), v.getContext());
			}
		});

		Button okBtn = (Button) this.mView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				NewsView mNewsView = new NewsView(v.getContext());
				MonterActivity.addView(mNewsView.getView(), v.getContext());
			}

		});

	}

	/**
	 * Receives JsonAnalysis results on the main thread. A negative total does nothing; otherwise
	 * the dialog is dismissed. The data then goes to getPresent when the exeption flag is true, or
	 * a server error dialog is shown.
	 */
	final Handler handlerLoadData = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			boolean exeption = msg.getData().getBoolean("exeption");
			String data = msg.getData().getString("data");
			if (total >= 0) {
				progressDialogLoading.dismiss();
				if (exeption) {
					getPresent(data);
				} else {
					Utils.showDialogServerError(mContext, null);
				}
			}
		}
	};

	/**
	 * Keeps the new JsonAnalysis in a field because getPresent later parses the reply with this
	 * same instance. A new random 30-character transaction id is generated on each press.
	 */
	private void updatePresentStatus(int newsId, int newstype) {
		String _Url = "http://api.game-server.example/mmdus/monter/updateReceivedPresent/";
		progressDialogLoading = new ProgressDialog(mContext);
		progressDialogLoading.setMessage("Loading...");

		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("news_id", String.valueOf(newsId));
		jsonAnalysis.addParam("transaction_id", Utils.getRandomString(30));
		jsonAnalysis.addParam("user_id", MonterActivity.getLocalUserId() + "");
		jsonAnalysis.addParam("news_type",
				String.valueOf(newstype) + "");
		jsonAnalysis.Execute("data", handlerLoadData);
	}

	/**
	 * Reads the result code from the first item of the newsReceivedPresentList node. 1 grants the
	 * present, 2 reports it as already redeemed, and 0 or any other value shows a system error.
	 */
	private void getPresent(String data) {
		jsonAnalysis.setAnalysisData(data);
		jsonAnalysis.AnalysisData("newsReceivedPresentList");
		int result = Utils.getInt(jsonAnalysis.getData(0, "result"));

		if (result == 0) {
			Utils.ShowDialogErr(mContext,
					mContext.getString(R.string.system_error));
		} else if (result == 2) {
			Utils.ShowDialogErr(mContext,
					mContext.getString(R.string.present_redemption_error_used_already));
		} else if (result == 1) {
			// which user data to refresh: 0 monster or user info plus coin/stone,
			// 1 user info, 2 monster, 3 user info and counters, 4 nothing
			int type;

			// Maps present type to a refresh kind. For example, type 2 gives 3, so user info is
			// reloaded and the view counter reset. Types outside 1 to 9 give 4, which skips the
			// refresh and getPresentIsok alike, so the button stays visible.
			switch (presentType) {
			case 1:
				type = 2;
				break;
			case 2:
				type = 3;
				break;
			case 3:
				type = 3;
				break;
			case 4:
				type = 1;
				break;
			case 5:
				type = 1;
				break;
			case 6:
				type = 1;
				break;
			case 7:
				type = 1;
				break;
			case 8:
				type = 1;
				break;
			case 9:
				type = 0;
				break;
			default:
				type = 4;
				break;
			}
			if (type != 4) {
				// The shared user data parser gets the same reply before any update call reads it,
				// and it is freed only after getPresentIsok returns.
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				if (type == 1) {
					MonterActivity.mUserData.getUpdateUserInfo();
				} else if (type == 2) {
					// Monster data is reloaded only for a positive amount; for kind 0 a zero or
					// negative amount falls back to reloading user info.
					if (presentContent > 0)
						MonterActivity.mUserData.getUpdateMonsterGacha();
				} else if (type == 3) {
					MonterActivity.mUserData.getUpdateUserInfo();
					MonterActivity.resetViewCouter();
				} else if (type == 0) {
					if (presentContent > 0)
						MonterActivity.mUserData.getUpdateMonsterGacha();
					else
						MonterActivity.mUserData.getUpdateUserInfo();
					// Coin and stone labels are rewritten here only for kind 0, that is, present
					// type 9.
					MonterActivity.mTxtCoin.setText(String
							.valueOf(MonterActivity.mUserData.getUserInfo()
									.getCoin()));
					MonterActivity.mTxtStone.setText(String
							.valueOf(MonterActivity.mUserData.getUserInfo()
									.getStone()));
				}
				getPresentIsok();
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		} else {
			Utils.ShowDialogErr(mContext,
					mContext.getString(R.string.system_error));
		}
	}

	private void getPresentIsok() {
		displayMessage(presentType);
		giftBtn.setVisibility(View.GONE);
		giftTaken.setVisibility(View.VISIBLE);
		// Setting the flag on the entry itself means a later detail view built from this list
		// shows the taken label instead of the button.
		localNewsList.get(itemId).setNews_present_received(true);

		// mark the same news as received in the other list as well
		switch (mCalledFrom) {
		case 1:
			// Matches by news id rather than by itemId, which indexes only localNewsList; every
			// matching entry is marked.
			if (MonterActivity.mMasterdata.shortNewsList.size() > 0) {
				for (int j = 0; j < MonterActivity.mMasterdata.shortNewsList
						.size(); j++) {
					if (localNewsList.get(itemId).getNews_id() == MonterActivity.mMasterdata.shortNewsList
							.get(j).getNews_id()) {
						MonterActivity.mMasterdata.shortNewsList.get(j)
								.setNews_present_received(true);
					}
				}
			}
			break;

		// A calledFrom of 2 syncs the full news list; values other than 1 or 2 update only the
		// local entry.
		case 2:
			if (MonterActivity.mMasterdata.newsList.size() > 0) {
				for (int j = 0; j < MonterActivity.mMasterdata.newsList.size(); j++) {
					if (localNewsList.get(itemId).getNews_id() == MonterActivity.mMasterdata.newsList
							.get(j).getNews_id()) {
						MonterActivity.mMasterdata.newsList.get(j)
								.setNews_present_received(true);
					}
				}
			}
			break;
		}
	}

	/**
	 * Builds a one-off ConfirmDialog whose second line names the present and its amount. For
	 * example, type 2 with presentContent 50 gives the crystal label followed by " x50". Type 1
	 * always appends " x1", type 9 appends a fixed text, and types outside 1 to 9 leave that line
	 * unset.
	 */
	private void displayMessage(int presentType) {
		ConfirmDialog giftRedeemedMsg = new ConfirmDialog(mContext, 1);
		giftRedeemedMsg.setTitle(R.string.dialog_title_confirm);
		giftRedeemedMsg.setContent(R.string.news_message_giftTaken);

		switch (presentType) {
		case 1:
			giftRedeemedMsg.setContentChange1(mContext
					.getString(R.string.news_gift_monsterText));
			giftRedeemedMsg.tvContentChange1.append(" x1");
			break;
		case 2:
			giftRedeemedMsg.setContentChange1(mContext
					.getString(R.string.news_gift_crystalText));
			giftRedeemedMsg.tvContentChange1.append(" x" + presentContent);
			break;
		case 3:
			giftRedeemedMsg.setContentChange1(mContext
					.getString(R.string.news_gift_coinText));
			giftRedeemedMsg.tvContentChange1.append(" x" + presentContent);
			break;
		case 4:
			giftRedeemedMsg.setContentChange1("friend point");
			giftRedeemedMsg.tvContentChange1.append(" x" + presentContent);
			break;
		case 5:
			giftRedeemedMsg.setContentChange1("Unlock");
			giftRedeemedMsg.tvContentChange1.append(" x" + presentContent);
			break;
		case 6:
			giftRedeemedMsg.setContentChange1("stamina");
			giftRedeemedMsg.tvContentChange1.append(" x" + presentContent);
			break;
		case 7:
			giftRedeemedMsg.setContentChange1("HP");
			giftRedeemedMsg.tvContentChange1.append(" x" + presentContent);
			break;
		case 8:
			giftRedeemedMsg.setContentChange1("Fake card");
			giftRedeemedMsg.tvContentChange1.append(" x" + presentContent);
			break;
		case 9:
			giftRedeemedMsg.setContentChange1("Multi_Present: ");
			giftRedeemedMsg.tvContentChange1.append(mContext
					.getString(R.string.news_gift_MultiPresentText));
			break;
		}
		giftRedeemedMsg.show();
	}

	public View getView() {
		return mView;
	}
}
