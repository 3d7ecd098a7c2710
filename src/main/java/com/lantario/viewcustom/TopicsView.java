/*
 * Builds a full-screen dialog that lists topics, with a footer holding short news, recent battle
 * history and user presents. Each constructor calls inititalize, which stores the lists, loads
 * battle history from the local database, inflates and animates the layout in initView, then binds
 * adapters and click listeners in initData. Tapping a row dismisses the dialog and drives
 * navigation through static state on MonterActivity (mLLMain, menu tap, indexView, master data).
 * The context must be a MonterActivity, because initView casts it to read getPoint.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.TopicsAdapter;
import com.lantario.adapter.TopicsBattleHistoryAdapter;
import com.lantario.adapter.TopicsNewsAdapter;
import com.lantario.adapter.TopicsUserPresentAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.HorzScrollWithListMenu;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBattleHistory;
import com.lantario.object.ObjNews;
import com.lantario.object.ObjTopics;
import com.lantario.sqllite.BattleHistorySqllite;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopicsView extends Dialog {

	private Context mContext;
	Handler handleUpdate;
	TopicsAdapter topicsAdapter;
	TopicsNewsAdapter topicsNewsAdapter;
	TopicsBattleHistoryAdapter topicsBattleHistoryAdapter;
	Button closeButton;
	ListView topicsListview;
	TextView noTopicsText, noTopicsNewsText, noTopicsBattleHistoryText;
	ListView topicsNewsListview, topicsBattleHistoryListview;
	private LayoutInflater inflator;
	private View topicFooter;
	
	private ArrayList<ObjTopics> mTopicsList;
	private ArrayList<ObjNews> mShortNewsList;
	private ArrayList<ObjBattleHistory> mShortBattleHistoryList;
	
	/**
	 * Static handler given to every read-status request. Its handleMessage is empty, so server
	 * replies are ignored.
	 */
	static final Handler handlerUpdate = new Handler() {
		public void handleMessage(Message msg) {

		}
	};
	
	/**
	 * Starts true. Only the boolean constructor can set it false, which skips the Utils screen
	 * call in initView.
	 */
	private boolean mMode = true;

	public TopicsView(Context context, List<ObjTopics> lstTopics,
			List<ObjNews> lstNews) {
		// Uses the platform's black, fullscreen, no-title theme. initView later replaces the
		// window background with a transparent color.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		inititalize(context, lstTopics, lstNews, MonterActivity.mMasterdata.shortBattleHistoryList);
	}
	
	public TopicsView(Context context, List<ObjTopics> lstTopics,
			List<ObjNews> lstNews, List<ObjBattleHistory> shortBattleHistoryList) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		inititalize(context, lstTopics, lstNews, shortBattleHistoryList);
	}
	
	public TopicsView(Context context, List<ObjTopics> lstTopic, List<ObjNews> lstNews, boolean _mMode) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		
		mMode = _mMode;
		
		inititalize(context, lstTopic, lstNews, MonterActivity.mMasterdata.shortBattleHistoryList);
	}

	/**
	 * Order matters: mContext must be set before getShortBattleHistoryList, which passes it to the
	 * database helper. initView must run before initData, which uses the views it finds. The casts
	 * need callers to pass ArrayList instances or null, or a ClassCastException is thrown.
	 * Exceptions from initData are logged under the tag "TopicsView", and the dialog keeps
	 * whatever was bound before the failure.
	 */
	public void inititalize(Context context, List<ObjTopics> lstTopics,
			List<ObjNews> lstNews, List<ObjBattleHistory> battleHistoryList) {
		mContext = context;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTopicsList = (ArrayList<ObjTopics>) lstTopics;
		mShortNewsList = (ArrayList<ObjNews>) lstNews;
		
		// The battle history shown always comes from this database query.
		mShortBattleHistoryList = getShortBattleHistoryList();
		
		initView();
		try{
			initData();
		}catch(Exception e){
			CustomExceptionHandler.catchLog(mContext, e.getMessage(), "TopicsView");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initView() {
		View convertView = inflator.inflate(R.layout.topics_view, null);
		setContentView(convertView);
		// Only this call is gated by mMode. The screen label string is passed through unchanged.
		if (mMode)
			Utils.googleAnalyticsScreen(convertView, "12_1_1 [Topics]");
		// The layout starts INVISIBLE and becomes visible only when alphaIn starts. Without the
		// listener it would stay hidden.
		final LinearLayout mSampleLayout = (LinearLayout) this.findViewById(R.id.topics_view);

		AlphaAnimation alpha = new AlphaAnimation(0.5F,1); 
		alpha.setDuration(100);
		ScaleAnimation scale = new ScaleAnimation(0.8F,1,0.8F,1,
				Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
		scale.setDuration(alpha.getDuration()); // Length of animation
		scale.setStartOffset(100);
		
		AlphaAnimation alphaIn = new AlphaAnimation(0.1F,1);
		alphaIn.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				mSampleLayout.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		
		alphaIn.setDuration(400);
		// Copies scale's 100 ms offset, so the fade-in waits 100 ms and then runs for 400 ms with
		// deceleration.
		alphaIn.setStartOffset(scale.getStartOffset());
		alphaIn.setInterpolator(new DecelerateInterpolator());
		
		ScaleAnimation scaleIn = new ScaleAnimation(1.1F, 1, 1.1F, 1,
				Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
		scaleIn.setDuration(alphaIn.getDuration());
		scaleIn.setStartOffset(alphaIn.getStartOffset());
		
		// With false, each child keeps its own interpolator, so alphaIn keeps its
		// DecelerateInterpolator. alphaIn is the only animation added to the set.
		AnimationSet animationSet = new AnimationSet(false);
		
		animationSet.addAnimation(alphaIn);

		mSampleLayout.setVisibility(View.INVISIBLE);
		mSampleLayout.startAnimation(animationSet);

		// Footer with the news, battle-history and present lists. initData attaches it to the
		// topics list, so these sections scroll below the topics.
		topicFooter = inflator.inflate(R.layout.topic_view_footer, null);
		
		//footer
		LinearLayout topicFriendGetPointField = (LinearLayout)topicFooter.findViewById(R.id.topic_view_footer_friendpoint_gained_field);
		TextView txtFriendGetPoint = (TextView)topicFooter.findViewById(R.id.topic_friend_get_point);
		
		closeButton = (Button) findViewById(R.id.topics_view_btn_close);
		noTopicsText = (TextView) findViewById(R.id.topics_no_topics);
		noTopicsNewsText =(TextView)topicFooter.findViewById(R.id.topic_footer_no_news);
		noTopicsBattleHistoryText =(TextView)topicFooter.findViewById(R.id.topic_footer_no_battle_history);
		
		topicsListview = (ListView) findViewById(R.id.topic_listview);
		topicsNewsListview = (ListView) topicFooter.findViewById(R.id.topic_news_listview);
		topicsBattleHistoryListview = (ListView) topicFooter.findViewById(R.id.topic_battle_history_listview);

		// With a point count of 0 or less, the whole friend-point row is removed (GONE). Otherwise
		// it shows the number with a "Pt" suffix, e.g. 15 gives "15Pt".
		if(((MonterActivity)mContext).getPoint < 1){
			topicFriendGetPointField.setVisibility(View.GONE);
		}else{
			txtFriendGetPoint.setText(((MonterActivity)mContext).getPoint + "Pt");
		}
		
		Utils.setFontlayout(convertView, mContext.getAssets());
		Utils.setFontlayout(topicFooter, mContext.getAssets());
		// Color value 0 is fully transparent ARGB, so only the animated layout is seen over what
		// lies behind the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	private void initData() {
		
		if((mShortNewsList != null && mShortNewsList.size() > 0)){
			topicsNewsAdapter = new TopicsNewsAdapter(mContext,
					mShortNewsList);
			
			
	        noTopicsNewsText.setVisibility(View.GONE);
	        
	        // The nested ListView is given a fixed height of 60 px per row, scaled to a screen 800
	        // px tall. The math is integer and runs left to right: 3 rows on a 1280 px screen give
	        // 3*60=180, 180*1280=230400, 230400/800=288 px.
	        int rowCount = mShortNewsList.size();
	        
			// When the user's language code is 0, one extra row of height is reserved.
			if(MonterActivity.mCheckUser.getLang() == 0){
				rowCount ++;
			}
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowCount*60*mContext.getResources().getDisplayMetrics().heightPixels/800);
	        topicsNewsListview.setLayoutParams(param);
	        topicsNewsListview.setAdapter(topicsNewsAdapter);
	        
		}
        
        if(mShortBattleHistoryList != null && mShortBattleHistoryList.size() > 0){
        	
        	topicsBattleHistoryAdapter = new TopicsBattleHistoryAdapter(mContext,
        			mShortBattleHistoryList);
        	
            noTopicsBattleHistoryText.setVisibility(View.GONE);

			// Same sizing formula as the news list, using the adapter's count instead of the list
			// size.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topicsBattleHistoryAdapter.getCount()*60*mContext.getResources().getDisplayMetrics().heightPixels/800);
            topicsBattleHistoryListview.setLayoutParams(param);
            topicsBattleHistoryListview.setAdapter(topicsBattleHistoryAdapter);
            
        }
        
		// Added before setAdapter, because ListView on older platform versions rejects footers
		// added after an adapter is set.
		topicsListview.addFooterView(topicFooter);
		
		
		String message = MonterActivity.getLocalUserInfo().getReceptMessage();

		// The length test runs on the untrimmed message, so text longer than 10 characters counts
		// even if trimming makes it shorter. It is inserted at index 0 as a public type-3 topic
		// with ID 0 and no banner. Type-3 rows have no branch in the click handler, so tapping one
		// does nothing.
		if (message != null && message.length() > 10) {

			if (mTopicsList == null)
				mTopicsList = new ArrayList<ObjTopics>();
			
			message = message.trim();
			
			ObjTopics objTopic = new ObjTopics();
			objTopic.setTopicContent(message);
			objTopic.setTopicID(0);
			objTopic.setTopicBanner(null);
			objTopic.setTopicIsPublic(true);
			objTopic.setTopicType(3);
			objTopic.setTopicTitle(mContext.getString(R.string.ranking_bonus_title));

			mTopicsList.add(0, objTopic);
		}

		// Covers a null topics list with no received message, so the adapter always gets a list.
		// The "no topics" text stays visible only when the list is empty.
		if (mTopicsList == null)
			mTopicsList = new ArrayList<ObjTopics>();
		topicsAdapter = new TopicsAdapter(mContext, mTopicsList);
		topicsListview.setAdapter(topicsAdapter);
		if (mTopicsList.size() > 0) {
			noTopicsText.setVisibility(View.GONE);
		}

		topicsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long l) {
				
				// Guards against a position beyond the list, such as a tap on the footer row,
				// which has index mTopicsList.size().
				if(mTopicsList==null||mTopicsList.size()<=position) return;
				
				// Type 1 replaces the main content with a gacha view holding a dance view 1.5
				// times the width and 5/3 times the height of the full_body bitmap. It then sets
				// menu tap 0 and indexView 21.
				if (mTopicsList.get(position).getTopicType() == 1) {
					TopicsView.this.dismiss();
					
					MonterActivity.mLLMain.removeAllViews();

					GachaTypeView gachaView = new GachaTypeView(view.getContext(), 2);
					GachaDance gachaDance2 = new GachaDance(gachaView.getView().getContext(), 2, gachaView.getView());
					Bitmap bit = Utils.getBitmap(R.drawable.full_body);
					LinearLayout linearLayout = (LinearLayout) gachaView.getView().findViewById(R.id.new_view);
					linearLayout.addView(gachaDance2.getView(), bit.getWidth()*3/2, bit.getHeight()*5/3);
					MonterActivity.addView(gachaView.getView(), view.getContext());
					MonterActivity.setMenuTap(0);
					MonterActivity.indexView = 21;
				}else {
					// Type 2 always sets indexView to 1. It stops there if menu tap 1 is already
					// active; otherwise it switches to tap 1, rebuilds the stage view and resets
					// the news position.
					if(mTopicsList.get(position).getTopicType() == 2){
						TopicsView.this.dismiss();
						MonterActivity.indexView = 1;
						if(MonterActivity.getMenuTap() == 1) return;
						MonterActivity.lastMenuTap = 1;
						MonterActivity.setMenuTap(1);
						MonterActivity.mLLMain.removeAllViews();
						
						MonterActivity.addStageView();
						MonterActivity.resetNewsPosition();
					}
				}
			}
		});
		
		if(mShortNewsList != null && mShortNewsList.size() > 0){
			topicsNewsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long l) {
					if((mShortNewsList == null) || (mShortNewsList.size() < 1)) return;
					
					TopicsView.this.dismiss();
					if(!mShortNewsList.get(position).getNews_is_read()){
						String userReadList = "";
						
						// The stored read list is reused only if it has at least 2 characters,
						// contains no comma and is not the text "null". Otherwise it restarts as
						// "n". The user ID plus "n" is then appended: with user 7, "n5n" becomes
						// "n5n7n" and a null list becomes "n7n".
						if(mShortNewsList.get(position).getUserid_read_list() == null || mShortNewsList.get(position).getUserid_read_list().length() < 2
								|| mShortNewsList.get(position).getUserid_read_list().contains(",") || "null".equals(mShortNewsList.get(position).getUserid_read_list())){
							userReadList = "n";
						}else{
							userReadList = mShortNewsList.get(position).getUserid_read_list();
						}
						userReadList += String.valueOf(MonterActivity.getLocalUserId()) + "n";
						updateReadStatus(mShortNewsList.get(position).getNews_id(), userReadList, mShortNewsList.get(position).getNews_type());
						// Marks every master news entry with the same ID as read and seen, so
						// other views that use mMasterdata.newsList match this dialog.
						if(MonterActivity.mMasterdata.newsList.size() > 0){
							for(int i = 0; i < MonterActivity.mMasterdata.newsList.size(); i++){
								if(mShortNewsList.get(position).getNews_id() == MonterActivity.mMasterdata.newsList.get(i).getNews_id()){
									MonterActivity.mMasterdata.newsList.get(i).setNews_is_read(true);
									MonterActivity.mMasterdata.newsList.get(i).setNews_is_see(true);
								}
							}
						}
						// The ID is appended to the settings list only the first time an item is
						// seen, which avoids a duplicate entry.
						if(!mShortNewsList.get(position).getNews_is_see()){
							MonterActivity.mSetting.newsIdList += String.valueOf(mShortNewsList.get(position).getNews_id()) + "n";
							mShortNewsList.get(position).setNews_is_see(true);
						}
						mShortNewsList.get(position).setNews_is_read(true);
						mShortNewsList.get(position).setUserid_read_list(userReadList);
					}
					
					NewsViewDetail newsViewDetail = new NewsViewDetail(view.getContext(), position, 2);
    				MonterActivity.addView(newsViewDetail.getView(), view.getContext());
    				// 8 is View.GONE. The next steps reset the main screen: menu tap 0, scroll to
    				// the left edge, side menu marked closed. The same reset is used in the
    				// battle-history handler.
    				MonterActivity.coverMain.setVisibility(8);
					MonterActivity.setMenuTap(0);
					MonterActivity.scrollView.smoothScrollTo(0, 0);
					HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				}
			});
		}
		
		if(mShortBattleHistoryList != null && mShortBattleHistoryList.size() > 0){
			topicsBattleHistoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long l) {
					if((mShortBattleHistoryList == null) || (mShortBattleHistoryList.size() < 1)) return;
					
					TopicsView.this.dismiss();
					
					// Same screen reset as the news handler, then a detail view is built for the
					// tapped record.
					MonterActivity.coverMain.setVisibility(8);
					MonterActivity.setMenuTap(0);
					MonterActivity.scrollView.smoothScrollTo(0, 0);
					HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
					
					new BattleHistoryDetail(view.getContext(),mShortBattleHistoryList.get(position));
				}
			});
		}
		
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicsView.this.dismiss();
			}
		});
		
		//UserPresent
		if(MonterActivity.mMasterdata.objUserPresents != null && MonterActivity.mMasterdata.objUserPresents.size()>0){
			
			int countRow = MonterActivity.mMasterdata.objUserPresents.size();
			ListView topicUserPresentListview = (ListView) topicFooter.findViewById(R.id.topic_present_listview);
			topicUserPresentListview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, countRow*60*mContext.getResources().getDisplayMetrics().heightPixels/800));

			TopicsUserPresentAdapter _topicsUserPresentAdapter = new TopicsUserPresentAdapter(
					mContext, MonterActivity.mMasterdata.objUserPresents);
			
			topicUserPresentListview.setAdapter(_topicsUserPresentAdapter);
			
			topicFooter.findViewById(R.id.topic_present_tb_line).setVisibility(View.VISIBLE);
			
			
			topicFooter.findViewById(R.id.topic_footer_user_present_line).setVisibility(View.VISIBLE);
			topicFooter.findViewById(R.id.topic_footer_user_present).setVisibility(View.GONE);
			
			topicUserPresentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long l) {
					
					Logger.error("","AAAAAAAA="+position);
					
					TopicsView.this.dismiss();
					
					// The tapped position is passed to GetUserPresent as an index into the
					// presents list, and its view is added to the main activity.
					GetUserPresent presentView = new GetUserPresent(mContext,position);
					MonterActivity.addView(presentView.getView(), mContext);
				}
			});
		}else{
			topicFooter.findViewById(R.id.topic_present_tb_line).setVisibility(View.GONE);
			topicFooter.findViewById(R.id.topic_footer_user_present_line).setVisibility(View.GONE);
			topicFooter.findViewById(R.id.topic_footer_user_present).setVisibility(View.GONE);
			topicFooter.findViewById(R.id.topic_present_listview).setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the empty starting list with the database result for the local user. Each record is
	 * then passed with its fragment ID to getFragmentMonsterName before being returned.
	 */
	private ArrayList<ObjBattleHistory> getShortBattleHistoryList(){
		ArrayList<ObjBattleHistory> list = new ArrayList<ObjBattleHistory>();
    	BattleHistorySqllite battleHistorySqllite = new BattleHistorySqllite(MonterActivity.sMySql, mContext);
    	list = (ArrayList<ObjBattleHistory>) battleHistorySqllite.getListBattleHistory(3,MonterActivity.getLocalUserId(),1, 1);
    	for(ObjBattleHistory objBattleHistory : list){
    		MonterActivity.mMasterdata.getFragmentMonsterName(objBattleHistory, objBattleHistory.getGetFragmentId());
    	}
    	
    	return list;
	}
	
	/**
	 * Sends the read list (not a single ID) as user_id, together with the news ID and type, under
	 * the "data" key. Execution goes through JsonAnalysis, and the reply is handed to the static
	 * no-op handler.
	 */
	private void updateReadStatus(int newsId, String userList, int newstype){
		String _Url = "http://api.example/mmdus/monter/updateReadNews/";
		JsonAnalysis ajsonAnalysis = new JsonAnalysis(_Url, mContext);
		ajsonAnalysis.addParam("user_id", String.valueOf(userList));
		ajsonAnalysis.addParam("news_id", String.valueOf(newsId));
		ajsonAnalysis.addParam("news_type", String.valueOf(newstype));
		ajsonAnalysis.Execute("data", handlerUpdate);
	}
}
