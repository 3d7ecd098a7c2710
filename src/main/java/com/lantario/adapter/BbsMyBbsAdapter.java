/*
 * Binds the user's own board posts to rows and gives each row four actions: view replies, reply,
 * delete and open the author's page. Every row is inflated fresh, and its listeners act on their
 * own ObjBbs item. A click stores the row index in the shared field pos. When the asynchronous
 * result comes back on one of three handlers, the outcome is sent to the caller's handlerOk as
 * "ok", "pos" and "type". The type is -1 for reply events and bbsMyType for deletes, so the caller
 * can tell the two apart.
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
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbs;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.BbsPostDetail;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.InputMessage;
import com.lantario.viewcustom.UserPageDialog;

import java.util.List;

public class BbsMyBbsAdapter extends BaseAdapter {
	private List<ObjBbs> mListObjbbs;
	private LayoutInflater inflater = null;
	private Context mContext;
	/**
	 * Row index of the last action started; each result handler reports it, so it belongs to
	 * whichever row was clicked most recently.
	 */
	private int pos;
	/**
	 * Mode chosen by the caller: 1 deletes posts after a confirmation, any other value removes a
	 * memo through ModifyMemo, and 3 also hides the message text.
	 */
	private int bbsMyType;
	Handler handlerOk;
	private InputMessage inputMessage;

	public BbsMyBbsAdapter(Context mContext, List<ObjBbs> mListObjbbs, int type, Handler handlerOk) {
		this.mContext = mContext;
		this.mListObjbbs = mListObjbbs;
		this.handlerOk = handlerOk;
		bbsMyType = type;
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
		// convertView is ignored and a new row is inflated on every call.
		View view = inflater.inflate(R.layout.bbs_my_bbs_item, null);
		final int selectPos = position;
		ImageView imageAvatar = (ImageView) view.findViewById(R.id.img_user_avatar);
		ImageView imageBoder = (ImageView) view.findViewById(R.id.monter_imageView_boder);
		TextView txtBbsDate = (TextView) view.findViewById(R.id.txt_bbs_date);
		TextView txtUsername = (TextView) view.findViewById(R.id.txt_user_name);
		TextView txtMessage = (TextView) view.findViewById(R.id.txt_bbs_msg);
		TextView authorRank = (TextView) view.findViewById(R.id.bbs_my_bbs_rank);
		Button btnViewReply = (Button) view.findViewById(R.id.btn_view_reply);
		Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
		Button btnReply = (Button) view.findViewById(R.id.btn_reply);
		imageAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(item.getAvatar()));
		imageBoder.setBackgroundResource(Utils.getFrameMonter(item.getElement()));
		txtUsername.setText(item.getUserName());
		authorRank.setText("(" + view.getContext().getResources().getString(R.string.user_rank_text) + "." + item.getRank() + ")");
		txtBbsDate.setText(item.getBbsRegistDate());
		if (bbsMyType == 3) {
			txtMessage.setText("");
		} else {
			txtMessage.setText(item.getBbsTextDataId());
		}
		// The button label from the layout holds a "_num" placeholder, which is swapped for the
		// comment count; a count of 4 turns "_num" into "4".
		String str = btnViewReply.getText().toString();
		str = str.replace("_num", item.getCommenntCount() + "");
		btnViewReply.setText(str);
		imageBoder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserPageDialog(v.getContext(), item.getBbsOwnerUserId(), null);
			}
		});
		btnViewReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// BbsPostDetail reports new replies through handlerAddOtherReplyOk, which sends
				// pos to the caller, so pos is set here as well.
				BbsPostDetail bbsPostDetail = new BbsPostDetail(v.getContext(), item, handlerAddOtherReplyOk);
				bbsPostDetail.show();
				pos = selectPos;

			}
		});
		if (bbsMyType == 1) {
			btnDelete.setText(R.string.bbs_my_bbs_delete_btn);
		} else {
			btnDelete.setText(R.string.bbs_my_bbs_delete_memo_btn);
		}
		btnReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strBase = "";
				// Replies to another user's post are prefilled with ">>" and that user's name;
				// replies to the local user's own post start empty.
				if (item.getBbsOwnerUserId() != MonterActivity.getLocalUserId()) {
					strBase = ">>" + item.getUserName();
				}
				inputMessage = new InputMessage(v.getContext(), 2, 1, strBase, item.getBbsId(), handlerAddReplyOk);
				inputMessage.show();
				pos = selectPos;
			}
		});

		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only mode 1 asks for confirmation before sending the delete to the server. Other
				// modes call ModifyMemo at once, and both paths report to handlerDeleteOk.
				if (bbsMyType == 1) {
					String content = v.getContext().getResources().getString(R.string.bbs_delete_info_confir);
					final ConfirmDialog confirmDialog = new ConfirmDialog(v.getContext(), 2, mContext.getString(R.string.dialog_title_confirm), content);
					confirmDialog.show();
					confirmDialog.btnCancel.setText(R.string.monter_box_btn_no);
					confirmDialog.btnYes.setText(R.string.monter_box_btn_yes);
					confirmDialog.btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					});
					confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							MonterActivity.mBbs.updateBbsToServer(item.getBbsId(), handlerDeleteOk);
							// pos is set only on "Yes", so cancelling the dialog leaves any
							// earlier pos untouched.
							pos = selectPos;
						}
					});
				} else {
					MonterActivity.mBbs.ModifyMemo(v.getContext(), item.getBbsId(), MonterActivity.getLocalUserId(), 1, handlerDeleteOk);
					pos = selectPos;
				}
			}
		});
		Utils.setFontlayout(view, mContext.getAssets());
		return view;
	}

	/**
	 * Forwards a reply made from the detail view as type -1, with no dialog of its own.
	 */
	final Handler handlerAddOtherReplyOk = new Handler() {
		@Override public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			if (isOk == true) {
				if (handlerOk != null) {
					Message msgOk = handlerOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					b.putInt("pos", pos);
					b.putInt("type", -1);
					msgOk.setData(b);
					handlerOk.sendMessage(msgOk);
				}
			}
		}
	};
	/**
	 * Shows a success dialog for every mode except 2, and always forwards the event with type set
	 * to bbsMyType so the caller knows which list to update.
	 */
	final Handler handlerDeleteOk = new Handler() {
		@Override public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			if (isOk == true) {
				if (bbsMyType != 2) {
					String title = mContext.getResources().getString(R.string.bbs_delete_info_success);
					ConfirmDialog confirmDialogOk = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_confirm), title);
					confirmDialogOk.show();
				}
				if (handlerOk != null) {
					Message msgOk = handlerOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					b.putInt("pos", pos);
					b.putInt("type", bbsMyType);
					msgOk.setData(b);
					handlerOk.sendMessage(msgOk);
				}
			}
		}
	};

	/**
	 * On success, closes the reply input, confirms to the user and forwards the event as type -1.
	 * A failure ("ok" false or absent) does nothing, and the input stays open.
	 */
	final Handler handlerAddReplyOk = new Handler() {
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
					b.putInt("type", -1);
					msgOk.setData(b);
					handlerOk.sendMessage(msgOk);
				}
			}
		}
	};
}
