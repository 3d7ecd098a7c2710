/*
 * Builds the trade plaza top screen. Two spinners choose search filters, a search button loads
 * results, and three buttons lead to exhibiting, the current exhibits and finished results, each
 * labeled with a count. The constructor inflates the layout, binds views, installs listeners and
 * fills the button labels, in that order. Spinner listeners store the chosen positions, and Search
 * passes them to a new TradeSearchView, whose reply arrives on handlerLoadData. Counters come from
 * the shared MonterActivity.mUserData, and the zero-count guards here mirror the fallbacks in the
 * other trade screens' getView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

/**
 * 거래광장 메인 화면 클래스
 * @see TradeSearchView
 */
public class TradeMain {
	private Context	mContext;
	private View 	mView;
	private LayoutInflater layoutInflater;
	
	private Spinner spinElement;
	private Spinner spinRate;
	private Button btnSearch;
	private Button btnTrade;
	private Button btnTradeConfir;
	private Button btnTradeGet;
	LinearLayout topBar;
	
	/**
	 * Selected spinner positions, 0 until the user picks one; they are passed unchanged to
	 * TradeSearchView.getdata.
	 */
	private int searchElement = 0;
	private int searchRate = 0;
	
	/**
	 * Replaced on each Search press; handlerLoadData acts on whichever instance this field holds
	 * when its message arrives.
	 */
	private TradeSearchView searchView;
	
    /**
     * Only an ok flag of true builds the search view and pushes it; otherwise the message is
     * ignored and this screen stays.
     */
    Handler handlerLoadData = new Handler() {
         public void handleMessage(Message msg) {
         	boolean isOk = msg.getData().getBoolean("ok");
         	
         	if(isOk ) {
         		searchView.createView();
         		MonterActivity.addViewHideTop(searchView.getmView(), mContext);
         	}
         }
	};
	
