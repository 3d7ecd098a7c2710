/*
 * Builds the community top screen, plays its slide-in animations, and wires each menu button to
 * replace the content of MonterActivity.mLLMain with another screen. The approve button works in
 * two steps. initFriendData asks mUserData to refresh friend requests.
 * handlerLoadUserFriendRequestOk then loads the requests from mMasterdata and calls
 * moveApproveView, which switches the screen, saves the count to mSetting and updates the
 * main-menu badge. All of this runs on static state held by MonterActivity: mUserData,
 * mMasterdata, mCheckUser, mSetting, mLLMain, mainMenu and indexView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FriendMainView {

    private View mView = null;
    ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Holds the list handed to FriendListView; each tap on the list button empties it and then
     * replaces it with a fresh list from mMasterdata.
     */
    private ArrayList<ObjFriend> sListObjFriendList = new ArrayList<ObjFriend>();
    /**
     * Filled by handlerLoadUserFriendRequestOk and read by moveApproveView, both for the approve
     * screen and for the request count saved to settings.
     */
    private ArrayList<ObjFriend> sListObjFriendApprove = new ArrayList<ObjFriend>();

    // fot slid topBar;
    LinearLayout topBar;
    LinearLayout friendMenu;
    /**
     * Loaded once from R.anim.slide_left and played on topBar only when the view is constructed.
     */
    private Animation mAnimationSlideLeft;

    @SuppressWarnings("deprecation")
	public FriendMainView(Context context) {
        /*
         * new friend_view
		 */
        mContext = context;
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view appears only once a caller passes getView() to
        // something like MonterActivity.addView.
        mView = layoutInflater.inflate(R.layout.friend_view, null);
        Utils.googleAnalyticsScreen(mView, "8_1_1 [Community] Top");
        topBar = (LinearLayout) mView.findViewById(R.id.friend_topBar);
        friendMenu = (LinearLayout) mView.findViewById(R.id.friend_menu);


        /*
         * setup slide menu animation
		 */
        mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_left);
        topBar.startAnimation(mAnimationSlideLeft);

        // Per-child animation for the menu: each item fades from 0.1 to 1.0 alpha after a 200 ms
        // offset, while sliding in from one of its own widths to the right over 150 ms; true makes
        // both share one interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setStartOffset(200);
        animation.setDuration(150);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(150);
        set.addAnimation(animation);

        // A delay of 0.25 starts item n at n times a quarter of the animation's duration, so the
        // menu buttons cascade in top to bottom rather than all at once.
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.25f);
        friendMenu.setLayoutAnimation(controller);


        /** hidden button tradeView **/
        mView.findViewById(R.id.trade_layout_view).setVisibility(View.GONE);

		/*
         * button BBs
		 */
        Button friend_btn_bbs = (Button) mView.findViewById(R.id.friend_btn_bbs);
        friend_btn_bbs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new BbsMenu(mContext);
                MonterActivity.setMenuTap(0);
                // Every sub-screen opened from this menu sets indexView to 31.
                MonterActivity.indexView = 31;
            }
        });

        /*
         * button friend list
		 */
        Button friend_list_btn = (Button) mView.findViewById(R.id.friend_btn_list);
        friend_list_btn.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // Emptied before reassignment so the previous list object is not left holding old
                // friends.
                sListObjFriendList.clear();
                sListObjFriendList = MonterActivity.mMasterdata
                        .getFriendList(MonterActivity.mUserData);
                /*
                 * Remove Old view add new ;
				 */
                MonterActivity.mLLMain.removeAllViews();
                FriendListView mFriendListView = new FriendListView(mContext,
                        sListObjFriendList);
                MonterActivity.addView(mFriendListView.getView(), v.getContext());
                MonterActivity.setMenuTap(0);
                MonterActivity.indexView = 31;
            }
        });

        /*
         * button friend search
		 */
        Button friend_search_btn = (Button) mView.findViewById(R.id.friend_btn_search);
        friend_search_btn.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                MonterActivity.mLLMain.removeAllViews();

                FriendSearchView mFriendSearchView = new FriendSearchView(v.getContext());

                MonterActivity.addView(mFriendSearchView.getView(), v.getContext());
                MonterActivity.setMenuTap(0);
                MonterActivity.indexView = 31;
            }
        });

		/*
         * button friend approve
		 */
        Button friend_approve_btn = (Button) mView.findViewById(R.id.friend_btn_approve);
        friend_approve_btn.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // The screen does not change here: it switches only when the refresh reports
                // ok=true to the handler, and on false nothing happens.
                initFriendData();

            }
        });

        /*
         * Friend trade button
		 */
        Button friend_btn_trade = (Button) mView.findViewById(R.id.trade_btn_view);
        friend_btn_trade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        /*
         * Message box button
		 */
        Button message = (Button) mView.findViewById(R.id.message_box);
        message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MonterActivity.setMenuTap(0);
                new BbsMessageBox(mContext, 1);

            }
        });

        Button btntrade = (Button) mView.findViewById(R.id.trade_btn_view_num);
        Button btnMessageBox = (Button) mView
                .findViewById(R.id.message_box_num);

        ArrayList<ObjMonter> arrayList = MonterActivity.mUserData
                .getListTradeSuccess();
        // Trade badge: for example, three successful trades show "3"; a null or empty list hides
        // it.
        if (arrayList != null && arrayList.size() > 0) {
            btntrade.setText((arrayList.size()) + "");
            btntrade.setVisibility(View.VISIBLE);
        } else {
            btntrade.setVisibility(View.GONE);
        }

        if (MonterActivity.mCheckUser.getReplyNum() > 0) {
            btnMessageBox.setText(MonterActivity.mCheckUser.getReplyNum() + "");
            btnMessageBox.setVisibility(View.VISIBLE);
        } else {
            btnMessageBox.setVisibility(View.GONE);
        }

        Button btnNumFriends = (Button) mView
                .findViewById(R.id.friend_num_approve);
        int friendRequestCount = MonterActivity.mUserData.getFriendRequestCount();
        // The count comes from mUserData. Only the zero case changes visibility, so a positive
        // count relies on the badge being visible in the layout.
        if (friendRequestCount > 0) {
            btnNumFriends.setText(Integer.toString(friendRequestCount));
        } else {
            btnNumFriends.setVisibility(View.GONE);
        }


        // Fonts are applied after all badge texts are set, so every text view in the tree gets
        // them.
        Utils.setFontlayout(mView, mContext.getAssets());

	}

	public View getView(){
		return this.mView;
	}

    private void initFriendData() {
        MonterActivity.mUserData
                .updateUserFriendRequest(handlerLoadUserFriendRequestOk);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the view and runs
     * the reply there.
     */
    final Handler handlerLoadUserFriendRequestOk = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            /**
             * Get status
             */
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                sListObjFriendApprove.clear();
                // The request list is reloaded from master data only after the server refresh
                // succeeds, so the approve screen shows current requests.
                sListObjFriendApprove = MonterActivity.mMasterdata
                        .getFriendRequest(MonterActivity.mUserData);
                MonterActivity.mUserData.updateMonsterTrade();
                moveApproveView();
            }
        }
    };

    /**
     * Shows the approve screen, then recomputes the main-menu badge from this screen's data.
     */
    private void moveApproveView() {
        MonterActivity.mLLMain.removeAllViews();
        FriendApproveView mFriendApproveView = new FriendApproveView(mContext,
                sListObjFriendApprove);
        MonterActivity.addView(mFriendApproveView.getView(), mContext);
        MonterActivity.setMenuTap(0);
        // save preference
        MonterActivity.mSetting.friendRequestCount = sListObjFriendApprove
                .size();
        MonterActivity.mSetting.saveSettings();
        MonterActivity.indexView = 31;
        ArrayList<ObjMonter> listTradeSuccess = MonterActivity.mUserData
                .getListTradeSuccess();

        // The main-menu badge adds requests and successful trades: for example, two requests plus
        // one trade show "3".
        int friendRequestCount = sListObjFriendApprove.size()
                + listTradeSuccess.size();
        Logger.error("", "friendRequestCount=" + friendRequestCount);
        if (friendRequestCount < 0)
            friendRequestCount = 0;
        // This badge sits on MonterActivity.mainMenu, not on this view, so it changes even though
        // this screen has been replaced.
        Button btnNumFriends = (Button) MonterActivity.mainMenu
                .findViewById(R.id.main_imgFriend_num);
        if (friendRequestCount > 0) {
            btnNumFriends.setVisibility(View.VISIBLE);
            Logger.error("", "friendRequestCount=" + friendRequestCount);
            btnNumFriends.setText(Integer.toString(friendRequestCount));
        } else {
            btnNumFriends.setVisibility(View.GONE);
        }
    }

}
