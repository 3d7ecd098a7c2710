/*
 * Builds the community mailbox screen. It inflates the layout and a separate load-more footer,
 * then asks MonterActivity.mBbs to refresh all posts. Once handlerInitBbsOk reports success,
 * setData fills a ListView with the current tab's page of messages and attaches the screen to
 * MonterActivity's main container. Three tab buttons switch viewTab between 1, 2 and 3 and reload
 * from page 1, and the footer button appends further pages. The adapter reports per-row changes
 * back through handlerrefresh, which edits the shared bbs list in place.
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

import com.lantario.adapter.BbsMessageBoxAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbs;
import com.lantario.utils.Utils;

import java.util.List;

public class BbsMessageBox {
	private Context mContext;
	private View mView = null;

	private LinearLayout topBar;
	private TextView txtTitle;
	private TextView bbsMyBbsNoContent;
	private ListView bbsListView;
	/**
	 * Backing list held by the current adapter; handlers append to it or edit it and then call
	 * notifyDataSetChanged, so it must stay the same object that adapter was built with.
	 */
	private List<ObjBbs> bbs;
	/**
	 * Selected tab, 1 to 3, passed to both the list query and the adapter.
	 */
	private int viewTab;

	private Button mBtnRecep;
	private Button mBtnSend;
	private Button mBtnWelcome;
	/**
	 * 1-based page index; it is reset to 1 on a tab change and raised before each load-more fetch,
	 * so the first "more" click asks for page 2.
	 */
	private int page = 1;
	private BbsMessageBoxAdapter adapter;
	private Button mBtnMore;
	private View footer;

	public BbsMessageBox(Context context, int type) {
		// Clears the main container before this screen is built; the screen itself is attached
		// only later, from setData.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();

		mContext = context;
		viewTab = 1;
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.bbs_message_box, null);
		Utils.googleAnalyticsScreen(mView, "8_7_1 [Community] MailBox ");
		// initView looks up the load-more button inside this footer, so the footer must be
		// inflated before initView runs.
		footer = layoutInflater.inflate(R.layout.bbs_footer, null);

		initView();
		// Nothing is listed yet; the list is filled only when handlerInitBbsOk receives a message
		// with ok set to true.
		initData();
	}

	private void initView() {

		topBar = (LinearLayout) mView.findViewById(R.id.mybbs_detail_topBar);

		mBtnRecep = (Button) mView.findViewById(R.id.bbs_my_bbs_gossipTab);
		mBtnSend = (Button) mView.findViewById(R.id.bbs_my_bbs_QnATab);
		mBtnWelcome = (Button) mView.findViewById(R.id.bbs_my_bbs_battleTab);
		mBtnMore = (Button) footer.findViewById(R.id.btn_bbs_load_more);
		txtTitle = (TextView) mView.findViewById(R.id.txt_bbs_detail_title);
		bbsListView = (ListView) mView.findViewById(R.id.main_list_bbs);
		mBtnRecep.setOnClickListener(BtnChat);
		mBtnSend.setOnClickListener(BtnQuestion);
		mBtnWelcome.setOnClickListener(BtnCapture);
		mBtnMore.setOnClickListener(Btnmore);

		bbsMyBbsNoContent = (TextView) mView
				.findViewById(R.id.bbs_my_bbs_noContent);
	}

	private void setData() {
		topBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the top bar returns to the friend main view
				MonterActivity.mLLMain.removeAllViews();
				FriendMainView mFriendMainView = new FriendMainView(v
						.getContext());
				MonterActivity.addView(mFriendMainView.getView(), v
						.getContext());
				MonterActivity.indexView = 30;
			}
		});
		txtTitle.setText(R.string.bbs_message_box_title);
		if (bbs != null)
			bbs.clear();
		bbs = MonterActivity.mBbs.getListBbsMessageBox(viewTab,
				MonterActivity.getLocalUserId(), page);
		if (bbs != null && bbs.size() >= 1)
			bbsMyBbsNoContent.setVisibility(View.GONE);
		else
			bbsMyBbsNoContent.setVisibility(View.VISIBLE);
		adapter = new BbsMessageBoxAdapter(mContext, bbs, handlerrefresh, viewTab);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		bbsListView.addFooterView(footer);
		bbsListView.setAdapter(adapter);

		// The button is hidden only when mBbs reports no more remote data and this page came back
		// with fewer than 5 rows. For example, 3 rows with bbsMore false hides it, while 5 rows
		// keeps it so the next page can be tried.
		if (!MonterActivity.mBbs.bbsMore) {
			if (bbs == null || bbs.size() < 5) {
				mBtnMore.setVisibility(View.GONE);
			}
		}
		// getmView applies the custom font before the view is attached.
		addView(getmView());

	}

	private void initData() {
		// indexView is set right away, before the refresh has finished.
		MonterActivity.mBbs.updateAllBbs(handlerInitBbsOk);
		MonterActivity.indexView = 36;
	}

	/**
	 * Reloads the list for the current tab and page (callers reset page to 1 first) and swaps in a
	 * new adapter; unlike setData it neither re-adds the footer nor reattaches the screen.
	 */
	private void changeData() {
		if (bbs != null)
			bbs.clear();
		bbs = MonterActivity.mBbs.getListBbsMessageBox(viewTab,
				 MonterActivity.getLocalUserId(), page);
		

		adapter = new BbsMessageBoxAdapter(mContext, bbs, handlerrefresh, viewTab);
		bbsListView.setAdapter(adapter);
		// The button is shown first so the hidden state from the previous tab does not carry over;
		// the check below can hide it again by the same fewer-than-5 rule.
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
	 * Only the selected tab gets the bbs_tab background; any viewTab other than 1 or 2 highlights
	 * the third button.
	 */
	private void changeBtnState() {
		if (viewTab == 1) {
			mBtnRecep.setBackgroundResource(R.drawable.bbs_tab);
			mBtnSend.setBackgroundResource(R.drawable.bbs_tab_hide);
			mBtnWelcome.setBackgroundResource(R.drawable.bbs_tab_hide);
		} else if (viewTab == 2) {
			mBtnSend.setBackgroundResource(R.drawable.bbs_tab);
			mBtnRecep.setBackgroundResource(R.drawable.bbs_tab_hide);
			mBtnWelcome.setBackgroundResource(R.drawable.bbs_tab_hide);
		} else {
			mBtnWelcome.setBackgroundResource(R.drawable.bbs_tab);
			mBtnRecep.setBackgroundResource(R.drawable.bbs_tab_hide);
			mBtnSend.setBackgroundResource(R.drawable.bbs_tab_hide);
		}
	}

	Handler handlerInitBbsOk = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// A message without the ok key reads as false, so the list is then never filled.
			boolean isOk = b.getBoolean("ok");
			if (isOk) {
				setData();
			}
		}
	};
	/**
	 * The page is always advanced inside handlerMoreBbsOk; this listener only decides whether a
	 * refresh must run before it.
	 */
	private OnClickListener Btnmore = new OnClickListener() {

		@Override
		public void onClick(View v) {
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
				// page goes up even when the fetch returns nothing.
				page = page + 1;
				List<ObjBbs> bbs2 = MonterActivity.mBbs.getListBbsMessageBox(
						viewTab, MonterActivity.getLocalUserId(), page);

				// New rows are appended to the existing list, so the current adapter only needs
				// notifying.
				if (bbs2 != null && bbs2.size() > 0) {
					bbs.addAll(bbs2);
					adapter.notifyDataSetChanged();
				} else {
					if (!MonterActivity.mBbs.bbsMore) {
						if (bbs2 == null || bbs2.size() < 5) {
							mBtnMore.setVisibility(View.GONE);
						}
					}
				}

				// An empty page hides the button whether or not bbsMore is set.
				if (bbs2 == null || bbs2.size() < 1)
					mBtnMore.setVisibility(View.GONE);
			}
		}
	};

	private OnClickListener BtnChat = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicking the active tab returns early, which keeps the pages already loaded.
			if (viewTab == 1)
				return;
			viewTab = 1;
			page = 1;
			changeData();
			changeBtnState();
		}
	};

	private OnClickListener BtnQuestion = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (viewTab == 2)
				return;
			viewTab = 2;
			page = 1;
			changeData();
			changeBtnState();
		}
	};

	private OnClickListener BtnCapture = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (viewTab == 3)
				return;
			viewTab = 3;
			page = 1;
			changeData();
			changeBtnState();
		}
	};

	/**
	 * Receives row updates from the adapter: pos is the row index and type the kind of change.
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
					// pos is checked against the current size, so pos 4 in a 4-row list is
					// ignored. A missing pos or type reads as 0, and type 0 removes row 0. The
					// adapter is notified even when nothing changed.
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