	/**
	 * 생성자
	 * @param context Context
	 */
	public TradeMain(Context context)
	{
		System.gc();
		mContext = context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.trade_main, null);
		Utils.googleAnalyticsScreen(mView,"8_5_1 [Community] Bazar > Top");
		// initView must come first because setOnclickEvent and initData use the spinners, buttons
		// and topBar it binds.
		this.initView();
		this.setOnclickEvent();
		this.initData();
	}
	
	/**
	 * 초기화
	 */
	private void initView() {
		this.spinElement = (Spinner) this.mView.findViewById(R.id.trade_main_element);
		this.spinRate = (Spinner) this.mView.findViewById(R.id.trade_main_rate);
		this.btnTrade = (Button) mView.findViewById(R.id.trade_menu_btn_trade_name);
		this.btnTradeConfir = (Button) mView.findViewById(R.id.trade_menu_btn_trade_confir_name);
		this.btnTradeGet = (Button) mView.findViewById(R.id.trade_menu_btn_trade_get_name);
		this.btnSearch = (Button) mView.findViewById(R.id.trade_menu_btn_search);
		
		ArrayAdapter<CharSequence> adapterElement = ArrayAdapter.createFromResource(mContext, R.array.element_array, android.R.layout.simple_spinner_item);
		adapterElement.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinElement.setAdapter(adapterElement);
		
		ArrayAdapter<CharSequence> adapterRate = ArrayAdapter.createFromResource(mContext, R.array.rate_array, android.R.layout.simple_spinner_item);
		adapterRate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinRate.setAdapter(adapterRate);
		
		this.topBar = (LinearLayout) mView.findViewById(R.id.trade_topBar);
		Animation mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
	}
	
	/**
	 * 리스너 
	 */
	private void setOnclickEvent() {
		
		this.spinElement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
			  
            @Override  
            public void onItemSelected(AdapterView<?> arg0, View arg1,  
                    int arg2, long arg3) {
            	// arg2 is the selected position, which indexes the element_array resource behind
            	// this spinner.
            	searchElement = arg2;
            }  
      
            @Override  
            public void onNothingSelected(AdapterView<?> arg0) {  
      
            }  
        });
		
		this.spinRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
			  
            @Override  
            public void onItemSelected(AdapterView<?> arg0, View arg1,  
                    int arg2, long arg3) {
            	// arg2 is the selected position in the rate_array resource.
            	searchRate = arg2;
            }  
      
            @Override  
            public void onNothingSelected(AdapterView<?> arg0) {  
      
            }  
        });
		
		this.btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchView = new TradeSearchView(mContext);		
				searchView.getdata(handlerLoadData, searchElement, searchRate);
			}
		});
		
		//출품한다.
		this.btnTrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Exhibiting needs rank 10 or more and fewer than 3 trades in progress. The checks
				// run in that order, so a rank 9 user with 3 trades sees only the rank error. The
				// limit of 3 matches the "/3" count shown by TradeMyExhibitView.
				if (MonterActivity.getLocalUserInfo().getRank() < 10) {
					String strErr = mContext.getResources().getString(R.string.trade_exhibit_cannot);
					Utils.ShowDialogErr(v.getContext(), strErr);
				} else if (MonterActivity.mUserData.getTradeCounter() >= 3) {
					String strErr = mContext.getResources().getString(R.string.trade_exhibit_cannot_trade_num);
					Utils.ShowDialogErr(v.getContext(), strErr);
				}else {	
					
					TradeExhibit exhibit = new TradeExhibit(mContext,1);
					// mLLMain is cleared before the exhibit view is added, unlike the other
					// buttons on this screen.
					MonterActivity.mLLMain.removeAllViews();
					MonterActivity.addViewHideTop(exhibit.getView(), v.getContext());
				}
			}
		});
		
		//출품중 목록 확인
		this.btnTradeConfir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int trade = MonterActivity.mUserData.getTradeCounter();
				// A count of zero shows the error here. TradeMyExhibitView.getView would otherwise
				// return a fresh TradeMain view instead.
				if (trade < 1) {
					String strErr = mContext.getResources().getString(R.string.trade_exhibitting_num_zero);
					Utils.ShowDialogErr(v.getContext(), strErr);
				} else {
					TradeMyExhibitView view = new TradeMyExhibitView(mContext);
					MonterActivity.addViewHideTop(view.getView(), v.getContext());
				}
				
			}
		});
		
		//출품 성공/실패내역 받기
		this.btnTradeGet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tradeEnd = MonterActivity.mUserData.getTradeEndCounter();
				// Zero shows the error here as well. TradeGetExhibit.getView falls back to TradeMain when
				// the count is below 1.
				if(tradeEnd < 1) {
					String strErr = mContext.getResources().getString(R.string.trade_exhibit_success_num_zero);
					Utils.ShowDialogErr(v.getContext(), strErr);
				}
				else {
					TradeGetExhibit getExhibit = new TradeGetExhibit(mContext);
					MonterActivity.addViewHideTop(getExhibit.getView(), v.getContext());
				}	
			}
		});

		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendMainView mFriendMainView = new FriendMainView(v.getContext());
				// Uses addView rather than addViewHideTop, unlike the other navigation on this
				// screen.
				MonterActivity.addView(mFriendMainView.getView(), v.getContext());
			}
		});
	}
	
	/**
	 * 버튼의 텍스트 값 초기화
	 */
	private void initData() {
		// The counters are read after this call, so any change it makes to mUserData is reflected
		// in the labels.
		MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata);
		
		String strTrade = mContext.getResources().getString(R.string.trade_menu_btn_trade);
		String strTradeConfir = mContext.getResources().getString(R.string.trade_menu_btn_trade_confir);
		String strTradeGet = mContext.getResources().getString(R.string.trade_menu_btn_trade_get_item);
		
		int trade = MonterActivity.mUserData.getTradeCounter();
		int tradeEnd = MonterActivity.mUserData.getTradeEndCounter();
		
		// Each label replaces its XX placeholder with a count; the first two both use
		// getTradeCounter. For example, 2 trades in progress and 1 finished give 2, 2 and 1.
		strTrade = strTrade.replace("XX", trade + "");
		strTradeConfir = strTradeConfir.replace("XX", trade + "");
		strTradeGet = strTradeGet.replace("XX", tradeEnd + "");
		
		this.btnTrade.setText(strTrade);
		this.btnTradeConfir.setText(strTradeConfir);
		this.btnTradeGet.setText(strTradeGet);
	}
	
	/**
	 * getting native View
	 */
	public View getmView(){
		// Each call reapplies fonts, hides the two main panels and resets indexView and the menu
		// tab. Callers present this screen through getmView rather than using mView directly.
		Utils.setFontlayout(mView, mContext.getAssets());
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		MonterActivity.indexView = 35;
		MonterActivity.setMenuTap(0);
		return mView;
	}

}
