/*
 * Builds and runs the result screen shown after a battle, for both a win and a loss. The
 * constructor snapshots the player's rank, exp, coin and caps, then asks the master data for the
 * battle bonus. The server reply arrives on handlerLoadData or handlerLoadDataLose, which inflate
 * the layout through createView and then fill it with setData or setViewLose. On a win, the end of
 * the logo animation starts two counter threads that post to handlers, and the end of the coin
 * count starts SetExpMaxTask to animate the exp bar. Buttons lead to stage lists or a replay,
 * optionally through a friend-request dialog, while drops can be sold and the box expanded, each
 * reply coming back on its own handler.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantario.apota.AppotaLogin;
import com.lantario.entitty.DataObj;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.BonusMonster;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjStage;
import com.lantario.object.ObjStageCategory;
import com.lantario.object.ObjUser;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Clear extends Activity {
	/**
	 * Scale of the rank-up fill in SetExpMaxTask: the first loop counts nowValue from 0 to this
	 * value, and setExpMax maps it onto the full bar width.
	 */
	private static final int EXP_MAX = 300;
	/**
	 * Step count of the gain animation in SetExpMaxTask, giving 71 iterations from 0 to 70.
	 */
	private static final int EXP_COUNT = 70;
	/**
	 * Sleep in milliseconds between animation steps of the exp counter thread and of
	 * SetExpMaxTask; the coin counter does not sleep.
	 */
	private static final int FRAME_TIME_MS = 5;
	/**
	 * Root of the inflated result layout; it stays null until createView runs, so any method that
	 * looks up widgets must run after that.
	 */
	private View mView = null;
	private Button mBtnOk;
	private Button mBtnOneAgain;
	private TextView mTxtCoin;
	private TextView mTxtKinhNghiem;
	private TextView mTxtLevel1, mTxtLevel2;
	ImageView imageView1;
	/**
	 * setData also adds the tutorial arrow here, and handlerSaleData removes a sold avatar from
	 * this row.
	 */
	private LinearLayout mLlAddMonster; // danh sach monster drop <4
	/**
	 * handlerSaleData also tries to remove a sold avatar from this row, since the avatar may sit
	 * in either one.
	 */
	private LinearLayout mLlAddMonster1; // danh sach monster drop >=4
	private LinearLayout mLlFriend;
	/**
	 * Replaced by the object that getBonusInfo returns; the handlers and counters then fill in its
	 * coin, exp, next level and monster list.
	 */
	private BonusMonster mBonusMonster = new BonusMonster();
	/**
	 * Coin bonus percent passed to getBonusInfo on a win; the revive request after a loss passes 0
	 * instead.
	 */
	private int coinBonusRate;
	private LayoutInflater layoutInflater;
	/**
	 * Exp counter thread, started by onStart and interrupted by onStop.
	 */
	private Thread background;
	/**
	 * Coin counter thread, started by onStartCoin and interrupted by onStopCoin.
	 */
	private Thread background1;
	/**
	 * Bundle key under which both counter threads send their current value to the handlers.
	 */
	private static final String KEY = "i";
	private static final int fromValue = 0;
	private int mIDStage;
	/**
	 * Monsters picked for sale; set by the sell button in showSaleMonster and passed to
	 * getUpdatesaleMonster once the server confirms the sale.
	 */
	private ArrayList listMonterSelect = null;
	/**
	 * Coin the player will have after a sale: Sales sets it to the sold prices plus the current
	 * coin, and handlerSaleData shows it in the status bar.
	 */
	private int sumCoin = 0;
	private int coin = 0;
	/**
	 * Like the other old values below, captured in the constructor before the bonus request, so
	 * setData can compare them with the updated user info and show what a rank-up changed.
	 */
	private int oldStamina;
	private int oldBp;
	private int mCountMax;
	private int oldRank;
	private int oldFriend;
	private int saleIndex = 0;
	private int addSumItem = 0;
	/**
	 * Loop guard of the exp counter thread; set to true just before the thread starts and to false
	 * in onStop.
	 */
	boolean isRunning = false;
	/**
	 * Loop guard of the coin counter. handlerTxtCoin calls onStopCoin only while this is true, so
	 * messages still queued after the stop do not trigger a second call.
	 */
	boolean isRunningCoin = false;
	private HorizontalScrollView mHorizon;
	/**
	 * Full exp bar image, decoded in initView and again in setViewLose; cropBitmap cuts it to the
	 * width that matches an exp value.
	 */
	private Bitmap bmpExpFull = null;
	private Bitmap bmpRed = null;
	/**
	 * Avatar of the drop tapped last; handlerSaleData removes this view after a sale succeeds.
	 */
	private AvatarViewBig saleMonster;
	/**
	 * Exp before the battle; the exp counter derives the gain as current exp minus this value.
	 */
	private int oldExp;
	/**
	 * Coin before the battle; handlerLoadData derives the coin bonus as current coin minus this
	 * value.
	 */
	private int oldCoin;
	private TextView mtxtFragmentName;
	ImageView imageView2;
	private LinearLayout userSumExp;
	private ConfirmDialog friendRequestDialog;
	/**
	 * True once the friend step is settled: no friend monster was used, the player answered the
	 * dialog, or the friend cap was reached. While it is false, OK and replay open the friend
	 * request dialog first.
	 */
	private Boolean isFriendRequested = false;
	ImageView imageViewBlackOut;
	/**
	 * Status code copied from the bonus reply; setData shows the fragment error text when it
	 * equals 2.
	 */
	private int result;
	// context of current class
	Context mContext;
	/**
	 * Records whether OK or replay is waiting behind the friend request dialog; the dialog
	 * callbacks read it to continue the right action.
	 */
	protected boolean isBtnOkClicked = false;
	protected boolean isBtnReplayClicked = false;
	/**
	 * Time of the last accepted tap on the OK button of the lose screen, used to ignore taps that
	 * come within 1000 ms of it.
	 */
	private long mLastClickTime = 0;
	private int addSumItemHp;
	private ScrollView mScroll;
	private String listViewMonsterId;
	protected StageListDetailView listStage;
	/**
	 * Win flag passed to the constructor; the revive flow sets it to true before it requests the
	 * win bonus.
	 */
	private boolean status;

	/**
	 * init handler thread for the result of selling a monster
	 * */
	final Handler handlerSaleData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that built this object. On success the reply is
			// parsed into the shared user data and the sold monsters are removed locally; on
			// failure nothing changes.
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			String data = bundle.getString("data");
			if (isOk) {
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdatesaleMonster(listMonterSelect);
				MonterActivity.mTxtCoin.setText(String.valueOf(sumCoin));
				// The tapped avatar is removed from both rows because it was added to only one of
				// them, and removing from the other row has no effect.
				mLlAddMonster.removeView(saleMonster.getView());
				mLlAddMonster.invalidate();

				mLlAddMonster1.removeView(saleMonster.getView());
				mLlAddMonster1.invalidate();

				// The parsed reply is freed only after every reader above has used it.
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		}
	};
	Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the win bonus reply. The steps run in a fixed order: tutorial mark, bonus
			// figures, screen build, status bar, stamina refresh, level update, and finally the
			// check on box capacity.
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			result = bundle.getInt("result");
			if (isOk) {
				// When mTutorial is false, tutorial step 1 is recorded through mCheckUser.
				if (!MonterActivity.mTutorial) {
					MonterActivity.mCheckUser.addTutorial(1);
				}
				// Coin gained is the current coin minus the snapshot. For 1000 before and 1250
				// now, the coin counter later runs up to 250.
				mBonusMonster.setCoin(MonterActivity.getLocalUserInfo().getCoin() - oldCoin);
				mBonusMonster.setNextLv(MonterActivity.getLocalUserInfo().getRank());
				// createView must come before setData, because setData looks up widgets in the
				// view that createView inflates.
				createView();
				setData();
				isWin();
				MonterActivity.mUserData.refreshTokenStaminar();
				MonterActivity.updateLevel(MonterActivity.getLocalUserInfo().getExp(), MonterActivity.getLocalUserInfo().getRank());
				// Runs after the screen is built, so a warning about box capacity is raised over
				// the filled result screen.
				checkBonusMonster();
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		}
	};

	/**
	 * init handler thread for load data when the battle is lost
	 * */
	Handler handlerLoadDataLose = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the reply to the loss request made in saveLose. On success it inflates the
			// layout and turns it into the defeat screen.
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			result = bundle.getInt("result");
			if (isOk) {
				createView();
				setViewLose();
			}
		}
	};
	/***
	 * init handler thread for save user data
	 * */
	Handler handlerSaveUser = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the reply to the box expansion sent from showExpanDialog. After the team
			// data and counters are updated, checkBonusMonster runs again and warns a second time
			// if the box still holds more monsters than the new maximum.
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			String data = bundle.getString("data");
			if (isOk) {
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateMonsterTeam();
				MonterActivity.resetViewCouter();
				checkBonusMonster();
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		}
	};
	Handler handlerrequestFriendData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the reply to a friend request sent from the request dialog.
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			String data = bundle.getString("data");
			if (isOk) {
				// When mTutorial is false, the tutorial blackout is removed and the monster button
				// starts blinking.
				if (!MonterActivity.mTutorial) {
					imageViewBlackOut.clearAnimation();
					imageViewBlackOut.setVisibility(View.GONE);
					animationAlpha();
				}
				MonterActivity.mMasterdata.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mMasterdata.updateUserPlay();
				MonterActivity.mMasterdata.jsonAnalysis.free();
				mView.invalidate();
				// State 1 is a success notice; its OK button continues the pending OK or replay
				// action.
				showFriendRequestDialog(AddTeam.friendMonsterView, 1);
			}
		}
	};

	/**
	 * init handler thread for exp bonus
	 * */
	Handler handlerTxtKinhnghiem = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows each value sent by the exp counter thread. Any exception is swallowed, so a
			// failed update leaves the previous text in place.
			try {
				Bundle bundle = msg.getData();
				int i = bundle.getInt(KEY);
				mTxtKinhNghiem.setText(i + "");

				// With a bonus of 40 the text runs 0, 1, ... 40, and the message carrying 40 stops
				// the counter through onStop.
				if (i == mBonusMonster.getExp()) {
					onStop();
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * init handler thread for send coin bonus
	 * */
	Handler handlerTxtCoin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows each value sent by the coin counter. The first value at or above the coin
			// bonus ends the count.
			try {
				Bundle bundle = msg.getData();
				int i = bundle.getInt(KEY);
				mTxtCoin.setText(i + "");
				// With a coin bonus of 0 every value sent is 0, so the very first message ends the
				// count. onStopCoin also starts the exp bar animation.
				if (isRunningCoin && i >= mBonusMonster.getCoin()) {

					onStopCoin();
				}
			} catch (Exception e) {
			}
		}
	};
	final Handler onBillingSuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the result of the stone purchase started in confirLoseBuyMonster. On
			// success the user info is refreshed and the stone count is shown.
			Bundle bundle = msg.getData();
			boolean isOk = bundle.getBoolean("ok");
			String data = bundle.getString("data");
			if (isOk) {
				// lay thong tin user tu server ve
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateUserInfo();

				MonterActivity.mTxtStone.setText(String.valueOf(MonterActivity.getLocalUserInfo().getStone()));
				// Runs the revive offer again. With at least 2 stones the player now gets the
				// revive confirmation instead of the purchase offer.
				confirLoseBuyMonster(mContext);

			}
		}
	};

	/**
	 * Constructor
	 * 
	 * @param idStage
	 *            :id of stage, status: if false the lose screen is shown
	 * */
	public Clear(Context ct, int idStage, int addSumItem, int addSumItemHp, boolean status, int coinAddPercent, MonterActivity activity,
			String listViewMonsterId) {

		// Clears the main container before anything else is built. The caps, rank, exp and coin
		// are copied before the bonus request, because setData and the counters compare them with
		// the values in the updated user info.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		this.mIDStage = idStage;
		this.mContext = ct;
		this.status = status;
		this.listViewMonsterId = listViewMonsterId;
		this.coinBonusRate = coinAddPercent;
		this.addSumItem = addSumItem;
		this.addSumItemHp = addSumItemHp;
		System.gc();

		// Without a friend monster there is nobody to befriend, so the friend step counts as
		// already done.
		if (AddTeam.friendMonsterView == null) {
			isFriendRequested = true;
		}
		oldStamina = MonterActivity.getLocalUserInfo().getStaminaMax();
		oldBp = MonterActivity.getLocalUserInfo().getTokenMax();
		oldFriend = MonterActivity.getLocalUserInfo().getmaxFriend();
		oldRank = MonterActivity.getLocalUserInfo().getRank();
		oldExp = MonterActivity.getLocalUserInfo().getExp();
		oldCoin = MonterActivity.getLocalUserInfo().getCoin();

		// Nothing is inflated here: the screen is built only when the bonus reply arrives on the
		// handler that matches the outcome.
		if (status) {
			initData();
		} else {
			saveLose();
		}
	}

	private void saveLose() {
		// Requests the loss result with stage id 0, status false and no coin bonus; the reply goes
		// to handlerLoadDataLose, and the returned object replaces mBonusMonster.
		this.mBonusMonster = MonterActivity.mMasterdata.getBonusInfo(0, false, MonterActivity.sMySql, addSumItem, addSumItemHp, handlerLoadDataLose, 0, 0,
				listViewMonsterId);
	}

	/**
	 * init view for clear
	 * */
	public void initView() {

		// Called from createView right after inflation. It decodes the two bar bitmaps used by
		// cropBitmap, stores widget references in fields and shows the two main panels.
		bmpExpFull = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exp_bar_full);
		bmpRed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.second_bar);
		// ok and replay buttons
		mBtnOk = (Button) mView.findViewById(R.id.clear_btn_ok);
		mBtnOneAgain = (Button) mView.findViewById(R.id.clear_btn_oneagain);
		// text coin
		mTxtCoin = (TextView) mView.findViewById(R.id.clear_txt_coin_add);
		// text level 1 : old, text level 2: new
		mTxtLevel1 = (TextView) mView.findViewById(R.id.clear_txt_lv1);
		mTxtLevel2 = (TextView) mView.findViewById(R.id.clear_txt_lv2);
		// exp for clear
		mTxtKinhNghiem = (TextView) mView.findViewById(R.id.clear_txt_kinhnghiem);
		// form view list drop monter in monter inventory ( first 4 )
		mLlAddMonster = (LinearLayout) mView.findViewById(R.id.clear_llMonster);
		// form view list drop monter in monter inventory ( after the first 4 )
		mLlAddMonster1 = (LinearLayout) mView.findViewById(R.id.clear_llMonster_1);
		// friend info
		mLlFriend = (LinearLayout) mView.findViewById(R.id.friend_info_layout);
		// list horizone display list drop monter
		mHorizon = (HorizontalScrollView) mView.findViewById(R.id.clear_horizontal);
		ImageView logo = (ImageView) mView.findViewById(R.id.clear_image);
		// The logo stays invisible until the scale animation in setData or setViewLose makes it
		// visible.
		logo.setVisibility(View.INVISIBLE);

		mtxtFragmentName = (TextView) mView.findViewById(R.id.txt_get_fragment_name);
		imageView2 = (ImageView) mView.findViewById(R.id.clear_imgFrament);

		// blackout overlay
		imageViewBlackOut = (ImageView) mView.findViewById(R.id.friend_request_blackout);

		mScroll = (ScrollView) mView.findViewById(R.id.scroll);
		MonterActivity.mLLMain1.setVisibility(View.VISIBLE);
		MonterActivity.mLLMain2.setVisibility(View.VISIBLE);
	}

	/**
	 * init data for clear
	 * */
	public void initData() {
		// Requests the win bonus for this stage, passing the item counts and the coin bonus
		// percent; the reply arrives on handlerLoadData.
		this.mBonusMonster = MonterActivity.mMasterdata.getBonusInfo(mIDStage, status, MonterActivity.sMySql, addSumItem, addSumItemHp, handlerLoadData,
				coinBonusRate, 0, listViewMonsterId);
	}

	/**
	 * set event for button ok
	 * */
	public void setEvent() {
		// Both listeners installed below act only when mTutorial is true. Each records which
		// action is pending, then opens the friend request prompt (state 2) or, once the friend
		// step is settled, goes straight to the action.
		mBtnOneAgain.setVisibility(View.VISIBLE);
		mBtnOk.setText(R.string.monter_box_btn_yes);
		mBtnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (MonterActivity.mTutorial) {
					isBtnOkClicked = true;
					isBtnReplayClicked = false;
					if (isFriendRequested == false) {
						showFriendRequestDialog(AddTeam.friendMonsterView, 2);
					} else {
						onBtnOk(v);
					}
					// showFriendRequestDialog may continue the action itself (friend cap reached
					// or existing friend) and open no dialog, hence the null check. When it did
					// open one, the cancel listener it set is replaced here so that cancelling
					// also runs onBtnOk.
					if (friendRequestDialog != null) {
						friendRequestDialog.btnCancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								isFriendRequested = true;
								onBtnOk(v);
								friendRequestDialog.dismiss();
								friendRequestDialog = null;
							}
						});
					}
				}

			}
		});

		mBtnOneAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MonterActivity.mTutorial) {
					isBtnOkClicked = false;
					isBtnReplayClicked = true;
					if (isFriendRequested == false) {
						showFriendRequestDialog(AddTeam.friendMonsterView, 2);
					} else {
						onBtnReplay(v);
					}

					// Same replacement as for OK, except that cancelling continues with
					// onBtnReplay.
					if (friendRequestDialog != null) {
						friendRequestDialog.btnCancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								isFriendRequested = true;
								onBtnReplay(v);
								friendRequestDialog.dismiss();
								friendRequestDialog = null;
							}
						});
					}
				}
			}
		});
		// Reloads the user's team monsters from the master data once the listeners are set.
		MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);
	}

	/**
	 * Chooses where OK leads, only when mTutorial is true. A valid indexStage leads to a category
	 * lookup; an index out of range leads to the stage list. The bonus monster list is cleared on
	 * every path.
	 */
	private void onBtnOk(View v) {
		if (MonterActivity.mTutorial == true) {

			ArrayList<ObjStage> sListObjStage = MonterActivity.mMasterdata.getStage(MonterActivity.playingStageCatId, MonterActivity.mCheckUser.getIdPlayer(),
					MonterActivity.sMySql);
			if (MonterActivity.indexStage >= 0 && MonterActivity.indexStage < sListObjStage.size()) {
				// go to stage list if exists cliear stage ,even out stage list
				// detail
				boolean viewStage = true;
				int catId = MonterActivity.playingStageCatId;
				ArrayList<ObjStageCategory> mListCategory = MonterActivity.mMasterdata.getCategoryList(MonterActivity.sMySql);
				int count = mListCategory.size();
				int indexCat = -1;
				// Linear search for the playing category by id. If nothing matches, indexCat stays
				// -1 and the detail view is chosen below.
				for (int i = 0; i < count; i++) {
					if (mListCategory.get(i).getIdCategory() == catId) {
						indexCat = i;
						break;
					}
				}
				// A cleared category goes to the stage list. A category of type 1 or 3 that is not
				// marked as viewed also goes there, and any other category builds the stage detail
				// view and selects menu tab 0.
				if (indexCat != -1 && mListCategory.get(indexCat).ismCLear()) {
					StageListViewCustom listStage = new StageListViewCustom(v.getContext());
					MonterActivity.changeViewLL(listStage.getView());
				} else {
					if (indexCat != -1 && (mListCategory.get(indexCat).getType() == 1 || mListCategory.get(indexCat).getType() == 3)
							&& !mListCategory.get(indexCat).isView()) {
						viewStage = false;
					}
					if (viewStage) {
						StageListDetailView listStage = new StageListDetailView(mContext);
						MonterActivity.setMenuTap(0);

					} else {
						StageListViewCustom listStage = new StageListViewCustom(v.getContext());
						MonterActivity.changeViewLL(listStage.getView());

					}
				}
			} else {
				StageListViewCustom listStage = new StageListViewCustom(v.getContext());
				MonterActivity.changeViewLL(listStage.getView());

			}
			MonterActivity.listBonusMonster.clear();
		}
	}

	/**
	 * Only when mTutorial is true: empties the main container and opens the team setup for the
	 * same stage index in mode 1.
	 */
	private void onBtnReplay(View v) {
		if (MonterActivity.mTutorial == true) {
			MonterActivity.mLLMain.removeAllViews();
			AddTeam view = new AddTeam(v.getContext(), MonterActivity.indexStage, 1);
			MonterActivity.addViewHideTop(view.getView(), mContext);

		}
	}

	/**
	 * Settles the friend step before OK or replay continue. confirmNormalState 2 asks whether to
	 * send a request, and state 1 reports that the request was sent.
	 */
	protected void showFriendRequestDialog(ObjFriend objFriend, int confirmNormalState) {
		// At the friend cap, a toast is shown, the friend step counts as done and the pending
		// action goes on.
		if ((MonterActivity.getLocalUserInfo().getmaxFriend() <= MonterActivity.mUserData.getFriendCount())) {
			String message = mContext.getString(R.string.friend_max_can_not_add_friend);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			isFriendRequested = true;
			if (isBtnOkClicked) {
				onBtnOk(MonterActivity.mLLMain);
			} else if (isBtnReplayClicked) {
				onBtnReplay(MonterActivity.mLLMain);
			}
		} else {
			// -1 stands for no friend monster and skips the friend list check.
			int monterFriendUserId = -1;
			if (AddTeam.friendMonsterView != null) {
				monterFriendUserId = AddTeam.friendMonsterView.getmUserId();
			}
			if (monterFriendUserId != -1) {
				ArrayList<ObjFriend> sListObjFriendList = MonterActivity.mMasterdata.getFriendList(MonterActivity.mUserData);
				int friendCount = sListObjFriendList.size();
				for (int i = 0; i < friendCount; i++) {
					if (sListObjFriendList.get(i).getmUserId() == monterFriendUserId) {
						// The friend is already in the list: OK continues if it is pending,
						// otherwise replay does, and no dialog is shown.
						if (isBtnOkClicked) {
							onBtnOk(MonterActivity.mLLMain);
							return;
						}
						onBtnReplay(MonterActivity.mLLMain);
						return;
					}
				}
			}

			// A dialog is created only when none is open. Every dismiss path below sets the field
			// back to null, so the next call builds a fresh one.
			if (friendRequestDialog == null) {
				friendRequestDialog = new ConfirmDialog(mContext, confirmNormalState, false);
				friendRequestDialog.show();
			}
			// State 1: OK continues whichever action is pending, then closes the dialog.
			if (confirmNormalState == 1) {
				friendRequestDialog.setTitle(R.string.dialog_title_confirm);
				friendRequestDialog.setContent(R.string.user_page_request_friend_success);
				friendRequestDialog.btnOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isBtnOkClicked) {
							onBtnOk(v);
						} else if (isBtnReplayClicked) {
							onBtnReplay(v);
						}

						if (friendRequestDialog != null) {
							friendRequestDialog.dismiss();
							friendRequestDialog = null;
						}

					}
				});

			} else {
				// State 2 shows a fixed value of 20 pt. Yes sends the request with
				// handlerrequestFriendData as the callback and settles the step, but the pending
				// action continues only later, from the state 1 dialog that the handler opens.
				friendRequestDialog.setTitle(R.string.friend_list_detail_btn_request);
				friendRequestDialog.setContent(R.string.clear_dialog_request_friend_content);
				friendRequestDialog.tvOrangeValue.setText("\n20");
				friendRequestDialog.tvOrangeValueUnit.setText("pt");
				friendRequestDialog.btnYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.addRequestFriendToServer(AddTeam.friendMonsterView.getmUserId(), MonterActivity.getLocalUserId(), v.getContext(),
								handlerrequestFriendData);
						isFriendRequested = true;
						if (friendRequestDialog != null) {
							friendRequestDialog.dismiss();
							friendRequestDialog = null;
						}
					}
				});
				friendRequestDialog.btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel here only settles the step and ends the tutorial blackout. When
						// setEvent opened the dialog, it replaces this listener with one that also
						// continues the action.
						isFriendRequested = true;

						if (!MonterActivity.mTutorial) {
							imageViewBlackOut.clearAnimation();
							imageViewBlackOut.setVisibility(View.GONE);
							animationAlpha();
						}
						friendRequestDialog.dismiss();
						friendRequestDialog = null;

					}
				});
			}
			// The monster field shows the friend's avatar, element frame, name, level, attack,
			// magic and HP.
			friendRequestDialog.llMonsterField.setVisibility(View.VISIBLE);
			AvatarViewBig mAvatarViewBig = new AvatarViewBig(mContext, 0);
			mAvatarViewBig.setAvatar(objFriend.getmAvata());
			mAvatarViewBig.setBoder(Utils.getFrameMonter(objFriend.getmElement()));
			friendRequestDialog.llMonsterAvatar.removeAllViews();
			friendRequestDialog.llMonsterAvatar.addView(mAvatarViewBig.getView());
			friendRequestDialog.tvMonsterName.setText(objFriend.getmUserName());
			friendRequestDialog.tvMonsterLevel.setText(objFriend.getmLv() + "");
			friendRequestDialog.tvMonsterAttack.setText(objFriend.getmAttack() + "");
			friendRequestDialog.tvMonsterMagic.setText(objFriend.getmMagic() + "");
			friendRequestDialog.tvMonsterHP.setText(objFriend.getmHp() + "");
		}

	}

	/**
	 * get view for clear
	 * 
	 * @return View : v
	 * */
	public View getView() {
		return mView;
	}

	/**
	 * Makes the activity's monster button blink: alpha goes from 1 to 0 and back, 500 ms each way,
	 * repeated 100 times, and the final state is kept. The activity's clickMonster listener is
	 * also attached to that button. Called wherever the tutorial blackout is removed.
	 */
	public void animationAlpha() {
		MonterActivity.mImgVMonster.setBackgroundResource(R.drawable.button_white);
		AlphaAnimation mAnimation = new AlphaAnimation(1.0f, 0.0f);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setDuration(500);
		mAnimation.setFillAfter(true);
		mAnimation.setRepeatCount(100);
		MonterActivity.mImgVMonster.startAnimation(mAnimation);
		MonterActivity mMonterctivity = (MonterActivity) MonterActivity.mLLMain.getContext();
		MonterActivity.mBtnMonster.setOnClickListener(((MonterActivity) MonterActivity.mLLMain.getContext()).clickMonster);
	}

	/**
	 * Maps fragment numbers 1 to 9 from the bonus data to their drawables; any other number
	 * returns -1.
	 */
	private int getFragmentId(int fragmentIdDb) {
		int fragmentId = -1;
		switch (fragmentIdDb) {
		case 1:
			fragmentId = R.drawable.frag_coll_1;
			break;
		case 2:
			fragmentId = R.drawable.frag_coll_2;
			break;
		case 3:
			fragmentId = R.drawable.frag_coll_3;
			break;
		case 4:
			fragmentId = R.drawable.frag_coll_4;
			break;
		case 5:
			fragmentId = R.drawable.frag_coll_5;
			break;
		case 6:
			fragmentId = R.drawable.frag_coll_6;
			break;
		case 7:
			fragmentId = R.drawable.frag_coll_7;
			break;
		case 8:
			fragmentId = R.drawable.frag_coll_8;
			break;
		case 9:
			fragmentId = R.drawable.frag_coll_9;
			break;
		default:
			break;
		}
		return fragmentId;
	}

	/**
	 * set data for clear
	 * */
	public void setData() {
		// Fills the win screen once the bonus reply is in. The order is: button listeners,
		// tutorial chain, fragment, logo animation, level texts, drop rows, then the rank-up
		// panel.
		setEvent();

		// When mTutorial is false, a chain of three dialogs runs (pages 1, 2 and 3 of 4). Closing
		// page 1 starts a second arrow; closing page 2 hides both arrows, opens page 3, scrolls to
		// the bottom and ends the blackout.
		if (!MonterActivity.mTutorial) {
			imageView1 = new ImageView(mContext);
			imageView1.setBackgroundResource(R.drawable.tut_arrow);
			mLlAddMonster.addView(imageView1);
			Animation personLastAnim = new TranslateAnimation(-15, 5, 0, 0);
			personLastAnim.setDuration(400);
			personLastAnim.setFillAfter(true);
			personLastAnim.setRepeatMode(Animation.REVERSE);
			personLastAnim.setRepeatCount(Animation.INFINITE);
			imageView1.startAnimation(personLastAnim);

			final DialogTutorial dialogTutorial = new DialogTutorial(MonterActivity.mLLMain.getContext(), mContext.getString(R.string.clear_tutorial_descrep),
					250, 1, 4);
			dialogTutorial.setGravityTop();
			LinearLayout dia = (LinearLayout) dialogTutorial.findViewById(R.id.dialog_custom_background);
			dia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageView1.setVisibility(View.VISIBLE);
					dialogTutorial.dismiss();
					imageView2.setVisibility(View.VISIBLE);
					Animation personLastAnim = new TranslateAnimation(-10, 10, 0, 0);
					personLastAnim.setDuration(400);
					personLastAnim.setFillAfter(true);
					personLastAnim.setRepeatMode(Animation.REVERSE);
					personLastAnim.setRepeatCount(Animation.INFINITE);
					imageView2.startAnimation(personLastAnim);
					final DialogTutorial dialogTutorial = new DialogTutorial(MonterActivity.mLLMain.getContext(), mContext.getString(R.string.clear_tutorial_monster),
							70, 2, 4);
					dialogTutorial.setGravityTop();
					LinearLayout dia = (LinearLayout) dialogTutorial.findViewById(R.id.dialog_custom_background);
					dia.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							imageView1.clearAnimation();
							imageView1.setVisibility(View.GONE);
							imageView2.clearAnimation();
							imageView2.setVisibility(View.GONE);
							dialogTutorial.dismiss();

							final DialogTutorial dialogTutorial = new DialogTutorial(MonterActivity.mLLMain.getContext(), 100, false);
							dialogTutorial.setGravityTop();
							dialogTutorial.setPage(3, 4);
							LinearLayout dia = (LinearLayout) dialogTutorial.findViewById(R.id.dialog_custom_background);
							dia.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogTutorial.dismiss();
								}
							});
							dialogTutorial.show();

							// Posted, so the scroll runs after the work already queued on the
							// view's thread instead of inside this click.
							mScroll.post(new Runnable() {
								@Override
								public void run() {
									mScroll.fullScroll(View.FOCUS_DOWN);
								}
							});

							imageViewBlackOut.clearAnimation();
							imageViewBlackOut.setVisibility(View.GONE);
							animationAlpha();
						}
					});

					dialogTutorial.show();
				}
			});
			dialogTutorial.show();

		}
		if (!MonterActivity.mTutorial) {
			MonterActivity.mCheckUser.getTutorial();
		}

		ImageView fragment = (ImageView) mView.findViewById(R.id.image_bonus_fragment);
		if (!mBonusMonster.isFragment()) {
			fragment.setVisibility(View.GONE);
		} else {
			fragment.setVisibility(View.VISIBLE);
			int pos = getFragmentId(mBonusMonster.getFragmentIndex());
			// A number outside 1 to 9 gives -1, so the view keeps the image it already has.
			if (pos > 0) {
				fragment.setImageResource(pos);
			}
		}
		// win logo animation
		ImageView logo = (ImageView) mView.findViewById(R.id.clear_image);
		// The logo shrinks from 1.5 times to normal size around its centre in 500 ms. The listener
		// attached below starts the exp and coin counters when the animation ends, so counting
		// begins after the logo settles.
		ScaleAnimation anim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		anim.setDetachWallpaper(true);
		anim.setDuration(500);
		logo.startAnimation(anim);
		logo.setVisibility(View.VISIBLE);
		// Rank after the battle, compared with oldRank below for the level texts and the rank-up
		// panel.
		int rank = MonterActivity.getLocalUserInfo().getRank();
		AnimationListener listener = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onStart();
				onStartCoin();
			}
		};
		anim.setAnimationListener(listener);
		mTxtCoin.setText("0");
		mTxtKinhNghiem.setText("0");
		mTxtLevel1.setText(Integer.toString(oldRank));
		mTxtLevel2.setText((Integer.toString(MonterActivity.getLocalUserInfo().getRank())));
		userSumExp = (LinearLayout) mView.findViewById(R.id.user_sum_exp_layout);

		// Result code 2 replaces the fragment text with an error in red and makes the fragment
		// image fully transparent. Otherwise the name of a gained fragment replaces the token XXX
		// in the text.
		if (result == 2) {
			String txtGuide = mContext.getResources().getString(R.string.clear_get_fragment_monster_err);
			mtxtFragmentName.setText(txtGuide);
			mtxtFragmentName.setTextColor(Color.RED);
			fragment.setAlpha(0);
			fragment.invalidate();
		} else if (mBonusMonster.isFragment() == true) {
			String txtGuide = mContext.getResources().getString(R.string.clear_get_fragment_monster);
			txtGuide = txtGuide.replace("XXX", mBonusMonster.getFragmentMonsterName());
			mtxtFragmentName.setText(txtGuide);
		}

		// The drop list is taken from the shared listBonusMonster; when it is empty, the
		// get-monster title is hidden.
		mBonusMonster.setObjMonters(MonterActivity.listBonusMonster);

		ImageView logoGetMonster = (ImageView) mView.findViewById(R.id.txt_get_monster_title);
		if (mBonusMonster.getObjMonters().size() < 1) {
			logoGetMonster.setVisibility(View.GONE);
		} else {
			logoGetMonster.setVisibility(View.VISIBLE);
		}

		// count monster list drop
		int count = 0;
		// The avatars shown come from mAddUserMonterBox. When it is null, count stays 0 and no
		// avatar is added.
		if (MonterActivity.mUserData.mAddUserMonterBox != null) {
			count = MonterActivity.mUserData.mAddUserMonterBox.size();
		}
		// create monter list drop
		AvatarViewBig saleMonster1;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(3, 0, 3, 0);
		for (int i = 0; i < count; i++) {
			final int index = i;
			saleMonster1 = new AvatarViewBig(mContext, 0);
			saleMonster1.setAvatar(MonterActivity.mUserData.mAddUserMonterBox.get(i).getmAvata());
			saleMonster1.setBoder(Utils.getFrameMonter(MonterActivity.mUserData.mAddUserMonterBox.get(i).getmElement()));
			saleMonster1.getView().setLayoutParams(lp);

			// A drop whose number is not in the old list of monster ids gets the new mark.
			if (!MonterActivity.mUserData.exitsMonster(MonterActivity.mUserData.mAddUserMonterBox.get(i).getmNum() + "",
					MonterActivity.mUserData.getOldListMonsterId())) {
				saleMonster1.setNewMonster();
			}

			// temp and index are final copies, so each listener refers to its own avatar and drop.
			// The listener stores the avatar in saleMonster so that handlerSaleData can remove it
			// after a sale.
			final AvatarViewBig temp = saleMonster1;
			LinearLayout frameLayout = (LinearLayout) saleMonster1.getView().findViewById(R.id.layout_monter_frame);
			// Indices 0 to 3 go to the first row and the rest to the second; with 6 drops, indices
			// 4 and 5 land in mLlAddMonster1.
			if (i < 4) {
				frameLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saleMonster = temp;
						showSaleMonster(MonterActivity.mUserData.mAddUserMonterBox.get(index), mLlAddMonster.getContext());
					}
				});
				mLlAddMonster.addView(saleMonster1.getView());
			} else {
				frameLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saleMonster = temp;
						showSaleMonster(MonterActivity.mUserData.mAddUserMonterBox.get(index), mLlAddMonster1.getContext());
					}
				});
				saleMonster1.getView().setLayoutParams(lp);
				mLlAddMonster1.addView(saleMonster1.getView());
			}
		}

		mHorizon.invalidate();

		ImageView imageView1 = (ImageView) mView.findViewById(R.id.progress_drawable_image_view);

		imageView1.setVisibility(View.VISIBLE);
		int nowStamina = MonterActivity.getLocalUserInfo().getStaminaMax();
		int nowBp = MonterActivity.getLocalUserInfo().getTokenMax();
		int nowFriend = MonterActivity.getLocalUserInfo().getmaxFriend();
		TextView txtOldStamina = (TextView) mView.findViewById(R.id.txt_get_rank_bonus_strength_old);
		TextView txtNowStamina = (TextView) mView.findViewById(R.id.txt_get_rank_bonus_strength_now);
		TextView txtOldBp = (TextView) mView.findViewById(R.id.txt_get_rank_bonus_bp_old);
		TextView txtNowBp = (TextView) mView.findViewById(R.id.txt_get_rank_bonus_bp_now);
		TextView txtOldFriend = (TextView) mView.findViewById(R.id.txt_get_rank_bonus_friend_old);
		TextView txtNowTitle = (TextView) mView.findViewById(R.id.txt_get_rank_bonus_title);
		LinearLayout rankingBonus = (LinearLayout) mView.findViewById(R.id.rank_up_bonus_layout);

		rankingBonus.setVisibility(View.VISIBLE);
		int stone = 0;
		// Crystal bonus from the rank gain. A gain of 1 to 4 gives 1 only when rank + 1 is a
		// multiple of 3, and a gain above 5 gives gain / 3. From 7 to 8, 9 % 3 == 0 gives 1; from
		// 6 to 13 the gain of 7 gives 2.
		if ((rank - oldRank) < 5 && (rank - oldRank) > 0) {
			if ((rank + 1) % 3 == 0) {
				stone = 1;
			}
		} else if ((rank - oldRank) > 5) {
			stone = (rank - oldRank) / 3;
		}

		// On a rank-up the panel shows the rise in the friend cap if there is one, otherwise the
		// crystal count, otherwise nothing. Stamina and token for the new rank are then added and
		// their timers refreshed.
		if (rank > oldRank) {

			if (nowFriend - oldFriend > 0) {
				txtNowTitle.setText(R.string.clear_ranking_up_bonus_friend_max);
				txtOldFriend.setText("+" + (nowFriend - oldFriend));
			} else if (stone > 0 && rank > oldRank) {
				txtNowTitle.setText(R.string.news_gift_crystalText);
				txtOldFriend.setText("+" + stone);
			} else {
				txtNowTitle.setVisibility(View.GONE);
				txtOldFriend.setVisibility(View.GONE);
			}
			int maxStamina = Utils.getStamina(rank);
			int bpStamina = Utils.getTokenMax(rank);
			MonterActivity.mCheckUser.addStaminar(maxStamina);
			MonterActivity.mCheckUser.addToken(bpStamina);
			MonterActivity.getTimeStaminar();
			MonterActivity.getTimeToken();
		} else {
			rankingBonus.setVisibility(View.GONE);
			mView.findViewById(R.id.clear_img_lv1_lv2).setVisibility(View.GONE);
			mView.findViewById(R.id.clear_txt_lv2).setVisibility(View.GONE);
		}

		// The old and current caps for stamina and token are written in both cases, even when the
		// panel is hidden.
		txtOldStamina.setText(oldStamina + "");
		txtOldBp.setText(oldBp + "");
		txtNowStamina.setText(nowStamina + "");
		txtNowBp.setText(nowBp + "");

		MonterActivity.resetViewCouter();
	}

	/**
	 * show sale monter
	 * 
	 * @param _monter
	 *            : data monster
	 * @param context
	 * */
	private void showSaleMonster(final ObjMonter _monter, Context context) {
		// Opens the monster dialog for a tapped drop, with a sell button and a button that only
		// closes it.
		final ObjMonter monter = _monter;

		final DialogMonster mDialogMonster = new DialogMonster(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, monter, 1);
		// ban
		String btnTitleNo = context.getResources().getString(R.string.monster_box_btn_sales);
		mDialogMonster.show();
		mDialogMonster.mBtnCustomOk.setText(btnTitleNo);
		// doi
		mDialogMonster.mBtnCustomNo.setText(R.string.dialog_doi);
		mDialogMonster.mBtnCustomNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogMonster.dismiss();
			}
		});
		mDialogMonster.mBtnCustomOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selling works only when mTutorial is true. The monster becomes the one-item
				// listMonterSelect, which handlerSaleData later uses, and then the sale
				// confirmation opens.
				if (MonterActivity.mTutorial) {

					listMonterSelect = new ArrayList<ObjMonter>();
					listMonterSelect.add(monter);
					SalesConfir(listMonterSelect, v.getContext());
				}
				mDialogMonster.dismiss();
			}
		});
	}

	/**
	 * show Sales Confir
	 * 
	 * @param objMonters
	 * */
	private void SalesConfir(ArrayList<ObjMonter> objMonters, Context context) {
		// Asks the player to confirm a sale. The prices are summed into a long, for example 120 +
		// 80 = 200, and that number replaces the token sum in the message. When the list is null,
		// nothing is shown.
		String Title;
		if (objMonters != null) {
			// The list is copied first, so the Yes listener sells exactly the monsters that were
			// priced, whatever later happens to listMonterSelect.
			ArrayList<ObjMonter> list = new ArrayList<ObjMonter>();
			list.addAll(objMonters);
			long sumCoin = 0;
			for (ObjMonter objMonter : objMonters) {
				sumCoin += objMonter.getmPrice();
			}
			Title = mContext.getResources().getString(R.string.monter_box_sales_confir_message);
			Title = Title.replace("sum", String.valueOf(sumCoin));

			final ConfirmDialog confirmDialog = new ConfirmDialog(context, 2, mContext.getString(R.string.dialog_title_confirm), Title);

			confirmDialog.show();
			confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
			confirmDialog.show();
			confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Sales(list);
					confirmDialog.dismiss();
				}
			});
		}
	}

	/**
	 * sell monters
	 * 
	 * @param objMonters
	 * */
	private void Sales(ArrayList<ObjMonter> objMonters) {
		// Builds the sale request. Each monster becomes a DataObj whose server key is
		// user_mobamon_id_ followed by a counter starting at 1, and whose value is the monster's
		// user id; two monsters give the keys user_mobamon_id_1 and user_mobamon_id_2.
		sumCoin = 0;
		int index = 1;
		List<DataObj> listId = new ArrayList<DataObj>();
		for (ObjMonter objMonter : objMonters) {
			sumCoin += objMonter.getmPrice();
			DataObj dataObj = new DataObj();
			dataObj.setServerPath("user_mobamon_id_" + index++);
			dataObj.setLocalPath(objMonter.getUserMobamonId() + "");
			listId.add(dataObj);
		}
		ObjUser objUser = MonterActivity.getLocalUserInfo();
		// sumCoin ends as the sold prices plus the current coin, for example 200 + 1000 = 1200;
		// handlerSaleData shows this figure.
		sumCoin += objUser.getCoin();
		deleteUserMonterServer(listId);
	}

	/**
	 * update to server
	 * 
	 * @param data
	 *            data for update
	 * @return true : update success
	 * */
	private boolean deleteUserMonterServer(List<DataObj> data) {
		// Passes the ids and the expected coin total to Utils.saleMobamonToServer and returns its
		// boolean; the outcome of the sale arrives on handlerSaleData.
		return Utils.saleMobamonToServer(data, mView.getContext(), handlerSaleData, sumCoin);
	}

	/**
	 * addTextview for win
	 * */
	private void isWin() {
		// tang diem xuong status bar
		MonterActivity.mTxtCoin.setText(String.valueOf(MonterActivity.sObjUser.getCoin()));
		// Along with the coin above, the stone and rank in the status bar are set from the shared
		// sObjUser.
		MonterActivity.mTxtStone.setText(String.valueOf(MonterActivity.sObjUser.getStone()));

		MonterActivity.mTxtLevel.setText(String.valueOf(MonterActivity.sObjUser.getRank()));
	}

	/**
	 * Check monter have bonus
	 * */
	private void checkBonusMonster() {
		// Runs only when this battle dropped monsters. If the box now holds more monsters than the
		// user's maximum, a warning is shown, and its Yes button closes it and opens
		// showExpanDialog.
		if (mBonusMonster != null && mBonusMonster.getObjMonters().size() > 0) {
			ObjUser objUser = MonterActivity.getLocalUserInfo();
			mCountMax = objUser.getMobamonMax();
			if (mCountMax < MonterActivity.mUserData.getUserMobamonCountList()) {
				String strTitle = mView.getResources().getString(R.string.monter_box_clear_check_monster_room);
				final ConfirmDialog confirmDialog = new ConfirmDialog(mView.getContext(), 2,
						mContext.getString(R.string.dialog_title_warning), strTitle);
				confirmDialog.show();
				confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
				confirmDialog.setBtnYesText(R.string.monster_box_btn_expansion);
				confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						confirmDialog.dismiss();
						showExpanDialog();
					}
				});
			}
		}
	}

	/**
	 * show expan dialog
	 * */
	private void showExpanDialog() {
		// Offers to raise the box maximum by 5 in exchange for one stone.
		ObjUser objUser = MonterActivity.getLocalUserInfo();
		mCountMax = objUser.getMobamonMax();
		// Message monter. max =400 . khong cho mua them + text day het
		if (mCountMax >= 400) {
			// At a maximum of 400 or more, only an error dialog is shown and nothing is offered.
			final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mView.getResources().getString(R.string.dialog_title_warning), mView
					.getResources().getString(R.string.monster_box_expan_err_max));
			confirmDialog.show();
		} else {

			int stone = 0;
			stone = objUser.getStone();
			// With at least one stone the confirmation is built; with none, the error dialog at
			// the end is shown.
			if (1 <= stone && stone > 0) {
				String content, contentChange1, contentChange2, valueChange1, valueChange2;
				content = mView.getResources().getString(R.string.monter_box_expan_title);
				contentChange1 = mView.getResources().getString(R.string.news_gift_crystalText);
				contentChange2 = mContext.getString(R.string.monter_box_max_title);

				valueChange1 = mContext.getString(R.string.value_changes);
				// The tokens a and b in the value_changes text become the stone count before and
				// after, for example 3 and 2.
				valueChange1 = valueChange1.replace("a", String.valueOf(stone));
				valueChange1 = valueChange1.replace("b", String.valueOf(stone - 1));

				// mCountMax now holds the new maximum, for example 100 + 5 = 105; the Yes listener
				// reads this field when it is tapped.
				mCountMax = mCountMax + 5;
				valueChange2 = mContext.getString(R.string.value_changes);
				valueChange2 = valueChange2.replace("a", String.valueOf(objUser.getMobamonMax()));
				valueChange2 = valueChange2.replace("b", String.valueOf(mCountMax));
				final ConfirmDialog confirmDialog = new ConfirmDialog(mView.getContext(), 2,
						mContext.getString(R.string.dialog_title_confirm), content);
				confirmDialog.show();
				confirmDialog.setContentChange1(contentChange1);
				confirmDialog.setContentChange2(contentChange2);
				confirmDialog.setValueChange1(valueChange1);
				confirmDialog.setValueChange2(valueChange2);
				confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
				confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
				confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// call api update mobamon monter len server
						ObjUser objUser = MonterActivity.mUserData.getUserInfo();
						objUser.setStone(objUser.getStone() - 1);
						objUser.setMobamonMax(mCountMax);

						Utils.updateUserToServer(objUser, mView.getContext(), handlerSaveUser, 7);
						confirmDialog.dismiss();
					}
				});
			} else {
				final ConfirmDialog confirmDialog = new ConfirmDialog(mView.getContext(), 1, mContext.getString(R.string.dialog_title_error), mView.getResources()
						.getString(R.string.monster_box_expan_err));
				confirmDialog.show();
			}

		}

	}

	/**
	 * set message for incessant event exp bonus
	 * */
	@Override
	public void onStart() {
		// Starts the exp counter thread. Throwables, including the interrupt sent by onStop, end
		// the thread without any report.
		background = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(FRAME_TIME_MS);
					// After one frame the gain is derived as current exp minus oldExp and stored
					// in the bonus only when it is positive. For 500 now and 460 before, the gain
					// is 40.
					int getExp = MonterActivity.getLocalUserInfo().getExp() - oldExp;
					if (getExp > 0) {
						mBonusMonster.setExp(getExp);
					}
					int count = mBonusMonster.getExp();
					// Sends 0 through the gain to handlerTxtKinhnghiem, one value every 5 ms, as
					// long as isRunning holds.
					for (int i = 0; i <= count && isRunning; i++) {
						Thread.sleep(FRAME_TIME_MS);
						Bundle bundle = new Bundle();
						bundle.putInt(KEY, i);
						Message message = handlerTxtKinhnghiem.obtainMessage();
						message.setData(bundle);
						handlerTxtKinhnghiem.sendMessage(message);
					}
				} catch (Throwable t) {
				}
			}
		});

		// isRunning is set before start, so the loop condition is already true when the thread
		// first checks it.
		isRunning = true;
		background.start();

	}

	@Override
	/**
	 * stop message for incessant exp
	 * */
	public void onStop() {
		// Called by handlerTxtKinhnghiem when the count reaches the bonus exp. The interrupt wakes
		// the thread from its sleep, and the cleared flag ends its loop.
		background.interrupt();
		isRunning = false;
	}

	/**
	 * set message for incessant event coin bonus
	 * */
	public void onStartCoin() {

		// Starts the coin counter thread, which sends 21 values from 0 up to the coin bonus to
		// handlerTxtCoin without any delay.
		background1 = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int count = mBonusMonster.getCoin();
					int max = 20;
					for (int i = 0; i <= max && isRunningCoin; i++) {
						Bundle bundle = new Bundle();
						// For a bonus of 150: i = 10 sends 75 and i = 20 sends 150.
						int num = (i * count) / max;
						bundle.putInt(KEY, num);
						Message message = handlerTxtCoin.obtainMessage();
						message.setData(bundle);
						handlerTxtCoin.sendMessage(message);
					}
				} catch (Throwable t) {
				}
			}
		});
		isRunningCoin = true;
		background1.start();
	}

	/**
	 * stop message for incessant event coin bonus
	 * */
	private void onStopCoin() {
		// Runs when the coin count reaches its target. It starts the exp bar animation, then
		// clears the flag and interrupts the coin thread. SetExpMaxTask itself chooses between the
		// rank-up fill and the plain gain.
		int rank = MonterActivity.getLocalUserInfo().getRank();
		if (rank > oldRank) {
			onStartExpbarMax();
		} else {
			onStartExpbarMax();
		}

		isRunningCoin = false;
		background1.interrupt();
	}

	/**
	 * crop bitmap to the given width (at least 1, at most the bitmap width)
	 * 
	 * @param bitmap
	 * @param Width
	 * @return the cropped bitmap, or null if bitmap is null
	 * */
	private Bitmap cropBitmap(Bitmap bitmap, int Width) {
		// Keeps the left part of the bitmap at full height. A requested width of 0 becomes 1
		// pixel, and 500 on a bitmap 200 pixels wide becomes 200.
		if (Width <= 0) {
			Width = 1;
		}
		return bitmap != null ? Bitmap.createBitmap(bitmap, 0, 0, Width >= bitmap.getWidth() ? bitmap.getWidth() : Width, bitmap.getHeight()) : null;
	}

	/**
	 * set clear View if lose
	 * */
	private void setViewLose() {
		// Turns the inflated layout into the defeat screen. The logo uses the same scale-in
		// animation as a win but has no listener, so neither counter starts; both level texts show
		// the current rank.
		ImageView logo = (ImageView) mView.findViewById(R.id.clear_image);
		logo.setImageDrawable(null);
		logo.setBackgroundDrawable(null);
		logo.setBackgroundResource(R.drawable.defeat);

		LinearLayout rankingBonus = (LinearLayout) mView.findViewById(R.id.rank_up_bonus_layout);
		rankingBonus.setVisibility(View.GONE);

		ImageView fragment = (ImageView) mView.findViewById(R.id.image_bonus_fragment);
		ImageView logoGetMonster = (ImageView) mView.findViewById(R.id.txt_get_monster_title);
		ImageView logoGetFragment = (ImageView) mView.findViewById(R.id.img_clear_no_fragments_gained);
		logoGetMonster.setVisibility(View.GONE);
		logoGetFragment.setVisibility(View.GONE);
		fragment.setVisibility(View.GONE);

		ScaleAnimation anim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		anim.setDetachWallpaper(true);
		anim.setDuration(500);
		logo.startAnimation(anim);
		logo.setVisibility(View.VISIBLE);
		mTxtCoin.setText("0");
		mTxtKinhNghiem.setText("0");
		mTxtLevel1.setText(new StringBuilder().append(MonterActivity.getLocalUserInfo().getRank()).toString());
		mTxtLevel2.setText(new StringBuilder().append(MonterActivity.getLocalUserInfo().getRank()).toString());

		userSumExp = (LinearLayout) mView.findViewById(R.id.user_sum_exp_layout);

		// 4 is View.INVISIBLE, which hides the text but keeps its space.
		mtxtFragmentName.setVisibility(4);
		TextView mTxtGetMonsterTitle = (TextView) mView.findViewById(R.id.clear_no_monsters_gained);
		mTxtGetMonsterTitle.setVisibility(View.INVISIBLE);
		bmpExpFull = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exp_bar_full);
		bmpRed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.second_bar);
		// Replay is not offered after a loss.
		mBtnOneAgain.setVisibility(View.GONE);

		// neu khong co monter => se hien thi button back , khong thay thay doi
		// gi
		if (MonterActivity.listBonusMonster != null && MonterActivity.listBonusMonster.size() > 0) {
		mBtnOk.setText(R.string.battle_lose_btn_titlt);
			mBtnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are spaced by at least 1000 ms: a tap at 5000 ms is taken and stored,
					// one at 5600 ms is dropped, and one at 6000 ms is taken.
					if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
						mLastClickTime = SystemClock.elapsedRealtime();
						confirLoseBuyMonster(v.getContext());
					}
				}
			});

		} else {
			mBtnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					ArrayList<ObjStage> sListObjStage = MonterActivity.mMasterdata.getStage(MonterActivity.playingStageCatId, MonterActivity.mCheckUser.getIdPlayer(),
							MonterActivity.sMySql);
					// A cleared category goes to the stage list. Every other case, including an
					// unknown category or an index out of range, builds the stage detail view into
					// the listStage field and selects menu tab 0.
					if (MonterActivity.indexStage >= 0 && MonterActivity.indexStage < sListObjStage.size()) {
						// go to stage list if exists cliear stage ,even out
						// stage list detail
						int catId = MonterActivity.playingStageCatId;
						ArrayList<ObjStageCategory> mListCategory = MonterActivity.mMasterdata.getCategoryList(MonterActivity.sMySql);
						int count = mListCategory.size();
						int indexCat = -1;
						for (int i = 0; i < count; i++) {
							if (mListCategory.get(i).getIdCategory() == catId) {
								indexCat = i;
								break;
							}
						}
						if (indexCat != -1 && mListCategory.get(indexCat).ismCLear()) {
							StageListViewCustom listStage = new StageListViewCustom(v.getContext());
							MonterActivity.changeViewLL(listStage.getView());
						} else {
							listStage = new StageListDetailView(mContext);
							MonterActivity.setMenuTap(0);
						}
					} else {
						listStage = new StageListDetailView(mContext);
						MonterActivity.setMenuTap(0);
					}
				}
			});
		}

		ImageView imageView2 = (ImageView) mView.findViewById(R.id.track_image_view);
		ImageView imageView1 = (ImageView) mView.findViewById(R.id.progress_drawable_image_view);
		imageView1.setVisibility(View.GONE);
		// set bitmap for exp bar
		double maxBar = (double) bmpExpFull.getWidth();
		int maxvalue = MonterActivity.sObjUser.getExpMax();
		Double userExpWidth = (MonterActivity.sObjUser.getExp() * maxBar) / maxvalue;

		imageView2.setImageBitmap(cropBitmap(bmpExpFull, userExpWidth.intValue()));
		mLlFriend.setVisibility(View.GONE);// ko display friend
		mView.findViewById(R.id.clear_img_lv1_lv2).setVisibility(View.GONE);
		mView.findViewById(R.id.clear_txt_lv2).setVisibility(View.GONE);
	}

	// popup buy monster ;
	private void confirLoseBuyMonster(Context context) {
		// Revive offer after a loss. With fewer than 2 stones, Yes stores tier 5 and item type 1
		// in MonterActivity and starts the purchase flow, whose result arrives on
		// onBillingSuccess.
		String Title;
		if (MonterActivity.sObjUser.getStone() < 2) {
			Title = mContext.getString(R.string.battle_not_enough_titlt);

			final ConfirmDialog confirmDialog = new ConfirmDialog(context, 2, mContext.getString(R.string.dialog_title_warning), Title);
			confirmDialog.show();
			confirmDialog.setBtnCancelText(R.string.monter_box_btn_no);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
			confirmDialog.show();
			confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {

					MonterActivity.tierQuantity = 5;
					MonterActivity.purchasingItemType = 1;
					final AppotaLogin mALogin = new AppotaLogin();
					mALogin.logInAppota(mContext, onBillingSuccess, 1, 5, 50);
					confirmDialog.dismiss();
				}
			});
		} else {
			String content, contentChange1, valueChange1;
			content = mContext.getString(R.string.battle_lose_message);
			contentChange1 = mContext.getString(R.string.news_gift_crystalText);
			valueChange1 = mContext.getString(R.string.value_changes);
			// The tokens a and b become the stone count now and after paying 2, for example 5 and
			// 3.
			valueChange1 = valueChange1.replace("a", String.valueOf(MonterActivity.getLocalUserInfo().getStone()));
			valueChange1 = valueChange1.replace("b", String.valueOf(MonterActivity.getLocalUserInfo().getStone() - 2));
			final ConfirmDialog confirmDialog = new ConfirmDialog(context, 2, mContext.getString(R.string.dialog_title_confirm), content);
			confirmDialog.setContentChange1(contentChange1);
			confirmDialog.setValueChange1(valueChange1);
			confirmDialog.show();
			confirmDialog.setBtnCancelText(R.string.monter_box_btn_no);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
			confirmDialog.show();
			confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					confirmDialog.dismiss();
					// Yes turns the battle into a win: status becomes true, the item counts are
					// reset, and the win bonus is requested again with no coin bonus and 1 where
					// the other requests pass 0. handlerLoadData then rebuilds the screen as it
					// does after a win.
					status = true;
					addSumItem = 0;
					addSumItemHp = 0;
					mBonusMonster = MonterActivity.mMasterdata.getBonusInfo(mIDStage, status, MonterActivity.sMySql, addSumItem, addSumItemHp, handlerLoadData, 0, 1,
							listViewMonsterId);
					mBtnOneAgain.setVisibility(View.VISIBLE);
					setEvent();
				}
			});
		}
	}

	/**
	 * show bar Expmax
	 * */
	public void onStartExpbarMax() {
		// Clears the track bar image and starts SetExpMaxTask, whose progress updates redraw the
		// bar.
		ImageView imageView2 = (ImageView) mView.findViewById(R.id.track_image_view);
		imageView2.setImageBitmap(null);
		new SetExpMaxTask(mContext).execute();
	}

	/**
	 * set exp bar
	 * 
	 * @param exp
	 *            exp bar
	 * */
	private void setExp(int exp) {
		// set bitmap for exp bar
		double maxBar = (double) bmpExpFull.getWidth();
		// Draws the exp bar during the gain animation. The track bar shows the exp before the
		// battle (current exp minus bonus exp), and the red bar grows from there by exp.
		int maxvalue = MonterActivity.sObjUser.getExpMax();
		Double userExpWidth = 0.0;
		if (maxvalue > 0) {
			userExpWidth = ((MonterActivity.sObjUser.getExp() - mBonusMonster.getExp() + exp) * maxBar) / maxvalue;
		}
		ImageView imageView1 = (ImageView) mView.findViewById(R.id.progress_drawable_image_view);
		ImageView imageView2 = (ImageView) mView.findViewById(R.id.track_image_view);
		// set bitmap for exp bar
		imageView1.setImageBitmap(null);
		imageView2.setImageBitmap(null);
		// Example with a bar 200 pixels wide and exp max 100: current exp 60, bonus 20 and step 10
		// give a track of 80 pixels and a red bar of 100.
		Double userGetExpWidth = ((MonterActivity.sObjUser.getExp() - mBonusMonster.getExp()) * maxBar) / maxvalue;

		imageView2.setImageBitmap(cropBitmap(bmpExpFull, userGetExpWidth.intValue()));

		// With no bonus exp, the red bar is cut to 1 pixel.
		if (mBonusMonster.getExp() <= 0) {
			imageView1.setImageBitmap(cropBitmap(bmpRed, 1));
		} else {
			imageView1.setImageBitmap(cropBitmap(bmpRed, userExpWidth.intValue()));
		}

	}

	/**
	 * set exp bar max
	 * 
	 * @param exp
	 *            exp max
	 * */
	private void setExpMax(int exp) {
		// set bitmap for exp bar
		double maxBar = (double) bmpExpFull.getWidth();
		// Draws only the track bar, on the EXP_MAX scale of the rank-up fill: 150 on a bar 200
		// pixels wide gives 100 pixels, and 300 gives the full width.
		int maxvalue = EXP_MAX;
		Double userExpWidth = 0.0;
		if (maxvalue > 0) {

			userExpWidth = (exp * maxBar) / maxvalue;
		}
		ImageView imageView2 = (ImageView) mView.findViewById(R.id.track_image_view);
		// set bitmap for exp bar
		imageView2.setImageBitmap(cropBitmap(bmpExpFull, userExpWidth.intValue()));

	}

	/**
	 * create view for clear
	 * */
	private void createView() {
		// Inflates the result layout and retries once after a garbage collection if the first
		// attempt throws an Exception or an OutOfMemoryError. It then reports a screen name chosen
		// by mTutorial, runs initView, applies fonts from the assets and adds the view to the main
		// container.
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			mView = layoutInflater.inflate(R.layout.clear, null);
		} catch (Exception e) {
			System.gc();
			mView = layoutInflater.inflate(R.layout.clear, null);
		} catch (OutOfMemoryError out) {
			System.gc();
			mView = layoutInflater.inflate(R.layout.clear, null);
		}
		if (MonterActivity.mTutorial) {
			Utils.googleAnalyticsScreen(mView, "5_3_1 [Battle] Clear");
		} else {
			Utils.googleAnalyticsScreen(mView, "3_6_1 [Tutorial] Clear");
		}
		initView();
		Utils.setFontlayout(mView, mContext.getAssets());
		MonterActivity.addView(mView, mContext);
	}

	/**
	 * async task to increase exp
	 * */
	public class SetExpMaxTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Value to draw at the next progress update. The background loop writes it, and
		 * onProgressUpdate reads it on the UI thread as it stands when the update runs, because
		 * publishProgress carries no values.
		 */
		private int nowValue;
		/**
		 * false while the rank-up fill is drawn with setExpMax; true while the gain is drawn with
		 * setExp.
		 */
		private boolean next = false;

		/**
		 * SetExpMaxTask
		 * 
		 * @param context
		 *            : context of current class
		 * */
		public SetExpMaxTask(Context context) {

		}

		/**
		 * Runs the two phases of the bar animation off the UI thread. An interrupt stops whichever
		 * loop is running and prints its stack trace.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				int count = EXP_MAX;
				int exp = EXP_MAX;
				int rank = MonterActivity.getLocalUserInfo().getRank();
				// On a rank-up, the track bar first fills from 0 to EXP_MAX in 301 steps of 5 ms;
				// then 1 is published and the task pauses 10 ms.
				if (rank > oldRank) {
					for (int i = 0; i <= count; i++) {
						Thread.sleep(FRAME_TIME_MS);
						nowValue = (exp * i) / count;
						publishProgress();
					}
					Thread.sleep(FRAME_TIME_MS);
					nowValue = 1;
					publishProgress();
					Thread.sleep(FRAME_TIME_MS * 2);
				} else {
					next = true;
				}

				// Gain phase: next is forced to true so each step goes through setExp. With a
				// bonus of 35 over 70 steps, nowValue runs 0, 0, 1, 1, ... 35.
				count = EXP_COUNT;
				exp = mBonusMonster.getExp();
				for (int i = 0; i <= count; i++) {
					Thread.sleep(FRAME_TIME_MS);
					next = true;
					nowValue = (exp * i) / count;
					publishProgress();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * method call with per step of thread, draws the exp bar for nowValue
		 * */
		@Override
		protected void onProgressUpdate(Void... values) {
			// In gain mode, a value above the bonus exp is skipped. In fill mode, the value is
			// drawn with setExpMax, and once it reaches EXP_MAX the task switches to gain mode.
			super.onProgressUpdate(values);
			if (next) {
				if (nowValue <= mBonusMonster.getExp())
					setExp(nowValue);
			} else {
				setExpMax(nowValue);
				if (nowValue >= EXP_MAX) {
					next = true;
				}
			}
		}

		/**
		 * call when thread end
		 * 
		 * @param result
		 *            value end of thread
		 * */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
