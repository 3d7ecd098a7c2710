/*
 * Builds a paged news list screen: entries are fetched from a server a page at a time and shown in
 * a ListView with a load-more footer button. Fetched entries are cached in
 * MonterActivity.mMasterdata.newsList, and MonterActivity.currentNewsIndex serves as a 1-based
 * index one past the last cached entry. getData either copies the cached range the list lacks into
 * localNewsList, or requests a new page whose reply runs through handlerLoadData, handleLoadedData
 * and transferList. Seen, read and gift-received state are kept as id strings wrapped in "n"
 * delimiters. Tapping an unread entry marks it read locally and on the server, then opens a detail
 * view.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.NewsAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjNews;
import com.lantario.utils.CheckWifi;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NewsView extends Activity {

	Context mContext;

	private LayoutInflater layoutInflater;

	private View mView = null;
	/**
	 * Static so getCountNewNews can read it without an instance; each constructor call replaces it
	 * with an empty list.
	 */
	public static ArrayList<ObjNews> localNewsList;
	ListView listview;
	LinearLayout topBar;
	CheckWifi checkWifi = new CheckWifi();
	NewsAdapter newsAdapter;
	View btnLoadMore;
	Button loadMore;
	TextView noNewsTxt;
	private Animation mAnimationSlideLeft;
	/**
	 * Element 0 of each reply is skipped: parsing starts at this index and the usable count is the
	 * list size minus one.
	 */
	private int initOffset = 1;// index of the first news entry in the response list
	/**
	 * 1-based position in the cache of the next entry to copy into localNewsList; starting at 1
	 * means a new screen first copies the whole cache.
	 */
	private int currentOffset = 1;//今ある最大のニュースIndex
	private int numNewsEachLoad = 5; //読み込みごとのニュースの数
	/**
	 * Set by transferList to the number of entries copied on that call.
	 */
	private int numToTransfer = 0; //本当に渡すニュース数

	private JsonAnalysis jsonAnalysis;
	int numThisLoad;

	/**
	 * The screen is built in the constructor rather than in onCreate; getData at the end fills the
	 * list from the cache or the server.
	 */
	public NewsView(Context context) {

		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.news_view, null);

		Utils.googleAnalyticsScreen(mView, "14_1_1 [New] Top");
		
		localNewsList = new ArrayList<ObjNews>();

		Utils.setFontlayout(mView, mContext.getAssets());

		topBar = (LinearLayout) mView.findViewById(R.id.news_topBar);
		
		noNewsTxt = (TextView) mView.findViewById(R.id.no_news);
		/*
		 * アニメーション
		 */
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);

		/*
		 * Load More BTN
		 */
		btnLoadMore = layoutInflater.inflate(R.layout.news_loadmore_btn, null);
		Utils.setFontlayout(btnLoadMore, mContext.getAssets());
		loadMore = (Button) btnLoadMore.findViewById(R.id.news_loadMore);
		// The flag outlives this instance, so a screen rebuilt after the last page has been
		// reached starts without the button.
		if (MonterActivity.newsLoadingDone) {
			loadMore.setVisibility(View.GONE);
		}
		/*
		 * ListView
		 */
		listview = (ListView) mView.findViewById(R.id.news_list);
		getData();

	}

	/**
	 * Returns 0 when the list has never been created.
	 */
	public static int getCountNewNews() {
		int num = 0;
		if (localNewsList != null) {
			for (int i = 0; i < localNewsList.size(); i++) {
				if (!localNewsList.get(i).getNews_is_read()) {
					num++;
				}
			}
			return num;
		}
		return num;
	}

	private void getData() {
		// Example: with currentNewsIndex 11 and currentOffset 1 the cache holds 10 entries, so
		// they are copied and no request is sent.
		if (MonterActivity.currentNewsIndex > currentOffset) {
			transferList(true);
		} else {
			loadData();
		}

	}

	private void transferList(Boolean isLocalData) {
		// Continuing the example, numToTransfer is 10 and the loop reads newsList.get(0) through
		// get(9).
		numToTransfer = MonterActivity.currentNewsIndex - currentOffset;
		for (int i = currentOffset; i < currentOffset + numToTransfer; i++) {
			// Only the cache path marks entries seen; freshly downloaded entries already had their
			// seen flag set in handleLoadedData.
			if (isLocalData) {
				MonterActivity.mMasterdata.newsList.get(i - 1)
						.setNews_is_see(true);
			}
			localNewsList.add(MonterActivity.mMasterdata.newsList.get(i - 1));
		}
		currentOffset = currentOffset + numToTransfer;
		// Ordering comes from ObjNews's own compareTo.
		Collections.sort(localNewsList);
		setupView();

	}

	private void loadData() {
		String _Url = "http://api.server.example/mmdus/monter/news_list/";
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		// One more entry than a page is requested because element 0 of the reply is discarded.
		jsonAnalysis.addParam("offset",
				String.valueOf(MonterActivity.currentNewsIndex - 1));
		jsonAnalysis.addParam("limit", String.valueOf((numNewsEachLoad + 1)));
		jsonAnalysis.addParam("user_id", "" + MonterActivity.getLocalUserId());
		jsonAnalysis.Execute("data", handlerLoadData);
	}

	final Handler handlerLoadData = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A negative total drops the reply. When exeption is true the data is parsed; when
			// false a server error dialog is shown whose retry handler calls loadData again.
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (exeption) {
					if (jsonAnalysis == null)
						return;
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("newsList");
					List<JSONObject> mListNewsJsonObj = jsonAnalysis.getListData(null);
					// Example: 7 elements give 6 entries, more than a page of 5, so the button
					// stays and only 5 are used; 5 elements give 4 entries, so the button is
					// hidden and newsLoadingDone is set.
					numThisLoad = jsonAnalysis.getListCount(mListNewsJsonObj) - 1;
					if(numThisLoad <= 0){
						numThisLoad = 0;
					}
					if (numThisLoad <= numNewsEachLoad) {
						loadMore.setVisibility(View.GONE);
						MonterActivity.newsLoadingDone = true;
					}
					if (numThisLoad > numNewsEachLoad) {
						numThisLoad = numNewsEachLoad;
					}
					// The empty message appears only when this page brought nothing and the cache
					// is also empty.
					if(numThisLoad <= 0){
						if(MonterActivity.mMasterdata.newsList == null
								|| MonterActivity.mMasterdata.newsList.isEmpty()){
							noNewsTxt.setVisibility(View.VISIBLE);
						}else{
							noNewsTxt.setVisibility(View.GONE);
						}
						
					}
					handleLoadedData(mListNewsJsonObj);
					if (mListNewsJsonObj != null)
						mListNewsJsonObj.clear();
					// jsonAnalysis is released only after handleLoadedData, which reads every
					// field through it.
					jsonAnalysis.free();
					jsonAnalysis = null;
				} else if (!exeption) {
					Utils.showDialogServerError(mContext, handleRetry);
				}

			}

		}

	};

	private void handleLoadedData(List<JSONObject> mListNewsJsonObj) {
		// Reads reply elements 1 through numThisLoad, matching the skipped element 0.
		for (int i = initOffset; i < initOffset + numThisLoad; i++) {
			ObjNews objNews = new ObjNews();
			objNews.setNews_id(Utils.getInt(jsonAnalysis.getListInfo(
					mListNewsJsonObj, i, "news_id")));
			objNews.setNews_title(jsonAnalysis.getListInfo(mListNewsJsonObj, i,
					"news_title"));
			objNews.setNews_date(jsonAnalysis.getListInfo(mListNewsJsonObj, i,
					"news_created_date"));
			objNews.setNews_updatedDate(jsonAnalysis.getListInfo(
					mListNewsJsonObj, i, "news_updated_date"));
			objNews.setNews_content(jsonAnalysis.getListInfo(mListNewsJsonObj,
					i, "news_content"));
			objNews.setNews_present(Utils.getInt(jsonAnalysis.getListInfo(
					mListNewsJsonObj, i, "news_present")));
			objNews.setNews_present_content(Utils.getInt(jsonAnalysis
					.getListInfo(mListNewsJsonObj, i, "news_present_content")));
			objNews.setUserid_seen_list(jsonAnalysis.getListInfo(
					mListNewsJsonObj, i, "news_is_see_flag"));
			objNews.setUserid_read_list(jsonAnalysis.getListInfo(
					mListNewsJsonObj, i, "news_is_read_flag"));
			objNews.setUserid_present_received_list(jsonAnalysis.getListInfo(
					mListNewsJsonObj, i, "news_present_received"));
			objNews.setNews_type(Integer
					.parseInt(jsonAnalysis.getListInfo(mListNewsJsonObj, i,
							"news_type")));
			// A missing, too short, comma-containing or "null" stored list is reset to hold only
			// this id, e.g. id 42 gives "n42n", and the entry counts as not seen.
			if (MonterActivity.mSetting.newsIdList == null
					|| MonterActivity.mSetting.newsIdList.length() < 2
					|| MonterActivity.mSetting.newsIdList.contains(",")
					|| "null".equals(MonterActivity.mSetting.newsIdList)) {
				MonterActivity.mSetting.newsIdList = "n";
				MonterActivity.mSetting.newsIdList = MonterActivity.mSetting.newsIdList
						+ String.valueOf(objNews.getNews_id()) + "n";
				objNews.setNews_is_see(false);
			} else {
				if (newsIsSeen(objNews.getNews_id())) {
					objNews.setNews_is_see(true);
				} else {
					// An unseen id is appended, e.g. "n42n" plus 7 becomes "n42n7n".
					MonterActivity.mSetting.newsIdList = MonterActivity.mSetting.newsIdList
							+ String.valueOf(objNews.getNews_id()) + "n";
					objNews.setNews_is_see(false);
				}
			}
			if (newsIsRead(mListNewsJsonObj, i)) {
				objNews.setNews_is_read(true);
			} else {
				objNews.setNews_is_read(false);
			}
			if (newsGiftIsTaken(mListNewsJsonObj, i)) {
				objNews.setNews_present_received(true);
			} else {
				objNews.setNews_present_received(false);
			}
			MonterActivity.mMasterdata.newsList.add(objNews);
		}
		// Settings are saved once, after all new ids have been appended.
		MonterActivity.mSetting.saveSettings();
		// Advancing the index by the number added keeps it one past the last cached entry, so
		// transferList copies exactly the new entries.
		MonterActivity.currentNewsIndex = MonterActivity.currentNewsIndex
				+ numThisLoad;
		transferList(false);
		MonterActivity.setNotification();//ReSetup Notification
	}

	final Handler handleRetry = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadData();

		}

	};

	/**
	 * Replies to read-status updates are ignored.
	 */
	final static Handler handlerUpdate = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}

	};

	private void setupView() {
		newsAdapter = new NewsAdapter(mContext, localNewsList);
		listview.setDivider(null);
		// Removing the footer before adding it keeps a single footer, since setupView runs again
		// after every load.
		if (listview.getFooterViewsCount() > 0)
			listview.removeFooterView(btnLoadMore);
		listview.addFooterView(btnLoadMore);
		//非常に重要なAdapter set
		listview.setAdapter(newsAdapter);
		// Restores the scroll position saved before a load or before opening a detail view.
		listview.setSelectionFromTop(MonterActivity.newsIndex,
				MonterActivity.newsTop);
		loadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position is saved before getData so the rebuilt list in setupView reopens at
				// the same spot.
				MonterActivity.newsIndex = listview
						.getFirstVisiblePosition();
				View v1 = listview.getChildAt(0);
				MonterActivity.newsTop = (v1 == null) ? 0 : v1.getTop();
				listview.setSelectionFromTop(MonterActivity.newsIndex,
						MonterActivity.newsTop);
				getData();
			}

		});
		// ListCell Click
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				if (localNewsList != null
						&& localNewsList.size() > position
						&& !localNewsList.get(position).getNews_is_read()) {
					//Mark the news as being read by the user
					String newReadList = localNewsList.get(position)
							.getUserid_read_list();
					// The read list uses the same "n"-delimited format and reset rule as the seen
					// list.
					if (newReadList == null || newReadList.length() < 2
							|| newReadList.contains(",")
							|| "null".equals(newReadList)) {
						newReadList = "n";
					}
					newReadList = newReadList
							+ String.valueOf(MonterActivity.getLocalUserId()) + "n";
					// The server is sent the whole updated read list, not only the local user id.
					updateReadStatus(localNewsList.get(position).getNews_id(),
							newReadList, localNewsList.get(position)
									.getNews_type());
					localNewsList.get(position).setNews_is_read(true);
					localNewsList.get(position)
							.setUserid_read_list(newReadList);
				}
				MonterActivity.indexView = 52;
				NewsViewDetail newsDetail = new NewsViewDetail(view
						.getContext(), position,1);
				MonterActivity.addView(newsDetail.getView(), view
						.getContext());
				// Saving the scroll position here lets the list reopen at the same spot.
				MonterActivity.newsIndex = listview
						.getFirstVisiblePosition();
				View v1 = listview.getChildAt(0);
				MonterActivity.newsTop = (v1 == null) ? 0 : v1.getTop();

			}

		});
	}

	private void updateReadStatus(int newsId, String userIdList, int newstype) {
		String _Url = "http://api.server.example/mmdus/monter/updateReadNews/";
		JsonAnalysis ajsonAnalysis;
		ajsonAnalysis = new JsonAnalysis(_Url, mContext);
		// The user_id parameter carries the full "n"-delimited read list.
		ajsonAnalysis.addParam("user_id", String.valueOf(userIdList));
		ajsonAnalysis.addParam("news_id", String.valueOf(newsId));
		ajsonAnalysis.addParam("news_type", String.valueOf(newstype));
		ajsonAnalysis.Execute("data", handlerUpdate);
	}
	
	private Boolean newsIsSeen(int newsId) {
		String seenId = MonterActivity.mSetting.newsIdList;
		// The surrounding delimiters stop partial matches: id 4 does not match "n42n".
		if (seenId.contains("n" + newsId + "n"))
			//If the current newsID is one of the seenId 
			return true;
		else
			return false;
	}

	private Boolean newsIsRead(List<JSONObject> mListNewsJsonObj, int i) {
		String readId = jsonAnalysis.getListInfo(mListNewsJsonObj, i,
				"news_is_read_flag");
		String userId = String.valueOf(MonterActivity.getLocalUserId());
		// Matches the local user id inside the reply's "n"-delimited read list for element i.
		if (readId.contains("n" + userId + "n"))
			return true;
		else
			return false;
	}

	private boolean newsGiftIsTaken(List<JSONObject> mListNewsJsonObj, int i) {
		String presentReceivedId = jsonAnalysis.getListInfo(mListNewsJsonObj,
				i, "news_present_received");
		String userId = String.valueOf(MonterActivity.getLocalUserId());
		// Same delimited match as newsIsRead, against the gift-received list.
		if (presentReceivedId.contains("n" + userId + "n"))
			return true;
		else
			return false;
	}

	/**
	 * Returns the root inflated in the constructor; the Activity's own content view is never set.
	 */
	public View getView() {
		return mView;
	}

}
