/*
 * Shows a list of opponents for one fragment, lets the player page through more results, and lets
 * them pick one to battle. The list passed to the constructor becomes the static
 * mListObjFramentFriend, and the static adapter is built over that same list. Rows that
 * handlerLoadData appends therefore appear once the adapter is notified. Each search click runs
 * initNextData, which checks the token count, raises page and posts a request whose reply lands in
 * handlerLoadData. A failed reply opens a server error dialog whose retry goes through
 * handleRetry. Tapping a row copies that entry into an ObjFriend and opens BattleConfirm.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantario.adapter.FragmentSearchAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFragmentFriend;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentListSearch {
	/**
	 * The constructor replaces this list with its array argument. The adapter reads the same list
	 * object, so anything appended here feeds the ListView.
	 */
	public static ArrayList<ObjFragmentFriend> mListObjFramentFriend = new ArrayList<ObjFragmentFriend>();
	private View mView = null;
	Context mContext;
	private LayoutInflater layoutInflater;
	private Button mBtnSearch;
	private ListView mListView;
	ObjFragmentFriend.SearchStagment mSearch;
	public static FragmentSearchAdapter adapter;
	public static FragmentListSearch sFragmentSearch;
	/**
	 * Number of the last page requested. It starts at 1, so the first search click asks for page
	 * 2.
	 */
	public int page = 1;
	private JsonAnalysis jsonAnalysis;
	public FragmentListSearch(Context context,
			ArrayList<ObjFragmentFriend> array,
			ObjFragmentFriend.SearchStagment search) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		MonterActivity.indexView = 43; // search fragment view
		mContext = context;
		this.mSearch = search;
		mListObjFramentFriend = array;
		// Reset to 0 here; tapping a row sets it to that row's user id.
		MonterActivity.friendId = 0;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.list_fragment_sarch, null);
		Utils.googleAnalyticsScreen(mView, "9_2_1 [VS] Fragment > Top");
		// The static field holds the most recently built instance.
		sFragmentSearch = this;
		initData();
		mBtnSearch = (Button) mView.findViewById(R.id.fragment_search_btnSearch);
		mListView = (ListView) mView.findViewById(R.id.fragment_list_search_listView);

		adapter = new FragmentSearchAdapter(mContext, 
					mListObjFramentFriend);

			mListView.setAdapter(adapter);

			mBtnSearch.setOnClickListener(clickSearch);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the row position and indexes the same list the adapter shows. The
					// entry's fields are copied one by one into an ObjFriend for BattleConfirm.
					MonterActivity.friendId = mListObjFramentFriend.get(arg2)
							.getId();
					ObjFriend mObjFriend = new ObjFriend();
					ObjFragmentFriend mFragmentFriend = mListObjFramentFriend
							.get(arg2);
					mObjFriend.setmStrAvata(mFragmentFriend.getStrAvata());
					mObjFriend.setmUserName(mFragmentFriend.getName());
					mObjFriend.setmRank(mFragmentFriend.getRank());
					mObjFriend.setmLv(mFragmentFriend.getLevel());
					mObjFriend.setmElement(mFragmentFriend.getElement());
					mObjFriend.setmUserId(mFragmentFriend.getId());
					mObjFriend.setmRanking(mFragmentFriend.getRanking());
					mObjFriend.setmRankNum(mFragmentFriend.getRankingNum());
					BattleConfirm battle = new BattleConfirm(arg1.getContext(),
							mObjFriend, 10, 1);
					MonterActivity.addView(battle.getmView(), arg1.getContext());
				}
			});
		
		LinearLayout mTopBarLL = (LinearLayout) mView.findViewById(R.id.listFragmentSearch_topBar);
		mTopBarLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top bar and the back button both return to the detail screen held in
				// FragmentView.fragment. FragmentView sets that field when a fragment cell is
				// tapped, so it must be non-null while this screen is open.
				MonterActivity.changeViewLL(FragmentView.fragment.getView());
			}
		});
		
		ImageButton mBtnBack = (ImageButton) mView.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.changeViewLL(FragmentView.fragment.getView());
			}
		});
		Utils.setFontlayout(this.mView, mContext.getAssets());
	}

	public void initData() {

	}

	public View getView() {
		return mView;
	}

	public View.OnClickListener clickSearch = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initNextData();
		}
	};

	public void initNextData() {
		// The error shows when tokens are below 5 while page is 1 or more. For example, 4 tokens
		// shows the dialog, leaves page unchanged and sends no request.
		if (MonterActivity.mCheckUser.getToken() < 5 && page >= 1) {
			// show error
			String errMessage = mContext.getResources().getString(
					R.string.monter_search_friend_batle_err);
			Utils.ShowDialogErr(mContext, errMessage);
		} else {
			// get data next
			page++;
			String _Url = "http://g.game-studio.example/mmdus/monter/searchFriendToAttck/";
			jsonAnalysis = new JsonAnalysis(_Url, mContext);
			jsonAnalysis.addParam("user_id",
					String.valueOf(MonterActivity.getLocalUserId()));
			jsonAnalysis.addParam("fragment_fragment_id",
					String.valueOf(mSearch.fragmentFragmentId));
			jsonAnalysis.addParam("page", String.valueOf(page));
			jsonAnalysis.addParam("point", "0");
			Logger.error("", "page="+page);
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	}

	final Handler handlerLoadData = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");

			// A negative total ends handling silently. Otherwise the reply is parsed only when
			// exeption is true and data is non-null; any other combination opens the server error
			// dialog with handleRetry.
			if (total >= 0) {
				if (exeption && data != null) {
					if (jsonAnalysis == null) { // recreate when the screen changed
												// before this callback
						jsonAnalysis = new JsonAnalysis(null, mContext);
					}

					jsonAnalysis.setAnalysisData(data);
					// The searchresult section must report result 1. Any other value skips adding
					// rows but still frees the parser below.
					jsonAnalysis.AnalysisData("searchresult");
					String strResult = jsonAnalysis.getData(0,
							"result");

					if (Utils.getInt(strResult) == 1) {
						jsonAnalysis.setAnalysisData(data);
						jsonAnalysis.AnalysisData("friendfragment");
						List<JSONObject> mListJsonObj = jsonAnalysis
								.getListData(null);
						if (mListJsonObj != null) {
							ObjFragmentFriend mFragmentFriend;
							String strAvata;

							// The same reply is also loaded into the shared user data, and
							// getUpdateMonsterTeam and refreshTokenStaminar then run on it.
							MonterActivity.mUserData.jsonAnalysis
									.setAnalysisData(data);
							MonterActivity.mUserData.getUpdateMonsterTeam();
							MonterActivity.mUserData.refreshTokenStaminar();
							int count = mListJsonObj.size();
							// The loop starts at index 1, so element 0 of the friendfragment list
							// is not turned into a row. Each other element is mapped field by
							// field and appended to the shared list.
							for (int i = 1; i < count; i++) {
								mFragmentFriend = new ObjFragmentFriend();
								JSONObject mJsonObj = mListJsonObj.get(i);

								strAvata = Utils.getValue(mListJsonObj,
										mJsonObj, Utils.getMonterAvataType());
								mFragmentFriend.setStrAvata(strAvata);
								mFragmentFriend
										.setLevel(Utils.getValueInt(
												mListJsonObj, mJsonObj,
												"level"));
								mFragmentFriend.setName(Utils.getValue(
										mListJsonObj, mJsonObj,
										"user_name"));
								mFragmentFriend
										.setRank(Utils
												.getValueInt(
														mListJsonObj,
														mJsonObj,
														"rank"));
								mFragmentFriend.setToken(Utils.getValueInt(mListJsonObj, 
										mJsonObj, "token"));
								
								mFragmentFriend.setId(Utils.getValueInt(mListJsonObj,
										mJsonObj,"user_id"));
								mFragmentFriend.setElement(Utils.getValueInt(
										mListJsonObj, mJsonObj,
										"element"));
								mFragmentFriend
										.setRanking(Utils
												.getValueInt(
														mListJsonObj,
														mJsonObj,
														"ranking"));
								mFragmentFriend
										.setRankingNum(Utils
												.getValueInt(
														mListJsonObj,
														mJsonObj,
														"rankingnum"));
								mFragmentFriend
										.setSumUser(Utils
												.getValueInt(
														mListJsonObj,
														mJsonObj,
														"sum_user"));
								mListObjFramentFriend.add(mFragmentFriend);
							}
							// The size includes earlier rows, so this holds whenever the list
							// already had entries, even if this page added none.
							if (mListObjFramentFriend.size() > 0) {
								// On pages after the first, the token text is redrawn as
								// current/max and the bar is set to tokens times 30. For example,
								// 3 tokens gives a progress of 90.
								if (page > 1) {
									int token = MonterActivity.mCheckUser
											.getToken();
									MonterActivity.mTxtToken
											.setText(Integer
													.toString(token)
													+ "/"
													+ Integer
															.toString(MonterActivity
																	.getLocalUserInfo()
																	.getTokenMax()));
									MonterActivity.mProBarToken
											.setProgress(MonterActivity.mCheckUser
													.getToken() * 30);
									MonterActivity.getTimeToken();
								}
								// The adapter is told about the new rows, then invalidateViews
								// redraws them from the shared list that the adapter holds.
								adapter.notifyDataSetChanged();
								mListView.invalidateViews();
							}
							// The parsed objects are dropped once they have been copied into rows.
							mListJsonObj.clear();
						}
					}
					// A null jsonAnalysis later makes handleRetry rebuild the request through
					// initNextData instead of re-sending this one.
					jsonAnalysis.free();
					jsonAnalysis = null;
				} else {
					Utils.showDialogServerError(mContext,
							handleRetry);
				}
			}
		}
	};

	final Handler handleRetry = new Handler() {
		public void handleMessage(Message msg) {
			// When the request object is gone, page is stepped back before initNextData raises it
			// again, so the same page is requested. For example, a failed page 3 drops to 2 and
			// then goes back to 3. Otherwise the existing request is sent again.
			if (jsonAnalysis == null) {
				page--;
				initNextData();
				return;
			}
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};
	
	/**
	 * On an ok reply, loads its data into the shared user data and refreshes the monster team. It
	 * then asks master data for the team of MonterActivity.friendId, with handlerGetFriendTeamOk
	 * as callback, and finally frees the shared parser.
	 */
	final Handler handlerIsOk = new Handler()
	{
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			if(isOk)
			{
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateMonsterTeam();
				MonterActivity.mMasterdata.setFriendTeamMonter(
						MonterActivity.friendId,handlerGetFriendTeamOk);
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		}
	};
	
	final Handler handlerGetFriendTeamOk = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			if(isOk)
			{
				for(int i = 0; i < MonterActivity.mMasterdata
						.getFriendTeamMonter().size(); i++)
				{
				}
			}
		}
	};
}
