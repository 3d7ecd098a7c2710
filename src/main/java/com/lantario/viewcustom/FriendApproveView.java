/*
 * Shows pending friend requests in a grid and lets the user approve them one at a time or send the
 * whole list in one request. Tapping a cell opens a DialogFriend. Its approve button checks the
 * friend limit, calls Utils.confirUserFriend with handlerLoadData as callback, and records the
 * tapped row in pos. The all button builds an id list, snapshots the rows into listIdAccept and
 * passes handlerLoadDataList to Utils.updateUserFriendListToServer. Both handlers drop the sent
 * rows, load the reply into the shared jsonAnalysis, refresh friends and the grid, and switch to
 * FriendMainView once no requests remain.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantario.adapter.FriendApproveAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FriendApproveView {
    Context mContext;
    private View mView;
    /**
     * The constructor replaces this with the caller's list itself, so removals made by the
     * handlers also change the list the caller passed in.
     */
    public ArrayList<ObjFriend> mListFriend = new ArrayList<ObjFriend>();
    ViewGroup.LayoutParams pParrams;
    FriendApproveAdapter mFriendApproveAdapter;
    private GridView gridview;
    private DialogFriend dialog;
    /**
     * Row index of the request last sent for approval; handlerLoadData removes that index only if
     * it is still inside the list.
     */
    private int pos;
    /**
     * Stays null until the all-requests confirmation builds it; handlerLoadDataList iterates it,
     * so that handler relies on denyAllRequest having sent the request.
     */
    private ArrayList<ObjFriend> listIdAccept = null;
    /**
     * Created with no Looper argument, so its messages are handled on the thread that builds this
     * view; it reads the reply text from "data" and the success flag from "ok" in the message
     * bundle.
     */
    Handler handlerLoadData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(mContext, "Approved", Toast.LENGTH_SHORT).show();;
                // Guards the removal: with pos 2 and three rows the third row goes; with pos 3
                // nothing is removed.
                if (mListFriend != null && pos > -1 && pos < mListFriend.size()) {
                     mListFriend.remove(pos);
                }
                // jsonAnalysis is shared through MonterActivity.mUserData, so the reply is loaded,
                // read by getUpdateFriend, then released by free() at the end of this branch.
                MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
                MonterActivity.mUserData.getUpdateFriend();
                // Setting the adapter again makes the grid rebuild its cells from the current
                // list.
                gridview.setAdapter(mFriendApproveAdapter);
                // With no requests left, the screen switches to FriendMainView.
                if (mListFriend.size() == 0) {
                    FriendMainView mFriendMainView = new FriendMainView(mContext);
                    MonterActivity.addView(mFriendMainView.getView(), mContext);
                    dialog.dismiss();
                }
                MonterActivity.mUserData.jsonAnalysis.free();
                MonterActivity.setNotification();
                return;
            }else {
                Toast.makeText(mContext, "System error", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Handles the reply to the all-requests call; on failure it does nothing.
     */
    Handler handlerLoadDataList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                // Removes each row captured when the request was sent, not whatever the list holds
                // now.
                for(ObjFriend objFriend : listIdAccept){
                    mListFriend.remove(objFriend);
                }
                MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
                MonterActivity.mUserData.getUpdateFriend();
                gridview.setAdapter(mFriendApproveAdapter);
                if (mListFriend.size() == 0) {
                    FriendMainView mFriendMainView = new FriendMainView(mContext);
                    MonterActivity.addView(mFriendMainView.getView(), mContext);
                }
                MonterActivity.mUserData.jsonAnalysis.free();
                MonterActivity.setNotification();
                return;
            }
        }
    };

    /**
     * Builds the layout and wires every control. When the list is null or empty, a confirm dialog
     * offers a way back to FriendMainView.
     */
    public FriendApproveView(final Context context, ArrayList<ObjFriend> mListObjFriend) {
        mListFriend = mListObjFriend;
        pParrams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.friend_approve, null);

        // Construction continues after the dialog is shown, so the grid is still built over the
        // empty list.
        if (mListFriend == null || mListFriend.size() == 0) {
            final ConfirmDialog dialog = new ConfirmDialog(mContext, 1,
                    mContext.getString(R.string.dialog_title_confirm), new StringBuilder(mContext
                            .getString(R.string.dialog_title_no_friend)).append("\n")
                            .append(mContext.getString(R.string.dialog_content_no_friend))
                            .toString());
            dialog.show();
            dialog.btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FriendMainView mFriendMainView = new FriendMainView(v.getContext());
                    MonterActivity.addView(mFriendMainView.getView(), mContext);
                    dialog.dismiss();
                }
            });
        }

        gridview = (GridView) mView.findViewById(R.id.friend_grid_view);
        mFriendApproveAdapter = new FriendApproveAdapter(mContext, mListFriend);
        gridview.setAdapter(mFriendApproveAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> p, View v, final int position, long id) {
                // Final copy of the tapped position for the listeners below; it goes into the
                // field pos only when a request is actually sent.
                final int pos = position;
                // Kept in the field so handlerLoadData can dismiss it once approval succeeds.
                dialog = new DialogFriend(v.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, mListFriend.get(position),1);
                dialog.show();
                dialog.setPriceInvisible();
                String dialogTitle = "" + mListFriend.get(position).getmUserName();
                dialog.setTitle(dialogTitle);
                Button mBtnCustomNo = (Button) dialog.findViewById(R.id.dialog_view_monster_btn_no);
                mBtnCustomNo.setText(R.string.btn_cancel);
                Button mBtnCustomOk = (Button) dialog.findViewById(R.id.dialog_view_monster_btn_ok);
                mBtnCustomOk.setText(R.string.approve);
                mBtnCustomNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                mBtnCustomOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Refuses once the count has reached the limit; for example, a limit of 50
                        // with 50 friends shows the toast and sends nothing.
                        if (MonterActivity.getLocalUserInfo().getmaxFriend() <= MonterActivity.mUserData.getFriendCount()) {
                            String message = mContext.getString(R.string.friend_max_can_not_add_friend);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        } else {
                            // The list can shrink while the dialog is open, so the stored position
                            // is checked again before use.
                            if (pos < mListFriend.size()) {
                                int userId = mListFriend.get(pos).getmFriendId();
                                // A friend id of 0 is treated as invalid, and no request is made.
                                if (userId != 0) {
                                    Utils.confirUserFriend(userId, mView.getContext(),handlerLoadData );
                                    FriendApproveView.this.pos = pos;
                                } else {
                                    Toast.makeText(mContext, "Interner Error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        });
        LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.friendApprove_topBar);
        topBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the main container before adding the friend main view.
                MonterActivity.mLLMain.removeAllViews();
                FriendMainView friendMainView = new FriendMainView(v.getContext());
                MonterActivity.addView(friendMainView.getView(), mContext);
            }
        });
        ImageView btnBack = (ImageView) mView.findViewById(R.id.friend_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MonterActivity.mLLMain.removeAllViews();
                FriendMainView friendMainView = new FriendMainView(v.getContext());
                MonterActivity.addView(friendMainView.getView(), mContext);
            }
        });
        Button acceptAll = (Button) mView.findViewById(R.id.all_accept);
        acceptAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation, then sends every listed request id to the server in one
                // call.
                denyAllRequest(v.getContext());
            }
        });
        // set Font
        Utils.setFontlayout(mView, mContext.getAssets());
    }

    public View getView() {
        return mView;
    }

    /**
     * Shows a yes/no ConfirmDialog; only the yes button sends anything.
     */
    private void denyAllRequest(Context context) {
        String sMessage = mContext.getResources().getString(R.string.deny_all_request_friend);
        final String strErr = new StringBuilder(sMessage).toString();
        final ConfirmDialog dialog = new ConfirmDialog(context, 2, mContext.getString(R.string.dialog_title_confirm), strErr);
        dialog.show();
        dialog.setBtnCancelText(R.string.monter_box_btn_no);
        dialog.setBtnYesText(R.string.monter_box_btn_yes);
        dialog.btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Joins ids with a trailing comma, so ids 5 and 9 give "5,9,". The same rows are
                // snapshotted into listIdAccept for the reply handler.
                int requestNum = mListFriend.size();
                String listId = "";
                listIdAccept = new ArrayList<>();
                for (int i = 0; i < requestNum; i++) {
                    listId = listId + mListFriend.get(i).getmFriendId() + ",";
                    listIdAccept.add(mListFriend.get(i));
                }
                // The value 2 is passed through as given; the reply goes to handlerLoadDataList.
                Utils.updateUserFriendListToServer(listId,2,mView.getContext(),handlerLoadDataList);
            }
        });
        dialog.btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
