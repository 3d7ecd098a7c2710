/*
 * Builds the pre-battle confirmation screen, showing the player's lead team monster and rank
 * beside the opponent's, plus the token count before and after the battle cost. The constructor
 * clears the shared main layout and inflates the layout. It then calls initView to fill both
 * panels and initEvent to wire the buttons, and both need mView inflated and the constructor
 * arguments stored first. Start clears the main layout and opens AddTeam with a back index chosen
 * from mode, while the top bar and Cancel both rebuild BattleFreeMenu through backBtn. Player data
 * is read from static state on MonterActivity.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class BattleConfirm {
		
	private Context 		mContext;
	private View 			mView			= null;
	private LayoutInflater 	layoutInflater;
	private ObjFriend 		mObjFriend;
	private LinearLayout 	topBar;
	/**
	 * Token cost of the battle, subtracted from the current token count to show the later count.
	 */
	private int 			lostPoint;
	/**
	 * Caller-supplied screen variant: modes 1 and 2 choose the analytics screen name, and mode 1
	 * alone changes the back index passed to AddTeam.
	 */
	private int 			mode;
	public BattleConfirm(Context 	ctex,
						 ObjFriend  objFriend,
						 int 		lostPoint,
						 int 		mode) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		this.mContext = ctex;
		this.mObjFriend = objFriend;
		this.lostPoint = lostPoint;
		this.mode = mode;
		layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.battle_confirm, null);

		MonterActivity.menuTap = 0;
		// Only modes 1 and 2 log a screen view; mode 2 continues into the empty default, and any
		// other mode logs nothing.
		switch (mode) {
		case 1:
			{Utils.googleAnalyticsScreen(mView, "9_2_1 [VS] Fragment > Top");
			}break;
		case 2://random
			{
				Utils.googleAnalyticsScreen(mView, "9_3_2 [VS] Freebattle > Random");
			}
		default:
		break;
		}
		initView();
		initEvent();
	}
	
	private void initView(){
		
		ArrayList<ObjMonter> list = new ArrayList<ObjMonter>();
		list = MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);
		int total = list.size();
		ObjMonter _item = null;
		// The first team monster whose team-member value is 1 becomes the player's avatar; if none
		// matches, _item stays null and the player panel keeps its layout defaults.
		for (int i = 0; i < total; i++) {
			if(list.get(i).getTeamMember() == 1){
				_item = list.get(i);
				break;
			}
		}
		
		if(_item != null){
			ImageView imageAvata 	= (ImageView)mView.findViewById(R.id.my_monter_imageView_avatar);
			ImageView imageboder 	= (ImageView)mView.findViewById(R.id.my_monter_imageView_boder);
			TextView txtuserName 	= (TextView)mView.findViewById(R.id.my_name);
			TextView txtuserRank 	= (TextView)mView.findViewById(R.id.my_rank);
			TextView txtuserRanking = (TextView)mView.findViewById(R.id.my_ranking);
			TextView txtuserPoint 	= (TextView)mView.findViewById(R.id.my_ranking_point);
			
			imageAvata.setImageBitmap(Utils.getResizedBitmapAvatar(_item.getmAvata()));
			imageboder.setImageResource(Utils.getFrameMonter(_item.getmElement()));
			
			txtuserName.setText(MonterActivity.getLocalUserInfo().getUserName());
			txtuserRank.setText("("+mContext.getResources().getString(R.string.user_rank_text)+"."+MonterActivity.getLocalUserInfo().getRank()+")");
			txtuserRanking.setText(mContext.getString(R.string.pre_ranking_pos)+MonterActivity.getLocalUserInfo().getRankNum()+mContext.getString(R.string.ranking_pos));
			txtuserPoint.setText("("+MonterActivity.getLocalUserInfo().getRanking()+" Point)");
		}
		
		// A null friend leaves the opponent panel unfilled instead of failing.
		if(mObjFriend != null){
			ImageView imageAvata 			= (ImageView)mView.findViewById(R.id.companion_monter_imageView_avatar);
			ImageView imageboder 			= (ImageView)mView.findViewById(R.id.companion_monter_imageView_boder);
			TextView txtuserName 			= (TextView)mView.findViewById(R.id.companion_name);
			TextView txtuserRank 			= (TextView)mView.findViewById(R.id.companion_rank);
			TextView txtuserRanking 		= (TextView)mView.findViewById(R.id.companion_ranking);
			TextView txtuserPoint 			= (TextView)mView.findViewById(R.id.companion_ranking_point);
			
			imageAvata.setImageBitmap(Utils.getResizedBitmapAvatar(mObjFriend.getmAvata()));
			imageboder.setImageResource(Utils.getFrameMonter(mObjFriend.getmElement()));
			
			txtuserName.setText(mObjFriend.getmUserName());
			txtuserRank.setText("("+mContext.getResources().getString(R.string.user_rank_text)+"."+mObjFriend.getmRank()+")");
			txtuserRanking.setText(mContext.getString(R.string.pre_ranking_pos)+mObjFriend.getmRankNum()+mContext.getString(R.string.ranking_pos));
			txtuserPoint.setText("("+mObjFriend.getmRanking()+" Point)");
		}
		
		TextView txtNowPoint 	= (TextView)mView.findViewById(R.id.now_point);
		TextView txtLaterPoint 	= (TextView)mView.findViewById(R.id.later_point);
		
		// Token count after paying lostPoint, e.g. 20 tokens with lostPoint 5 shows 20 now and 15
		// later; no lower bound is applied, so 3 tokens would show -2.
		int later = MonterActivity.mCheckUser.getToken() - lostPoint;
		
		txtNowPoint.setText(""+MonterActivity.mCheckUser.getToken());
		txtLaterPoint.setText(""+later);
	}
	
	private void initEvent(){
		
		Button btnStartBattle 	= (Button)mView.findViewById(R.id.battle_start);
		Button btnCancel 		= (Button)mView.findViewById(R.id.battle_cancel);
		topBar 					= (LinearLayout)mView.findViewById(R.id.battle_confirm_topBar);
		
		topBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				backBtn();
			}
		});
		
		btnStartBattle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empties the main layout before AddTeam is built, so only the team screen
				// remains.
				MonterActivity.mLLMain.removeAllViews();
				// Back index for AddTeam is 2 for mode 1 and 3 for every other mode, e.g. mode 2
				// from a random search gives 3.
				int indexBackBtn = 3; 
				if(mode == 1)
					indexBackBtn = 2;
				else if(mode == 2){
					indexBackBtn = 3;
				}else if(mode == 4){
					indexBackBtn = 3;
				}else if(mode == 3)
					indexBackBtn = 3;
				
				// Publishes the opponent's user id through the static friendId for later screens;
				// a null friend leaves the previous value in place.
				if(mObjFriend != null)
					MonterActivity.friendId = mObjFriend.getmUserId();
				// The -1 and the back index go to AddTeam unchanged; fonts are applied before the
				// view is added with the top bar hidden.
				AddTeam 	mAddTeam 	= new AddTeam(v.getContext(), -1, indexBackBtn);
				Utils.setFontlayout(mAddTeam.getView(), mContext.getAssets());
				MonterActivity.addViewHideTop(mAddTeam.getView(),v.getContext());
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backBtn();
			}
		});
	}
	/**
	 * Shared by the top bar and Cancel: marks tab 5 as both the last and the current menu tab,
	 * then replaces the main layout with a fresh BattleFreeMenu.
	 */
	private void backBtn(){
		MonterActivity.lastMenuTap = 5;
		MonterActivity.setMenuTap(5);
		BattleFreeMenu view = new BattleFreeMenu(MonterActivity.mLLMain.getContext());
		MonterActivity.changeViewLL(view.getView());
	}
	public View getmView() {
		return mView;
	}

}
