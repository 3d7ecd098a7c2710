/*
 * Binds a list of board messages to rows, with one of three layouts picked by the constructor's
 * type: 3 gives a compact avatar row, and 1 and 2 give a full message row with status icon,
 * preview and buttons. Each row's click listeners act on their own ObjBbs item, through
 * MonterActivity.mBbs and dialogs. A reply is tracked across calls by the shared fields pos,
 * imgStatus and inputMessage. They are set when the reply button is pressed and read when
 * handlerAddBbsOk gets the result, so only the most recently opened reply is tracked.
 */
package com.lantario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbs;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.AvatarViewBig;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.InputMessage;
import com.lantario.viewcustom.UserPageDialog;

import java.util.List;

/**
 * The Handler fields below are made with the no-argument constructor, which binds them to the
 * creating thread's Looper, so the adapter must be constructed on a thread that has one.
 */
public class BbsMessageBoxAdapter extends BaseAdapter {
	private List<ObjBbs> mListObjbbs;
	private LayoutInflater inflater = null;
	private Context mContext;
	/**
	 * Layout mode: 3 gives the compact avatar row, 1 shows the reply button, and 2 hides the reply
	 * button and status icon.
	 */
	private int type;
	/**
	 * Row index of the reply in progress; handlerAddBbsOk resets it to -1 once it has used it.
	 */
	private int pos;
	/**
	 * Status icon of the row whose reply dialog is open, so the icon can change after the reply
	 * succeeds.
	 */
	private ImageView imgStatus;
	Handler handlerOk;
	private InputMessage inputMessage;

	public BbsMessageBoxAdapter(Context mContext, List<ObjBbs> mListObjbbs, Handler handlerOk, int type) {
		this.mContext = mContext;
		this.mListObjbbs = mListObjbbs;
		this.handlerOk = handlerOk;
		this.type = type;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListObjbbs.size();
	}

