/*
 * Dialog showing a friend list in a grid with one close button. onCreate sets the layout, keeps
 * its root in mView and fills the grid. The dismiss override then passes that root to
 * MonterActivity.cleanupView and drops the grid reference.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.lantario.adapter.FriendSearchResultAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FriendDialogGridView extends Dialog {
    
    private ArrayList <ObjFriend> sListObjFriend = new ArrayList<ObjFriend>();
    private View mView;
    public GridView gridView;
    Context mContext;
    /**
     * Only stores the list and context; views are looked up later in onCreate.
     */
    public FriendDialogGridView(Context context, int thme, ArrayList<ObjFriend> mListFriend) {
        super(context, thme);
        sListObjFriend = mListFriend;
        mContext = context;
        System.gc();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_grid_dialog);
        mView = findViewById(R.id.layout_1);
        initData();
        Utils.setFontlayout(getWindow().getDecorView().findViewById(R.id.layout_1),getContext().getAssets());
        
    }
    public void initData(){
        gridView = (GridView) findViewById(R.id.friend_grid_view_dialog);
        // The adapter receives this dialog as well as the list.
        FriendSearchResultAdapter friendListAdapter = new FriendSearchResultAdapter(mContext, sListObjFriend, false,this);
        gridView.setAdapter(friendListAdapter);
        Button btnCancel = (Button) findViewById(R.id.dialog_btn_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FriendDialogGridView.this.dismiss();
                
            }
        });
    }
    /**
     * Runs for the close button and for every other call to dismiss. gridView is null afterwards,
     * so outside code using the public field must check it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        MonterActivity.cleanupView(mView);
        if (gridView != null) {
            gridView = null;
        }
    }
    
}
