/*
 * Shows one bulletin-board post full screen with its author details and reply list, and offers
 * memo, reply, author-page and close actions. The constructor only stores the post, context and
 * caller handler. onCreate runs initView before setupData because setupData writes into the views
 * initView looks up. Replies come from the shared MonterActivity.mBbs store. A successful reply
 * returns through handlerAddReplyOk, which prepends the new replies, refreshes the list, shows a
 * confirmation and forwards an "ok" message to the caller's handler.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.BbsPostDetailAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbs;
import com.lantario.object.ObjMsg;
import com.lantario.utils.Utils;

import java.util.List;

public class BbsPostDetail extends Dialog {
	ObjBbs mPost;
	Context mContext;
	ImageView avatar, avatarBorder;
	TextView authorName, postDate, authorRank;
	TextView postContent;
	Button btnMemo, btnReply, btnClose;
	TextView noReplies;
	/**
	 * These three are static, so each new dialog overwrites them and any code reaching them sees
	 * the most recently created dialog's list, view and adapter.
	 */
	public static List<ObjMsg> bbsPostDetailReplyList;
	public static ListView replyListview;
	public static BbsPostDetailAdapter replyListviewAdapter;
	/**
	 * Caller's handler; it may be null, and then a successful reply is not forwarded.
	 */
	private Handler handleOk;
	/**
	 * Set only when the reply button is pressed, and handlerAddReplyOk dismisses it, so a reply
	 * result is expected only after that press.
	 */
	private InputMessage inputMessage;

	public BbsPostDetail(Context context, ObjBbs post,
			Handler handleOkFromBbsPostRegist) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		System.gc();
		mContext = context;
		mPost = post;
		handleOk = handleOkFromBbsPostRegist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setupData();
	}

	private void initView() {

		setContentView(R.layout.bbs_post_detail);
		/* ダイアログの背景を透明に */
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		avatar = (ImageView) findViewById(R.id.bbs_post_detail_avatar);
		avatarBorder = (ImageView) findViewById(R.id.bbs_post_detail_avatar_border);
		authorName = (TextView) findViewById(R.id.bbs_post_detail_author);
		postDate = (TextView) findViewById(R.id.bbs_post_detail_date);
		authorRank = (TextView) findViewById(R.id.bbs_post_detail_rank);
		postContent = (TextView) findViewById(R.id.bbs_post_detail_question);
		btnMemo = (Button) findViewById(R.id.bbs_post_detail_btn_memo);
		btnReply = (Button) findViewById(R.id.bbs_post_detail_btn_reply);
		btnClose = (Button) findViewById(R.id.bbs_post_detail_btn_close);
		noReplies = (TextView) findViewById(R.id.bbs_no_replies);
		replyListview = (ListView) findViewById(R.id.bbs_post_detail_listview);
		Utils.setFontlayout(getWindow().getDecorView().findViewById(
				R.id.bbs_post_detail_layout), getContext().getAssets());
	}

	private void setupData() {
		avatar.setImageBitmap(mPost.getAvatar());
		avatarBorder.setBackgroundResource(Utils.getFrameMonter(mPost
				.getElement()));
		authorName.setText(mPost.getUserName());
		authorRank.setText("("
				+ mContext.getResources().getString(R.string.user_rank_text)
				+ "." + mPost.getRank() + ")");
		postDate.setText(mPost.getBbsRegistDate());
		postContent.setText(mPost.getBbsTextDataId());

		// Replies are looked up by this post's id; an empty list makes the "no replies" label
		// visible, otherwise setupData leaves the label unchanged.
		bbsPostDetailReplyList = MonterActivity.mBbs.getListMsg(mPost
				.getBbsId());
		if (bbsPostDetailReplyList.size() == 0) {
			noReplies.setVisibility(View.VISIBLE);
		}
		replyListviewAdapter = new BbsPostDetailAdapter(mContext,
				bbsPostDetailReplyList, handleOk);
		replyListview.setAdapter(replyListviewAdapter);
		btnMemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mBbs.ModifyMemo(v.getContext(), mPost.getBbsId(),
						MonterActivity.getLocalUserId(), 0, null);
			}
		});

		btnReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the post owner's id differs from the local user id, the input is pre-filled
				// with ">>" plus the author name; on your own post it starts empty.
				String strBase = "";
				if (mPost.getBbsOwnerUserId() != MonterActivity.getLocalUserId()) {
					strBase = ">>" + mPost.getUserName();
				}
				inputMessage = new InputMessage(v.getContext(), 2,
						1, strBase, mPost.getBbsId(),
						handlerAddReplyOk);
				inputMessage.show();
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Tapping the avatar frame, not the avatar image, opens the author's page by owner id.
		avatarBorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserPageDialog(v.getContext(), mPost.getBbsOwnerUserId(),
						null);
			}
		});

	}

	/**
	 * Only a message whose "ok" flag is true does anything, so any other result leaves the input
	 * dialog open.
	 */
	final Handler handlerAddReplyOk = new Handler() {
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk) {
				inputMessage.dismiss();
				if (MonterActivity.mBbs.listReply != null) {
					int count = MonterActivity.mBbs.listReply.size();
					if (count > 0) {
						noReplies.setVisibility(View.GONE);
					}
					// Each reply is inserted at index i, so the batch lands at the top in its own
					// order: listReply [a, b] over existing [x] gives [a, b, x].
					for (int i = 0; i < count; i++) {
						bbsPostDetailReplyList.add(i,
								MonterActivity.mBbs.listReply.get(i));
					}
					replyListviewAdapter.notifyDataSetChanged();
				}
				String title = mContext.getResources().getString(
						R.string.bbs_input_reply_success);
				ConfirmDialog confirmDialogOk = new ConfirmDialog(mContext,
						1,

						mContext.getString(R.string.dialog_title_confirm),
						title);
				confirmDialogOk.show();

				// The success is passed to the caller under the same "ok" key, after the local
				// confirmation is shown.
				if (handleOk != null) {
					Message msgOk = handleOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleOk.sendMessage(msgOk);
				}
			}
		}
	};
}
