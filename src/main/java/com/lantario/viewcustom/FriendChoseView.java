/*
 * Dialog that lists friends through a FriendSearchResultAdapter and, on a tap, asks a question in
 * an AlertDialog with two buttons. onCreate sets the content view before initData runs, so the
 * list view can be found by id.
 */
package com.lantario.viewcustom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantario.adapter.FriendSearchResultAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;

import java.util.ArrayList;

public class FriendChoseView extends Dialog {
    Context mContext;
    private ArrayList <ObjFriend> mListObjFriend = new ArrayList<ObjFriend>();
    FriendSearchResultAdapter mSearchResultAdapter;

    /**
     * Stores the given list; the rows shown on screen are loaded separately in initData.
     */
    public FriendChoseView(Context context, int theme, ArrayList<ObjFriend> listFriend) {
        super(context, theme);
        mListObjFriend = listFriend;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_friend_chose);
        initView();
        initData();
    }

    public void initView() {

    }

    public void initData() {
        final ListView listview = (ListView) findViewById(R.id.diaglog_chose_list);
        // Rows come from the master data for the local user id and are read each time the dialog
        // is created.
        final ArrayList<ObjFriend> mListFriend = MonterActivity.getmMasterdata().getListFriendWidthPlay(MonterActivity.getLocalUserId());
        
        mSearchResultAdapter = new FriendSearchResultAdapter(getContext(), mListFriend);
        listview.setAdapter(mSearchResultAdapter);
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> p, View v, int index, long id) {
                // Each tap builds a fresh AlertDialog; neither button uses the tapped index.
                AlertDialog.Builder builderMessageNotSupport = new AlertDialog.Builder(v.getContext());
                // The button labelled "Ok" is set as the negative button and closes both the alert
                // and this dialog.
                builderMessageNotSupport.setMessage("Ban co dong y vs monster nay?").setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        FriendChoseView.this.dismiss();
                    }
                });
                // The button labelled "Cancel" closes only the alert, leaving the list open.
                builderMessageNotSupport.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builderMessageNotSupport.create();
                builderMessageNotSupport.show();
            }
        });
    }

}
