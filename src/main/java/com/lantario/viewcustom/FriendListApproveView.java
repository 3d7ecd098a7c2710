/*
 * Builds a friend screen from the friend_approve layout, with a FriendListAdapter grid and
 * navigation back to FriendMainView. The list given to the adapter starts empty, and nothing here
 * fills it. Callers place the screen through getView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantario.adapter.FriendListAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FriendListApproveView {
    Context mContext;
    private View mView = null;
    private LayoutInflater layoutInflater = null;
    private ArrayList<ObjFriend> sListObjFriend = new ArrayList<ObjFriend>();
    FriendListAdapter mFriendListAdapter;
    public FriendListApproveView(Context context) {
        this.mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller decides where the view is attached.
        mView = layoutInflater.inflate(R.layout.friend_approve, null);
        GridView gridview = (GridView) mView.findViewById(R.id.friend_grid_view);
        // The adapter is given the field's empty list and the value 2.
        mFriendListAdapter = new FriendListAdapter(mContext, sListObjFriend,2);
        gridview.setAdapter(mFriendListAdapter);
        ImageView friend_back_btn = (ImageView) mView.findViewById(R.id.friend_btn_back);
        LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.friendApprove_topBar);
        // Both the top bar and the back button add a new FriendMainView through
        // MonterActivity.addView without clearing mLLMain first.
        topBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FriendMainView mFriendMainView = new FriendMainView(v.getContext());
                MonterActivity.addView(mFriendMainView.getView(), mContext);
            }
        });
        friend_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FriendMainView mFriendMainView = new FriendMainView(v.getContext());
                MonterActivity.addView(mFriendMainView.getView(), mContext);
            }
        });
        
        Button acceptAll = (Button) mView.findViewById(R.id.all_accept);
        acceptAll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        // set Font
        Utils.setFontlayout(mView, mContext.getAssets());
        
    }

    /**
     * Returns the layout inflated in the constructor; every call gives the same view.
     */
    public View getView() {
        return mView;
    }
    
}
