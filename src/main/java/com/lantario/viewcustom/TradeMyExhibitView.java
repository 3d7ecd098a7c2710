/*
 * Shows the user's trades currently on exhibit, read from getListTradeing on
 * MonterActivity.mUserData, in a ListView through TradeMyExhibitAdapter in mode 0, with a count
 * out of 3. The constructor inflates the layout, binds the views, fills the list and count, and
 * then wires the top bar back to a newly built TradeMain. getView returns TradeMain's view instead
 * when the trade counter is below 1.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.TradeMyExhibitAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.List;

/**
 * 거래광장 출품대기중 화면 클래스
 * @see TradeMyExhibitAdapter 
 */
public class TradeMyExhibitView {

	private Context	mContext;
	private View 	mView;
	private LayoutInflater layoutInflater;
	private ListView listView;
	private List<ObjMonter> tradeList;
	private TradeMyExhibitAdapter exhibitAdapter;
	private TextView txtCount;
	private LinearLayout topBar;
	
	/**
	 * 생성자
	 * @param context Context
	 */
	public TradeMyExhibitView(Context context)
	{
		System.gc();
		mContext = context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.trade_my_exhibit, null);
		Utils.googleAnalyticsScreen(mView,"8_5_5 [Community] Bazar > ExDetail");
		this.initView();
		this.initData();
		this.initEvent();
	}
	
	/**
	 * 초기화
	 */
	private void initView() {
		this.listView = (ListView) this.mView.findViewById(R.id.trade_search_grid);
		this.txtCount = (TextView) mView.findViewById(R.id.txt_trade_count);
		this.topBar = (LinearLayout) mView.findViewById(R.id.trade_topBar);
	}
	
	/**
	 * 거래광장 출품대기중인 몬스터를 가져온다
	 */
	private void initData(){
		
		this.tradeList = MonterActivity.mUserData.getListTradeing();
		
		this.exhibitAdapter = new TradeMyExhibitAdapter(this.mContext, this.tradeList,0);
		this.listView.setAdapter(this.exhibitAdapter);
		
		// A null list counts as 0 and shows "0/3"; two exhibits show "2/3". The 3 matches the
		// exhibit limit checked in TradeMain.
		int count = 0;
		
		if ( this.tradeList != null ) {
			count = this.tradeList.size();
		} 
		
		this.txtCount.setText(count + "/3");
	}
	
	private void initEvent() {
		this.topBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top bar returns to a freshly built TradeMain, so its counters and labels are
				// read again.
				TradeMain tradeMain = new TradeMain(v.getContext());
				MonterActivity.addViewHideTop(tradeMain.getmView(), v.getContext());
			}
		});
	}
	
	/**
	 * getting native View
	 */
	public View getView() {
		MonterActivity.setMenuTap(0);
		// This check uses getTradeCounter, not the size of tradeList shown in the count text.
		if(MonterActivity.mUserData.getTradeCounter() < 1) {
			TradeMain tradeMain = new TradeMain(mContext);
			return tradeMain.getmView();
		}  

		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		MonterActivity.indexView = 359;
		
		return mView;
	}
}
