/*
 * Shows the posts of one BBS board, where type 1 to 4 selects the title, the analytics screen name
 * and the indexView value set before opening BbsMyBbs. Posts come page by page from the shared
 * MonterActivity.mBbs. initData either builds the first page directly or, when mBbs.bbsMore is
 * true, first calls updateAllBbs and builds it in handlerInitBbsOk. The load-more footer appends
 * later pages through handlerMoreBbsOk, refreshing first when bbsMore is set. handlerAddBbsOk
 * reloads from page one after InputMessage posts, and handlerrefresh raises one post's comment
 * count.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.BbsDetailAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbs;
import com.lantario.utils.Utils;

import java.util.List;

public class BbsDetailView {
	private Context mContext;
	private LayoutInflater layoutInflater;	
	private View mView = null;
	private View footer;
	private LinearLayout topBar;
	private Button mBtnViewMemo,mBtnNewBbs,mBtnMyBbs,mBtnMore;
	private TextView txtTitle,mBbsNoContent;
	private ListView bbsListView;
	/**
	 * Page number passed to getListBbs; setData resets it to 1 and each load-more raises it by
	 * one.
	 */
	private int page = 1;
	/**
	 * Written to MonterActivity.indexView before BbsMyBbs opens; boards 3 and 4 share 333.
	 */
	private int nextIndex;
	private BbsDetailAdapter adapter;
	private List<ObjBbs> bbs;
	private int type;
	private InputMessage inputMessage;
	public BbsDetailView(Context mContext,final int type)
	{
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		this.mContext = mContext;
		this.type = type;
		layoutInflater= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.bbs_detail, null);
		footer = layoutInflater.inflate(R.layout.bbs_footer, null);
		
		// Any type outside 1 to 4 gets no screen tracking, and setData then leaves the title empty
		// and nextIndex at 0.
		switch (type) {
		case 1:
			Utils.googleAnalyticsScreen(mView, "8_2_2 [Community] BBS > Chat");
			break;
		case 2:
			Utils.googleAnalyticsScreen(mView, "8_2_3 [Community] BBS > Question");
			break;
		case 3:
			Utils.googleAnalyticsScreen(mView, "8_2_4 [Community] BBS > Capture");
			break;
		case 4:
			Utils.googleAnalyticsScreen(mView, "8_2_5 [Community] BBS > Greeting");
			break;
		default:
			break;
			
		}
		initView();
		initData();
	}
	private void initView()
	{
		topBar = (LinearLayout)mView.findViewById(R.id.bbs_detail_topBar);
		mBtnViewMemo = (Button)mView.findViewById(R.id.btn_view_memo);
		mBtnMyBbs = (Button)mView.findViewById(R.id.btn_view_my_bbs);
		mBtnNewBbs = (Button)mView.findViewById(R.id.btn_new_bbs);
		mBtnMore = (Button)footer.findViewById(R.id.btn_bbs_load_more);
		txtTitle = (TextView)mView.findViewById(R.id.txt_bbs_detail_title);
		bbsListView = (ListView) mView.findViewById(R.id.main_list_bbs);
		mBbsNoContent = (TextView)mView.findViewById(R.id.bbs_detail_noContent);
	}
	
	
	/**
	 * Needs the views from initView. It is called directly, from handlerInitBbsOk, or again
	 * through initData after a new post, so every step here must tolerate running more than once.
	 */
	private void setData()
	{
		String title = "";
		if(type==1)
		{
			nextIndex = 331;
			title = mContext.getResources().getString(R.string.bbs_communication_menu_title);
		}
		else if(type==2)
		{
			nextIndex = 332;
			title = mContext.getResources().getString(R.string.bbs_question_menu_title);
		}
		else if(type==3)
		{
			nextIndex = 333;
			title = mContext.getResources().getString(R.string.bbs_capture_menu_title);
		}
		else if(type==4)
		{
			nextIndex = 333;
			title = mContext.getResources().getString(R.string.bbs_welcome_menu_title);
		}
		txtTitle.setText(title);
		mBtnViewMemo.setOnClickListener(BtnViewMemo);
		mBtnMyBbs.setOnClickListener(BtnMyBbs);
		mBtnNewBbs.setOnClickListener(BtnNewBbs);
		mBtnMore.setOnClickListener(Btnmore);
		if(bbs!=null)
		{
			bbs.clear();
		}
		// Replaces the shown list with the entries for the first page.
		page = 1;
		bbs =  MonterActivity.mBbs.getListBbs(type,-1,false,page);
		adapter = new BbsDetailAdapter(this.mContext, bbs,handlerrefresh,type);
		Utils.setFontlayout(footer, mContext.getAssets());
		// Guards against adding the footer a second time when setData runs again after a post.
		if(bbsListView.getFooterViewsCount()==0)
		{
			bbsListView.addFooterView(footer);
		}
		bbsListView.setAdapter(adapter);
		Utils.setFontlayout(mView, mContext.getAssets());
		topBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				new BbsMenu(mContext);
				// Set after BbsMenu is built, because building it does not change indexView.
				MonterActivity.indexView = 33;
			}
		});
		mBtnMore.setVisibility(View.VISIBLE);
		// More is hidden only when mBbs has no more data and fewer than five posts arrived. For
		// example, bbsMore false with 3 posts hides it, while 5 posts keep it visible.
		if(MonterActivity.mBbs.bbsMore==false)
		{
			if(bbs==null || bbs.size()<5)
			{
				mBtnMore.setVisibility(View.GONE);
			}
		}
		if(bbs == null || bbs.size() == 0)
		{
			
			mBbsNoContent.setVisibility(View.VISIBLE);
		}else{
			
			mBbsNoContent.setVisibility(View.GONE);
		}
	}
	Handler handlerInitBbsOk = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			if(isOk)
			{
				setData();
			}
		}
	};
	/**
	 * Also used after a successful post, so the board reloads from page one and shows the new
	 * entry.
	 */
	private void initData()
	{
		if(MonterActivity.mBbs.bbsMore==false)
		{
			setData();
		}
		else
		{
			MonterActivity.mBbs.updateAllBbs(handlerInitBbsOk);
		}
	}
	private OnClickListener BtnViewMemo = new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			MonterActivity.indexView = nextIndex;
			new BbsMyBbs(mContext, 2, type);
		}
	};
	private OnClickListener BtnMyBbs = new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			MonterActivity.indexView = nextIndex;
			new BbsMyBbs(mContext, 1, type);
		}
	};
	private OnClickListener BtnNewBbs = new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			inputMessage = new InputMessage(v.getContext(), 1, type, "", -1, handlerAddBbsOk);
			inputMessage.show() ;
			
		}
	};
	private void getBbsdate()
	{
		MonterActivity.mBbs.updateAllBbs(handlerMoreBbsOk);
	}
	
	private OnClickListener Btnmore = new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// With nothing more to fetch, it sends itself an ok message so the same handler reads
			// the next page from data mBbs already holds.
			if(MonterActivity.mBbs.bbsMore==false)
			{
				if(handlerMoreBbsOk!=null)
				{
					Message msgOk = handlerMoreBbsOk.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putBoolean("ok", true);
					msgOk.setData(bundle);
					handlerMoreBbsOk.sendMessage(msgOk);
				}
			}
			else
			{
				getBbsdate();
			}
		}
	};
	Handler handlerMoreBbsOk = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			if(isOk==true)
			{
				// The page is advanced before reading; an empty result still leaves it advanced,
				// and More is then hidden.
				page++;
				List<ObjBbs> nextBbs =  MonterActivity.mBbs.getListBbs(type,-1,false,page);
				
				if(nextBbs!=null && nextBbs.size()>0)
				{
					// Appends to the list handed to the adapter, then notifies it so the new rows
					// are drawn.
					bbs.addAll(nextBbs);
					adapter.notifyDataSetChanged();
				}
				else
				{
					if(MonterActivity.mBbs.bbsMore==false)
					{
						if(nextBbs==null || nextBbs.size()<5)
						{
							mBtnMore.setVisibility(View.GONE);
						}
					}
				}
				// An empty or null page hides More whatever bbsMore says.
				if(nextBbs==null || nextBbs.size()<1)
				{
					mBtnMore.setVisibility(View.GONE);
				}
			}
		}
	};
	Handler handlerAddBbsOk = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			if(isOk==true)
			{
				// Closes the input dialog before showing the confirmation, then reloads the board
				// through initData.
				inputMessage.dismiss();
				
				String title = mContext.getResources().getString(R.string.bbs_input_communication_success);
				ConfirmDialog confirmDialogOk = new ConfirmDialog(mContext,1,
						mContext.getString(R.string.dialog_title_confirm)
						,title);
				confirmDialogOk.show();
				initData();
			}
		}
	};
	Handler handlerrefresh = new Handler()
	{
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			int pos = msg.getData().getInt("pos");
			if(isOk)
			{
				// Changes only the local count, with no reload; for example, a post at pos 2 with
				// 4 comments shows 5. An out-of-range pos skips the change but still notifies the
				// adapter.
				if(pos>-1 && pos<bbs.size())
				{
					int oldCounter = bbs.get(pos).getCommenntCount();
					oldCounter++;
					bbs.get(pos).setCommenntCount(oldCounter);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
	public View getmView() {
		return mView;
	}
	

}
