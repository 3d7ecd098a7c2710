/*
 * Binds a list of ObjMsg replies to a list view. Each call inflates a bbs_detail_item row, and
 * that row's reply button opens an InputMessage dialog that reports back through
 * handlerAddReplyOk. On success the handler places MonterActivity.mBbs.listReply at the front of
 * BbsPostDetail.bbsPostDetailReplyList, refreshes that list's adapter and shows a confirmation. It
 * then sends the tapped row's index to the handler given to the constructor. The inputMessage and
 * post fields are written by the most recent reply click, so the handler always acts on the dialog
 * opened last.
 */
package com.lantario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMsg;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.BbsPostDetail;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.InputMessage;
import com.lantario.viewcustom.UserPageDialog;

import java.util.List;

public class BbsPostDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater = null;
	private List<ObjMsg> bbsPostDetailList;
	//Reply
	private InputMessage inputMessage;
	private Handler handlerOk;
	//bbs item view
	private LinearLayout bbsDetailItemLayout;//bbs item
	//position of the item being replied to
	private int post;

	/**
	 * Runs on the thread that created the adapter. A message whose "ok" key is false or absent
	 * does nothing, because Bundle.getBoolean defaults to false.
	 */
	final Handler handlerAddReplyOk = new Handler() {

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			boolean isOk = data.getBoolean("ok");
			if (isOk == true) {
				inputMessage.dismiss();
				if (MonterActivity.mBbs.listReply != null) {
					int count = MonterActivity.mBbs.listReply.size();
					// Inserting element i at index i keeps listReply's order and puts all of it
					// ahead of the old entries. For example, existing [x] plus listReply [a, b]
					// gives [a, b, x].
					for (int i = 0; i < count; i++) {
						BbsPostDetail.bbsPostDetailReplyList.add(i,MonterActivity.mBbs.listReply.get(i));
					}
					BbsPostDetail.replyListviewAdapter.notifyDataSetChanged();
				}
				String title = mContext.getResources().getString(R.string.bbs_input_reply_success);
				ConfirmDialog confirmDialogOk = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_confirm),title);
				confirmDialogOk.show();
				
				// Tells the owner which row was answered. "index" holds post, the position saved
				// when the reply button was pressed.
				if (handlerOk != null) {
					Message msgOk = handlerOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					b.putInt("index", post);
					msgOk.setData(b);
					handlerOk.sendMessage(msgOk);
				}
				
			} 
		}
	};

	/**
	 * The handler may be null, in which case only the local list refresh and confirmation run.
	 */
	public BbsPostDetailAdapter(Context c,List<ObjMsg> BbsPostDetailList, Handler listviewGeneralItemHandlerOk) {
		mContext = c;
		bbsPostDetailList = BbsPostDetailList;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handlerOk = listviewGeneralItemHandlerOk;
	}

	public int getCount() {
		return bbsPostDetailList.size();
	}

	public Object getItem(int position) {
		return bbsPostDetailList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call and convertView is never reused, so no per-row state
	 * carries over between bindings.
	 */
	public View getView(int _position, View convertView, ViewGroup parent) {
		final int pos = _position;
		View vi = convertView;
		final ObjMsg reply = (ObjMsg) getItem(pos);

		vi = inflater.inflate(R.layout.bbs_detail_item, null);
		// This field is overwritten on each call and so refers to the row built most recently.
		bbsDetailItemLayout = (LinearLayout) vi.findViewById(R.id.bbs_detail_item_layout);
		ImageView avatar = (ImageView) vi.findViewById(R.id.img_user_avatar);
		ImageView imgBoder = (ImageView) vi.findViewById(R.id.monter_imageView_boder);
		TextView txtBbsDate = (TextView) vi.findViewById(R.id.txt_bbs_date);
		TextView txtUsername = (TextView) vi.findViewById(R.id.txt_user_name);
		TextView txtMessage = (TextView) vi.findViewById(R.id.txt_bbs_msg);
		TextView authorRank = (TextView) vi.findViewById(R.id.bbs_detail_rank);
		Button btnViewReply = (Button) vi.findViewById(R.id.btn_view_reply);
		Button btnAddMemo = (Button) vi.findViewById(R.id.btn_add_memo);
		Button btnReply = (Button) vi.findViewById(R.id.btn_reply);
		
		imgBoder.setImageResource(Utils.getFrameMonter(reply.getElement()));
		// Tapping the element frame constructs a UserPageDialog for the message author's id, with
		// null as its third argument.
		imgBoder.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				UserPageDialog userPageDialog = new UserPageDialog(v.getContext(),reply.getMessageCreateUserId(),null);
				
				
			}
		});
		
		
		// ARGB 0x44000000 is black at alpha 0x44, a translucent dark background behind the row.
		bbsDetailItemLayout.setBackgroundColor(0x44000000);

		// set avatar
		avatar.setImageBitmap(Utils.getResizedBitmapAvatar(reply.getAvatar()));

		// set username
		txtUsername.setText(reply.getUserName());

		// set rank
		authorRank.setText("(" + mContext.getResources().getString(R.string.user_rank_text) + "."+ reply.getRank() + ")");

		// set bbs message
		txtMessage.setText(reply.getMessageText());
		
		// Detail rows show only author, rank, text and the reply button; the memo, view-reply and
		// date widgets are hidden.
		btnAddMemo.setVisibility(View.GONE);
		btnViewReply.setVisibility(View.GONE);
		txtBbsDate.setVisibility(View.GONE);

		btnReply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String strBase = "";
				// The ">>username" prefix is pre-filled only when the author is not the local
				// user, so replying to your own message starts with empty text.
				if (reply.getMessageCreateUserId() != MonterActivity.getLocalUserId()) {
					strBase = ">>" + reply.getUserName();
				}
					// The dialog is tied to this row's bbs id and reports its result to
					// handlerAddReplyOk, not to the caller directly.
					inputMessage = new InputMessage(v.getContext(),
							2, 1,
							strBase, reply.getMessageBbsId(), handlerAddReplyOk);
					inputMessage.show();
					// Saved when the dialog opens and read later by handlerAddReplyOk when it
					// builds the "index" value.
					post = pos;
			}
		});
		
		// Applies the app font to the whole inflated row before it is returned.
		Utils.setFontlayout(vi, mContext.getAssets());
		return vi;
	}
}
