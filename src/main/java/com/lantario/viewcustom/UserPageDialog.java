/*
 * Shows a full-screen profile page for one player and fetches the data from the game server before
 * anything is displayed. Each constructor stores the target id, marks the page as the viewer's own
 * when that id matches the local user, and starts the request. handlerLoadData receives the reply,
 * and getData fills an ObjUserPage from the "otherinfo" and "friendList" sections before running
 * initView, initEvent and show in that order. The buttons then behave differently on the viewer's
 * own page and on another player's page. Replies to later actions arrive on Handlers that read an
 * "ok" flag and either show a ConfirmDialog or dismiss the open InputMessage.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjUserPage;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserPageDialog extends Dialog {
	private Context mContext;
	/**
	 * Id of the player whose page is shown. It is sent to the server as user_id and compared with
	 * the local user id to decide isMyPage.
	 */
	private int userId;
	/**
	 * Player object passed in by the caller, used only to decide whether the battle avatar shows
	 * and as the target of BattleConfirm. The profile fields come instead from
	 * objUserPage.getFriend(), which is built from the server reply.
	 */
	private ObjFriend friend;
	private ObjUserPage objUserPage;
	private LayoutInflater layoutInflater;
	private JsonAnalysis jsonAnalysis;
	private View mView = null;
	private EditText commentBox;
	private Boolean isMyPage = false;
	/**
	 * Defaults to true, and only the four-argument constructor overrides it. When false, the
	 * battle avatar is hidden on another player's page.
	 */
	private boolean attack = true;
	/**
	 * Holds the last InputMessage opened by the comment box or the message button, so that the
	 * reply handlers can dismiss it. It stays null until one of those is clicked.
	 */
	private InputMessage inputMessage;
	/**
	 * Point value captured when the welcome button is clicked, so handlerWelcome can show the
	 * value before and after the send.
	 */
	private int oldPoint;
	Handler handlerUpdateComment = new Handler(){ 
		 @Override 
		 public void handleMessage(Message msg) { 
	    	boolean isOk = msg.getData().getBoolean("ok");
	    	String message = msg.getData().getString("message");
	    	if(isOk){
	    		// Copies the returned text into the comment box, so the page shows the saved
	    		// comment without reloading.
	    		commentBox.setText(message);
	    		inputMessage.dismiss();
	    		String strmessage = mContext.getResources().getString(R.string.user_page_update_comment_success);
	    		ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
						1, mContext.getResources()
								.getString(R.string.dialog_title_confirm),
								strmessage);
				confirmDialog.show();
	    	}
		 }
	};
	
	Handler handlerRequestFriend = new Handler(){ 
		 @Override 
		 public void handleMessage(Message msg) { 
	    	boolean isOk = msg.getData().getBoolean("ok");
	    	if(isOk){
	    		// Status 0 makes later taps on the request button return early, so a second
	    		// request is not offered after one succeeds.
	    		objUserPage.getFriend().setStatus(0);
	    		String strmessage = mContext.getResources().getString(R.string.user_page_request_friend_success);
	    		ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
						1, mContext.getResources()
								.getString(R.string.dialog_title_confirm),
								strmessage);
				confirmDialog.show();

	    	}
		 }
	};
	
	Handler handlerLoadData = new Handler(){ 
		 @Override 
		 public void handleMessage(Message msg) { 
	    	int total = msg.getData().getInt("total");
	    	String data = msg.getData().getString("data");
	    	boolean exeption = msg.getData().getBoolean("exeption");
	    	// A negative total is ignored with no dialog. Otherwise the page is built only when
	    	// the "exeption" flag is true and data is present, and every other case shows the
	    	// server error dialog with handleRetry.
	    	if(total>=0){
	    		if(exeption && data!=null){
	    			getData(data);
	    			// By this point getData has already built and shown the page, so the analyzer
	    			// is released and the field is cleared.
	    			jsonAnalysis.free();
	    			jsonAnalysis = null;
	    		}else{
	    			Utils.showDialogServerError(jsonAnalysis.mContext,
	    					handleRetry);
	    		}
	    	}
		 }
	};
	
	Handler handleRetry = new Handler(){ 
		 @Override 
		 public void handleMessage(Message msg) { 
			 // Re-sends the same request with the parameters that initData added, and routes the
			 // reply back to handlerLoadData.
			 jsonAnalysis.Execute("data", handlerLoadData);
		 }
	};
	
	Handler handlerWelcome = new Handler(){ 
		 @Override 
		 public void handleMessage(Message msg) { 
	    	boolean isOk = msg.getData().getBoolean("ok");
	    	if(isOk){
	    		// Disables the welcome button after a successful send, so it cannot be pressed
	    		// again on this page.
	    		mView.findViewById(R.id.user_page_welcome_btn).setEnabled(false);
	    		int nowPoint = MonterActivity.getLocalUserInfo().getPoint();
				String content = mContext.getString(R.string.user_page_welcome_success);
				String contentChange1 = mContext.getString(R.string.battle_raking_bonus_6) +": ";
				String valueChange1 = mContext.getString(R.string.value_changes);
				// Each "a" in the template becomes the old point value and each "b" becomes the
				// new one. For example, with oldPoint 120 and nowPoint 150, a template "a -> b"
				// reads "120 -> 150".
				valueChange1 = valueChange1.replace("a", String.valueOf(oldPoint));
				valueChange1 = valueChange1.replace("b", String.valueOf(nowPoint));
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
						1, mContext.getResources()
								.getString(R.string.dialog_title_confirm),
						content);
				confirmDialog.setContentChange1(contentChange1);
				confirmDialog.setValueChange1(valueChange1);
				confirmDialog.show();
	    	}
		 }
	};
	
	 Handler handlerAddBbsOk = new Handler(){ 
		 @Override 
		 public void handleMessage(Message msg) { 
	    	boolean isOk = msg.getData().getBoolean("ok");
	    	if(isOk){
	    		// On failure the input box stays open, so the user can retry.
	    		inputMessage.dismiss();
	    	}
		 } 
	 };
	 
	 
	 Handler handlerAddReplyOk = new Handler(){ 
		 @Override 
		 public void handleMessage(Message msg) { 
	    	boolean isOk = msg.getData().getBoolean("ok");
	    	if(isOk){
	    		inputMessage.dismiss();
	    	}
		 } 
	 };
	
	/**
	 * Neither constructor shows the dialog. show() is called only from getData, after the server
	 * reply arrives.
	 */
	public UserPageDialog(Context context, int userId, ObjFriend objFriend ) {
		super(
				context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.userId = userId;
		this.mContext = context;
		this.friend = objFriend;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(MonterActivity.getLocalUserId() == userId){
			isMyPage = true;
		}
		initData();
	}

	public UserPageDialog(Context context, int userId, ObjFriend objFriend,
			boolean status) {
		super(
				context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.userId = userId;
		this.attack = status;
		this.mContext = context;
		this.friend = objFriend;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(MonterActivity.getLocalUserId() == userId){
			isMyPage = true;
		}
		initData();
	}

	/**
	 * Requires objUserPage to be set. Avatar, name, monster, friend count, comment and ranking are
	 * filled only when the server returned a friend entry, while fragments, monster book and
	 * battle history are always filled.
	 */
	private void initView() {
		mView = layoutInflater.inflate(R.layout.user_page, null);
		Utils.googleAnalyticsScreen(mView,"10_1_1 [MyPage]");
		ImageView avatar = (ImageView) mView
				.findViewById(R.id.img_user_avatar);
		ImageView element = (ImageView) mView
				.findViewById(R.id.monter_imageView_boder);
		
		TextView userName = (TextView) mView.findViewById(R.id.user_name);
		TextView monsterName = (TextView) mView
				.findViewById(R.id.leader_monster_name);

		TextView friendNum = (TextView) mView.findViewById(R.id.friend_num);
		TextView fragmentNum = (TextView) mView
				.findViewById(R.id.fragment_num);
		TextView monsterBook = (TextView) mView
				.findViewById(R.id.monster_book);
		TextView battleHistoryChallenge = (TextView) mView
				.findViewById(R.id.battle_history_challenge);
		TextView battleHistoryDefense = (TextView) mView
				.findViewById(R.id.battle_history_defense);
		TextView ranking = (TextView) mView.findViewById(R.id.user_info_ranking);

		commentBox = (EditText) mView
				.findViewById(R.id.txt_edit_input_message);

		if(objUserPage.getFriend() != null){
			avatar.setImageBitmap(objUserPage.getFriend()
					.getmAvata());
			element.setImageResource(Utils
					.getFrameMonter(objUserPage.getFriend().getmElement()));
			userName.setText(objUserPage.getFriend().getmUserName()+"("+
			mContext.getResources().getString(R.string.user_rank_text)+" "+objUserPage.getFriend().getmRank()+")");

			SpannableString content = new SpannableString(objUserPage.getFriend().getmMobamonName()+
			"("+mContext.getResources().getString(R.string.monster_stats_lv)+"."+objUserPage.getFriend().getmLv()+")");
			// Underlines the whole label, from 0 to its length. The name is clickable: initEvent
			// opens the leader detail from it.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			monsterName.setText(content);
			
			friendNum.setText(objUserPage.getFriendNum()+"/"+
					objUserPage.getFriend().getmaxFriend());
			commentBox.setText(objUserPage.getFriend().getComment());
			// Shown as "rank position/total user count", where the total comes from the local user
			// info.
			ranking.setText(objUserPage.getFriend().getmRankNum()+"/"+MonterActivity.getLocalUserInfo().getSumUser());
		}
		fragmentNum.setText(objUserPage.getFragmentNum()+ "");
		// The denominator is the size of the local monster book list built from the master data.
		int max = MonterActivity.mUserData.getUserMonterBooks(MonterActivity.mMasterdata).size();
		monsterBook.setText(objUserPage.getMonsterBooks()+"/"+max);
		
		String strChallenge = mContext.getResources().getString(R.string.user_page_challenge_title);
		String strDefense = mContext.getResources().getString(R.string.user_page_defense_title);
		// String.replace swaps every "W" and every "L" character in the template. With 7 wins and
		// 3 losses, each "W" becomes "7" and each "L" becomes "3".
		strChallenge = strChallenge.replace("W", objUserPage.getChallengeWin() + "");
		strChallenge = strChallenge.replace("L", objUserPage.getChallengeLoss() + "");
		
		strDefense = strDefense.replace("W", objUserPage.getDefenseWin() + "");
		strDefense = strDefense.replace("L", objUserPage.getDefenseLose() + "");
		
		battleHistoryChallenge.setText(strChallenge);
		battleHistoryDefense.setText(strDefense);
		// Transparent window background for the dialog

		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Fonts are applied to the inflated tree before it becomes the content view.
		Utils.setFontlayout(mView, mContext.getAssets());
		setContentView(mView);
	}
	
	private void initData() {
		// The request sends both the viewed id and the viewer id, and the reply is handled
		// asynchronously by handlerLoadData.
		String _Url = "http://game-server.example/mmdus/monter/getPlayerInfo/";
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("user_id", String.valueOf(userId));
		jsonAnalysis.addParam("my_id", MonterActivity.getLocalUserId()+"");
		jsonAnalysis.Execute("data", handlerLoadData);
	}
	
	private void getData(String data) {
		jsonAnalysis.setAnalysisData(data);
		// Every field below is read from row 0 of the "otherinfo" section, and Utils.getInt
		// converts each raw value to an int.
		jsonAnalysis.AnalysisData("otherinfo");
		objUserPage = new ObjUserPage();
		objUserPage.setChallengeLoss(Utils.getInt(jsonAnalysis.getData(0,
				"challenge_lose")));
		objUserPage.setChallengeWin(Utils.getInt(jsonAnalysis.getData(0,
				"challenge_win")));
		objUserPage.setDefenseLose(Utils.getInt(jsonAnalysis.getData(0,
				"defense_lose")));
		objUserPage.setDefenseWin(Utils.getInt(jsonAnalysis.getData(0,
				"defense_win")));
		objUserPage.setFragmentNum(Utils.getInt(jsonAnalysis.getData(0,
				"fragment")));
		objUserPage.setFriendNum(Utils.getInt(jsonAnalysis.getData(0,
				"friend")));
		objUserPage.setMonsterBooks(Utils.getInt(jsonAnalysis.getData(0,
				"monsterbook")));
		// A welcome value of 1 makes welcome() refuse to send again.
		objUserPage.setSendWelcome(Utils.getInt(jsonAnalysis.getData(0,
				"welcome")));

		jsonAnalysis.AnalysisData("friendList");
		List<JSONObject> mListFriendJsonObj = jsonAnalysis.getListData(null);
		// Only the first converted entry is used. If the list is null or empty, getFriend() stays
		// null and initView skips the fields that depend on it.
		ArrayList<ObjFriend> mListFriend = MonterActivity.mMasterdata.getFriendList(mListFriendJsonObj,0);
		if (mListFriend != null && mListFriend.size() > 0) {
			objUserPage.setFriend(mListFriend.get(0));
		}
		
		if(mListFriendJsonObj!=null)
			mListFriendJsonObj.clear();
		jsonAnalysis.free();
		// initView must run before initEvent, because initEvent looks up views in mView and uses
		// commentBox.
		initView();
		initEvent();
		show();
	}
	
	private void close(){
		dismiss();
	}
	
	private void initEvent() {
		Button welcomeBtn =(Button) mView.findViewById(R.id.user_page_welcome_btn);
		Button messageBtn =(Button) mView.findViewById(R.id.user_page_message_btn);
		Button requestFriendBtn =(Button)mView.findViewById(R.id.user_page_request_friend_btn);
		Button closeBtn =(Button)mView.findViewById(R.id.user_page_close_btn);
		ImageView monsterAvatar = (ImageView) mView.findViewById(R.id.monter_imageView_boder);
		ImageView battleAvatar = (ImageView) mView.findViewById(R.id.battle_avata);
		TextView monsterName = (TextView) mView.findViewById(R.id.leader_monster_name);
		closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		// The battle avatar is hidden when no player was passed in, when that player is the local
		// user, or when MonterActivity.mTutorial is false.
		if(friend == null || friend.getmUserId()== MonterActivity.getmUserData().getUserInfo().getUserId()){
			battleAvatar.setVisibility(View.GONE);
		}
		if (!MonterActivity.mTutorial) {
			battleAvatar.setVisibility(View.GONE);
		}

		// On the viewer's own page, the welcome button becomes an invitation button and the
		// message and friend-request buttons are hidden. Tapping the comment box opens an editor
		// with the current text, and the result goes to handlerUpdateComment.
		if(isMyPage){
			welcomeBtn.setText(R.string.invitation_text);
			welcomeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					InvitationManager invitationManager = new InvitationManager(v.getContext());
					MonterActivity.addView(invitationManager.getView(), mContext);
				}
			});
			messageBtn.setVisibility(View.GONE);
			requestFriendBtn.setVisibility(View.GONE);
			commentBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputMessage = new InputMessage(v.getContext(),
							4444,
							0,
							commentBox.getText().toString(),
							0, handlerUpdateComment);
					inputMessage.show();
				}
			});
		}else{
			// On another player's page the comment is read-only.
			commentBox.setEnabled(false);
			welcomeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The point value is captured before the welcome request, so handlerWelcome
					// can compare it with the value read after the reply.
					oldPoint = MonterActivity.getLocalUserInfo().getPoint();
					welcome();
				}
			});
			if(attack){
				battleAvatar.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						BattleConfirm battleConfirm = new BattleConfirm(mContext,
				    			friend, 5, 3);
				    	MonterActivity.addView(battleConfirm.getmView(), mContext);
				    	// The BattleConfirm view is added before this dialog closes.
				    	UserPageDialog.this.close();
					}
				});
			}else {
				battleAvatar.setVisibility(View.GONE);
			}
			messageBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					inputMessage = new InputMessage(v.getContext(),
							3,
							5,"",
							userId,
							handlerAddBbsOk);
					inputMessage.show();
				}
			});
			
			requestFriendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing happens when the server returned no friend entry.
					if(objUserPage.getFriend()!= null) {
						// The friend limit is checked first, before the pending or friend status:
						// once the local maximum is less than or equal to the current count, a
						// toast is shown and no dialog opens.
						if (MonterActivity.getLocalUserInfo().getmaxFriend() <= MonterActivity.mUserData
								.getFriendCount()) {
							String message = mContext
									.getString(R.string.friend_max_can_not_add_friend);
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						} else if (objUserPage.getFriend().getStatus() == 0
								|| objUserPage.getFriend().getStatus() == 1) {
							return;
						} else {
							String strInfo = mContext.getResources().getString(
									R.string.user_page_request_friend_content);
							final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
									2, mContext.getString(R.string.dialog_title_confirm), strInfo);
							confirmDialog.setBtnCancelText(R.string.monster_face_battle_button_cancel);
							confirmDialog.setBtnYesText(R.string.user_page_request_friend_btn);
							confirmDialog.show();
							confirmDialog.btnYes
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											confirmDialog.dismiss();
											int userid = objUserPage.getFriend()
													.getmUserId();
											int fromUserId = MonterActivity.mCheckUser
													.getIdPlayer();
											// When either id is 0, no request is sent and no
											// message is shown.
											if (userid != 0 && fromUserId != 0) {
												Boolean result = Utils.addRequestFriendToServer(userid,
														fromUserId, v.getContext(),handlerRequestFriend);
												// A false return means the request was not started,
												// so the user sees a toast. The server's answer
												// arrives later on handlerRequestFriend.
												if (!result) {
													Toast.makeText(mContext,
															"System error",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									});
						}
					}
				}
			});
		}
		// Both the monster frame and the underlined monster name open the same leader detail
		// dialog.
		monsterAvatar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showMonsterLeaderDetail();
			}
		});
		monsterName.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showMonsterLeaderDetail();
			}
		});
	}
	
	private void showMonsterLeaderDetail(){
		DialogFriend mDialog = new DialogFriend(mContext,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, objUserPage
				.getFriend(), 0);
		mDialog.show();
	}
	
	/**
	 * When the welcome flag from the server is 1, only a warning is shown. Otherwise a confirm
	 * dialog appears, and Yes sends a "welcome" board post of type 4 from the local user to
	 * userId, with the reply going to handlerWelcome.
	 */
	private void welcome(){
		if(objUserPage.getSendWelcome()==1){
				String title = mContext.getResources().getString(
    					R.string.bbs_welcome_can_not_send);
				ConfirmDialog confirmDialogOk = new ConfirmDialog(mContext,
						1, mContext.getString(
								R.string.dialog_title_warning), title);
				confirmDialogOk.show();
				return;
		}
		
		String title = mContext.getResources().getString(
				R.string.bbs_input_wellcome_confir);
		final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
				2, mContext.getString(R.string.dialog_title_confirm),
				title);
		confirmDialog.btnCancel.setText(R.string.bbs_input_message_btn_back);
		confirmDialog.btnYes.setText(R.string.bbs_input_message_btn_ok);
		confirmDialog.show();
		confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();

			}
		});
		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				MonterActivity.mBbs.addBbsToServer(
						MonterActivity.getLocalUserId(), userId, "welcome",
						4, handlerWelcome);
			}
		});
	}
}
