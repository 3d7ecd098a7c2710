/*
 * Builds the free-battle rank search screen. A spinner picks a block of ten ranks, and the search
 * button sends the local user id and start rank to the ranking endpoint through JsonAnalysis. The
 * reply arrives on handlerLoadData, which either offers a server-error dialog with a retry or
 * starts taskDialog. taskDialog parses the reply off the UI thread and swaps in a new list and
 * adapter. The fields data and jsonAnalysis are shared by searchRank, both handlers and
 * taskDialog, in that order. Tapping a row opens that user's page, and tapping the top bar goes
 * back to BattleFreeMenu.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.lantario.adapter.FriendSearchResultAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BattleSearchRank {
	public static String URL_SEARCH_RANK = "http://g.game-server.example/mmdus/monter/searchUserRankingToAttack/";
	private View mView;
	private Context mContext;
	private LinearLayout topBar;
	private LayoutInflater layoutInflater;
	private Spinner spinrank;
	private JsonAnalysis jsonAnalysis;
	private ProgressDialog progressDialogLoading;
	private Button btnSearch;
	private ListView listView;
	private ArrayList<ObjFriend> mListFriend;
	private int startRank;
	/**
	 * Last start rank that was requested; startRank is always at least 1, so the first search
	 * never matches this initial 0 and always goes out.
	 */
	private int oldSearch = 0;
	public BattleSearchRank(Context mContext)
	{
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		this.mContext = mContext;
		layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mView = layoutInflater.inflate(R.layout.battle_search_rank,null);
		Utils.googleAnalyticsScreen(mView, "9_3_2 [VS] Freebattle > Rank");
		
		// Default block before the spinner reports a selection, matching position 0.
		this.startRank = 1;
		initView();
		initEvent();
	}
	private void initView()
	{
		spinrank = (Spinner)mView.findViewById(R.id.rang_rank_search);
		btnSearch = (Button)mView.findViewById(R.id.rank_search_btn);
		listView = (ListView)mView.findViewById(R.id.rank_search_list);
		topBar = (LinearLayout)mView.findViewById(R.id.search_rank_topBar);
		ArrayAdapter<CharSequence> adapterRank = ArrayAdapter.createFromResource(
				mContext, R.array.rang_rank_array, android.R.layout.simple_spinner_item);
		adapterRank.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinrank.setAdapter(adapterRank);
		
	}
	private void initEvent()
	{
		spinrank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Worked example: position 0 gives start rank 1, and position 2 gives 2*10+1 = 21.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// each spinner entry covers a block of ten ranks
				startRank = (position*10)+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				searchRank();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				//load infor user
				ObjFriend friend = mListFriend.get(position);
				// The row position indexes mListFriend, which taskDialog replaces in the same step
				// as the adapter, so rows and list entries line up.
				new UserPageDialog(view.getContext(), friend.getmUserId(), friend);
			}
		});
		topBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top bar works as the back button: the menu view replaces everything in the
				// main container and the menu tab is selected.
				BattleFreeMenu mbattleFreeMenu = new BattleFreeMenu(mContext);
				MonterActivity.mLLMain.removeAllViews();
				MonterActivity.addViewHideTop(mbattleFreeMenu.getView(), v.getContext());
				MonterActivity.setMenuTap(0);
			}
		});
		
	}
	/**
	 * Runs a request only when the selected block differs from the last one requested. oldSearch
	 * is updated before any reply arrives, so after a failure, pressing Search again on the same
	 * block does nothing; only the retry dialog repeats it.
	 */
	private void searchRank()
	{
		if(oldSearch!=startRank)
		{
			oldSearch = startRank;
			jsonAnalysis = new JsonAnalysis(URL_SEARCH_RANK, mContext);
			jsonAnalysis.addParam("user_id", String.valueOf(MonterActivity.getLocalUserId()));
			jsonAnalysis.addParam("start_rank", String.valueOf(startRank));
			jsonAnalysis.setBview(false);
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			// Not cancelable, so the user waits until a handler or taskDialog dismisses it.
			progressDialogLoading.setCancelable(false);
			progressDialogLoading.show();
			// The reply comes back on handlerLoadData as a bundle with the keys total, data and
			// exeption.
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	}
	private String data;
	Handler handlerLoadData = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int total = msg.getData().getInt("total");
			data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// A negative total only closes the loading dialog, with no error dialog and no list
			// change.
			if(total>=0)
			{
				// Only a true exeption flag with non-null data leads to parsing; any other
				// combination shows the server-error dialog.
				if(exeption==false || data==null)
				{
					if(progressDialogLoading!=null && progressDialogLoading.isShowing())
						progressDialogLoading.dismiss();
					Utils.showDialogServerError(jsonAnalysis.mContext, handleRetry);
				}
				else
				{
					new taskDialog(mContext).execute();	
				}
			}
			else
			{
				if(progressDialogLoading!=null && progressDialogLoading.isShowing())
					progressDialogLoading.dismiss();
			}
		}
	};
	/**
	 * Re-sends the same jsonAnalysis request with the parameters already added. This relies on
	 * jsonAnalysis still being set, which holds on the error path because only taskDialog nulls
	 * it.
	 */
	Handler handleRetry = new Handler()
	{
		public void handleMessage(Message msg)
		{
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			progressDialogLoading.setCancelable(false);
			progressDialogLoading.show();
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};
	/**
	 * Parses the stored reply into ObjFriend entries on a background thread, then releases
	 * jsonAnalysis and sets it to null, so every new search must build a fresh one. The
	 * constructor ignores its context argument.
	 */
	public class taskDialog extends AsyncTask<Void, Void, Void>
	{
		private ArrayList<ObjFriend> newListFriend;
		public taskDialog(Context mContext)
		{}
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		protected Void doInBackground(Void... str)
		{
			
			// tai du lieu vao master data
			jsonAnalysis.setAnalysisData(data);
			jsonAnalysis.AnalysisData("friendList");
			// The raw reply is dropped once jsonAnalysis holds it, so a later message cannot reuse
			// it.
			data = null;
			List<JSONObject> mListFriendJsonObj =  jsonAnalysis.getListData(null);
			// The new list is kept aside here; onPostExecute empties the old one and swaps it in
			// on the UI thread together with the new adapter.
			newListFriend=MonterActivity.mMasterdata.getFriendList(mListFriendJsonObj, 0);
			data = null;
			jsonAnalysis.free();
			jsonAnalysis = null;
			if(mListFriendJsonObj !=null)
			{
				mListFriendJsonObj.clear();
			}
			
			return null;
		}
		protected void onPostExecute(Void str)
		{
			super.onPostExecute(str);
			if(progressDialogLoading!=null && progressDialogLoading.isShowing())
				progressDialogLoading.dismiss();
			// If parsing yields null, the previous list and adapter stay on screen.
			if(newListFriend!=null)
			{
				if(mListFriend!=null)
				{
					mListFriend.clear();
				}
				mListFriend=newListFriend;
				FriendSearchResultAdapter friendListAdapter= new FriendSearchResultAdapter(mContext, mListFriend);
				listView.setAdapter(friendListAdapter);
			}
		}
	}
	public View getView() 
	{
		return mView;
	}
}
