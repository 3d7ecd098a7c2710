/*
 * Builds the screen that lists finished trades, taken from getListTradeSuccess on the shared
 * MonterActivity.mUserData. The constructor inflates the layout and fills a ListView through
 * TradeMyExhibitAdapter in mode 1. It also wires the top bar to return to a newly built TradeMain.
 * getView checks the trade-end counter first: below 1 it returns TradeMain's view instead;
 * otherwise it hides the two main panels on MonterActivity and sets indexView before returning the
 * inflated view.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantario.adapter.TradeMyExhibitAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 출품 성공&실패내역 받기 화면 클래스
 * @see TradeMyExhibitAdapter
 */
public class TradeGetExhibit {
	private Context	mContext;
	private LayoutInflater layoutInflater;
	private View mView = null;
	private List<ObjMonter> listMonterAll = null;
	private TradeMyExhibitAdapter adapter= null;
	private ListView  grid;
	/**
	 * 생성자
	 * @param context Context
	 */
	public TradeGetExhibit(Context context)
	{
		System.gc();
		mContext = context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.trade_get_exhibit, null);
		Utils.googleAnalyticsScreen(mView,"8_5_6 [Community] Bazar > Receipt");
		grid = (ListView) mView.findViewById(R.id.trade_get_exh_grid);
		// InitializationData must run before the adapter is built, because listMonterAll is only
		// assigned there.
		InitializationData();
	
		// The third argument 1 selects the adapter's mode; TradeMyExhibitView passes 0 to the same
		// adapter.
		adapter = new TradeMyExhibitAdapter(mContext,listMonterAll,1);
		grid.setAdapter(adapter);
		LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.trade_topBar);
		topBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TradeMain tradeMain = new TradeMain(mContext);
				MonterActivity.addViewHideTop(tradeMain.getmView(), v.getContext());
			}
		});
		Utils.setFontlayout(mView, mContext.getAssets());
	}

	/**
	 * 출품 성공&실패내역 데이터 생성 및 셋팅
	 */
	private void InitializationData() {
		//몬스터 도감 리스트
		listMonterAll = new ArrayList<ObjMonter>();
		listMonterAll = MonterActivity.mUserData.getListTradeSuccess();
		
	}
	
	/**
	 * 출품 성공&실패내역 리스트 화면생성.
	 * @return View
	 */
	public View getView(){
		MonterActivity.setMenuTap(0);
		if(MonterActivity.mUserData.getTradeEndCounter() < 1) {
			TradeMain tradeMain = new TradeMain(mContext);
			return tradeMain.getmView();
		} 

		Utils.setFontlayout(mView, mContext.getAssets());
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		MonterActivity.indexView = 365;
		return mView;
	}

}
