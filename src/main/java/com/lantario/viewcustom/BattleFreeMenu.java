/*
 * Shows the free-battle menu and runs the random-opponent lookup. The free battle button calls
 * searchRandomUserToAttack, which sends the local user id to the server through a new
 * JsonAnalysis. Its reply arrives in handlerLoadData, which turns the first entry of the friend
 * list into a BattleConfirm screen with a cost of 5 in mode 2. A failed reply shows a server error
 * dialog, and its retry re-executes the same JsonAnalysis through handleRetry. The other buttons
 * and the top bar open search and online screens, and initView also sets the slide-in animations.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BattleFreeMenu {
	
	private Context 				mContext;
	private View 					mView			= null;
	private LayoutInflater			layoutInflater;
	private LinearLayout			topBar;
	/**
	 * Set on each lookup and nulled after a successful reply; handleRetry relies on it still being
	 * set after a failure.
	 */
	private JsonAnalysis 			jsonAnalysis;
	
	Handler handlerLoadData = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Reply fields from JsonAnalysis: a negative total is ignored entirely, and the
			// exeption flag must be true with non-null data for the reply to count as a success.
			int progress			= msg.getData().getInt("total");
			String exportString		= msg.getData().getString("data");
			boolean isExecute		= msg.getData().getBoolean("exeption");

			if (progress >= 0) {
				// A null parser means an earlier success already freed it, so a later message is
				// dropped.
				if (jsonAnalysis == null) {
					return;
				}
				if (isExecute && exportString!= null) {
					
					jsonAnalysis.setAnalysisData(exportString);
					jsonAnalysis.AnalysisData("friendList");
					
					List<JSONObject> mListFriendJsonObj = jsonAnalysis.getListData(null);
					
					ArrayList<ObjFriend> mListFriend = MonterActivity.mMasterdata.getFriendList(mListFriendJsonObj,0);
					
					// Only the first opponent is used; a null or empty list skips the screen
					// change, but the cleanup below still runs.
					if(mListFriend != null && mListFriend.size() > 0){
						ObjFriend item = mListFriend.get(0);
						MonterActivity.friendId = item.getmUserId();
						BattleConfirm battleConfirm = new BattleConfirm(MonterActivity.mLLMain.getContext(), item,5,2);
						MonterActivity.addView(battleConfirm.getmView(), MonterActivity.mLLMain.getContext());
						
					}


					// Releases the cached friend list and the parser, so the next tap starts a
					// fresh request.
					MonterActivity.mMasterdata.sListObjFriend = null;
					jsonAnalysis.free();
					jsonAnalysis = null;
					
					if (mListFriendJsonObj != null) {
						mListFriendJsonObj.clear();
					}
					
				}else {
					
					// On failure jsonAnalysis is kept, so the dialog's retry can run it again.
					Utils.showDialogServerError(jsonAnalysis.mContext, handleRetry);
					
				}
			}
			
		}
	};
	
	Handler handleRetry = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Sends the same request again, with the same params and reply handler.
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};
	
	public BattleFreeMenu(Context ctex) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		mContext = ctex;
		layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.battle_free_menu, null);
		Utils.googleAnalyticsScreen(mView, "9_3_1 [VS] Freebattle > Top");
		MonterActivity.menuTap = 0;
		initView();
	}

	private void initView(){
		
		Button btnFreeBattle 	= (Button)mView.findViewById(R.id.battle_free);
		Button btnRamdom 		= (Button)mView.findViewById(R.id.battle_random);
		Button btnSearchName 	= (Button)mView.findViewById(R.id.battle_search_name_btn);
		topBar 					= (LinearLayout)mView.findViewById(R.id.battle_confirm_topBar);
		
		btnFreeBattle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchRandomUserToAttack();
			}
		});
		
		// The battle_random button opens BattleSearchRank; it is the free battle button that picks
		// a random opponent.
		btnRamdom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BattleSearchRank view =  new BattleSearchRank(v.getContext());
				MonterActivity.addView(view.getView(), v.getContext());
				
			}
		});
		
		btnSearchName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BattleSearchName view =  new BattleSearchName(v.getContext());
				MonterActivity.addView(view.getView(), v.getContext());
			}
		});

		topBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				OnlineView 	view = new OnlineView(v.getContext());
				MonterActivity.addView(view.getView(),v.getContext());
				
			}
		});
		
		LinearLayout battle_free_mainmenu = (LinearLayout)mView.findViewById(R.id.battle_free_mainmenu);
		
	    Animation mAnimationSlideLeft 	= AnimationUtils.loadAnimation(mContext,R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
		
        // Each menu child fades from 0.1 to full alpha after a 200 ms offset over 150 ms, while
        // sliding in from one of its own widths to the right.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setStartOffset(200);
        animation.setDuration(150);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(150);
        set.addAnimation(animation);

        // The 0.25 delay staggers the children, so each starts a quarter of the animation's
        // duration after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        
        battle_free_mainmenu.setLayoutAnimation(controller);
		
	}
	
	public View getView() {
		return mView;
	}
	
	private void searchRandomUserToAttack(){
		String _Url = "http://api.game.example/mmdus/monter/getRandomUserToAttack/";
		// Each tap replaces the field with a new parser bound to the current context.
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
	    jsonAnalysis.addParam("user_id", String.valueOf(MonterActivity.getLocalUserId()));
	    
	    jsonAnalysis.Execute("data",handlerLoadData);
	}

}
