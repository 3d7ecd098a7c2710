/*
 * Shows a paged list of server trade history for one monster and lets the user load further pages
 * or return to TradeExhibitSetItem. The constructor stores the monster, also in the static
 * TradeExhibitConfir.monter, binds the views and requests the first page. It then attaches
 * listeners and sets MonterActivity.indexView according to mode. Each request goes through
 * JsonAnalysis with user_id, page and mobamon_id. handlerLoadData parses the reply and hands the
 * converted monsters to setDataAdater, which appends them to one growing list. A server error
 * offers a retry through handleRetry.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantario.adapter.TradeSearchAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 거래 이력 화면클래스
 * @see TradeSearchAdapter
 */
public class TradeHistory {

	private Context	mContext;
	private View 	mView;
	private LayoutInflater layoutInflater;
	private ListView listView;
	private LinearLayout topBar;
	private TradeSearchAdapter exhibitAdapter;
	private List<ObjMonter> tradeList;
	private ObjMonter editMonster;
	private JsonAnalysis jsonAnalysis;	
	private static String URL_TRADE_SEARCH_HISTORY = 
			"http://g.game-server.example/mmdus/monter/searchHistoryTrade/";
	/**
	 * Last requested page number. It starts at 0 and is incremented before each request, so the
	 * first request asks for page 1 and each Next press asks for the following page.
	 */
	private int page;
	private int mode;
	/**
	 * 생성자
	 * @param context Context
	 */
	public TradeHistory(Context context,ObjMonter Monter,int mode)
	{
		System.gc();
		mContext = context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.trade_history, null);
		this.page = 0;
		
		editMonster = Monter;
		TradeExhibitConfir.monter = Monter;
		this.mode = mode;
		
		// initView must run before initEvent, which dereferences topBar. handlerLoadData is a
		// field initializer, so it is already set when initData passes it here.
		this.initView();
		this.initData();
		this.initEvent();
		