	@Override
	public Object getItem(int position) {
		return mListObjbbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ObjBbs item = mListObjbbs.get(position);
		// Only this branch reuses convertView; the other branch inflates a fresh layout every
		// time, so a recycled view of the wrong layout never reaches it.
		if (type == 3) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.friend_search_listview_item, null);
			LinearLayout lineLayoutAvatar = (LinearLayout) convertView.findViewById(R.id.friendSearch_avatar);
			LinearLayout lineLayoutAvatarTitle = (LinearLayout) convertView.findViewById(R.id.friend_item_isFriend_field);
			// The "is friend" area of the shared layout does not apply to message rows, so it is
			// hidden.
			lineLayoutAvatarTitle.setVisibility(View.GONE);
			AvatarViewBig avatar = new AvatarViewBig(convertView.getContext());
			if (item.getAvatar() != null) {
				avatar.setAvatar(Utils.getResizedBitmapAvatar(item.getAvatar()));
			} else {
				avatar.setAvatar(null);
			}
			avatar.setBoder(Utils.getFrameMonter(item.getElement()));
			TextView txtUsername = (TextView) convertView.findViewById(R.id.friend_monter_name);
			txtUsername.setText(item.getUserName() + "(" + convertView.getContext().getResources().getString(R.string.user_rank_text) + "." + item.getRank() + ")");
			TextView txtLevel = (TextView) convertView.findViewById(R.id.friend_monter_level);
			txtLevel.setText(item.getBbsRegistDate());
			// A reused convertView still holds the previous avatar, so it is cleared before the
			// new avatar is added.
			lineLayoutAvatar.removeAllViews();
			lineLayoutAvatar.addView(avatar.getView(), 0);
			avatar.imageViewBoder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new UserPageDialog(v.getContext(), item.getBbsOwnerUserId(), null);
				}
			});
		} else {
			convertView = inflater.inflate(R.layout.bbs_message_box_item, null);
			final int selectPos = position;
			ImageView imageAvatar = (ImageView) convertView.findViewById(R.id.img_user_avatar);
			final ImageView imageStatus = (ImageView) convertView.findViewById(R.id.image_status);
			ImageView imageBoder = (ImageView) convertView.findViewById(R.id.monter_imageView_boder);
			TextView txtBbsDate = (TextView) convertView.findViewById(R.id.txt_bbs_date);
			TextView txtUsername = (TextView) convertView.findViewById(R.id.txt_user_name);
			TextView txtMessage = (TextView) convertView.findViewById(R.id.txt_bbs_msg);
			TextView authorRank = (TextView) convertView.findViewById(R.id.bbs_detail_rank);
			Button btnViewDetail = (Button) convertView.findViewById(R.id.btn_view_detail);
			Button btnReply = (Button) convertView.findViewById(R.id.btn_reply);
			imageAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(item.getAvatar()));
			imageBoder.setBackgroundResource(Utils.getFrameMonter(item.getElement()));
			authorRank.setText("(" + convertView.getContext().getResources().getString(R.string.user_rank_text) + "." + item.getRank() + ")");
			txtUsername.setText(item.getUserName());
			txtBbsDate.setText(item.getBbsRegistDate());
			changeIcon(imageStatus, item.getStatus());
			// The preview keeps at most the first 10 characters, so "abcdefghijkl" shows as
			// "abcdefghij" and a text of exactly 10 characters shows whole.
			String txtView;
			if (item.getBbsTextDataId().length() > 10) {
				txtView = item.getBbsTextDataId().substring(0, 10);
			} else {
				txtView = item.getBbsTextDataId();
			}
			txtMessage.setText(txtView);
			imageBoder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 rows open the sender's page and other types open the recipient's
					// page, but the listener set below replaces this one whenever the post is not
					// the local user's.
					if (type == 1) {
						new UserPageDialog(v.getContext(), item.getBbsOwnerUserId(), null);
					} else {
						new UserPageDialog(v.getContext(), item.getBbstoUserId(), null);
					}
				}
			});
			btnViewDetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening a new or read message (status below 3) marks it read, both on mBbs
					// and in the item. A replied message (status 3) keeps its status, so its reply
					// icon never goes back to "read".
					if (item.getStatus() < 3) {
						MonterActivity.mBbs.setBbsStatus(item.getBbsId(), 2);
						MonterActivity.mBbs.setNumReply(item);
						item.setStatus(2);
					}
					changeIcon(imageStatus, item.getStatus());
					Utils.ShowDialogErr(v.getContext(), item.getBbsTextDataId());
				}
			});
			if (type == 1) {

				btnReply.setVisibility(View.VISIBLE);
				final int replyMode;
				replyMode = 5;
				btnReply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The result of the reply goes to handlerAddBbsOk, which uses pos and
						// imgStatus, so both are stored on this click. Pressing reply on a second
						// row overwrites the first row's values.
						inputMessage = new InputMessage(v.getContext(), 3, replyMode, "", item.getBbsOwnerUserId(), handlerAddBbsOk);
						inputMessage.show();
						pos = selectPos;
						imgStatus = imageStatus;
					}
				});
			} else if (type == 2) {
				btnReply.setVisibility(View.GONE);
				imageStatus.setVisibility(View.GONE);
			}
			// For the local user's own posts, reply is disabled and the border keeps the
			// type-based listener set above.
			if (item.getBbsOwnerUserId() != MonterActivity.getLocalUserId()) {
				imageBoder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new UserPageDialog(v.getContext(), item.getBbsOwnerUserId(), null);
					}
				});
			} else {
				btnReply.setEnabled(false);
			}
		}
		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}

	/**
	 * Status 1 shows the "new" icon and 2 the "read" icon; any other value, including 0 and 3,
	 * shows the "replied" icon.
	 */
	private void changeIcon(ImageView imageView, int status) {
		if (status == 1) {
			imageView.setImageResource(R.drawable.mail_new);
		} else if (status == 2) {
			imageView.setImageResource(R.drawable.mail_read);
		} else {
			imageView.setImageResource(R.drawable.mail_reply);
		}
	}
	Handler handlerAddReplyOk = new Handler() {
		@Override public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			if (isOk == true) {
				inputMessage.dismiss();
				String title = mContext.getResources().getString(R.string.bbs_input_reply_success);
				ConfirmDialog confirmDialogOk = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_confirm), title);
				confirmDialogOk.show();
				if (handlerOk != null) {
					Message msgOk = handlerOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					b.putInt("pos", pos);
					msgOk.setData(b);
					handlerOk.sendMessage(msgOk);
				}
			}
		}
	};

	/**
	 * On success, the reply dialog is closed and the row at pos is marked replied (status 3) on
	 * mBbs and in the item. The bounds check skips the update when pos is -1 or the list has
	 * shrunk. imgStatus is cleared after use, so a stale icon is never changed twice.
	 */
	Handler handlerAddBbsOk = new Handler() {
		@Override public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			if (isOk == true) {
				inputMessage.dismiss();
				if (pos > -1 && pos < mListObjbbs.size()) {
					ObjBbs item = mListObjbbs.get(pos);
					MonterActivity.mBbs.setBbsStatus(item.getBbsId(), 3);
					item.setStatus(3);
					if (imgStatus != null) {
						changeIcon(imgStatus, 3);
						imgStatus = null;
					}
				}
				pos = -1;
			}
		}
	};

}
