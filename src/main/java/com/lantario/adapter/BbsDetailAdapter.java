/*
 * Builds one row per bulletin-board post, showing the author's avatar, element frame, rank, name,
 * date and message. Each row has buttons to open the replies, edit a memo, write a reply and open
 * the author's page. Tapping view-reply or reply stores the row's position in the shared pos
 * field. When the reply dialog or the post-detail dialog reports success through its handler, the
 * adapter passes ok and that pos on to the caller's handlerOk so the caller can act on that row.
 * Because pos is shared, it holds only the most recent tap.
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

public class BbsDetailAdapter extends BaseAdapter {
    private List<ObjBbs> mListObjbbs;
    private Context mContext;
    private LayoutInflater inflater = null;
    private InputMessage inputMessage;
    /**
     * The caller's handler; when it is null, success is not passed on.
     */
    Handler handlerOk;
    /**
     * Position of the last row whose reply or view-reply button was tapped; both handlers read it
     * when they pass on success.
     */
    private int pos;
    /**
     * Type 4 hides the message text and the memo button.
     */
    private int mType;

    public BbsDetailAdapter(Context context, List<ObjBbs> listObjbbs,Handler handlerOk,int type) {
        mContext = context;
        mListObjbbs = listObjbbs;
        this.handlerOk = handlerOk;
        mType = type;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        // A fresh row is inflated on every call and convertView is ignored, so each row gets new
        // listeners bound to its own item and position.
        View view = inflater.inflate(R.layout.bbs_detail_item, null);
        final int selectPos = position;



        ImageView imageAvatar = (ImageView)view.findViewById(R.id.img_user_avatar);
        ImageView imageBoder = (ImageView)view.findViewById(R.id.monter_imageView_boder);
        TextView txtBbsDate = (TextView)view.findViewById(R.id.txt_bbs_date);
        TextView txtUsername = (TextView)view.findViewById(R.id.txt_user_name);
        TextView txtMessage = (TextView)view.findViewById(R.id.txt_bbs_msg);
        TextView authorRank = (TextView)view.findViewById(R.id.bbs_detail_rank);
        Button btnViewReply = (Button)view.findViewById(R.id.btn_view_reply);
        Button btnAddMemo = (Button)view.findViewById(R.id.btn_add_memo);
        Button btnReply = (Button)view.findViewById(R.id.btn_reply);

        imageAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(item.getAvatar()));
        imageBoder.setBackgroundResource(Utils.getFrameMonter(item.getElement()));
    	// The rank is shown as (label.N), with the label taken from user_rank_text, e.g. rank 5
    	// gives (label.5).
    	authorRank.setText("(" + (view.getContext().getResources().getString(R.string.user_rank_text)) +"." + item.getRank() +")");
        txtUsername.setText(item.getUserName());
        txtBbsDate.setText(item.getBbsRegistDate());

        if (mType == 4) {
            txtMessage.setText("");
            btnAddMemo.setVisibility(View.INVISIBLE);
        } else {
            txtMessage.setText(item.getBbsTextDataId());
        }

        String str = btnViewReply.getText().toString();
        // This works because the row is freshly inflated, so the button still holds the _num
        // placeholder; e.g. 3 comments replaces _num with 3.
        str=str.replace("_num", item.getCommenntCount() + "");
        btnViewReply.setText(str);
        btnViewReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BbsPostDetail bbsPostDetail = new BbsPostDetail(v.getContext(),item,handlerAddOtherReplyOk);
                bbsPostDetail.show();
                // Set when the dialog opens; handlerAddOtherReplyOk reads it if the dialog later
                // reports success.
                pos = selectPos;
            }
        });
        //Memo
        btnAddMemo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MonterActivity.mBbs.ModifyMemo(v.getContext(), item.getBbsId(), MonterActivity.getLocalUserId(), 0, null);
            }
        });
        //reply
        btnReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String strBase = "";
                // A reply to someone else's post is prefilled with >> and the author's name; a
                // reply to one's own post starts empty.
                if (item.getBbsOwnerUserId() != MonterActivity.getLocalUserId()) {
                    strBase = ">>" + item.getUserName();
                }
                // The dialog is kept in a field so that handlerAddReplyOk can dismiss it on
                // success.
                inputMessage = new InputMessage(v.getContext(), 2, 1, strBase, item.getBbsId(), handlerAddReplyOk);
                inputMessage.show();
                pos = selectPos;
            }
        });

        imageBoder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserPageDialog(v.getContext(),item.getBbsOwnerUserId(),null);
            }
        });
        Utils.setFontlayout(view,mContext.getAssets());
        return view;
    }
    /**
     * Expects a boolean ok in the message data. On success it dismisses the reply dialog, shows a
     * confirmation and, if handlerOk is set, passes on ok=true with the stored pos. A false ok
     * does nothing.
     */
    Handler handlerAddReplyOk = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                inputMessage.dismiss();
                String title = mContext.getResources().getString(R.string.bbs_input_reply_success);
                ConfirmDialog confirmDialogOk = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_confirm), title);
                confirmDialogOk.show();
                if(handlerOk!=null){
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
     * Passes on success the same way for replies made from the post-detail dialog, but dismisses
     * nothing and shows no confirmation.
     */
    Handler handlerAddOtherReplyOk = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk&&handlerOk != null) {
                Message msgOk = handlerOk.obtainMessage();
                Bundle b = new Bundle();
                b.putBoolean("ok", true);
                b.putInt("pos", pos);
                msgOk.setData(b);
                handlerOk.sendMessage(msgOk);
            }
        }
    };
}