		// Mode 1 and any other value select different indexView values; the same mode is passed on
		// to every TradeExhibitSetItem built from this screen.
		if(mode ==1){
			MonterActivity.indexView = 358;
		}else {
			
			MonterActivity.indexView = 368;
		}
	}
	/**
	 * 버튼, 리스트등 뷰 생성 및 초기화
	 */
	private void initView() {
		listView = (ListView) mView.findViewById(R.id.trade_search_grid);
		topBar = (LinearLayout) mView.findViewById(R.id.trade_topBar);
	}
	
	/**
	 * 데이터 초기화
	 */
	private void initData(){
		this.page++;
		// A new JsonAnalysis is made for each page and replaces the previous one; handleRetry
		// re-executes whichever instance is current.
		jsonAnalysis = new JsonAnalysis(URL_TRADE_SEARCH_HISTORY, mContext);
		jsonAnalysis.addParam("user_id", MonterActivity.getLocalUserId() + "");
		jsonAnalysis.addParam("page", this.page + "");
		jsonAnalysis.addParam("mobamon_id", this.editMonster.getmNum() + "");
		jsonAnalysis.Execute("data",handlerLoadData);
	}
	
	/**
	 * 이벤트 초기화
	 */
	private void initEvent() {
		
		topBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TradeExhibitSetItem exhibitSetItem = new TradeExhibitSetItem(mContext,editMonster,mode);						
				MonterActivity.addViewHideTop(exhibitSetItem.getView(), v.getContext());
			}
		});
		
		Button backBtn = (Button) mView.findViewById(R.id.trade_search_btn_back);
		Button backNext = (Button) mView.findViewById(R.id.trade_search_btn_next);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					TradeExhibitSetItem exhibitSetItem = new TradeExhibitSetItem(mContext,editMonster,mode);
					MonterActivity.addViewHideTop(exhibitSetItem.getView(), v.getContext());
			}
		});
		
		backNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next loads the following page, and setDataAdater appends its rows rather than
				// replacing the list.
				initData();
			}
		});
	}
	
	/**
	 * getting native View
	 * @return View
	 */
	public View getView(){
		MonterActivity.setMenuTap(0);
		// With a trade counter below 1 the TradeExhibitSetItem view is returned instead of mView,
		// even though the constructor has already sent the first request.
		if(MonterActivity.mUserData.getTradeCounter() < 1 ) {
			TradeExhibitSetItem exhibitSetItem = new TradeExhibitSetItem(mContext,editMonster,mode);
			return exhibitSetItem.getView();
		} 
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		return mView;
	}
	
	/**
	 * 받은 몬스터정보를 연문 리스트에 set한다.
	 * @param monster
	 */
	private void setDataAdater(List<ObjMonter> monster) {
		// A page with fewer than 5 entries is treated as the last one and hides Next; a null or
		// empty page hides it too. For example, pages of 5, 5 and 3 entries leave 13 rows and no
		// Next button.
		if(monster != null && monster.size() >= 1) {
			if(monster.size() < 5) {
				Button backNext = (Button) mView.findViewById(R.id.trade_search_btn_next);
				backNext.setVisibility(View.GONE);
			}
			// The list and adapter are created on the first non-empty page and reused afterwards,
			// so later pages go into the list the adapter already shows; invalidateViews redraws
			// the rows.
			if ( this.tradeList == null ) {
				this.tradeList = new ArrayList<ObjMonter>();
				this.exhibitAdapter = new TradeSearchAdapter(this.mContext, this.tradeList);
				this.listView.setAdapter(this.exhibitAdapter);
			}
			this.tradeList.addAll(monster);
			this.listView.invalidateViews();
		} else {
			Button backNext = (Button) mView.findViewById(R.id.trade_search_btn_next);
			backNext.setVisibility(View.GONE);
		}
		
		// If nothing has been loaded at all, the screen switches to TradeExhibitSetItem and shows
		// the trade_search_err dialog. Once a page has loaded, a later empty page only hides Next.
		if(this.tradeList == null || this.tradeList.size() < 1 ) {
			TradeExhibitSetItem exhibitSetItem = new TradeExhibitSetItem(mContext,editMonster,mode);
			MonterActivity.addViewHideTop(exhibitSetItem.getView(), mContext);
			
			String err = mContext.getString(R.string.trade_search_err);
			Utils.ShowDialogErr(mContext, err);
		}
	}
	
	Handler handlerLoadData = new Handler() {
        public void handleMessage(Message msg) {
                  	
        	// A total below 0 ends handling with no action. When exeption is true the data string
        	// is parsed; when it is false a server-error dialog offering retry is shown.
        	int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
        	boolean exeption = msg.getData().getBoolean("exeption");
        	
        	if ( total >= 0 ) {
        		if ( exeption ) {
        			jsonAnalysis.setAnalysisData(data);
            		jsonAnalysis.AnalysisData("result");
            		// Only a result of 1 reads the tradehistory array. Any other result skips the
            		// list update but still frees jsonAnalysis.
            		if(Utils.getInt(jsonAnalysis.getData(0, "result")) == 1) {
                		jsonAnalysis.AnalysisData("tradehistory");
                		List<JSONObject> monsterInfo = new ArrayList<JSONObject>();
                    	monsterInfo = jsonAnalysis.getListData(monsterInfo);
                    	
                    	// Converts the JSON entries to ObjMonter using the shared user data and
                    	// master data. The JSON list is cleared only after setDataAdater has added
                    	// the monsters to tradeList.
                    	List<ObjMonter> listMonster = MonterActivity.mUserData.getListUserMonter(MonterActivity.mMasterdata,monsterInfo, 0);
                    	setDataAdater(listMonster);
                    	
                    	if(monsterInfo != null) monsterInfo.clear();
            		}
            		jsonAnalysis.free();
        		} else {
        			Utils.showDialogServerError(mContext, handleRetry);
        		}
        	} 
        }
	};
	
	/**
	 * Retry re-runs the current jsonAnalysis request, so page is not incremented a second time.
	 */
	Handler handleRetry = new Handler(){
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};
}
