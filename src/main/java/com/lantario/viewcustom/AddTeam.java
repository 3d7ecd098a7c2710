/*
 * Runs the team-editing screen: it loads the user's monster box and saved team from
 * MonterActivity's shared data, shows the box as a paged, sortable grid, and lets the user drag
 * monsters onto six slot views, move or remove them, and add one friend's monster. Three
 * collections carry the state: mListObjMonster2 holds the whole box, mListObjMonster holds the
 * current page shown by the adapter, and mListTeam holds the team entries. Each team entry has a
 * role (1 leader, 2 and 3 members, 4 friend) and a slot position from 1 to 6. The fields monster1
 * to monster6 mirror which userMobamonId sits in each slot, and setTeamView rebuilds all of that
 * display from mListTeam after every change. On confirm, the team is compared with the saved copy
 * in objUser and sent with Utils.updateAddTeam when needed. The Handler fields then process the
 * server reply and start PuzzeActivity or return to a menu, depending on mMode.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.adapter.AddTeamAdapter;
import com.lantario.apota.AppotaLogin;
import com.lantario.battle.PuzzeActivity;
import com.lantario.constant.config;
import com.lantario.entitty.UserData;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.MonterComparator;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStage;
import com.lantario.object.ObjUser;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.andengine.util.IDisposable;
import org.json.JSONObject;

public class AddTeam implements IDisposable {
	/**
	 * Enlarges the drag image on full-HD screens: the avatar height is multiplied by this factor
	 * and rounded, so a 100 px avatar becomes a 140 px square.
	 */
	public static float scalleFullHd = 1.4f;
	private AddTeamAdapter adapter;
	private LayoutInflater layoutInflater;
	private View mView = null;
	/**
	 * Holds the monsters on the grid's current page, sliced from mListObjMonster2 by setTeamView
	 * on the first pass and by getListpage after that.
	 */
	private ArrayList<ObjMonter> mListObjMonster = new ArrayList<ObjMonter>();
	/**
	 * Holds the full box, sorted in place by SortList and SortList2; getMemberTeamMonster searches
	 * it, and its size drives the count label and the number of pages.
	 */
	private ArrayList<ObjMonter> mListObjMonster2 = new ArrayList<ObjMonter>();
	private ListViewDragDrop mGridView;
	LinearLayout mLL1;
	LinearLayout mLL2;
	LinearLayout mLL3;
	LinearLayout mLL4;
	private LinearLayout mLLBack;
	private LinearLayout mLLPopUp;
	LinearLayout mFriendlayout;
	
	FrameLayout frameLayout2;
	FrameLayout frameLayout3;
	FrameLayout frameLayout4;
	FrameLayout frameLayout1;
	
	
	/**
	 * monster1 to monster6 hold the userMobamonId shown in each slot, or -1 when the slot is
	 * empty; a grid drop is accepted only on a slot still at -1 that is not the friend's slot.
	 */
	private int monster1= -1;
	private int monster2 = -1;
	private int monster3= -1;
	private int monster4= -1;
	private int monster5= -1;
	private int monster6= -1;
	/**
	 * Holds the slot position (1 to 6) of the friend monster, or -1 when none; the grid drop
	 * checks compare it with each slot number.
	 */
	private int monsterFriend = -1;
	/**
	 * True while the image being dragged out of a slot is the friend, so unselect removes it
	 * through resetFriend rather than changeTeam.
	 */
	private boolean moveFriend = false;
	private Button btnOk;
	/**
	 * Sort key handed to MonterComparator; the five sort buttons set it to 1 to 5. mOldElement
	 * keeps the previous key so SortList can switch the two button backgrounds.
	 */
	private int mElement = 1;
	private int mOldElement = 0;
	int i = 0;
	/**
	 * Role of the monster being moved between slots, read by setSelectTeam: 1 to 3 for box
	 * monsters, 4 for the friend, 0 after a grid drop, and -1 when the monster is not found in the
	 * box, which makes setSelectTeam do nothing.
	 */
	private int mSelect =0;
	Context mContext;
	private ImageView mImgVRow;
	private ImageView mImgVRow2;
	private ImageView mImgVhand;
	private ImageViewCustom mImageView1;
	private ImageViewCustom mImageView2;
	private ImageViewCustom mImageView3;
	private ImageViewCustom mImageView4;
	private ImageViewCustom mImageView5;
	private ImageViewCustom mImageView6;
	private ConfirmDialog confirmDialog;
	private ImageView imageDrag;
	private ImageView imageDrag2;
	/**
	 * mType is an index into the current stage category's list, used only in mode 1; mMode picks
	 * the back target, the save flow and the battle that follows.
	 */
	private int mType = 0;
	private int mMode = 0;
	AvatarView mAvatarView1;
	AvatarView mAvatarView2;
	AvatarView mAvatarView3;
	AvatarView mAvatarView4;
	
	private LinkedList<AvatarView> mListAvatar = new LinkedList<AvatarView>();
	/**
	 * Team entries drawn by setTeamView and written out by SaveTeamInfo; each uses getTeamMember()
	 * for its role and getTeamPos() for its slot.
	 */
	private ArrayList<ObjMonter> mListTeam = new ArrayList<ObjMonter>();
	/**
	 * Raw map from sort key to the direction the next press of that key will use; SortList reads
	 * the value as an Integer and stores its negation.
	 */
	private Map sortType = new HashMap();

	// team view
	private ImageView mImageViewFrame1;
	private ImageView mImageViewFrame2;
	private ImageView mImageViewFrame3;
	private ImageView mImageViewFrame4;
	
    private TextView mViewType1;
    private TextView mViewType2;
    private TextView mViewType3;
    private TextView mViewType4;
    private TextView mViewType5;
    private TextView mViewType6;
    
	private ImageView mImgVNext;
	private ImageView mImgVprev;
	private int mFriendID = -1;
	private int nowstamina = 0;
	private int stamina = 0;
	
	private int nowsToken = 0;
	private int token = 0;
	
	/**
	 * Vertical offset added to the touch y when the drag image is placed over the grid; initView
	 * sets it to the bottom layout's top margin times 70.
	 */
	private int detalY = 0;
	/**
	 * Set on ACTION_DOWN when the pressed grid cell holds a monster with an avatar, so ACTION_MOVE
	 * knows to show the drag image and move it.
	 */
	private boolean move = false;
	float dowX;
	float dowY;
	/**
	 * On ACTION_DOWN this first receives the grid position, which is -1 on a miss, and is then
	 * replaced by the monster's userMobamonId. ACTION_UP uses it both for the tap dialog and for
	 * the drop.
	 */
	private int userMonsterId;
	int mcountMonter;
	/**
	 * True while a slot's image is being dragged; moveImage ignores events while it is false, and
	 * resetStatus clears it on release.
	 */
	private boolean moveChangePos = false;
	private boolean changeFriend = false;
	public boolean addFriend = false;
	/**
	 * mPage is the 1-based page shown in the grid, kept between 1 and totalpage by the arrow
	 * handlers; setTextCount computes totalpage.
	 */
	private int mPage = 1;
	/**
	 * Stays true until setTeamView has filled the first page once; after that only getListpage
	 * changes the page contents.
	 */
	private boolean mChose = true;
	long time = 0;
	private int mCountMax;
	private ObjUser objUser;
	TextView txtAttPage;
	int totalpage;
	private DialogMonster dialog;
	public ObjFriend friendMonster;
	/**
	 * Cleared when ACTION_DOWN lands outside every grid cell, so the following ACTION_UP cannot
	 * open a monster dialog.
	 */
	private boolean mCheck = true;
	 /**
	  * One timestamp shared by the grid tap, the OK button and the friend avatar, so a second
	  * press within 1000 ms on any of them is ignored.
	  */
	 private long mLastClickTime;
	 /**
	  * Static copy of the chosen friend that the friend-avatar dialog reads; the constructor
	  * resets it so an earlier screen's friend does not carry over.
	  */
	 public static ObjFriend friendMonsterView = null;
	private FriendDialogGridView friendListAddTeam = null;
	 /**
	  * Id of the stage at index mType in mode 1, or -1 in other modes or when mType is out of
	  * range; it is sent with the team update and passed to the battle.
	  */
	 private int stageId = -1;
	 /**
	  * Builds the screen and wires every listener; mode decides the back target and the save flow,
	  * and type is the stage index used by mode 1.
	  */
	 public AddTeam(Context context, int type,int mode) {
		// Removes the previous screen's views from the main container and asks for a collection
		// before the new layout and its bitmaps are inflated.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		mMode = mode;
		mType = type;
		mContext = context;
		addFriend = false;
		friendMonster = null;
		friendMonsterView = null;
		Display display;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		  display = wm.getDefaultDisplay();
		  // Looks up the stage for mode 1 here so that stageId is known before any save; the
		  // bounds check keeps it at -1 when mType does not index the list.
		  if (mMode == 1) {
             ArrayList<ObjStage> sListObjStage = MonterActivity.mMasterdata
					.getStage(MonterActivity.playingStageCatId,MonterActivity.mCheckUser.getIdPlayer(),MonterActivity.sMySql);
				if(sListObjStage!=null&&mType>-1&&mType<sListObjStage.size())
					stageId = sListObjStage.get(mType).getmStageId();
         }
		  
		  // Records which screen is showing in MonterActivity.indexView: 3 for mode 1, 12 for mode
		  // 2, and 11 for every other mode.
		  switch (mMode) {
		  case 1:
		      MonterActivity.indexView = 3;
		      break;
		      case 2:
		          MonterActivity.indexView = 12;
		          break;
		      default:
		          MonterActivity.indexView = 11;
		          break;
		  }
		// The order matters. initView binds the views, InitializationData loads the lists,
		// initData creates the avatar views, and setEvent attaches listeners to those avatars, so
		// calling them in another order would dereference null fields.
		initView();
		InitializationData();
		initData();
		setEvent();
		final ProgressDialog progressDialogLoading = new ProgressDialog(MonterActivity.mLLMain
				.getContext());
		progressDialogLoading.setMessage("Loading...");
		progressDialogLoading.setCancelable(false);
		progressDialogLoading.show();
		  
		// The runnable is posted so it runs after layout. getScreen divides by measured heights,
		// which are still zero during the constructor. The next arrow is shown only when the first
		// page holds fewer monsters than the whole box.
		mLLPopUp.post(new Runnable() {
            
            @Override
            public void run() {
                setTeamView();
                progressDialogLoading.dismiss();
                setTextCount();
                if(mListObjMonster.size() <  mListObjMonster2.size())mImgVNext.setVisibility(Button.VISIBLE);
            }
        });
		setSortBtn();
		// Handles both taps and drags on the grid. A tap opens the monster dialog; a drag moves an
		// avatar image onto an empty team slot. Down and up return false so the grid still gets
		// its own events, while move returns true.
		mGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				int posi;
				float currentXPosition = me.getX();
				float currentYPosition = me.getY();
				// pointToPosition returns the adapter position under the finger, or -1 when no
				// cell is there.
				posi = mGridView
						.pointToPosition((int) currentXPosition, (int) currentYPosition);
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					 dowX = me.getX();
					 dowY = me.getY();
					
					 move = false;
					 mGridView.setMoveGrip(move);
						userMonsterId = posi;
						// A press outside every cell ends here, and clearing mCheck keeps the
						// matching ACTION_UP from acting as a tap.
						if(posi==-1)
						{
						    mCheck = false;
						    return false;
						}
						mCheck = true;
						ObjMonter monter = mListObjMonster.get(posi);
						userMonsterId = mListObjMonster.get(posi).getUserMobamonId();
						// Monsters already on the team are not dragged or marked for drag, so
						// pressing one changes nothing.
						if (monter.isSelect()) {
							return false;
						}
						// Statuses 5 and 6 produce the trading error and stop the press before any
						// drag setup.
						if(monter.getStatus() == 5 || monter.getStatus() == 6){
                            String strErr = mContext.getResources().getString(
                                    R.string.trade_edit_monster_err_tradeing);
                            Utils.ShowDialogErr(v.getContext(), strErr);
                            return false;
                        }
						// Loads the drag image from the avatar, scaled by scalleFullHd on full-HD
						// screens. Only a monster with an avatar arms the drag.
						if (monter.getmAvata() != null) {
							imageDrag.setImageBitmap(null);
							imageDrag.invalidate();
							if (Utils.ScreenTypeFullHd) {
								
								int Height = monter.getmAvata().getHeight();
								int newHeight = Math.round(Height
										*scalleFullHd);
									imageDrag.setImageBitmap(Utils.getResizedBitmapFull(
										monter.getmAvata(), newHeight, newHeight));
							} else {
								imageDrag.setImageBitmap(monter.getmAvata());
							}
							imageDrag.invalidate();
							move = true;
							mGridView.setMoveGrip(move);
							LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) imageDrag
									.getLayoutParams();
							int[] location1 = new int[2];
							v.getLocationOnScreen(location1);
							// Centres the drag image on the finger: left = x minus half its width;
							// top also adds detalY. With x 200 and width 100 the left margin is
							// 150.
							layout.leftMargin = (int) me.getX() - (imageDrag.getWidth() / 2);
							layout.topMargin = (int) me.getY() + detalY - (imageDrag.getHeight() / 2);
							
						} else {
							move = false;
						}
						// While dragging, the arrows slide off screen: next moves right by the
						// display width and previous moves left by its own width. setFillAfter
						// keeps them there until ACTION_UP animates them back.
						if(mImgVNext.getVisibility()==Button.VISIBLE)
						{
							  TranslateAnimation animation2 = new TranslateAnimation(0, display.getWidth(), 0, 0);
		      		          animation2.setDuration(350);//animation duration
		      		          animation2.setFillAfter(true);
		      		          mImgVNext.setAnimation(animation2);
						}
						if(mImgVprev.getVisibility()==Button.VISIBLE)
						{
							  TranslateAnimation animation3 = new TranslateAnimation(0, -mImgVprev.getWidth(), 0, 0);
		      		          animation3.setDuration(350);//animation duration
		      		          animation3.setFillAfter(true);
		      		          mImgVprev.setAnimation(animation3);
						}
						return false;
					
				case MotionEvent.ACTION_UP:
					if(mImgVNext.getVisibility()==Button.VISIBLE)
					{
							TranslateAnimation animation2 = new TranslateAnimation( mImgVNext.getWidth(), 0, 0, 0);
		      		        animation2.setDuration(350);//animation duration
		      		        animation2.setFillAfter(true);
		      		        mImgVNext.setAnimation(animation2);
					}
					if(mImgVprev.getVisibility()==Button.VISIBLE)
					{
							  TranslateAnimation animation3 = new TranslateAnimation(- mImgVprev.getWidth(), 0, 0, 0);
		      		          animation3.setDuration(350);//animation duration
		      		          animation3.setFillAfter(true);
		      		          mImgVprev.setAnimation(animation3);
					}
					 // A release counts as a tap when the finger moved less than 60 px on both
					 // axes and the drag image never became visible. For example, down at (100,
					 // 200) and up at (130, 250) is a tap.
					 if (Math.abs(me.getX() - dowX) < 60 && Math.abs(me.getY() - dowY) < 60
				                && mCheck && imageDrag.getVisibility()!=Button.VISIBLE) { 
				            if (userMonsterId > 0) {
				                // Second tap within one second of the last handled click is
				                // ignored.
				                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				                    return false;
				                 }
				                mLastClickTime = SystemClock.elapsedRealtime();
				                 final ObjMonter objMonter = getMemberTeamMonster(userMonsterId);
				                if (objMonter == null)
				                    return false;
				
				                // Opens the detail dialog in mode 2. Its No button is reused to
				                // make this monster the leader, and OK only closes it.
				                dialog = new DialogMonster(mContext,
				                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, objMonter,
				                        2);
				                dialog.show();
				                dialog.mBtnCustomNo
				                        .setOnClickListener(new android.view.View.OnClickListener() {
				
				                            @Override
				                            public void onClick(View v) {
				                                dialog.dismiss();
				                                setChangeLeader(objMonter);
				                            }
				                        });
				                dialog.mBtnCustomOk
				                        .setOnClickListener(new android.view.View.OnClickListener() {
				
				                            @Override
				                            public void onClick(View v) {
				                                dialog.dismiss();
				                            }
				                        });
				                imageDrag.setVisibility(View.GONE);
				            }
				      } else{
					       // Drag path: from here the release is treated as a drop onto the team
					       // slots.
					       move = false;
				          mGridView.setMoveGrip(move);
		                  // Once the leader and both members are set, no grid drop is accepted.
		                  // The error shows only when the release is at or above the grid's top
		                  // edge (y ≤ 0 in grid coordinates) while the drag image was visible.
		                  if (mAvatarView1.isSelected() && mAvatarView2.isSelected()
		                            && mAvatarView3.isSelected()) {
		
		                        if (me.getY() <= 0 && move == false
		                                && imageDrag.getVisibility() == View.VISIBLE) {
		                            String strErr = mContext.getResources().getString(
		                                    R.string.monster_team_not_select);
		                            ShowDialogErr(strErr, mContext);
		
		                        }
		                        imageDrag.setVisibility(View.GONE);
		                        return false;
		                    }
		                    imageDrag.setVisibility(View.GONE);
				                 // Looks up the dragged monster by id in the full box; without a
				                 // match there is nothing to place.
				                 final ObjMonter objMonter = getMemberTeamMonster(userMonsterId);
				                if (objMonter == null)return false;
				                int[] locationDrag = new int[2];
				                // The drop point is the drag image's top-left corner on screen.
				                // Each slot's hit box spans half its width and half its height on
				                // either side of the slot's own top-left window corner.
				                imageDrag.getLocationOnScreen(locationDrag);
				                int X = locationDrag[0];
				                int Y = locationDrag[1];
				
						           int[] location1 = new int[2];
						           mImageView1.getLocationInWindow(location1);
				
						           int[] location2 = new int[2];
						           mImageView2.getLocationInWindow(location2);
				
						           int[] location3 = new int[2];
						           mImageView3.getLocationInWindow(location3);
				
						           int[] location4 = new int[2];
						           mImageView4.getLocationInWindow(location4);
				
						           int[] location5 = new int[2];
						           mImageView5.getLocationInWindow(location5);
				
						           int[] location6 = new int[2];
						           mImageView6.getLocationInWindow(location6);
		
		
		                         // Slots are tested in order 1 to 6 and the first match wins. A
		                         // slot must be empty (-1) and must not hold the friend.
		                         if (location1[0] - (mImageView1.getWidth() / 2) < X
		                                         && location1[0] + (mImageView1.getWidth() / 2) > X
		                                         && location1[1] - (mImageView1.getHeight() / 2) < Y
		                                         && location1[1] + (mImageView1.getHeight() / 2) > Y
		                                         && monster1 == -1 && monsterFriend !=1) {
		                                 mImageView1.setImageBitmap(objMonter.getmAvata());
		                                 // positionSelect has to be set before changeTeam2, which
		                                 // copies it into the new entry's teamPos.
		                                 positionSelect = 1;
		                                 monster1 = objMonter.getUserMobamonId();
		                                 // The monster was not selected, so changeTeam2 adds it to
		                                 // mListTeam with the next free role and redraws the team.
		                                 changeTeam2(monster1);
		                                 mSelect = 0;
		                         } else if (location2[0] - (mImageView2.getWidth() / 2) < X
		                                         && location2[0] + (mImageView2.getWidth() / 2) > X
		                                         && location2[1] - (mImageView2.getHeight() / 2) < Y
		                                         && location2[1] + (mImageView2.getHeight() / 2) > Y
		                                         && monster2 == -1 && monsterFriend !=2) {
		                                 positionSelect = 2;
		                                 monster2 = objMonter.getUserMobamonId();
		                                 mImageView2.setImageBitmap(objMonter.getmAvata());
		                                 changeTeam2(monster2);
		                                 mSelect = 0;
		
		                         } else if (location3[0] - (mImageView3.getWidth() / 2) < X
		                                         && location3[0] + (mImageView3.getWidth() / 2) > X
		                                         && location3[1] - (mImageView3.getHeight() / 2) < Y
		                                         && location3[1] + (mImageView3.getHeight() / 2) > Y
		                                         && monster3 == -1&& monsterFriend !=3) {
		                                 positionSelect = 3;
		                                 monster3 = objMonter.getUserMobamonId();
		                                 mImageView3.setImageBitmap(objMonter.getmAvata());
		                                 changeTeam2(monster3);
		                                 mSelect = 0;
		                         } else if (location4[0] - (mImageView4.getWidth() / 2) < X
		                                         && location4[0] + (mImageView4.getWidth() / 2) > X
		                                         && location4[1] - (mImageView4.getHeight() / 2) < Y
		                                         && location4[1] + (mImageView4.getHeight() / 2) > Y
		                                         && monster4 == -1&& monsterFriend !=4) {
		                                 positionSelect = 4;
		                                 monster4 = objMonter.getUserMobamonId();
		                                 
		                                 mImageView4.setImageBitmap(objMonter.getmAvata());
		                                 changeTeam2(monster4);
		                                 mSelect = 0;
		                         } else if (location5[0] - (mImageView5.getWidth() / 2) < X
		                                         && location5[0] + (mImageView5.getWidth() / 2) > X
		                                         && location5[1] - (mImageView5.getHeight() / 2) < Y
		                                         && location5[1] + (mImageView5.getHeight() / 2) > Y
		                                         && monster5 == -1 && monsterFriend !=5) {
		                                 mImageView5.setImageBitmap(objMonter.getmAvata());
		                                 positionSelect = 5;
		                                 monster5 = objMonter.getUserMobamonId();
		                                 changeTeam2(monster5);
		                                 mSelect = 0;
		                         } else if (location6[0] - (mImageView6.getWidth() / 2) < X
		                                         && location6[0] + (mImageView6.getWidth() / 2) > X
		                                         && location6[1] - (mImageView6.getHeight() / 2) < Y
		                                         && location6[1] + (mImageView6.getHeight() / 2) > Y
		                                         && monster6 == -1&& monsterFriend !=6) {
		                                 
		                                 mImageView6.setImageBitmap(objMonter.getmAvata());
		                                 positionSelect = 6;
		                                 monster6 = objMonter.getUserMobamonId();
		                                 changeTeam2(monster6);
		                                 mSelect = 0;
		                         }
		                         // When a drop completes the leader and both members and
		                         // MonterActivity.mTutorial is false, a tutorial hint points at
		                         // the friend slot.
		                         if (mAvatarView1.isSelected() && mAvatarView2.isSelected()
		                                    && mAvatarView3.isSelected() && !MonterActivity.mTutorial) {
		                          DialogTutorial dialog = new DialogTutorial(mContext, mContext.getString(R.string.addteam_tuto_friend),300,6,7);
		                          dialog.setGravityBottom();
		                          dialog.show();
		                          LinearLayout.LayoutParams layout22 = (LinearLayout.LayoutParams) mFriendlayout.getLayoutParams();
		                          imageDrag2.setVisibility(View.VISIBLE);
		                          imageDrag2.setLayoutParams(layout22);
		                          int[] loc = new int[2];
		                          mFriendlayout.getLocationOnScreen(loc);
		                          // Moves the hand image 20 px to the right, with repeat count 3
		                          // giving four passes of 700 ms each; it is hidden when the
		                          // animation ends.
		                          Animation moveLefttoRight = new TranslateAnimation(loc[0], loc[0]+20, loc[1]-15, loc[1]-15);
		                          moveLefttoRight.setDuration(700);//animation duration
		                          moveLefttoRight.setFillAfter(true);
		                          moveLefttoRight.setRepeatCount(3);
		                          moveLefttoRight.setAnimationListener(new  Animation.AnimationListener() {
	                                
	                                @Override
	                                public void onAnimationStart(Animation animation) {
	                                }
	                                
	                                @Override
	                                public void onAnimationRepeat(Animation animation) {
	                                }
	                                
	                                @Override
	                                public void onAnimationEnd(Animation animation) {
	                                   imageDrag2.setVisibility(Button.INVISIBLE);
	                                    
	                                }
	                            });
		                          imageDrag2.startAnimation(moveLefttoRight);
		                         }
		                         if(mAvatarView4.isSelected());
		                 }
		                return false;
				case MotionEvent.ACTION_MOVE:
					
					// The drag image appears and follows the finger only after a move of more than
					// 20 px on either axis from the down point, so small jitter during a tap keeps
					// it hidden.
					if (move) {
						if(Math.abs(dowY - me.getY()) > 20 || Math.abs(dowX - me.getX()) > 20){
    						int x = (int) me.getX() - (imageDrag.getWidth() / 2);
    						int y = (int) me.getY() + detalY - (imageDrag.getHeight() / 2);
    						// Places the image by calling layout() with the computed box, the same
    						// centring rule as ACTION_DOWN, without changing its layout params.
    						imageDrag.layout(x, y, x + imageDrag.getWidth(), y + imageDrag.getHeight());
    						if(imageDrag.getVisibility() != View.VISIBLE)
                            {
    						    imageDrag.setVisibility(View.VISIBLE);
                            }
						}
					}
					return true;
				}
				return false;

			}

		});
		// Each slot registers three listeners through ImageViewCustom: a touch listener that
		// starts a slot drag via selectImagePos, a move listener that follows the finger via
		// moveImage, and an up listener that ends the drag via resetStatus.
		mImageView1.setOnTouchListener(mOnImage1ClickListener);
		mImageView1.setOnItemMoveListener(mOnImage1MoveListener);
		mImageView1.setOnItemUpListener(mOnItemUpListenerImage1);
		mImageView2.setOnItemUpListener(mOnItemUpListenerImage2);
		mImageView3.setOnItemUpListener(mOnItemUpListenerImage3);
		mImageView4.setOnItemUpListener(mOnItemUpListenerImage4);
		mImageView5.setOnItemUpListener(mOnItemUpListenerImage5);
		mImageView6.setOnItemUpListener(mOnItemUpListenerImage6);
		mImageView2.setOnTouchListener(mOnImage2ClickListener);
		mImageView2.setOnItemMoveListener(mOnImage2MoveListener);

		mImageView3.setOnTouchListener(mOnImage3ClickListener);
		mImageView3.setOnItemMoveListener(mOnImage3MoveListener);

		mImageView4.setOnTouchListener(mOnImage4ClickListener);
		mImageView4.setOnItemMoveListener(mOnImage4MoveListener);

		mImageView5.setOnTouchListener(mOnImage5ClickListener);
		mImageView5.setOnItemMoveListener(mOnImage5MoveListener);

		mImageView6.setOnTouchListener(mOnImage6ClickListener);
		mImageView6.setOnItemMoveListener(mOnImage6MoveListener);
	
	 }
	/**
	 * Cached number of grid rows that fit on screen; it stays 0 until getScreen first computes it
	 * and is never recomputed afterwards.
	 */
	private int rowNum = 0;
	 /**
	  * Returns how many rows of monsters fit, computed once and cached in rowNum. It subtracts the
	  * sort bar and count text from the given height, then divides by the bottom menu height less
	  * a sixth. Example: 1200 − 100 − 60 = 1040, a 240 px menu becomes 200, and 1040 / 200 = 5
	  * rows, or 4 on full HD. The result is never below 1.
	  */
	 public int getScreen(int height){
	        int count = 0;
	        if(rowNum != 0)
	        {
	            count = rowNum;
	        }else{
	            
	            height = height - mView.findViewById(R.id.layout_sort).getHeight()- mView.findViewById(R.id.layout_team_numMonster_text).getHeight();
	            LinearLayout botton_layout =  (LinearLayout) MonterActivity.mainMenu.findViewById(R.id.botton_layout);
	            int heightMenu = botton_layout.getHeight();
	            heightMenu -= heightMenu/6;
	            // When the bottom menu has not been measured yet (height 0), a fixed height chosen
	            // by Utils.ScreenType types 1 to 3 stands in.
	            if(heightMenu == 0){
	                switch (Utils.ScreenType) {
	                case 1:
	                    heightMenu = 190;
	                    break;
	                case 2:
	                    heightMenu = 84;
	                    break;
	                case 3:
	                    heightMenu = 38;
	                    break;

	                default:
	                    break;
	                }
	            }
	            count = height/heightMenu;
                if(Utils.ScreenTypeFullHd)count--;
	            if(count < 1) count = 1;
	            rowNum = count;
	            
	        }
	        return count;
	       
	    }
	
	/**
	 * Returns the y threshold for a slot drag. unselect treats a release at or beyond it as
	 * removing the monster from the team. Slots 1 and 2 use slot 1's window y plus two slot
	 * heights, slots 3 and 4 use slot 3's y plus one height, and slots 5 and 6 use slot 5's y
	 * minus one height. Example: slot 1 at y 300 with height 120 gives 540. Any other position
	 * gives 0.
	 */
	private float getLimitY(int pos){
		 float result = 0;
		 int[] location = new int[2];
		 switch (pos) {
			case 1:
			case 2:
				 mImageView1.getLocationInWindow(location);
				 result = location[1]+mImageView1.getHeight()*2 ;
				break;
			case 3:
			case 4:
				 mImageView3.getLocationInWindow(location);
				 result = location[1]+mImageView1.getHeight() ;
				break;
			case 5:
			case 6:
				 mImageView5.getLocationInWindow(location);
				 result = location[1]-mImageView1.getHeight();
				break;

			default:
				break;
			}
		return result;
		
	}
 
	/**
	 * Ends a slot drag: hides the drag image, clears moveChangePos on this class and on the slot,
	 * and shows the slot again after selectImagePos hid it.
	 */
	private void resetStatus(final ImageViewCustom viewCustom){
		imageDrag.setVisibility(View.GONE);
		moveChangePos = false;
		viewCustom.setMoveImage(moveChangePos);
		viewCustom.setVisibility(View.VISIBLE);
	}
  /**
   * Moves the drag image while a slot is being dragged and finishes the drag on release.
   * ACTION_DOWN is ignored because selectImagePos already placed the image.
   */
  private void moveImage(final ImageViewCustom viewCustom,MotionEvent event,final int monsterIndex,int pos){
	  if (moveChangePos && event.getAction()!=MotionEvent.ACTION_DOWN) {
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) imageDrag
					.getLayoutParams();
			int[] location = new int[2];
			viewCustom.getLocationInWindow(location);
			
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The offsets keep the image near the finger for each slot. Odd slots use the raw
				// x and even slots add one image width; slot 1 adds a tenth of the height, slots 3
				// and 4 add height/1.1, and slots 5 and 6 add twice the height. Example for slot 4
				// with event (30, 40) and a 100×100 image: left 130, top 40 + 90 = 130.
				if (pos == 1) {
				    layout.leftMargin = (int) (event.getX());
					layout.topMargin = (int) (event.getY()) + (int) (0.1*imageDrag.getHeight());
				} else if (pos == 2) {
					layout.leftMargin = (int) (event.getX()) + imageDrag.getWidth();
					layout.topMargin = (int) (event.getY());
				} else if (pos == 3) {
				    layout.leftMargin = (int) (event.getX());
                    layout.topMargin = (int) (event.getY()) + (int) (imageDrag.getHeight()/1.1);
				} else if (pos == 4) {
				    layout.leftMargin = (int) (event.getX()) + imageDrag.getWidth();
                    layout.topMargin = (int) (event.getY()) + (int) (imageDrag.getHeight()/1.1);
				} else if (pos == 5) {
				    layout.leftMargin = (int) (event.getX());
                    layout.topMargin = (int) (event.getY()) + imageDrag.getHeight()*2;
				} else if (pos == 6) {
				    layout.leftMargin = (int) (event.getX()) + imageDrag.getWidth();
                    layout.topMargin = (int) (event.getY()) + imageDrag.getHeight()*2;
				} else {
					layout.leftMargin = (int) (event.getX() );
					layout.topMargin = (int) (event.getY());
				}
			}
			// On release the image is hidden and unselect decides between removing the monster,
			// moving it, or leaving it, using the release coordinates relative to the slot view.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				imageDrag.setVisibility(View.GONE);
				unselect(event.getX(), event.getY(),monsterIndex,pos);
			}
			int x = layout.leftMargin;
			int y = layout.topMargin;
			imageDrag.layout(x, y, x + imageDrag.getWidth(), y + imageDrag.getHeight());

		}
  }
  /**
   * Slot number that changeTeam and changeTeam2 assign as teamPos to a monster they add; callers
   * set it right before calling them.
   */
  private int positionSelect;
  
  /**
   * Resolves a slot drag when the finger lifts. index is the id held by the dragged slot and pos
   * is its slot number. Every slot is made visible again first, because the dragged one was hidden
   * when the drag started.
   */
  private void unselect(float xMove, float yMove, int index,int pos) {
			mImageView1.setVisibility(View.VISIBLE);
			mImageView2.setVisibility(View.VISIBLE);
			mImageView3.setVisibility(View.VISIBLE);
			mImageView4.setVisibility(View.VISIBLE);
			mImageView5.setVisibility(View.VISIBLE);
			mImageView6.setVisibility(View.VISIBLE);
			int[] location6 = new int[2];
			mImageView6.getLocationInWindow(location6);
			// Release at or past the slot's limit removes the monster. The friend goes through
			// resetFriend; a box monster is toggled out by changeTeam and its slot field is
			// cleared here, because setTeamView only rewrites slots that are still in the team.
			if (yMove >= getLimitY(pos)) {
			    if(moveFriend)
			    {
			        resetFriend(pos);
			        mSelect = 0;
			    }else{
				changeTeam(index);
				mSelect = 0;
				switch (pos) {
					case 1:
						monster1 = -1;
						break;
					case 2:
						monster2 =-1;
						break;
					case 3:
						monster3 =-1;
						break;
					case 4:
						monster4 =-1;
						break;
					case 5:
						monster5 =-1;
						break;
					case 6:
						monster6 =-1;
						break;
			
					default:
						break;
					}
			    }
			} else {
				// Otherwise the monster moves only when the drag image lies over a different slot.
				// The source slot is cleared and setSelectTeam moves or swaps the monster.
				if(index > -1 || moveFriend)
				{
				    if (index > 0) {
				        int[] location1 = new int[2];
			               mImageView1.getLocationInWindow(location1);
			               
			               int[] location2 = new int[2];
			               mImageView2.getLocationInWindow(location2);
			               
			               int[] location3 = new int[2];
			               mImageView3.getLocationInWindow(location3);
			               
			               int[] location4 = new int[2];
			               mImageView4.getLocationInWindow(location4);
			               
			               int[] location5 = new int[2];
			               mImageView5.getLocationInWindow(location5);
				               // mSelect gets the dragged monster's role: 4 for the friend,
				               // otherwise the role stored on its box entry, or -1 when the id is
				               // not in the box.
				               if(moveFriend)mSelect = 4; else{
				               mSelect = -1; ObjMonter monter = getMemberTeamMonster(index); if(monter != null)mSelect = monter.getTeamMember();}
						   int[] locationDrag = new int[2];
			               imageDrag.getLocationOnScreen(locationDrag);
				           int X = locationDrag[0];
				           int Y = locationDrag[1];
				           
						// The checks run in the order 1, 2, 4, 3, 5, 6 and each skips the source
						// slot. They use the same half-size hit box around each slot's top-left
						// corner as the grid drop.
						if (pos != 1 && location1[0] - (mImageView1.getWidth() / 2) < X
								&& location1[0] + (mImageView1.getWidth() / 2) > X
								&& location1[1] - (mImageView1.getHeight() / 2) < Y
								&& location1[1] + (mImageView1.getHeight() / 2) > Y) {
							setPostIndex(pos, -1);
							setSelectTeam(1);

						} else if (pos != 2 && location2[0] - (mImageView2.getWidth() / 2) < X
								&& location2[0] + (mImageView2.getWidth() / 2) > X
								&& location2[1] - (mImageView2.getHeight() / 2) < Y
								&& location2[1] + (mImageView2.getHeight() / 2) > Y) {
							setPostIndex(pos, -1);
							setSelectTeam(2);

						} else if (pos !=4 && location4[0] - (mImageView4.getWidth() / 2) < X
								&& location4[0] + (mImageView4.getWidth() / 2) > X
								&& location4[1] - (mImageView4.getHeight() / 2) < Y
								&& location4[1] + (mImageView2.getHeight() / 2) > Y) {
							setPostIndex(pos, -1);
							setSelectTeam(4);

						} else if (pos != 3 && location3[0] - (mImageView3.getWidth() / 2) < X
								&& location3[0] + (mImageView3.getWidth() / 2) > X
								&& location3[1] - (mImageView3.getHeight() / 2) < Y
								&& location3[1] + (mImageView3.getHeight() / 2) > Y) {
							setPostIndex(pos, -1);
							setSelectTeam(3);

						} else if (pos != 5 && location5[0] - (mImageView5.getWidth() / 2) < X
								&& location5[0] + (mImageView5.getWidth() / 2) > X
								&& location5[1] - (mImageView5.getHeight() / 2) < Y
								&& location5[1] + (mImageView5.getHeight() / 2) > Y) {
							setPostIndex(pos, -1);
							setSelectTeam(5);
							
						} else if (pos != 6 && location6[0] - (mImageView6.getWidth() / 2) < X
								&& location6[0] + (mImageView6.getWidth() / 2) > X
								&& location6[1] - (mImageView6.getHeight() / 2) < Y
								&& location6[1] + (mImageView5.getHeight() / 2) > Y) {
							setPostIndex(pos, -1);
							setSelectTeam(6);
							
						}
						// Both drag flags are reset only in this branch; a drop that hits no slot
						// still clears them here.
						moveFriend = false;
						moveChangePos = false;
					}
				}
				
			}

		}

	/**
	 * Starts dragging a slot's image on touch. Empty slots (id ≤ 0), ids missing from the box, and
	 * role-4 entries fall into the friend branch, which drags only when this slot is the friend's
	 * and a friend is set.
	 */
	private void selectImagePos(ImageViewCustom imageView, int monsterIndex, int pos) {
			moveChangePos = false;
			moveFriend = false;
			ObjMonter monter = getMemberTeamMonster(monsterIndex);
			if (monter == null || monsterIndex <= 0 || monter.getTeamMember()==4) 
			{
			    if(monsterFriend == pos && friendMonster !=null)
			    {
			        imageDrag.invalidate();
			        imageDrag.setImageBitmap(null);
			        // The friend's avatar is scaled the same way as in the grid drag, using
			        // friendMonster's bitmap because the friend is not in the box.
			        if (Utils.ScreenTypeFullHd) {
		                 
		                int Height = friendMonster.getmAvata().getHeight();
		                int newHeight = Math.round(Height
		                        *scalleFullHd);
		                    imageDrag.setImageBitmap(Utils.getResizedBitmapFull(
		                            friendMonster.getmAvata(), newHeight, newHeight));
		            } else {
		                imageDrag.setImageBitmap(friendMonster.getmAvata());
		            }
				moveChangePos = true;
				moveFriend = true;
				// The slot is hidden while its image is dragged. The drag image starts at the
				// slot's window x, raised by half its own height, and is shown.
				imageView.setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) imageDrag
						.getLayoutParams();
				int[] location1 = new int[2];
				imageView.getLocationInWindow(location1);
				layout.leftMargin = location1[0];
				layout.topMargin = location1[1] - (imageDrag.getHeight() / 2);
				imageDrag.setLayoutParams(layout);
				imageDrag.setVisibility(View.VISIBLE);
			    }
				
			} else {
			    imageDrag.invalidate();
		        imageDrag.setImageBitmap(null);
		        if (Utils.ScreenTypeFullHd) {
		                 
		                int Height = monter.getmAvata().getHeight();
		                int newHeight = Math.round(Height
		                        *scalleFullHd);
		                    imageDrag.setImageBitmap(Utils.getResizedBitmapFull(
		                            monter.getmAvata(), newHeight, newHeight));
		            } else {
		                imageDrag.setImageBitmap(monter.getmAvata());
		            }
				moveChangePos = true;
				imageView.setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) imageDrag
						.getLayoutParams();
				int[] location1 = new int[2];
				imageView.getLocationInWindow(location1);
				layout.leftMargin = location1[0];
				layout.topMargin = location1[1] - (imageDrag.getHeight() / 2);
				imageDrag.setLayoutParams(layout);
				imageDrag.setVisibility(View.VISIBLE);
			}
			// Tells the slot view whether a drag started, so an empty slot stays inert.
			imageView.setMoveImage(moveChangePos);
		}
	
	/**
	 * Release on a slot ends its drag through resetStatus. The listener returns false so the event
	 * is not consumed.
	 */
	private View.OnTouchListener mOnItemUpListenerImage1 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				resetStatus(mImageView1);
			}
			return false;
		}
		
		
	};
	private View.OnTouchListener mOnItemUpListenerImage2 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				resetStatus(mImageView2);
			}
			return false;
		}
		
		
	};
	
	private View.OnTouchListener mOnItemUpListenerImage3 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				resetStatus(mImageView3);
			}
			return false;
		}
		
		
	};
	private View.OnTouchListener mOnItemUpListenerImage4 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				resetStatus(mImageView4);
			}
			return false;
		}
		
		
	};
	private View.OnTouchListener mOnItemUpListenerImage5 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				resetStatus(mImageView5);
			}
			return false;
		}
		
		
	};
	
	private View.OnTouchListener mOnItemUpListenerImage6 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				resetStatus(mImageView6);
			}
			return false;
		}
		
		
	};
	
	/**
	 * Slot 1's move listener returns false while the other five return true, which also decides
	 * whether each slot's move events count as consumed.
	 */
	private View.OnTouchListener mOnImage1MoveListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			moveImage(mImageView1, event, monster1,1);
			return false;
		}
	};

	private View.OnTouchListener mOnImage1ClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			selectImagePos(mImageView1, monster1,1);
			return false;
		}
	};

	private View.OnTouchListener mOnImage2ClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			selectImagePos(mImageView2, monster2,2);
			return false;
		}
	};

	private View.OnTouchListener mOnImage2MoveListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			moveImage(mImageView2, event, monster2,2);
			return true;
		}
	};

	private View.OnTouchListener mOnImage3ClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			selectImagePos(mImageView3, monster3,3);
			return false;
		}
	};

	private View.OnTouchListener mOnImage3MoveListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			moveImage(mImageView3, event, monster3,3);
			return true;
		}
	};

	private View.OnTouchListener mOnImage4ClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			selectImagePos(mImageView4, monster4,4);
			return false;
		}
	};

	private View.OnTouchListener mOnImage4MoveListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			moveImage(mImageView4, event, monster4,4);
			return true;
		}
	}; 

	private View.OnTouchListener mOnImage5ClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			selectImagePos(mImageView5, monster5,5);
			return false;
		}
	};

	private View.OnTouchListener mOnImage5MoveListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			moveImage(mImageView5, event, monster5,5);
			return true;
		}
	}; 
	private View.OnTouchListener mOnImage6ClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			selectImagePos(mImageView6, monster6,6);
			return false;
		}
	};

	private View.OnTouchListener mOnImage6MoveListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			moveImage(mImageView6, event, monster6,6);
			return true;
		}
	}; 
	/**
	 * Inflates the add_team layout and binds every view field the other methods use, then sets up
	 * mode-specific visibility. It must run before any other initialisation step.
	 */
	public void initView() {
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.add_team, null);
		// Picks the screen-tracking label from MonterActivity.mTutorial; when it is false, the
		// tutorial step is also saved through Utils.saveTutorial.
		if(MonterActivity.mTutorial)
		{
		    Utils.googleAnalyticsScreen(mView, "6_2_1 [Monster] Team");
		}else{
		    Utils.googleAnalyticsScreen(mView, "3_4_1 [Tutorial] Team");
            Utils.saveTutorial("[Tutorial_4] Team", "3_4_1 [Tutorial] Team", mContext);
		}
		
		mImgVhand = (ImageView) mView.findViewById(R.id.main_imgVHand);
		mGridView = (ListViewDragDrop) mView.findViewById(R.id.addteam_grirdView);
		mLL1 = (LinearLayout) mView.findViewById(R.id.add_team_ava1);
		mLL2 = (LinearLayout) mView.findViewById(R.id.add_team_ava2);
		mLL3 = (LinearLayout) mView.findViewById(R.id.add_team_ava3);
		mLL4 = (LinearLayout) mView.findViewById(R.id.add_team_ava4);
		mLLPopUp = (LinearLayout) mView.findViewById(R.id.addteam_llpopUp);
		mImageView1 = (ImageViewCustom) mView.findViewById(R.id.addteam_imageView1);
		mImageView2 = (ImageViewCustom) mView.findViewById(R.id.addteam_imageView2);
		mImageView3 = (ImageViewCustom) mView.findViewById(R.id.addteam_imageView3);
		mImageView4 = (ImageViewCustom) mView.findViewById(R.id.addteam_imageView4);
		mImageView5 = (ImageViewCustom) mView.findViewById(R.id.addteam_imageView5);
		mImageView6 = (ImageViewCustom) mView.findViewById(R.id.addteam_imageView6);
		mImgVNext = (ImageView) mView.findViewById(R.id.imgNext);
		mImgVprev = (ImageView) mView.findViewById(R.id.imgPrev);
		
		 mViewType1 = (TextView) mView.findViewById(R.id.team_edit_type_1);
		 mViewType2 = (TextView) mView.findViewById(R.id.team_edit_type_2);
		 mViewType3 = (TextView) mView.findViewById(R.id.team_edit_type_3);
		 mViewType4 = (TextView) mView.findViewById(R.id.team_edit_type_4);
		 mViewType5 = (TextView) mView.findViewById(R.id.team_edit_type_5);
		 mViewType6 = (TextView) mView.findViewById(R.id.team_edit_type_6);
		 mViewType1.setText("");
		 mViewType2.setText("");
		 mViewType3.setText("");
		 mViewType4.setText("");
		 mViewType5.setText("");
		 mViewType6.setText("");
		 
		 frameLayout1 = (FrameLayout) mView.findViewById(R.id.framelayoutteam1);
		 frameLayout2 = (FrameLayout) mView.findViewById(R.id.framelayoutteam2);
		 frameLayout3 = (FrameLayout) mView.findViewById(R.id.framelayoutteam3);
		 frameLayout4 = (FrameLayout) mView.findViewById(R.id.framelayoutteam4);
		 
		 // team view
		 mFriendlayout = (LinearLayout) mView.findViewById(R.id.addteam_ll_friend);
	    
        mImageViewFrame1 = (ImageView) mView.findViewById(R.id.addteam_image_frame1);
        mImageViewFrame2 = (ImageView) mView.findViewById(R.id.addteam_image_frame2);
        mImageViewFrame3 = (ImageView) mView.findViewById(R.id.addteam_image_frame3);
        mImageViewFrame4 = (ImageView) mView.findViewById(R.id.addteam_image_frame4);
	    
		btnOk = (Button) mView.findViewById(R.id.edit_team_btn_ok);
		mLLBack = (LinearLayout) mView.findViewById(R.id.addteam_llback);
		imageDrag = (ImageView) mView.findViewById(R.id.imageView1);
		imageDrag2 = (ImageView) mView.findViewById(R.id.imageView2);
		mImgVRow = (ImageView) mView.findViewById(R.id.imgTuPosi);
		mImgVRow2 = (ImageView) mView.findViewById(R.id.imgTuPosi2);
		LinearLayout layout1 = (LinearLayout) mView.findViewById(R.id.ll_botton);
		android.widget.LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) layout1.getLayoutParams();
		// detalY is the bottom layout's top margin times 70; for example, a margin of 2 gives 140
		// px.
		detalY = LayoutParams.topMargin*70;
		// Hides the two other main containers so that only this screen shows.
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		
		// Frame 4 stays visible only in mode 1; mode 2 and every other mode make it invisible,
		// which keeps its space in the layout.
		if(mMode == 1 || mMode == 2 )
		{
		    if(mMode == 2){
                frameLayout4.setVisibility(Button.INVISIBLE);
            }
		
		}else{
		    frameLayout4.setVisibility(Button.INVISIBLE); 
		}
	
	}
	
	
	
	/**
	 * When MonterActivity.mTutorial is false, shows a chain of tutorial dialogs, steps 1 to 5 of
	 * 7, each opened by tapping the previous one, with arrow animations on the slots. It then
	 * creates the four summary avatar views, seeds the sort map and snapshots the user info.
	 */
	public void initData() {
	
		if (!MonterActivity.mTutorial) {
		 final DialogTutorial confirmDialog = new DialogTutorial(mContext,
	                    mContext.getString(R.string.tutorial_descrep), 300, 1, 7);
		 confirmDialog.setGravityBottom();
			LinearLayout ok = (LinearLayout) confirmDialog
					.findViewById(R.id.dialog_custom_background);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final DialogTutorial confirmDialog1 = new DialogTutorial(mContext,
		                    mContext.getString(R.string.tutorial_moveImage), 300, 2, 7);
		            confirmDialog1.setGravityBottom();
		            confirmDialog1.show();
		            // Tapping step 2 stops the hand animation, starts the arrow over the slots and
		            // queues step 3. Steps 3 and 4 then swap arrows and lead to the advice dialog,
		            // step 5.
		            confirmDialog1.background.setOnClickListener(new View.OnClickListener() {
	                    
	                    @Override
	                    public void onClick(View v) {
	                        imageDrag2.clearAnimation();
	                        imageDrag2.setVisibility(View.GONE);
	                        confirmDialog1.dismiss();
	                        animationMoveView(mImgVRow, 0, 0, 0, 20, 2);
	                      final DialogTutorial posiDialog =  new DialogTutorial(mContext,
	                                    mContext.getString(R.string.tutorial_position), 300, 3, 7);
	                        posiDialog.setGravityBottom();
	                        posiDialog.background.setOnClickListener(new View.OnClickListener() {
	                            
	                            @Override
	                            public void onClick(View v) {
	                                posiDialog.dismiss();
	                                final DialogTutorial posi2 = new DialogTutorial(mContext,
	                                        mContext.getString(R.string.tutorial_posi2), 300, 4, 7);
	                                posi2.setGravityBottom();
	                                mImgVRow.clearAnimation();
	                                mImgVRow.setVisibility(Button.GONE);
	                                posi2.show();
	                                animationMoveView(mImgVRow2, 0, 0, 0, 20, 2);
	                                posi2.background.setOnClickListener(new View.OnClickListener() {
	                                    @Override
	                                    public void onClick(View v) {
	                                        posi2.dismiss();
	                                        mImgVRow2.clearAnimation();
	                                        mImgVRow2.setVisibility(Button.GONE);
	                                        DialogTutorial dia = new DialogTutorial(mContext,
	                                                mContext.getString(R.string.addteam_tuto_advice), 300, 5, 7);
	                                        dia.setGravityBottom();
	                                        dia.show();
	                                    }
	                                });
	                            }
	                        });
	                        posiDialog.show();
	                    }
	                });
		            
					// The hand image moves vertically from the hand's screen y to 200 and repeats
					// without end until step 2 is dismissed. The original hand view is hidden
					// while the moving copy shows.
					LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mImgVhand
							.getLayoutParams();
					imageDrag2.setVisibility(View.VISIBLE);
					imageDrag2.setBackgroundResource(R.drawable.tut_hand);
					imageDrag2.setLayoutParams(layout);
					int[] location1 = new int[2];
					mImgVhand.getLocationOnScreen(location1);
					Animation moveLefttoRight = new TranslateAnimation(0, 0, location1[1], 200);
					moveLefttoRight.setDuration(1000);//animation duration
					moveLefttoRight.setFillAfter(true);
					moveLefttoRight.setRepeatCount(-1);
					imageDrag2.startAnimation(moveLefttoRight);
					mImgVhand.setVisibility(Button.INVISIBLE);
					confirmDialog.dismiss();
						
		            
				}
			});
			confirmDialog.show();
		}
		
		 // The avatar views are created here because setEvent attaches click listeners to their
		 // borders and setTeamView fills them; both need them to exist.
		 mAvatarView1 = new AvatarView(mContext);
		 mLL1.addView(mAvatarView1.getView());
         mAvatarView2 = new AvatarView(mContext);
         mLL2.addView(mAvatarView2.getView());
         mAvatarView3 = new AvatarView(mContext);
         mLL3.addView(mAvatarView3.getView());
         mAvatarView4 = new AvatarView(mContext);
         mLL4.addView(mAvatarView4.getView());
    	
    	mListAvatar.add(mAvatarView1);
    	mListAvatar.add(mAvatarView2);
    	mListAvatar.add(mAvatarView3);
    	mListAvatar.add(mAvatarView4);
	
		// Seeds key 0 only; the initial key 1 is absent, so the first sort on it uses direction
		// -1.
		sortType.put(0, 0);
		MonterActivity.listBonusMonster.clear();
		// objUser is the saved team that saveTeamMonster compares against to decide whether a
		// server update is needed.
		objUser = MonterActivity.mUserData.getUserInfo();
		
	}
	/**
	 * Updates the "count/max" label and recomputes totalpage as the box size divided by the page
	 * size, rounded up. A page holds rows × 5 monsters. Example: 47 monsters with 4 rows gives 20
	 * per page, so 2 pages plus a remainder of 7, which makes 3. An empty box gives 0 pages.
	 */
	private void setTextCount() {
		if (mListObjMonster2 != null) {
			mcountMonter = mListObjMonster2.size();
		} else {
			mcountMonter = 0;
		}
		TextView txtAtt = (TextView) mView.findViewById(R.id.txt_count);
		
		String txtCount = String.valueOf(mcountMonter) + "/" + mCountMax;
		txtAtt.setText(mContext.getString(R.string.monster_add_team_numMonster_text)+txtCount);
		txtAttPage = (TextView) mView.findViewById(R.id.txt_title_count);
		 int monsterColum = 5;
		  int sCreenRow = getScreen(mLLPopUp.getHeight());
	        sCreenRow = sCreenRow * monsterColum;
	        if(sCreenRow < 5) sCreenRow = 5;
	        // These debug logs run before totalpage is recomputed, so they show the previous
	        // value.
	        Logger.error("", "mcountMonter="+mcountMonter);
	        Logger.error("", "sCreenRow="+sCreenRow);
	        Logger.error("", "totalpage="+totalpage);
		totalpage = mcountMonter/sCreenRow;
	    if (mcountMonter%sCreenRow != 0) {
                totalpage++;
            }
		// Only a single page hides the next arrow here; the arrows for other page counts are
		// handled by the sort and arrow handlers.
		if(totalpage == 1)mImgVNext.setVisibility(Button.GONE);
		String txtCount2 = String.valueOf(mPage) + "/" + totalpage;
		txtAttPage.setText(mContext.getString(R.string.addteam_page)+txtCount2);
	}
	
	/**
	 * Replaces the grid contents with the slice for mPage and does nothing when mPage is outside 1
	 * to totalpage. Slices start at (mPage − 1) × page size. Example: 47 monsters, 20 per page,
	 * page 3 gives indexes 40 to 46, because the last page runs to mcountMonter.
	 */
	public void getListpage(){
	        
	        if(mPage > totalpage || mPage <=0) return;
	        if (mListObjMonster == null) {
                    mListObjMonster = new ArrayList<ObjMonter>();
            } else {
                    mListObjMonster.clear();
            }
	        int monsterColum = 5;
	        
	        int sCreenRow = getScreen(mLLPopUp.getHeight());
	        sCreenRow = sCreenRow * monsterColum;

	        int temp = (mPage-1)*(sCreenRow);
	        if(mPage == totalpage){
	            for (int i = temp; i < mcountMonter; i++) {
	                 mListObjMonster.add(mListObjMonster2.get(i));
                }
	        }else{
	            // Pages before the last always hold a full page, and because mPage < totalpage,
	            // the end index stays within the box.
	            for (int i = temp; i < temp+(sCreenRow); i++) {
	                mListObjMonster.add(mListObjMonster2.get(i));
	            }
	        }
	    
	        adapter.notifyDataSetChanged();
	        // A new adapter is built on the refilled page and attached, so the grid shows the new
	        // slice.
	        adapter = new AddTeamAdapter(mContext, mListObjMonster);
	        mGridView.setAdapter(adapter);
	        
   
	}
	public void setEvent() {
		mImgVNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Next works only while mPage < totalpage. It updates the label, loads the slice,
				// hides itself on the last page and shows the previous arrow.
				if (mPage<totalpage) {
					mImgVNext.clearAnimation();
					mPage = mPage + 1;
					String txtCount2 = String.valueOf(mPage) + "/" + totalpage;
					txtAttPage.setText(mContext.getString(R.string.addteam_page)+txtCount2);
					getListpage();
					if (mPage==totalpage) {
						mImgVNext.setVisibility(Button.GONE);
					}
					if (mImgVprev.getVisibility() == Button.GONE) {
						mImgVprev.setVisibility(Button.VISIBLE);
					}	
				} 
				
			}
		});
		mImgVprev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Previous mirrors next: it works only above page 1, hides itself on page 1 and
				// shows the next arrow again.
				if (mPage>1) {
					mImgVprev.clearAnimation();
					mPage=mPage-1;
					String txtCount2 = String.valueOf(mPage) + "/" + totalpage;
					txtAttPage.setText(mContext.getString(R.string.addteam_page)+txtCount2);
					getListpage();
					if (mPage==1) {
						mImgVprev.setVisibility(Button.GONE);
					}	
					if (mImgVNext.getVisibility() == Button.GONE) {
						mImgVNext.setVisibility(Button.VISIBLE);
					}
				} 
				
			
			}
		});
		// The friend slot opens the friend picker when the leader and both members are set, or
		// whenever MonterActivity.mTutorial is true, because && binds tighter than ||. An empty
		// friend list shows a message instead; choosing a friend opens showUserMonsterInfo.
		mView.findViewById(R.id.addteam_ll_friend).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 if (mAvatarView1.isSelected() && mAvatarView2.isSelected()
                            && mAvatarView3.isSelected() && !MonterActivity.mTutorial ||MonterActivity.mTutorial) {
                        final ArrayList<ObjFriend> mListFriend = MonterActivity.getmMasterdata().getListFriendWidthPlay(MonterActivity.getLocalUserId());
                        if (mListFriend!= null && mListFriend.size() < 1) {
                                String strErr = v.getResources().getString(
                                R.string.monster_dialog_search_friend);
                            ShowDialogErr(strErr, v.getContext());
                            return;
                        }else{
                                friendListAddTeam = new FriendDialogGridView(v.getContext(),
                                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, mListFriend);
                                friendListAddTeam.show();
                                friendListAddTeam.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                        showUserMonsterInfo(arg1, mListFriend.get(arg2));
                                    }
                                });

                           
                        }
                }
            }
        });
		// The slot click listeners do nothing, but setting a click listener makes each slot view
		// clickable.
		mImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		mImageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mImageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mImageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
			}
		});
		mImageView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mImageView6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		// OK is debounced for one second. When MonterActivity.mTutorial is true it confirms at
		// once; otherwise all four summary avatars, including the friend, must be filled first, or
		// a tutorial cancel dialog appears.
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                   return;
                }
               mLastClickTime = SystemClock.elapsedRealtime();
               if(MonterActivity.mTutorial){
                    confirTeamInfo(v.getContext());
               }else{
                   if ( mAvatarView1.isSelected() && mAvatarView2.isSelected()
                           && mAvatarView3.isSelected() && mAvatarView4.isSelected() ) {
                       confirTeamInfo(v.getContext());
                   } else {
                       DialogTutorial cancel = new DialogTutorial(mContext,
                               mContext.getString(R.string.tutorial_cancel), 300, false);
                       cancel.setGravityBottom();
                       cancel.show();
                   }
               }
			
			}
		});
		// Back goes to a screen chosen by mode: the stage detail for 1, the saved search fragment
		// or else the monster box for 2, the free-battle menu for 3, and the monster box for every
		// other mode.
		mLLBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mMode) {
				case 1:
					new StageListDetailView(v.getContext());
					MonterActivity.setMenuTap(0);
					break;
				case 2:
				    if(FragmentListSearch.sFragmentSearch != null){
				        MonterActivity.mLLMain.removeAllViews();
				        MonterActivity.mLLMain.addView(FragmentListSearch.sFragmentSearch.getView());
				    }else{
	                    MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),(MonterActivity) mContext);
	                    MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
				    }
					break;
				case 3:
			            BattleFreeMenu battleFreeMenu =new BattleFreeMenu(v.getContext());
			            MonterActivity.addView(battleFreeMenu.getView(), v.getContext());

					break;
				
				default:
					MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),(MonterActivity) mContext);
					MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
					break;
				}
				
			}
		});
		// A filled leader or member avatar opens that role's detail dialog through
		// showMonsterInfo; empty avatars ignore taps.
		mAvatarView1.imageViewBoder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mAvatarView1.isSelected()) {
                    showMonsterInfo(1);
                }
            }
        });
        mAvatarView2.imageViewBoder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mAvatarView2.isSelected()) {
                    showMonsterInfo(2);
                }
            }
        });
        mAvatarView3.imageViewBoder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mAvatarView3.isSelected()) {
                    showMonsterInfo(3);
                }
            }
        });
        // The friend avatar opens a read-only DialogFriend in mode 0 for friendMonsterView when a
        // friend is set; no button listeners are attached here.
        mAvatarView4.imageViewBoder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	  if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                      return;
                   }
                  mLastClickTime = SystemClock.elapsedRealtime();
                if (mAvatarView4.isSelected() && friendMonster!= null) {
                    DialogFriend mDialog = new DialogFriend(v.getContext(),
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, friendMonsterView,0);
                    mDialog.show();
                    mDialog.setPriceInvisible();
                    String dialogTitle =  ""+ friendMonsterView.getmUserName();
                    mDialog.setTitle(dialogTitle);
                    Button mBtnCustomNo = (Button) mDialog
                            .findViewById(R.id.dialog_view_monster_btn_no);
                    mBtnCustomNo.setText(R.string.btn_cancel);
                    mBtnCustomNo.setBackgroundResource(R.xml.dialog_btn_cancel);
                    Button mBtnCustomOk = (Button) mDialog
                            .findViewById(R.id.dialog_view_monster_btn_ok);
                    mBtnCustomOk.setText(R.string.news_btn_ok);
                }
            }
        });
	}
	/**
	 * Shows the chosen friend's details in mode 1. Confirming closes the picker, stores the friend
	 * in both friendMonster fields and puts it into the team through changeFriend. When
	 * MonterActivity.mTutorial is false, it also shows tutorial step 7 and stops the hand image.
	 */
	private void showUserMonsterInfo(View v, final ObjFriend mFriendMonster) {
        final DialogFriend mDialog = new DialogFriend(v.getContext(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, mFriendMonster,1);
        mDialog.show();
        mDialog.setPriceInvisible();
        String dialogTitle =   "" + mFriendMonster.getmUserName();
        mDialog.setTitle(dialogTitle);
        Button mBtnCustomNo = (Button) mDialog.findViewById(R.id.dialog_view_monster_btn_no);
        mBtnCustomNo.setText(R.string.btn_cancel);
        mBtnCustomNo.setBackgroundResource(R.xml.dialog_btn_cancel);
        Button mBtnCustomOk = (Button) mDialog.findViewById(R.id.dialog_view_monster_btn_ok);
        mBtnCustomOk.setText(R.string.news_btn_ok);
        mBtnCustomNo.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }

        });
        mBtnCustomOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                changeFriend = true;
                if(friendListAddTeam != null)
                {
                    friendListAddTeam.dismiss();
                    friendListAddTeam = null;
                }
                friendMonster = mFriendMonster;
                friendMonsterView = friendMonster;
                changeFriend();
                if (!MonterActivity.mTutorial) {
	                 DialogTutorial dialog = new DialogTutorial(mContext, mContext.getString(R.string.addteam_tuto_ok),300,7,7);
	                 dialog.setGravityBottom();
	                 dialog.show();
	                 imageDrag2.clearAnimation();
	                 imageDrag2.setVisibility(Button.GONE);
                	}
            }
        });
    }
    
	/**
	 * Opens the detail dialog for the first team entry whose role equals type (1 to 3). Its No
	 * button makes that monster the leader, using the box entry found by id.
	 */
	private void showMonsterInfo(int type){
	    int index = -1;
        for(int i = 0; i< mListTeam.size(); i++){
            if(mListTeam.get(i).getTeamMember() == type){
                index = i;
                break;
            }
        }
        if(index != -1){
            dialog = new DialogMonster(mContext,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, mListTeam.get(index),
                    2);
            dialog.show();
            final ObjMonter monter = getMemberTeamMonster(mListTeam.get(index).getUserMobamonId());
            dialog.mBtnCustomNo
                    .setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            setChangeLeader(monter);
                        }
                    });
            dialog.mBtnCustomOk
                    .setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
        
    }
    /**
     * Each sort button stores the previous key and sets its own key (1 date, 2 element, 3 level, 4
     * rate, 5 favourite), then sorts.
     */
    private void setSortBtn(){
		Button mSortDate = (Button)mView.findViewById(R.id.btn_sort_date);
		mSortDate.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View v) {
		    	mOldElement = mElement;
		    	mElement = 1;
		    	btnSort(false);
		    }
		});
		
		Button mSortElement = (Button)mView.findViewById(R.id.btn_sort_element);
		mSortElement.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View v) {
		    	mOldElement = mElement;
		    	mElement = 2;
		    	btnSort(false);
		    }
		});
		
		
		Button mSortLevel = (Button)mView.findViewById(R.id.btn_sort_lv);
		mSortLevel.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View v) {
		    	mOldElement = mElement;
		    	mElement = 3;
		    	btnSort(false);
		    }
		});
		
		Button mSortRate = (Button)mView.findViewById(R.id.btn_sort_rate);
		mSortRate.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View v) {
		    	mOldElement = mElement;
		    	mElement = 4;
		    	btnSort(false);
		    }
		});
		
		Button mSortFavou = (Button)mView.findViewById(R.id.btn_sort_favou);
		mSortFavou.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View v) {
		    	mOldElement = mElement;
		    	mElement = 5;
		    	btnSort(false);
		    	
		    }
		});
		
	}
	private void btnSort(boolean mode) {
		SortList( mode);
		
		
	}
	
	/**
	 * Sorts the full box by mElement and flips the direction each time the same key is pressed.
	 * The first press of key 3 sorts with -1 and stores 1; the next press sorts with 1 and stores
	 * -1. The grid then returns to page 1. getListpage may use the old totalpage because sorting
	 * does not change the count.
	 */
	private void SortList(boolean mode) {
		int sort = -1;
		if (sortType.containsKey(mElement)) {
			sort = (Integer)sortType.get(mElement);
			sortType.remove(mElement);
		}
		sortType.put(mElement, -sort);
		MonterComparator myC = new MonterComparator(sort, mElement);
		Collections.sort(mListObjMonster2, myC);
		
		if (mListObjMonster != null) {
                mListObjMonster.clear();
        }
		mPage = 1;
		getListpage();
		setTextCount();
		if (totalpage>1) {
			mImgVNext.setVisibility(Button.VISIBLE);
			mImgVprev.setVisibility(Button.GONE);
		} else {
			mImgVNext.setVisibility(Button.GONE);
			mImgVprev.setVisibility(Button.GONE);
		}
		if (!mode) {
			adapter.notifyDataSetChanged();
		}
		// Switches the highlighted sort button only when the key changed.
		if (mOldElement!=mElement) {
			MonsterProgressView.changeBackGroupBtnSort(mView, mElement,true);
			MonsterProgressView.changeBackGroupBtnSort(mView, mOldElement,false);
		}
	}
	/**
	 * Applies the same sort and direction flip as SortList without touching any view, so it can
	 * run during loading before the adapter and pages exist.
	 */
	private void SortList2() {
		int sort = -1;
		if (sortType.containsKey(mElement)) {
			sort = (Integer)sortType.get(mElement);
			sortType.remove(mElement);
		}
		sortType.put(mElement, -sort);
		MonterComparator myC = new MonterComparator(sort, mElement);
		Collections.sort(mListObjMonster2, myC);
	}
	
	/**
	 * Moves the team member whose role is mSelect into slot pos, swapping with any entry already
	 * there. Example: leader at 2 and member at 5, leader dropped on 5: the member is oldMonster,
	 * oldPos is 2, the leader gets 5 and the member gets 2. If the mover had no slot (oldPos < 1)
	 * and pos is taken, nothing moves.
	 */
	private void setSelectTeam(int pos) {
		
		if (mSelect>=1&&mSelect<=6) {
			boolean samePos = false;
			ObjMonter oldMonster = null;
			for (int i = 0 ; i < mListTeam.size(); i++) {
				ObjMonter monter = mListTeam.get(i);
				if (monter.getTeamPos() == pos ) {
					oldMonster = monter;
					samePos = true;
					break;
				} 
			}	
			int oldPos = 0;
			if (mSelect == 1) {
				for (int i = 0; i< mListTeam.size(); i++) {
					ObjMonter monter = mListTeam.get(i);
					if (monter.getTeamMember() == 1) {
						oldPos = monter.getTeamPos();
						if (samePos&&oldPos<1) break;
						monter.setTeamPos(pos);
						break;
					}
					
				}
			} else if (mSelect == 2) {
				for (int i = 0; i< mListTeam.size(); i++) {
					ObjMonter monter = mListTeam.get(i);
					if (monter.getTeamMember() == 2) {
						oldPos = monter.getTeamPos();
						if (samePos&&oldPos<1) break;
						monter.setTeamPos(pos);
						break;
					}
					
				}
			} else if (mSelect == 3) {
				for (int i = 0; i< mListTeam.size(); i++) {
					ObjMonter monter = mListTeam.get(i);
					if (monter.getTeamMember() == 3) {
						oldPos = monter.getTeamPos();
						if (samePos&&oldPos<1) break;
						monter.setTeamPos(pos);
						break;
					}
					
				}
			}else if (mSelect == 4) {
				for (int i = 0; i< mListTeam.size(); i++) {
					ObjMonter monter = mListTeam.get(i);
					if (monter.getTeamMember() == 4) {
						oldPos = monter.getTeamPos();
						if (samePos&&oldPos<1) break;
						monter.setTeamPos(pos);
						// add monster friend index
                        monsterFriend = pos;
						break;
					}
					
				}
			}
			// The displaced entry takes the mover's old slot only when a swap partner exists and
			// the mover had a slot; setTeamView then redraws and refreshes the slot fields.
			if (oldMonster!=null&&samePos&&oldPos!=0) {
				oldMonster.setTeamPos(oldPos);
			}
			setTeamView();
		}
		
		
		
	}
	public View getView() {

		return mView;
	}
	/**
	 * Replaces the current friend entry, if any, with friendMonster. Its slot field is cleared
	 * before removal, and changeFriendTeam then places the new friend.
	 */
	private void changeFriend()
	{
	    boolean exits = false;
        for(int i = 0; i< mListTeam.size(); i++){
            ObjMonter monter = mListTeam.get(i);
            if(monter.getTeamMember() == 4)
            {
                setPostIndex(monter.getTeamPos(), -1);
                mListTeam.remove(i);
                changeFriendTeam();
                setTeamView();
                exits = true;
                break;
            }
        }
        if(!exits){
        	changeFriendTeam();
        	setTeamView();
        }
	}
	/**
	 * Builds a team entry from friendMonster's fields, marked selected, and puts it in the lowest
	 * empty slot from 1 to 5. For example, with slots 1 to 3 filled the friend lands in 4. mSelect
	 * becomes 4 only when such a slot is found.
	 */
	private void changeFriendTeam(){
	    ObjMonter monter = new ObjMonter();
	    monter.setmStrAvata(friendMonster.getmStrAvata());
	    monter.setmElement(friendMonster.getmElement());
	    monter.setUserMobamonId(friendMonster.getUserMobamonId());
	    monter.setmLv(friendMonster.getmLv());
	    monter.setmHp(friendMonster.getmHp());
	    monter.setmAttack(friendMonster.getmAttack());
	    monter.setmMagic(friendMonster.getmMagic());
	    monter.setmUserId(friendMonster.getmUserId());
	    monter.setSelect(true);
	    monter.setUserMobamonId(friendMonster.getUserMobamonId());
	    for(int j = 1; j < 6; j++){
	        boolean posSet = false;
	        for(int i = 0; i < mListTeam.size(); i++){
                if (mListTeam.get(i).getTeamPos() == j) {
                    posSet = true;
                    break;
                }
            }
	        if(!posSet){
	            mSelect = 4;
                    monter.setTeamPos(j);
	            break;
	        }
	    }
	    // The slot field gets the friend's id so that slot counts as occupied for grid drops.
	    setPostIndex(monter.getTeamPos(), monter.getUserMobamonId());
	    monter.setTeamMember(4);
        mListTeam.add(monter);
        setTeamView();
	}
	/**
	 * Toggles a box monster in or out of the team by userMobamonId. A selected monster loses its
	 * slot, marks and team entry. An unselected one is added at positionSelect as leader if no
	 * leader is shown, else as member 2 when avatar 2 is empty, else as member 3. The summary
	 * avatars' selected state from the last setTeamView is what decides the role.
	 */
	private void changeTeam(int pos) {
		if (pos>0) {
			mImageViewFrame1.setVisibility(View.INVISIBLE);
			mImageViewFrame2.setVisibility(View.INVISIBLE);
			mImageViewFrame3.setVisibility(View.INVISIBLE);
			mImageViewFrame4.setVisibility(View.INVISIBLE);
			ObjMonter monter = getMemberTeamMonster(pos);
			
			if (monter != null) {
				if (monter.isSelect()) {
					ObjMonter teamMonster = getTeamMonster(monter);
					monter.setTeamPos(0);
					monter.setViewTextType(0);
					monter.setSelect(false);
					// The team entry is found by id because the team list and the box are loaded
					// separately, and the entry may be a different object from the box monster.
					if (teamMonster != null)mListTeam.remove(teamMonster);
				} else {
					if (mAvatarView1.isSelected()) {
						monter.setViewTextType(4);
						monter.setSelect(true);
						if (!mAvatarView2.isSelected()) {
							monter.setTeamPos(positionSelect);
							monter.setTeamMember(2);
						} else {
							monter.setTeamPos(positionSelect);
							monter.setTeamMember(3);
						}
					} else {
						monter.setViewTextType(3);
						monter.setSelect(true);
						monter.setTeamMember(1);
						monter.setTeamPos(positionSelect);
					}
					mListTeam.add(monter);
				}
				setTeamView();
				// The adapter is re-attached so the grid redraws with the changed selection marks.
				mGridView.setAdapter(adapter);
			}
			
		}
	}

	/**
	 * Linear search of the full box by userMobamonId; returns null when the id is absent, when the
	 * box is null, or for the friend monster, which never appears in the box.
	 */
	private  ObjMonter getMemberTeamMonster(int userMonsterId) {
		int count = 0;
		if (mListObjMonster2 != null) {
			count = mListObjMonster2.size();
		}
		for (int i = 0; i < count; i++) {
			if (mListObjMonster2.get(i).getUserMobamonId() == userMonsterId) {
				return mListObjMonster2.get(i);
			}
		}
		return null;
	}
	/**
	 * Same toggle rules as changeTeam, used by the grid drop. That path refuses drops once the
	 * leader and both members exist, so here at most one member is already present.
	 */
	private void changeTeam2(int pos) {
	    if (pos>0) {
	        mImageViewFrame1.setVisibility(View.INVISIBLE);
	        mImageViewFrame2.setVisibility(View.INVISIBLE);
	        mImageViewFrame3.setVisibility(View.INVISIBLE);
	        mImageViewFrame4.setVisibility(View.INVISIBLE);
	        ObjMonter monter = getMemberTeamMonster(pos);
	        
	        if (monter != null) {
	            if (monter.isSelect()) {
	                ObjMonter teamMonster = getTeamMonster(monter);
	                monter.setTeamPos(0);
	                monter.setViewTextType(0);
	                monter.setSelect(false);
	                if (teamMonster != null)mListTeam.remove(teamMonster);
	            } else {
	                if (mAvatarView1.isSelected()) {
	                    monter.setViewTextType(4);
	                    monter.setSelect(true);
	                    if (!mAvatarView2.isSelected()) {
	                        monter.setTeamPos(positionSelect);
	                        monter.setTeamMember(2);
	                    } else {
	                        monter.setTeamPos(positionSelect);
	                        monter.setTeamMember(3);
	                    }
	                } else {
	                    monter.setViewTextType(3);
	                    monter.setSelect(true);
	                    monter.setTeamMember(1);
	                    monter.setTeamPos(positionSelect);
	                }
	                mListTeam.add(monter);
	            }
	            setTeamView();
	            mGridView.setAdapter(adapter);
	        }
	        
	    }
    }
	
	private ObjMonter getTeamMonster(ObjMonter monter) {
		for (int i = 0; i < mListTeam.size(); i++) {
			if (mListTeam.get(i).getUserMobamonId() == monter.getUserMobamonId()) {
				return mListTeam.get(i);
			}
		}
		return null;
	}
	/**
	 * Clears one summary avatar back to the empty state: hidden, no bitmap, id -1, unselected, no
	 * border.
	 */
	private void resetTeamView(AvatarView mAvatarView,LinearLayout layout){
	     mAvatarView.setVisibility(View.INVISIBLE);
	     mAvatarView.setAvatar(null);
	     mAvatarView.setUserMonsterId(-1);
         mAvatarView.setSelected(false); 
         mAvatarView.setBoder(-1);
        
	}
	
	/**
	 * Loads the maximum box size, the box and the saved team from the shared user data. The first
	 * friend entry is removed, so every visit starts without a friend, and the box is sorted by
	 * the initial key.
	 */
	private void InitializationData() {
		mCountMax = MonterActivity.getLocalUserInfo().getMobamonMax();

		mListObjMonster2 = MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata);

		mListTeam = MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);
		for(int i = 0; i< mListTeam.size(); i++){
		    if(mListTeam.get(i).getTeamMember() == 4){
		        mListTeam.remove(i);
		        break;
		    }
		}
		
		SortList2();
		
	}

	/**
	 * Redraws the whole team area from mListTeam. It clears the stat texts, summary avatars and
	 * slot images, then fills the avatar and stats for each role, with the friend shown only in
	 * modes 1 and 2. After that it rebuilds the slot fields and the box selection marks, fills the
	 * first page once, and attaches a new adapter.
	 */
	private void setTeamView() {
		TextView txtLv1 = (TextView) mView.findViewById(R.id.team_lv_1);
		TextView txtHp1 = (TextView) mView.findViewById(R.id.team_hp_1);
		TextView txtLv2 = (TextView) mView.findViewById(R.id.team_lv_2);
		TextView txtHp2 = (TextView) mView.findViewById(R.id.team_hp_2);
		TextView txtLv3 = (TextView) mView.findViewById(R.id.team_lv_3);
		TextView txtHp3 = (TextView) mView.findViewById(R.id.team_hp_3);
		TextView txtLv4 = (TextView) mView.findViewById(R.id.team_lv_4);
		TextView txtHp4 = (TextView) mView.findViewById(R.id.team_hp_4);
		TextView txtAtt1 = (TextView) mView.findViewById(R.id.team_attack_1);
		TextView txtAtt2 = (TextView) mView.findViewById(R.id.team_attack_2);
		TextView txtAtt3 = (TextView) mView.findViewById(R.id.team_attack_3);
		TextView txtAtt4 = (TextView) mView.findViewById(R.id.team_attack_4);
		TextView txtMagic1 = (TextView) mView.findViewById(R.id.team_magic_1);
		TextView txtMagic2 = (TextView) mView.findViewById(R.id.team_magic_2);
		TextView txtMagic3 = (TextView) mView.findViewById(R.id.team_magic_3);
		TextView txtMagic4 = (TextView) mView.findViewById(R.id.team_magic_4);
		
		TextView textLv1 = (TextView) mView.findViewById(R.id.team_lv_1_txt);
		TextView textHp1 = (TextView) mView.findViewById(R.id.team_hp_1_txt);
		TextView textLv2 = (TextView) mView.findViewById(R.id.team_lv_2_txt);
		TextView textHp2 = (TextView) mView.findViewById(R.id.team_hp_2_txt);
		TextView textLv3 = (TextView) mView.findViewById(R.id.team_lv_3_txt);
		TextView textHp3 = (TextView) mView.findViewById(R.id.team_hp_3_txt);
		TextView textLv4 = (TextView) mView.findViewById(R.id.team_lv_4_txt);
		TextView textHp4 = (TextView) mView.findViewById(R.id.team_hp_4_txt);
		TextView textAtt1 = (TextView) mView.findViewById(R.id.team_attack_1_txt);
		TextView textAtt2 = (TextView) mView.findViewById(R.id.team_attack_2_txt);
		TextView textAtt3 = (TextView) mView.findViewById(R.id.team_attack_3_txt);
		TextView textAtt4 = (TextView) mView.findViewById(R.id.team_attack_4_txt);
		TextView textMagic1 = (TextView) mView.findViewById(R.id.team_magic_1_txt);
		TextView textMagic2 = (TextView) mView.findViewById(R.id.team_magic_2_txt);
		TextView textMagic3 = (TextView) mView.findViewById(R.id.team_magic_3_txt);
		TextView textMagic4 = (TextView) mView.findViewById(R.id.team_magic_4_txt);
		
		textLv1.setText("");
		textHp1.setText("");
		textAtt1.setText("");
		textMagic1.setText("");
		textLv2.setText("");
		textHp2.setText("");
		textAtt2.setText("");
		textMagic2.setText("");
		textLv3.setText("");
		textHp3.setText("");
		textAtt3.setText("");
		textMagic3.setText("");
		textLv4.setText("");
		textHp4.setText("");
		textAtt4.setText("");
		textMagic4.setText("");
		
		txtLv1.setText("");
		txtLv2.setText("");
		txtLv3.setText("");
		txtLv4.setText("");
		txtHp1.setText("");
		txtHp2.setText("");
		txtHp3.setText("");
		txtHp4.setText("");
		txtAtt1.setText("");
		txtAtt2.setText("");
		txtAtt3.setText("");
		txtAtt4.setText("");
		txtMagic1.setText("");
		txtMagic2.setText("");
		txtMagic3.setText("");
		txtMagic4.setText("");
		resetTeamView(mAvatarView1,mLL1);
		resetTeamView(mAvatarView2,mLL2);
		resetTeamView(mAvatarView3,mLL3);
		resetTeamView(mAvatarView4,mLL4);
		// The friend avatar always shows a placeholder background, so its box looks empty rather
		// than missing when no friend is set.
		BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ava_bg_small);
		mAvatarView4.setAvatar(drawable.getBitmap());
	    mAvatarView4.setVisibility(View.VISIBLE);
		mImageView1.setImageBitmap(null);
		mViewType1.setText("");
		mImageView2.setImageBitmap(null);
		mViewType2.setText("");
		mImageView3.setImageBitmap(null);
		mViewType3.setText("");
		mImageView4.setImageBitmap(null);
		mViewType4.setText("");
		mImageView5.setImageBitmap(null);
		mViewType5.setText("");
		mImageView6.setImageBitmap(null);
		mViewType6.setText("");
		int i;
		for (i = 0; i < mListTeam.size(); i++) {
			ObjMonter monter = mListTeam.get(i);
			if (monter.getTeamMember() == 1) {
			        
			        mAvatarView1.setBoder(Utils.getFrameMonterSmall(monter.getmElement()));
				mAvatarView1.setAvatar(monter.getmAvata());
				mAvatarView1.setPos(monter.getTeamPos());
				mAvatarView1.setUserMonsterId(monter.getUserMobamonId());
				mAvatarView1.setSelected(true);
				mAvatarView1.setVisibility(View.VISIBLE);
				textLv1.setText(mContext.getString(R.string.monster_stats_lv)+":");
				textHp1.setText(mContext.getString(R.string.monster_stats_life)+":");
				textAtt1.setText(mContext.getString(R.string.monster_stats_attack)+":");
				textMagic1.setText(mContext.getString(R.string.monster_stats_magic)+":");
				txtLv1.setText(""+monter.getmLv());
				txtHp1.setText(""+monter.getmHp());
				txtAtt1.setText(""+monter.getmAttack());
				txtMagic1.setText(""+monter.getmMagic());
			} else if(monter.getTeamMember() == 4 && (mMode == 1 || mMode == 2)) {
				mAvatarView4.setAvatar(monter.getmAvata());
				mAvatarView4.setBoder(Utils.getFrameMonterSmall(monter.getmElement()));
				mAvatarView4.setPos(monter.getTeamPos());
				mAvatarView4.setUserMonsterId(monter.getUserMobamonId());
				mAvatarView4.setSelected(true);
				mAvatarView4.setVisibility(View.VISIBLE);
				monsterFriend = monter.getTeamPos();
				friendMonster = monter;
				textLv4.setText(mContext.getString(R.string.monster_stats_lv)+":");
				textHp4.setText(mContext.getString(R.string.monster_stats_life)+":");
				textAtt4.setText(mContext.getString(R.string.monster_stats_attack)+":");
				textMagic4.setText(mContext.getString(R.string.monster_stats_magic)+":");
				txtLv4.setText(""+monter.getmLv());
				txtHp4.setText(""+monter.getmHp());
				txtAtt4.setText(""+monter.getmAttack());
				txtMagic4.setText(""+monter.getmMagic());
			} else if(monter.getTeamMember() ==2){
				mAvatarView2.setAvatar(monter.getmAvata());
				mAvatarView2.setBoder(Utils.getFrameMonterSmall(monter.getmElement()));
				mAvatarView2.setUserMonsterId(monter.getUserMobamonId());
				mAvatarView2.setSelected(true);
				mAvatarView2.setPos(monter.getTeamPos());
				mAvatarView2.setVisibility(View.VISIBLE);
				textLv2.setText(mContext.getString(R.string.monster_stats_lv)+":");
				textHp2.setText(mContext.getString(R.string.monster_stats_life)+":");
				textAtt2.setText(mContext.getString(R.string.monster_stats_attack)+":");
				textMagic2.setText(mContext.getString(R.string.monster_stats_magic)+":");
				txtLv2.setText(""+monter.getmLv());
				txtHp2.setText(""+monter.getmHp());
				txtAtt2.setText(""+monter.getmAttack());
				txtMagic2.setText(""+monter.getmMagic());
			} else if(monter.getTeamMember() ==3) {
				mAvatarView3.setAvatar(monter.getmAvata());
				mAvatarView3.setBoder(Utils.getFrameMonterSmall(monter.getmElement()));
				mAvatarView3.setUserMonsterId(monter.getUserMobamonId());
				mAvatarView3.setSelected(true);
				mAvatarView3.setPos(monter.getTeamPos());
				mAvatarView3.setVisibility(View.VISIBLE);
				textLv3.setText(mContext.getString(R.string.monster_stats_lv)+":");
				textHp3.setText(mContext.getString(R.string.monster_stats_life)+":");
				textAtt3.setText(mContext.getString(R.string.monster_stats_attack)+":");
				textMagic3.setText(mContext.getString(R.string.monster_stats_magic)+":");
				txtLv3.setText(""+monter.getmLv());
				txtHp3.setText(""+monter.getmHp());
				txtAtt3.setText(""+monter.getmAttack());
				txtMagic3.setText(""+monter.getmMagic());
			}
			// set position image
			setPost(monter);
		}
		// Second pass over the team. Each member's slot field is first cleared. The friend then
		// writes its own id, and box monsters are marked selected with view type 3 for the leader
		// or 4 for others before writing their id. Slots that no longer hold any team entry are
		// not touched here.
		int count = mListObjMonster2.size();
		for (ObjMonter ObjMonster : mListTeam) {
			setPostIndex(ObjMonster.getTeamPos(), -1);
			if(ObjMonster.getTeamMember() == 4)
			{
			    setPostIndex(ObjMonster.getTeamPos(), ObjMonster.getUserMobamonId());
			}
			for (i = 0; i < count; i++) {
				if (ObjMonster.getUserMobamonId() == mListObjMonster2
						.get(i).getUserMobamonId()) {
					mListObjMonster2.get(i).setSelect(true);
					if (ObjMonster.getTeamMember()==1) {
						mListObjMonster2.get(i).setViewTextType(3);
					} else {
						mListObjMonster2.get(i).setViewTextType(4);
					}
					setPostIndex(ObjMonster.getTeamPos(), mListObjMonster2
							.get(i).getUserMobamonId());
					break;
				}
			}
		}	
		// The first page is filled only once: a full page when the box holds at least rows × 5
		// monsters, otherwise the whole box.
		if (mChose) {
		    if(count >= getScreen(mLLPopUp.getHeight())*5)
		    {
	            for (i = 0; i < getScreen(mLLPopUp.getHeight())*5; i++) {
                    mListObjMonster.add(mListObjMonster2.get(i));
            }
	        }else{
	            for (i = 0; i < count; i++) {
                    mListObjMonster.add(mListObjMonster2.get(i));
                }
	        }
			mChose = false;
		}
		
	
		// A new adapter is created on every redraw, which also refreshes the selection marks in
		// the visible rows.
		adapter = new AddTeamAdapter(mContext, mListObjMonster);
		mGridView.setAdapter(adapter);
		
	}
	/**
	 * Draws a team entry's resized avatar and role label into the slot given by its teamPos. The
	 * friend is labelled and drawn only in modes 1 and 2; in other modes pos becomes 0 and no slot
	 * is drawn. Roles outside 1 to 4 get an empty label.
	 */
	private void setPost(ObjMonter monter) {
		int pos = monter.getTeamPos();
		String strType="";
		if (monter.getTeamMember()==1) {
			strType = mView.getResources().getString(R.string.monster_select_leader);
		} else if(monter.getTeamMember()==4){

			if(mMode ==1 || mMode ==2)
			    strType = mView.getResources().getString(R.string.monster_select_friend);
			else
			    pos = 0;
		}else if(monter.getTeamMember() == 2 || monter.getTeamMember() == 3 ){
			strType = mView.getResources().getString(R.string.monster_select_member);
		}
		switch (pos) {
			case 1:
				mImageView1.setImageBitmap(Utils.getResizedBitmapAvatar(monter.getmAvata()));
				mViewType1.setText(strType);
				break;
			case 2:
				mImageView2.setImageBitmap(Utils.getResizedBitmapAvatar(monter.getmAvata()));
				mViewType2.setText(strType);
				break;
			case 3:
				mImageView3.setImageBitmap(Utils.getResizedBitmapAvatar(monter.getmAvata()));
				mViewType3.setText(strType);
				break;
			case 4:
				mImageView4.setImageBitmap(Utils.getResizedBitmapAvatar(monter.getmAvata()));
				mViewType4.setText(strType);
				break;
			case 5:
				mImageView5.setImageBitmap(Utils.getResizedBitmapAvatar(monter.getmAvata()));
				mViewType5.setText(strType);
				break;
			case 6:
				mImageView6.setImageBitmap(Utils.getResizedBitmapAvatar(monter.getmAvata()));
				mViewType6.setText(strType);
				break;
	
			default:
				break;
			}
	}
	/**
	 * Writes index into the slot field for pos; positions outside 1 to 6 are ignored.
	 */
	private void setPostIndex(int pos, int index) {
		switch (pos) {
			case 1:
				monster1 = index;
				break;
			case 2:
				monster2 =index;
				break;
			case 3:
				monster3 =index;
				break;
			case 4:
				monster4 =index;
				break;
			case 5:
				monster5 =index;
				break;
			case 6:
				monster6 =index;
				break;
	
			default:
				break;
			}
	}
	/**
	 * Shows a single-button (type 1) warning dialog with the given message.
	 */
	private void ShowDialogErr(String Message, Context context) {
	    ConfirmDialog confirmDialog = new ConfirmDialog(context, 1, context.getResources().getString(
	            R.string.dialog_title_warning), Message);
	    confirmDialog.show();
	}
	/**
	 * Checks before saving. A leader is required. In mode 1 a missing friend asks for confirmation
	 * before saving; every other case saves at once.
	 */
	private void confirTeamInfo(Context context) {
		if(!mAvatarView1.isSelected()){
			String strErr = mContext.getResources().getString(
					R.string.monster_edit_team_leader_null_err);
			ShowDialogErr(strErr,context);
		}else if(!mAvatarView4.isSelected() && mMode == 1){
			String strErr = mContext.getResources().getString(
					R.string.monster_can_not_change_friend);
			confirmDialog = new ConfirmDialog(context, 2,mContext.getString(R.string.dialog_title_confirm) , strErr);
	        confirmDialog.show();
	        confirmDialog.setBtnCancelText(R.string.monter_box_btn_no);
	        confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
	        confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	confirmDialog.dismiss();
	            	saveTeamMonster(MonterActivity.mLLMain.getContext());
	            }
	        });
	        confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                confirmDialog.dismiss();
	            }
	        });
		}else{
			saveTeamMonster(MonterActivity.mLLMain.getContext());
		}
	}
	/**
	 * Every team entry must sit in slot 1 to 6 before anything is sent. The team is then compared
	 * with the saved objUser copy: a different number of members, or any role whose id or slot
	 * differs, counts as a change. Example: saved leader id 10 at slot 1, now at slot 3, is a
	 * change and asks for confirmation before SaveTeamInfo runs.
	 */
	private void saveTeamMonster(Context context){
	
		for (int i = 0; i < mListTeam.size(); i++) {
			ObjMonter monter = mListTeam.get(i);
			if (monter.getTeamPos()<1||monter.getTeamPos()>6) {
				String strErr = mContext.getResources().getString(
						R.string.monster_edit_team_pos_null_err);
				ShowDialogErr(strErr,context);
				return;
			}
		}
		
		// teamCount counts the saved team id fields greater than zero, including the friend field,
		// to compare with the current number of entries.
		int teamCount = 0;
		boolean changeTeam = false;
		if (objUser.getTeamLeaderMonsterId()>0) {
			teamCount++;
		}
		if (objUser.getTeamMonterId3()>0) {
			teamCount++;
		}
		if (objUser.getTeamMonterId1()>0) {
			teamCount++;
		}
		if (objUser.getTeamMonterId2()>0) {
			teamCount++;
		}
		
		if (teamCount != mListTeam.size()) {
			changeTeam = true;
		} else {
			for (int i = 0; i < mListTeam.size(); i++) {
				ObjMonter monter = mListTeam.get(i);
				if (monter.getTeamMember() == 1) {
					if (objUser.getTeamLeaderMonsterId()!=monter.getUserMobamonId()||
							objUser.getTeamLeaderPos() != monter.getTeamPos()) {
						changeTeam = true;
						break;
					}
				} else if(monter.getTeamMember() == 4 && (mMode == 1 || mMode == 2)){
					if (objUser.getTeamMonterId3() != monter.getUserMobamonId()||
							objUser.getTeamMonterPos3()!=monter.getTeamPos())
					{
						changeTeam = true;
						break;
					}
				} else if (monter.getTeamMember() ==2) {
					if (objUser.getTeamMonterId1() != monter.getUserMobamonId()||
							objUser.getTeamMonterPos1()!=monter.getTeamPos()){
						changeTeam = true;
						break;
					}
				} else if (monter.getTeamMember() ==3) {
					if (objUser.getTeamMonterId2() != monter.getUserMobamonId()||
							objUser.getTeamMonterPos2()!=monter.getTeamPos()){
						changeTeam = true;
						break;
					}
				}
			}
			
		}
		// Mode 1 sends -1 as the friend id; other modes send MonterActivity.friendId, and
		// handlerLoadData uses it for the friend's data in modes 2 and 3.
		mFriendID = -1;
		if(mMode != 1)mFriendID = MonterActivity.friendId;
     
		if(changeTeam)
		{
			String content = mContext.getResources().getString(R.string.monter_edit_team_confir_message);
			String Title = mContext.getResources().getString(R.string.dialog_title_confirm);
			confirmDialog = new ConfirmDialog(context, 2, Title, content);
	        confirmDialog.show();
	        confirmDialog.setBtnCancelText(R.string.monter_box_btn_no);
	        confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
	        confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                SaveTeamInfo();
	                confirmDialog.dismiss();
	            }
	        });
			
		}else{
		    // With no change, the flow skips the save and goes straight on: the stamina check for
		    // mode 1, the token check for modes 2 and 3, and the monster box for every other mode.
		    switch (mMode) {
            case 1:
            startBatlle(context);
            break;
            case 2:
                online(context);
                break;
            case 3:
                online(context);
                break;
            default:
                MonterActivity.mMonterBoxMenu = new MonterBoxMenu(mContext,
                        (MonterActivity) mContext);
                MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
                break;
            }
		   
			
		}
		
	}
	
	
	/**
	 * Checks stamina for the stage at mType, then sends the team update with that cost through
	 * handlerUpdateStamina. Example: 30 stamina and a cost of 10 gives 20 ≥ 0, so the request is
	 * sent. A cost above maximum stamina shows an error, and a negative remainder leads to
	 * buyStamina.
	 */
	public void startBatlle(Context context){
		nowstamina = MonterActivity.mCheckUser.getStaminar();
			 ArrayList<ObjStage> sListObjStage = MonterActivity.mMasterdata
					.getStage(MonterActivity.playingStageCatId,MonterActivity.mCheckUser.getIdPlayer(),MonterActivity.sMySql);
			 int lostStamina = 0;
			 // When the stage is not found, lostStamina stays 0 and stamina keeps its previous
			 // value, which starts at 0 and so passes the check.
			 if(sListObjStage!=null&&mType>-1&&mType<sListObjStage.size())
			 {
				 lostStamina = sListObjStage.get(mType).getmStageStamina();
				 stamina = nowstamina-lostStamina;
			 }
	            if (lostStamina > MonterActivity.getLocalUserInfo().getStaminaMax()) {
	                String strErr = mContext.getResources().getString(
	                        R.string.max_statima_not_enough);
	                ShowDialogErr(strErr, context);
	            } else if(stamina>=0) {
				Utils.updateAddTeam(objUser, mView.getContext(), handlerUpdateStamina, -1,stageId,lostStamina, mMode);
			}else {
				buyStamina(context);
			}
	}
	/**
	 * Modes 2 and 3 both go through the token check in checkBt.
	 */
	public void online(Context context){
		checkBt();  
	}
	
	/**
	 * Writes the team into objUser and sends it through handlerLoadData. All eight team fields are
	 * zeroed first, so roles no longer present are sent as 0. Roles map to fields as leader →
	 * leader fields, friend → the third member fields, 2 → the first, and 3 → the second.
	 */
	private void SaveTeamInfo(){
		objUser.setUserId(MonterActivity.getLocalUserId());
		objUser.setTeamLeaderMonsterId(0);
		objUser.setTeamLeaderPos(0);
		objUser.setTeamMonterId1(0);
		objUser.setTeamMonterPos1(0);
		objUser.setTeamMonterId2(0);
		objUser.setTeamMonterPos2(0);
		objUser.setTeamMonterId3(0);
		objUser.setTeamMonterPos3(0);
		
		for (int i = 0; i < mListTeam.size(); i++) {
			ObjMonter monter = mListTeam.get(i);
			if (monter.getTeamMember()==1) {
				objUser.setTeamLeaderMonsterId(monter.getUserMobamonId());
				objUser.setTeamLeaderPos(monter.getTeamPos());
			}else if(monter.getTeamMember()==4){
				objUser.setTeamMonterId3(monter.getUserMobamonId());
				objUser.setTeamMonterPos3(monter.getTeamPos());
			} else if (monter.getTeamMember() ==2) {
				objUser.setTeamMonterId1(monter.getUserMobamonId());
				objUser.setTeamMonterPos1(monter.getTeamPos());
			} else if (monter.getTeamMember() ==3) {
				objUser.setTeamMonterId2(monter.getUserMobamonId());
				objUser.setTeamMonterPos2(monter.getTeamPos());
			}
		}
	
		Utils.updateAddTeam(objUser, mView.getContext(), handlerLoadData, mFriendID,0,0, mMode);
        
	}
	final Handler handlerDelay = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	final Handler handlerDelayToken = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Handles the reply to the mode-1 update. It reads the "ok", "data" and "result" keys from the
	 * message bundle. A result of 2 refreshes the team data and shows the stamina error. A
	 * successful reply updates the play data, the team and the stage's battle team, then starts
	 * the battle. A failed reply with any other result does nothing.
	 */
	final Handler handlerUpdateStamina = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			boolean exeption = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			int Result = msg.getData().getInt("result");
			if(Result == 2)
			{
			    // The parser is freed before new data is loaded so earlier parsed content does not
			    // mix in.
			    MonterActivity.mUserData.jsonAnalysis.free();
			    MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
                MonterActivity.mUserData.getUpdateMonsterTeam();
                MonterActivity.mUserData.jsonAnalysis.free();
			    String strErr = mContext.getResources().getString(
                        R.string.max_statima_not_enough);
                ShowDialogErr(strErr, mContext);
                MonterActivity.mUserData.refreshTokenStaminar();
			}else{
			    if (exeption) {
			        MonterActivity.mMasterdata.jsonAnalysis.setAnalysisData(data);
			        MonterActivity.mMasterdata.updateUserPlay();
			        MonterActivity.mMasterdata.jsonAnalysis.free();
			        
			        MonterActivity.mUserData.jsonAnalysis.free();
			        MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			        MonterActivity.mUserData.getUpdateMonsterTeam();
			        MonterActivity.mMasterdata.getBattleMonsterTeam(MonterActivity.mUserData.jsonAnalysis,stageId);
			        MonterActivity.mUserData.jsonAnalysis.free();
			        
			        // The battle starts only without a stage, or when master data now holds a team
			        // for this stage; otherwise an error dialog appears.
			        if(stageId == -1 || MonterActivity.mMasterdata.getTeamMonterStage(stageId) != null){
			            objUser = MonterActivity.mUserData.getUserInfo();
			            System.gc();
			            Runtime.getRuntime().gc();
				        mListObjMonster.clear();
					    mGridView.invalidate();
					    mImgVNext.setVisibility(View.INVISIBLE);
					    MonterActivity.cleanupView(mView);
					    // The battle activity gets the mode, the category type, the stage id and,
					    // when MonterActivity.mTutorial is false, a tutorial flag.
					    // REORDER_TO_FRONT brings an existing instance forward, and it is started
					    // for a result from the main container's activity.
					    Intent in = new Intent(mContext, PuzzeActivity.class);
					    in.putExtra("modeBattle", mMode);
					    in.putExtra("modeBattleCatTyle",MonterActivity.mModeCatType);
		                if(!MonterActivity.mTutorial){
		                    in.putExtra("tutorial", true);
		                }
		                in.putExtra("idStage", stageId);
		                in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					    ((Activity) MonterActivity.mLLMain.getContext()).
					    startActivityForResult(in, MonterActivity.sRequestCode);
					    MonterActivity.mUserData.refreshTokenStaminar();
			        }else{
			            Utils.ShowDialogErr(mContext,
                                mContext.getString(R.string.battle_error_monster_info));
			        }
		        }
			}
			
		}

	};
	/**
	 * Subtracts the mode's token cost from the current tokens: the attack cost for mode 2, the
	 * free-attack cost for mode 3. Other modes leave the token field as it was, and it starts at
	 * 0. A result of zero or more saves the team; otherwise a dialog offers to buy tokens, and its
	 * cancel button has no listener here.
	 */
	private void checkBt(){
		nowsToken = MonterActivity.mCheckUser.getToken();
		if(mMode ==2)
		{
			token = nowsToken - config.REQUEST_TOKEN_TO_ATTACK;
		}else if(mMode ==3){
			token = nowsToken - config.REQUEST_TOKEN_TO_ATTACK_FREE;
		}
		
		if (token >= 0) {
			SaveTeamInfo();
		}else {
			final ConfirmDialog dialog = new ConfirmDialog(mContext,2);
			dialog.show();
			dialog.setTitle(R.string.dialog_title_warning);
			dialog.setContent(mContext.getString(R.string.dialog_title_not_enough_token) + "\n" + mContext.getString(R.string.dialog_content_buy_bt));
			Button btnOk = (Button) dialog.findViewById(R.id.dialog_btn_yes);
			btnOk.setText(R.string.dialog_mua);
			Button btnCancel = (Button) dialog.findViewById(R.id.dialog_btn_cancel);
			btnCancel.setText(R.string.dialog_doi);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					buyBt();
				}
			});	
		}
	}
	
	  /**
	   * Handles the reply to SaveTeamInfo. A result of 2 means too few tokens: the data is
	   * refreshed and buying is offered. A successful reply refreshes the team and objUser, loads
	   * the friend's team in modes 2 and 3, and routes by mode. Mode 1 then runs startBatlle,
	   * which sends a second request.
	   */
	  Handler handlerLoadData = new Handler() {

            @SuppressWarnings("deprecation")
            public void handleMessage(Message msg) {
	            boolean exeption = msg.getData().getBoolean("ok");
	            String data = msg.getData().getString("data");
	            int Result = msg.getData().getInt("result");
	            Logger.error("", "Result="+Result);
	            if(Result == 2)
	            {
	                MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
	                MonterActivity.mUserData.getUpdateMonsterTeam();
	                MonterActivity.mUserData.jsonAnalysis.free();
	                MonterActivity.mUserData.refreshTokenStaminar();
	                final ConfirmDialog dialog = new ConfirmDialog(mContext,2);
	                dialog.show();
	                dialog.setTitle(R.string.dialog_title_warning);
	                dialog.setContent(mContext.getString(R.string.dialog_title_not_enough_token) + "\n" +mContext.getString(R.string.dialog_content_buy_bt));
	                Button btnOk = (Button) dialog.findViewById(R.id.dialog_btn_yes);
	                btnOk.setText(R.string.dialog_mua);
	                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_btn_cancel);
	                btnCancel.setText(R.string.dialog_doi);
	                btnOk.setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        dialog.dismiss();
	                        buyBt();
	                    }
	                });    
	            } else if (exeption) {
	                Logger.error("", "Result1="+Result);
	            	MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
	                MonterActivity.mUserData.getUpdateMonsterTeam();
	                Logger.error("", "Result3="+Result);
	                
	                // Selects the "friendinfo" section; the getListData(null) call below reads it,
	                // so it must come before the switch to "teamfriendinfo".
	                MonterActivity.mUserData.jsonAnalysis.AnalysisData("friendinfo");
	                objUser = MonterActivity.mUserData.getUserInfo();
	                Logger.error("", "Result2="+Result);
	                if(changeFriend)
	                {
	                    changeFriend = false;
	                }
	                if(mMode == 2 || mMode == 3)
	                {
	                    List<JSONObject> friendInfo = MonterActivity.mUserData.jsonAnalysis.getListData(null);
	                   MonterActivity.mUserData.jsonAnalysis.AnalysisData("teamfriendinfo");
	                   List<JSONObject> teamfriendInfo = MonterActivity.mUserData.jsonAnalysis.getListData(null);
	                    MonterActivity.mUserData.jsonAnalysis.free();
                       // Builds a separate UserData for the friend from the two lists and stores
                       // its team in master data; startOnlineBattle requires that team to exist.
                       UserData friendData = new UserData(mFriendID, mContext);
                       friendData.setmUserInfo(friendInfo);
                       friendData.setmListUserMobamon(teamfriendInfo);
                       friendData.getUserMonterBox(MonterActivity.mMasterdata);
                       MonterActivity.mMasterdata.setFriendTeamMonter(friendData.getUserTeamMonter(MonterActivity.mMasterdata));
                       if(friendInfo != null)friendInfo.clear();
                       if(teamfriendInfo != null)teamfriendInfo.clear();
	                }
	                 MonterActivity.mUserData.jsonAnalysis.free();
					switch (mMode) {
					case 1:
					
					    startBatlle(mView.getContext());
						break;
					case 2:
						startOnlineBattle();
					     break;
					 case 3:
					        startOnlineBattle();
	                       break;
					default:
					     MonterActivity.mMonterBoxMenu = new MonterBoxMenu(mContext, (MonterActivity) mContext);
		                 MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
						break;
					}
					MonterActivity.mUserData.jsonAnalysis.free();
	            }
	        }
	        
	    };
	    /**
	     * Reply from the purchase flow: isOK 1 retries startBatlle, and every other value does
	     * nothing.
	     */
	    Handler onBillingSuccess = new Handler() {

            public void handleMessage(Message msg) {
                int isOk = msg.getData().getInt("isOK");
                switch (isOk) {
                case 1:
                    startBatlle(mView.getContext());
                    break;
                case 0:
                  break;
                default:
                    break;
                }
            }
        };
        
	    AppotaLogin mALogin = new AppotaLogin();
	    /**
	     * After a stamina item is spent on the server, the user data is refreshed and startBatlle
	     * runs again with the new stamina.
	     */
	    Handler handlerSaveUser = new Handler() {

            public void handleMessage(Message msg) {
                boolean isOk = msg.getData().getBoolean("ok");
                String data = msg.getData().getString("data");
                if (isOk) {

                    MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
                    MonterActivity.mUserData.getUpdateMonsterTeam();
                    MonterActivity.mUserData.refreshTokenStaminar();
                    startBatlle(mContext);
                    MonterActivity.mUserData.jsonAnalysis.free();
                }
            }
        };
        /**
         * After a stone is spent on the server, the user data and counters are refreshed and
         * checkBt runs again with the new token count.
         */
        Handler handlerSaveUserBuyBt = new Handler() {

            public void handleMessage(Message msg) {
                boolean isOk = msg.getData().getBoolean("ok");
                String data = msg.getData().getString("data");
                if (isOk) {
                    MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
                    MonterActivity.mUserData.getUpdateMonsterTeam();
                    MonterActivity.mUserData.refreshTokenStaminar();
                    MonterActivity.resetViewCouter();
                    MonterActivity.mUserData.jsonAnalysis.free();
                    checkBt();

                }
            }
        };
	   
	    /**
	     * Without stamina items, offers a purchase through mALogin, whose reply goes to
	     * onBillingSuccess. With items, shows a confirmation whose values come from replacing "a"
	     * and "b" in the value_changes text: items a → b (3 → 2, for example) and stamina now →
	     * max. Confirming spends one item on fresh user info and sends it as update type 5 to
	     * handlerSaveUser.
	     */
	    private void buyStamina(Context context){//buy stamina
	        ObjUser objUser = MonterActivity.getLocalUserInfo();
	        int itemStamina = objUser.getItemStaminar();
	        if(itemStamina <=  0){
	            final ConfirmDialog confirmDialog = new ConfirmDialog(context, 2, context.getString(R.string.dialog_title_warning), mView.getResources().getString(R.string.monster_box_buy_stamina_err));
	            confirmDialog.show();
	            confirmDialog.btnYes.setText(R.string.dialog_mua);
	            confirmDialog.btnCancel.setText(R.string.dialog_doi);
	            confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    confirmDialog.dismiss();
	                    mALogin.logInAppota(mContext, onBillingSuccess, 5, 3, 1); 
	                    
	                }
	            });
	        }else{
	            String content = mView.getResources().getString(R.string.dialog_title);
	            String contentChange1 = mContext.getString(R.string.shop_items_sp_title) + ": ";
	            String contentChange2 = mContext.getString(R.string.top_menu_stamina_title);
	            String valueChange1 = mView.getResources().getString(R.string.value_changes); 
	            valueChange1 = valueChange1.replace("a", String.valueOf(itemStamina));
	            valueChange1 = valueChange1.replace("b", String.valueOf(itemStamina-1));
	            String valueChange2 = mView.getResources().getString(R.string.value_changes); 
	            valueChange2 = valueChange2.replace("a", String.valueOf(MonterActivity.mCheckUser.getStaminar()));
	            valueChange2 = valueChange2.replace("b", String.valueOf(objUser.getStaminaMax()));
	    
	            confirmDialog = new ConfirmDialog(context, 2, mContext.getString(R.string.dialog_title_confirm), "");
	            confirmDialog.show();
	            confirmDialog.setContent(content);
	            confirmDialog.setContentChange1(contentChange1);
	            confirmDialog.setContentChange2(contentChange2);

	            confirmDialog.setValueChange1(valueChange1);
	            confirmDialog.setValueChange2(valueChange2);
	            confirmDialog.btnYes.setText(R.string.dialog_stamina_buy_btn);
	            confirmDialog.btnCancel.setText(R.string.dialog_stamina_wait_btn);
	            confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    ObjUser objUser = MonterActivity.mUserData.getUserInfo();
	                    objUser.setItemStaminar(objUser.getItemStaminar() - 1);
	                    Utils.updateUserToServer(objUser, v.getContext(), handlerSaveUser, 5);
	                    confirmDialog.dismiss();

	                }
	            });

	        }
	    }
	    
	    /**
	     * Proceeds only when stone is at least 2, since both comparisons must hold. The
	     * confirmation shows stones stone → stone − 1 and tokens now → the maximum. Confirming
	     * spends one stone on fresh user info and sends it as update type 6 to
	     * handlerSaveUserBuyBt. With fewer stones an error dialog appears.
	     */
	    private void buyBt(){//buy battle ticket
	        ObjUser objUser = MonterActivity.getLocalUserInfo();
	        int stone = objUser.getStone();
	        if(1 < stone && stone > 0){// enough stones
	            final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2, mContext.getString(R.string.dialog_title_confirm), "");
	            confirmDialog.show();
	            int nowBt = MonterActivity.mCheckUser.getToken();
	            int buyBt = objUser.getTokenMax();
	            if(buyBt > objUser.getTokenMax()) buyBt = objUser.getTokenMax();
	            String content = mView.getResources().getString(R.string.monter_box_buy_bt_title);
	            String contentChange1 = mContext.getString(R.string.news_gift_crystalText) + ": ";
	            String contentChange2 = mContext.getString(R.string.clear_ranking_up_bonus_bp);
	            String valueChange1 = mView.getResources().getString(R.string.value_changes); 
	            valueChange1 = valueChange1.replace("a", String.valueOf(stone));
	            valueChange1 = valueChange1.replace("b", String.valueOf(stone-1));
	            String valueChange2 = mView.getResources().getString(R.string.value_changes);  
	            valueChange2 = valueChange2.replace("a", String.valueOf(nowBt));
	            valueChange2 = valueChange2.replace("b", String.valueOf(buyBt));
	        
	            confirmDialog.setContent(content);
	            confirmDialog.setContentChange1(contentChange1);
	            confirmDialog.setContentChange2(contentChange2);

	            confirmDialog.setValueChange1(valueChange1);
	            confirmDialog.setValueChange2(valueChange2);
	            confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
	            confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);

	            
	            confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    ObjUser objUser = MonterActivity.mUserData.getUserInfo();
	                    int stone = objUser.getStone();
	                    stone = stone -1;
	                    objUser.setStone(stone);
	                    Utils.updateUserToServer(objUser, mView.getContext(), handlerSaveUserBuyBt, 6);
	                    confirmDialog.dismiss();

	                }
	            });

	        }else{// not enough stones
	            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_error), mView.getResources().getString(R.string.monster_box_buy_bt_err));
	            confirmDialog.show();
	        }
	    }
	    /**
	     * Runs when the object is collected and detaches the grid's adapter.
	     */
	    @Override
	    protected void finalize() throws Throwable {
	      super.finalize();
	      mGridView.setAdapter(null);
	      adapter = null;
	    }

	    /**
	     * Removes the first friend entry and clears the friend fields, then redraws. The slot
	     * field is cleared after setTeamView because that method leaves slots that no longer hold
	     * a team entry untouched.
	     */
	    private void resetFriend(int pos) {
	        for (int i = 0; i < mListTeam.size(); i++) {
	            ObjMonter monter = mListTeam.get(i);
	            if (monter.getTeamMember() == 4) {
	                mListTeam.remove(i);
	                break;
	            }
	        }
	        monsterFriend = -1;
	        friendMonster = null;
	        setTeamView();
	        setPostIndex(pos, -1);
	    }

	    /**
	     * Makes a box monster the leader. If it is already leader, nothing happens. If it is
	     * already a member or the friend, it swaps roles with the current leader and both keep
	     * their slots. If it is outside the team, the old leader is removed and the new one takes
	     * the old leader's slot, or else the lowest free slot from 1 to 5.
	     */
	    private void setChangeLeader(ObjMonter leader) {
	        // monsters being traded cannot become leader
	        if (leader.getStatus() == 5 || leader.getStatus() == 6) {
	            String strErr = mContext.getResources().getString(
	                    R.string.trade_edit_monster_err_tradeing);
	            Utils.ShowDialogErr(mContext, strErr);
	            return;
	        }
	        mImageViewFrame1.setVisibility(View.INVISIBLE);
	        mImageViewFrame2.setVisibility(View.INVISIBLE);
	        mImageViewFrame3.setVisibility(View.INVISIBLE);
	        mImageViewFrame4.setVisibility(View.INVISIBLE);
	        boolean bTeam = false;
	        int teamMember = 0;
	        for (int i = 0; i < mListTeam.size(); i++) {
	            ObjMonter monter = mListTeam.get(i);
	            if (leader.getUserMobamonId() == monter.getUserMobamonId()) {
	                // The chosen monster is already leader, so the panels hidden above are all
	                // that changes.
	                if (monter.getTeamMember() == 1) return;
	                teamMember = monter.getTeamMember();
	                bTeam = true;
	                break;
	            }
	        }
	        if (bTeam) {
	            // swap roles between the current leader and the chosen member
	            for (int i = 0; i < mListTeam.size(); i++) {
	                ObjMonter monter = mListTeam.get(i);
	                if (monter.getTeamMember() == 1) {
	                    monter.setTeamMember(teamMember);
	                } else if (monter.getUserMobamonId() == leader.getUserMobamonId()) {
	                    monter.setTeamMember(1);
	                    // The box monster is updated along with the team entry because they can be
	                    // different objects.
	                    leader.setTeamMember(1);
	                }
	            }
	            setTeamView();
	            return;
	        }
	        // Default slot: the lowest slot from 1 to 5 with no team entry, used when the old
	        // leader's id is not found in any slot field.
	        for (int j = 1; j < 6; j++) {
	            boolean posSet = false;
	            for (int k = 0; k < mListTeam.size(); k++) {
	                if (mListTeam.get(k).getTeamPos() == j) {
	                    posSet = true;
	                    break;
	                }
	            }
	            if (!posSet) {
	                positionSelect = j;
	                break;
	            }
	        }
	        for (int i = 0; i < mListTeam.size(); i++) {
	            ObjMonter monter = mListTeam.get(i);
	            if (monter.getTeamMember() == 1) {
	                monter.setTeamPos(0);
	                monter.setViewTextType(0);
	                monter.setSelect(false);
	                // the new leader takes the old leader's slot
	                if (monter.getUserMobamonId() == monster1) {
	                    positionSelect = 1;
	                } else if (monter.getUserMobamonId() == monster2) {
	                    positionSelect = 2;
	                } else if (monter.getUserMobamonId() == monster3) {
	                    positionSelect = 3;
	                } else if (monter.getUserMobamonId() == monster4) {
	                    positionSelect = 4;
	                } else if (monter.getUserMobamonId() == monster5) {
	                    positionSelect = 5;
	                } else if (monter.getUserMobamonId() == monster6) {
	                    positionSelect = 6;
	                }
	                mListTeam.remove(monter);
	                break;
	            }
	        }
	        // Marking the leader avatar unselected makes changeTeam give the leader role, and
	        // clearing leader's select flag sends it down the adding branch. Example: leader A at
	        // slot 2 and B chosen: A is removed, positionSelect is 2, and B is added as leader at
	        // 2.
	        mAvatarView1.setSelected(false);
	        leader.setSelect(false);
	        changeTeam(leader.getUserMobamonId());
	    }

	    /**
	     * Starts a 400 ms translate animation between the given x and y offsets that reverses and
	     * repeats until clearAnimation is called; a view that is GONE is shown first.
	     */
	    public void animationMoveView(ImageView imageView, int left, int right, int top, int bottom, int count) {
	        if (imageView.getVisibility() == View.GONE) {
	            imageView.setVisibility(View.VISIBLE);
	        }
	        Animation ani = new TranslateAnimation(left, right, top, bottom);
	        ani.setDuration(400);
	        ani.setFillAfter(true);
	        ani.setRepeatMode(Animation.REVERSE);
	        ani.setRepeatCount(-1);
	        imageView.startAnimation(ani);
	    }

	    /**
	     * Starts the online battle only when handlerLoadData has stored at least one monster in
	     * the friend's team; otherwise a message appears. The grid is emptied and the view cleaned
	     * up before the activity starts for a result.
	     */
	    private void startOnlineBattle(){
	        
	        if(MonterActivity.mMasterdata.friendTeamMonter != null && MonterActivity.mMasterdata.friendTeamMonter.size() >= 1)
	        {
	            System.gc();
	        Intent in = new Intent(mContext, PuzzeActivity.class);
	        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        in.putExtra("modeBattle", mMode);
	        mListObjMonster.clear();
	        mGridView.invalidate();
	        mImgVNext.setVisibility(View.INVISIBLE);
	        MonterActivity.cleanupView(mView);
	        ((MonterActivity) MonterActivity.mLLMain.getContext()).
	                startActivityForResult(in, MonterActivity.sRequestCode);
	        MonterActivity.mUserData.refreshTokenStaminar();
	        
	        }else{
                String message =mContext.getString(R.string.user_have_not_monster);
	            Utils.ShowDialogErr(mContext, message);
	        }
	    }
       /**
        * Releases the screen: detaches the grid's adapter and touch listener and clears and nulls
        * the lists. After this, any method that uses those lists cannot run.
        */
       @Override
    public void dispose() throws IDisposable.AlreadyDisposedException {
           MonterActivity.cleanupView(mView);
           if(mGridView != null){
               mGridView.setAdapter(null);
               mGridView.setOnTouchListener(null);
           }
           mListObjMonster.clear();
           mListObjMonster = null;
           mListObjMonster2.clear();
           mListObjMonster2 = null;
           mListAvatar.clear();
           mListAvatar = null;
           mListTeam.clear();
           mListTeam = null;
           adapter = null;
           friendMonster = null;
           objUser = null;
        
    }
    @Override
    public boolean isDisposed() {
        
        return false;
    }
	}
