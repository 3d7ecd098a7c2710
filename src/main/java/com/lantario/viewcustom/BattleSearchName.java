/*
 * Runs a name search for opponents to attack in free battle. The search button checks for
 * non-empty input, hides the keyboard, and sends the local user id and the typed name through
 * JsonAnalysis behind a modal progress dialog. handlerLoadData receives the raw response. On
 * success, taskDialog parses the "friendList" array off the main thread, then either warns that
 * nothing was found or fills the ListView. On failure, a server error dialog offers a retry
 * through handleRetry, which repeats the request with the last analyzer. Tapping a result opens
 * UserPageDialog; the top bar returns to BattleFreeMenu.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.FriendSearchResultAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BattleSearchName {

	private LayoutInflater layoutInflater;
	private Context mContext;
	private EditText mNameInput;
	private View mView;
	private ListView listView;
	private ArrayList<ObjFriend> mListFriend;
	private LinearLayout topBar;
	private String data;
	private JsonAnalysis jsonAnalysis;
	private ProgressDialog progressDialogLoading;
	private TextView emptyNameInput;

	Handler handlerLoadData = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Parsing starts only when total is non-negative, the "exeption" flag is true and data
			// is non-null. A non-negative total with any other combination dismisses the dialog
			// and shows the server error. A negative total skips both branches.
			int total = msg.getData().getInt("total");
			data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (exeption && data != null) {
					taskDialog mMyTask = new taskDialog(mContext);
					mMyTask.execute();
				} else {
					if (progressDialogLoading != null
							&& progressDialogLoading.isShowing()) {
						progressDialogLoading.dismiss();
					}

					Utils.showDialogServerError(jsonAnalysis.mContext,
							handleRetry);
				}
			}

		}
	};

	/**
	 * Reuses the jsonAnalysis from the last search, so the same user_id and user_name are sent
	 * again behind a fresh progress dialog.
	 */
	Handler handleRetry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			progressDialogLoading.setCancelable(false);
			progressDialogLoading.show();
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};
	private Button btnSearch;
	public static String URL_SEARCH_NAME = "http://api.example/mmdus/monter/searchUserNameToAttack/";

	public BattleSearchName(Context ctx) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		mContext = ctx;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.battle_search_name, null);
		Utils.googleAnalyticsScreen(mView, "9_3_2 [VS] Freebattle > ID");
		initView();
		initEvent();
	}

	private void initView() {
		btnSearch = (Button) mView.findViewById(R.id.name_search_btn);
		mNameInput = (EditText) mView
				.findViewById(R.id.battle_search_name_input);
		listView = (ListView) mView.findViewById(R.id.name_search_list);
		topBar = (LinearLayout) mView
				.findViewById(com.lantario.monter.R.id.search_name_topBar);
		emptyNameInput = (TextView) mView
				.findViewById(R.id.battle_search_inputEmpty);
	}

	private void initEvent() {
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With empty input, only the warning text is shown and no request is sent.
				if (mNameInput.getText().length() > 0) {
					Utils.hideKeyboard(v.getContext(), mNameInput);
					searchByName();
					emptyNameInput.setVisibility(View.INVISIBLE);
				} else {
					emptyNameInput.setVisibility(View.VISIBLE);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes mListFriend directly, which works because the
				// adapter is built from that same list in onPostExecute.
				ObjFriend objFriend = mListFriend.get(arg2);
				UserPageDialog userPageDialog = new UserPageDialog(
						arg1.getContext(), objFriend.getmUserId(), objFriend);
			}
		});

		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(v.getContext(), mNameInput);
				BattleFreeMenu menu = new BattleFreeMenu(mContext);
				// Empties the main container before adding the menu view with the top area hidden.
				MonterActivity.mLLMain.removeAllViews();
				MonterActivity.addViewHideTop(menu.getView(), v.getContext());
				MonterActivity.setMenuTap(0);
			}
		});

	}

	private void searchByName() {
		// Creates a new analyzer for each search, so params from an earlier search are not carried
		// over.
		jsonAnalysis = new JsonAnalysis(URL_SEARCH_NAME, mContext);
		jsonAnalysis.addParam("user_id", String.valueOf(MonterActivity
				.getLocalUserId()));
		jsonAnalysis.addParam("user_name", "" + mNameInput.getText());
		jsonAnalysis.setBview(false);

		progressDialogLoading = new ProgressDialog(mContext);
		progressDialogLoading.setMessage("Loading...");
		progressDialogLoading.setCancelable(false);
		progressDialogLoading.show();
		jsonAnalysis.Execute("data", handlerLoadData);

	}

	public View getView() {
		return mView;
	}

	public class taskDialog extends AsyncTask<Void, Void, Void> {

		/**
		 * The context argument is not used.
		 */
		public taskDialog(Context context) {

		}

		@Override
		protected Void doInBackground(Void... params) {
			List<JSONObject> mListFriendJsonObj;
			jsonAnalysis.setAnalysisData(data);
			jsonAnalysis.AnalysisData("friendList");
			mListFriendJsonObj = jsonAnalysis.getListData(null);
			data = null;
			jsonAnalysis.free();
			if (mListFriend != null) {
				mListFriend.clear();
			}

			MonterActivity.mMasterdata.sListObjFriend = null;
			mListFriend = MonterActivity.mMasterdata.getFriendList(
					mListFriendJsonObj, 0);

			if (mListFriendJsonObj != null) {
				mListFriendJsonObj.clear();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Detaches the adapter before the background step clears the old mListFriend that it
			// was displaying.
			listView.setAdapter(null);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialogLoading != null
					&& progressDialogLoading.isShowing()) {
				progressDialogLoading.dismiss();
			}
			// A null list shows nothing. An empty list shows a warning whose text joins the
			// no-friend title and content strings, and its OK button only dismisses the dialog.
			if (mListFriend != null) {
				if (mListFriend.size() == 0) {

					final ConfirmDialog dialog = new ConfirmDialog(mContext, 1,
							mContext.getString(R.string.dialog_title_warning),
							mContext.getString(R.string.dialog_title_no_friend)
									+ mContext.getString(R.string.dialog_content_no_friend));

					dialog.show();
					dialog.btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});

				} else {
					FriendSearchResultAdapter friendListAdapter = new FriendSearchResultAdapter(
							mContext, mListFriend);
					listView.setAdapter(friendListAdapter);
				}
			}
		}
	}
}
