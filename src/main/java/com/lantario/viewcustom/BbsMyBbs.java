/*
 * Builds a board screen that lists posts for the local user id. The posts are filtered by one of
 * three tabs (bbsMyType) and by a memo flag taken from the constructor's type: type 1 gives memo
 * false, and any other type gives memo true. If mBbs reports bbsMore false, the list is built at
 * once from local data; otherwise updateAllBbs runs first and handlerInitBbsOk builds the list on
 * success. The footer's load-more button and handlerMoreBbsOk append further pages to the same
 * list, while handlerrefresh applies per-row updates sent by the adapter. Tapping the top bar
 * opens a BbsDetailView built with the oldType given at construction.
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

import com.lantario.adapter.BbsMyBbsAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbs;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.List;

public class BbsMyBbs {
	private Context mContext;
	private View mView = null;

	private LinearLayout topBar;
	private TextView txtTitle;
	private TextView bbsMyBbsNoContent;
	private ListView bbsListView;
	/**
	 * Backing list shared with the adapter; paging and row updates change it in place and then
	 * notify the adapter.
	 */
	private List<ObjBbs> bbs;
	/**
	 * Chooses the title and the memo flag in setData, and is also passed to the adapter.
	 */
	private int bbsType;
	/**
	 * Selected tab, 1 to 3, starting at 1.
	 */
	private int bbsMyType;

	private Button mBtnChat;
	private Button mBtnQuestion;
	private Button mBtnCapture;
	private BbsMyBbsAdapter adapter;
	/**
	 * 1-based page index; it is reset to 1 on a tab change and raised before each load-more query.
	 */
	private int page = 1;
	private Button mBtnMore;
	/**
	 * Assigned only in setData; changeData and paging reuse it, so they depend on setData having
	 * run first.
	 */
	private boolean memo;
	private LayoutInflater layoutInflater;
	private View footer;
	/**
	 * Passed to the BbsDetailView that the top bar opens.
	 */
	private int oldType;

	public BbsMyBbs(Context context, int type, int oldType) {
		// Empties the main container first; this screen is attached later, inside setData.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		bbsType = type;
		mContext = context;
		this.oldType = oldType;
		bbsMyType = 1;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.bbs_my_bbs, null);

		// initView finds the load-more button inside this footer, so the footer has to exist
		// before initView is called.
		footer = layoutInflater.inflate(R.layout.bbs_footer, null);

		initView();
		initData();
	}

	private void initView() {

		topBar = (LinearLayout) mView.findViewById(R.id.mybbs_detail_topBar);

		mBtnChat = (Button) mView.findViewById(R.id.bbs_my_bbs_gossipTab);
		mBtnQuestion = (Button) mView.findViewById(R.id.bbs_my_bbs_QnATab);
		mBtnCapture = (Button) mView.findViewById(R.id.bbs_my_bbs_battleTab);
		mBtnMore = (Button) footer.findViewById(R.id.btn_bbs_load_more);
		txtTitle = (TextView) mView.findViewById(R.id.txt_bbs_detail_title);
		bbsListView = (ListView) mView.findViewById(R.id.main_list_bbs);
		mBtnChat.setOnClickListener(BtnChat);
		mBtnQuestion.setOnClickListener(BtnQuestion);
		mBtnCapture.setOnClickListener(BtnCapture);
		mBtnMore.setOnClickListener(Btnmore);

		bbsMyBbsNoContent = (TextView) mView
				.findViewById(R.id.bbs_my_bbs_noContent);
	}

	private void setData() {
		topBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the top bar goes back to the board detail view
				BbsDetailView bbsView = new BbsDetailView(v.getContext(),
						oldType);
				addView(bbsView.getmView());
				MonterActivity.indexView = 33;
			}
		});
		// For example, type 1 gives memo false with the own-posts title, and type 2 gives memo
		// true with the memo title.
		if (bbsType == 1) {
			memo = false;
			txtTitle.setText(R.string.bbs_btn_view_my_bbs);
		} else {
			memo = true;
			txtTitle.setText(R.string.bbs_btn_view_memo);
		}
		if (bbs != null)
			bbs.clear();
		bbs = MonterActivity.mBbs.getListBbs(bbsMyType,
				MonterActivity.getLocalUserId(), memo, page);

		// A null list is logged with a size of 0.
		Logger.error("", "BbsMyBbs/bbs.size(): " + (bbs != null ? bbs.size() : 0));
		if (bbs != null && bbs.size() >= 1)
			bbsMyBbsNoContent.setVisibility(View.GONE);
		else
			bbsMyBbsNoContent.setVisibility(View.VISIBLE);
		adapter = new BbsMyBbsAdapter(mContext, bbs, bbsType, handlerrefresh);
		// The footer goes in before setAdapter, as older Android versions require for ListView
		// footers.
		bbsListView.addFooterView(footer);
		bbsListView.setAdapter(adapter);
		Utils.setFontlayout(mView, mContext.getAssets());

		// The screen is attached before the load-more check below.
		addView(getmView());
		if (!MonterActivity.mBbs.bbsMore) {
			// The button is hidden only when bbsMore is false and fewer than 5 rows came back; for
			// example, 4 rows hides it and 5 rows keeps it.
			if (bbs == null || bbs.size() < 5) {
				mBtnMore.setVisibility(View.GONE);
				Utils.setFontlayout(mView, mContext.getAssets());
			}
		}
	}

	/**
	 * With bbsMore false the local data is already complete, so setData runs synchronously inside
	 * the constructor; otherwise the screen appears only after updateAllBbs reports ok.
	 */
	private void initData() {
		if (!MonterActivity.mBbs.bbsMore) {
			setData();
		} else
			MonterActivity.mBbs.updateAllBbs(handlerInitBbsOk);
	}

	/**
	 * Requeries for the current tab and page (callers set page to 1 first) and replaces the
	 * adapter; the footer added in setData stays in the ListView.
	 */
	private void changeData() {
		if (bbs != null)
			bbs.clear();
		bbs = MonterActivity.mBbs.getListBbs(bbsMyType,
				MonterActivity.getLocalUserId(), memo, page);

		adapter = new BbsMyBbsAdapter(mContext, bbs, bbsType, handlerrefresh);
		bbsListView.setAdapter(adapter);
		// The button is reset to visible so a hidden state from the previous tab is cleared, then
		// rechecked by the fewer-than-5 rule.
		mBtnMore.setVisibility(View.VISIBLE);
		if (bbs != null && bbs.size() >= 1)
			bbsMyBbsNoContent.setVisibility(View.GONE);
		else
			bbsMyBbsNoContent.setVisibility(View.VISIBLE);
		if (!MonterActivity.mBbs.bbsMore)
			if (bbs == null || bbs.size() < 5)
				mBtnMore.setVisibility(View.GONE);
			else
				mBtnMore.setVisibility(View.VISIBLE);
	}

	public View getmView() {

		Utils.setFontlayout(mView, mContext.getAssets());
		return mView;
	}

	private void addView(View mView) {
		MonterActivity.addView(mView, mContext);
	}

	/**
	 * Tab 1 highlights the chat button, tab 3 the capture button, and any other value, in practice
	 * 2, the question button.
	 */
	private void changeBtnState() {
		if (bbsMyType == 1) {
			mBtnChat.setBackgroundResource(R.drawable.bbs_tab);
			mBtnCapture.setBackgroundResource(R.drawable.bbs_tab_hide);
			mBtnQuestion.setBackgroundResource(R.drawable.bbs_tab_hide);
		} else if (bbsMyType == 3) {
			mBtnCapture.setBackgroundResource(R.drawable.bbs_tab);
			mBtnChat.setBackgroundResource(R.drawable.bbs_tab_hide);
			mBtnQuestion.setBackgroundResource(R.drawable.bbs_tab_hide);
		} else {
			mBtnQuestion.setBackgroundResource(R.drawable.bbs_tab);
			mBtnChat.setBackgroundResource(R.drawable.bbs_tab_hide);
			mBtnCapture.setBackgroundResource(R.drawable.bbs_tab_hide);
		}
	}

	Handler handlerInitBbsOk = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// A message that lacks the ok key counts as false, leaving the screen unattached.
			boolean isOk = b.getBoolean("ok");
			if (isOk) {
				setData();
			}
		}
	};
	private OnClickListener Btnmore = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no more remote data, the listener posts ok=true to handlerMoreBbsOk itself
			// instead of refreshing; either path advances the page in that handler.
			if (!MonterActivity.mBbs.bbsMore) {
				// Everything is already loaded locally; page in directly
				if (handlerMoreBbsOk != null) {
					Message msgOk = handlerMoreBbsOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handlerMoreBbsOk.sendMessage(msgOk);
				}
			} else {
				MonterActivity.mBbs.updateAllBbs(handlerMoreBbsOk);
			}
		}
	};

	Handler handlerMoreBbsOk = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			boolean isOk = b.getBoolean("ok");
			if (isOk) {
				// The page is advanced even if the query then returns nothing.
				page = page + 1;
				List<ObjBbs> bbs2 = MonterActivity.mBbs.getListBbs(
						bbsMyType, MonterActivity.getLocalUserId(), memo, page);

				if (bbs2 != null && bbs2.size() > 0) {
					// Rows are appended to the list the adapter already holds, so no new adapter
					// is needed.
					bbs.addAll(bbs2);
					adapter.notifyDataSetChanged();
				} else {
					if (!MonterActivity.mBbs.bbsMore) {
						if (bbs2 == null || bbs2.size() < 5) {
							mBtnMore.setVisibility(View.GONE);
						}
					}
				}

				// An empty page hides the button regardless of bbsMore.
				if (bbs2 == null || bbs2.size() < 1)
					mBtnMore.setVisibility(View.GONE);
			}
		}
	};

	private OnClickListener BtnChat = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click on the tab already shown returns early and keeps the loaded pages.
			if (bbsMyType == 1)
				return;
			bbsMyType = 1;
			page = 1;
			changeData();
			changeBtnState();
		}
	};

	private OnClickListener BtnQuestion = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (bbsMyType == 2)
				return;
			bbsMyType = 2;
			page = 1;
			changeData();
			changeBtnState();
		}
	};

	private OnClickListener BtnCapture = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (bbsMyType == 3)
				return;
			bbsMyType = 3;
			page = 1;
			changeData();
			changeBtnState();
		}
	};

	/**
	 * Receives row updates from the adapter, carrying a row index (pos) and a change kind (type).
	 */
	Handler handlerrefresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			boolean isOk = b.getBoolean("ok");
			int pos = b.getInt("pos");
			int type = b.getInt("type");
			if (isOk) {
				// type -1 means a comment was added; otherwise the item was removed
				if (type == -1) {
					// Out-of-range rows are ignored, for example pos 3 in a 3-row list. A missing
					// pos or type reads as 0, so such a message removes row 0, and the adapter is
					// notified either way.
					if (pos > -1 && pos < bbs.size()) {
						int oldCounter = bbs.get(pos).getCommenntCount();
						oldCounter = oldCounter + 1;
						bbs.get(pos).setCommenntCount(oldCounter);
					}
				} else {
					if (pos > -1 && pos < bbs.size()) {
						
						bbs.remove(pos);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
}
