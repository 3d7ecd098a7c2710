/*
 * Shows the player's battle history as a paged list with two tabs, defense (type 1) and challenge
 * (type 2), read through a local SQLite helper. The constructor inflates and wires the view, shows
 * it at once, and asks the helper to refresh. When handlerrefresh receives ok, it calls
 * changeData, which loads the current page of the current type into a new adapter and shows the
 * view again. Tab taps reset page and reload, the more button appends the next page, and
 * changeBtnState keeps the tab backgrounds, the empty message and the more button in step with the
 * list. indexView is set to 44 for the list and to 45 when a row opens its detail.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.BattleHistoryAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBattleHistory;
import com.lantario.sqllite.BattleHistorySqllite;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BattleHistory {

	private Context 					mContext;
	private View 						mView			= null;
	private LayoutInflater 				layoutInflater;
	private ListView 					battlehisListView;
	private TextView 					mTxtNoContent;
	private LinearLayout 				topBar;
	private BattleHistorySqllite 		historySqllite;
	private Button 						mBtnDefense;
	private Button 						mBtnChallenge;
	private List<ObjBattleHistory> 		listBattleHistory;
	private BattleHistoryAdapter 		battleHistoryAdapter;
	/**
	 * 1 selects defense and 2 challenge; changeBtnState treats any value other than 1 as
	 * challenge.
	 */
	private int 						historyType;
	/**
	 * 1-based page index into the helper's query, reset to 1 on each tab change.
	 */
	private int page=1;
	private Button mBtnMore;
	private View.OnClickListener Btnmore = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Advances before querying, e.g. from page 1 it fetches page 2 and appends it; a null
			// or empty page hides the button and leaves page advanced.
			page++;
			List<ObjBattleHistory>  list = historySqllite.getListBattleHistory(historyType, MonterActivity.getLocalUserId(), page, 0);
			if(list != null && list.size() > 0){
				listBattleHistory.addAll(list);
				battleHistoryAdapter.notifyDataSetChanged();
			}
			
			if(list == null || list.size() < 1){
				mBtnMore.setVisibility(View.GONE);
			}
		}
	};
	private View.OnClickListener BtnChallenge =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reloading only on a real tab change keeps the current page and list when the active
			// tab is tapped again.
			if(historyType !=2){
				historyType = 2;
				page = 1;
				changeData();
			}
			
		}
	};
	
	private View.OnClickListener BtnDefense =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(historyType !=1){
				historyType = 1;
				page = 1;
				changeData();
			}
		}
	};
	
	public BattleHistory(Context ctex, final int type) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		historyType = type;
		System.gc();
		mContext = ctex;
		layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.battle_history, null);
		Utils.googleAnalyticsScreen(mView, "9_5_1 [VS] History");
		initView();
		// The main layout is cleared a second time after wiring, and addView empties it once more
		// before adding this view.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		initData();
		// Shown before the refresh completes; listBattleHistory is still null here, so
		// changeBtnState only sets the tab backgrounds.
		addView(getmView());
		changeBtnState();
		MonterActivity.indexView = 44;
	}
	
	private void initView(){
		
		topBar 				= (LinearLayout)mView.findViewById(R.id.battle_history_topBar);
		mBtnDefense 		= (Button)mView.findViewById(R.id.battle_history_btn_defense);
		mBtnChallenge		= (Button)mView.findViewById(R.id.battle_history_btn_challenge);
		mBtnMore			= (Button)mView.findViewById(R.id.btn_battle_load_more);
		battlehisListView	= (ListView)mView.findViewById(R.id.main_list_battle_history);
		mTxtNoContent		= (TextView)mView.findViewById(R.id.battle_history_noContent);
		
		mBtnDefense.setOnClickListener(BtnDefense);
		mBtnChallenge.setOnClickListener(BtnChallenge);
		mBtnMore.setOnClickListener(Btnmore);
		topBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MonterActivity.lastMenuTap = 5;
				MonterActivity.setMenuTap(5);
				OnlineView view =  new OnlineView  (arg0.getContext());
				MonterActivity.changeViewLL(view.getView());
			}
		});
		
		battlehisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MonterActivity.indexView = 45;
				// arg2 is the row position and serves directly as the index into
				// listBattleHistory; the created detail object is not stored here.
				new BattleHistoryDetail(mContext, listBattleHistory.get(arg2));
			}
		});
	}
	
	private void initData(){
		historySqllite = new BattleHistorySqllite(MonterActivity.sMySql, mContext);
		// the list is loaded in changeData() once the refresh handler reports success
		historySqllite.updateHistory(handlerrefresh);
	}
	
	Handler handlerrefresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Any message without ok set to true leaves the list unloaded.
			boolean isOk			= msg.getData().getBoolean("ok");

			if (isOk ) {
				changeData();
			}
		}
	};
	
	private void changeData(){
		if(listBattleHistory !=null)
			listBattleHistory.clear();
		else
			listBattleHistory = new ArrayList<ObjBattleHistory>();
		
		// The query result replaces the list reference; with a null result, changeBtnState leaves
		// the empty message and the more button as they are.
		listBattleHistory = historySqllite.getListBattleHistory(historyType, MonterActivity.getLocalUserId(), page, 0);
		// A new adapter on each reload binds the ListView to the list that Btnmore later appends
		// to.
		battleHistoryAdapter = new BattleHistoryAdapter(mContext, listBattleHistory, historyType);
		battlehisListView.setAdapter(battleHistoryAdapter);
		// Shown here, then hidden again by changeBtnState if the page came back empty.
		mBtnMore.setVisibility(View.VISIBLE);
		addView(mView);
		changeBtnState();
	}
	
	public View getmView() {
		Utils.setFontlayout(mView, mContext.getAssets());
		return mView;
	}
	
	/**
	 * Fills mLLMain with v after removing every existing child, applying the custom fonts each
	 * time the view is shown.
	 */
	private  void addView(View v){
		ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		MonterActivity.mLLMain.removeAllViews();
		Utils.setFontlayout(v, mContext.getAssets());
		MonterActivity.mLLMain.addView(v,pParrams);
	}
	
	private void changeBtnState(){
		if(historyType == 1){
			mBtnDefense.setBackgroundResource(R.drawable.bbs_tab);
			mBtnChallenge.setBackgroundResource(R.drawable.bbs_tab_hide);
		}else{
			mBtnChallenge.setBackgroundResource(R.drawable.bbs_tab);
			mBtnDefense.setBackgroundResource(R.drawable.bbs_tab_hide);
		}
		// A non-empty list hides the no-content text and shows the more button; an empty list does
		// the reverse.
		if(listBattleHistory !=null ){
			if(listBattleHistory.size() > 0){
				mTxtNoContent.setVisibility(View.GONE);
				mBtnMore.setVisibility(View.VISIBLE);
			}
			else{
				mTxtNoContent.setVisibility(View.VISIBLE);
				mBtnMore.setVisibility(View.GONE);
			}
		}
		
	}
}
