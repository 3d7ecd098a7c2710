/*
 * Builds one of three gacha screens, picked by the constructor's type: friend points, a single
 * crystal spin, or an eleven-monster crystal spin. It then runs the spin flow. Pressing spin first
 * checks room in the monster box, then shows a shared ConfirmDialog. Its Yes handler lowers the
 * local balance and calls Utils.gachaSaveToServer. handlerIsOk then starts GetMonsterGacha, which
 * parses the stored reply and shows the result screen. If the box is too small, showExpanDialog
 * offers a paid expansion, and handlerSaveUser re-enters the spin flow once the server saves it.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.entitty.DataObj;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.payment.ShopCrystalView;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GachaTypeView {

	Context mContext;
	private View mView = null;
	private LayoutInflater layoutInflater;
	int numSpins = 1, currentSpin = 1, availableTurns, remainingPoints, remainingCrystals, unitcostFriend, unitcostLea,
			currentPoints, currentCrystals, unitcostBonus;
	private String data;// server response, parsed in GetMonsterGacha
	private ProgressDialog progressDialogLoading;
	private int gachaType;//สำหรับเช็คว่าเป็น gacha ประเภทไหน
	ConfirmDialog gachaMessage;
	private ArrayList<ObjMonter> monsterList;
	List<DataObj> listId;
	private int stone, sumStone;
	String dialogContent;
	/**
	 * ARGB colour with partial alpha, used to grey the friend spin button text when no turn is
	 * affordable.
	 */
	private int colorButtonDisabled = 0x99ffffff;
	/**
	 * Opaque ARGB colour for the "not enough" availability message on all three screens.
	 */
	private int colorNotEnough = 0xffffb640;
	/**
	 * Box capacity read in checkBonusMonster; showExpanDialog raises it locally only to show the
	 * new size in the confirm dialog.
	 */
	private int mCountMax = 0;
	/**
	 * Number of monsters the pending spin adds: 1 for single spins, 11 for the eleven-spin. It
	 * feeds both the room check and the expansion size.
	 */
	private int addMonster = 0;
	/**
	 * Set by updateResultBonus so that handlerIsOk clears the user's free-spin gift only after a
	 * bonus spin succeeds.
	 */
	private boolean gachaBonus = false;

	public GachaTypeView(Context context, int type) {// type 1,2,3  ประเภท friend,lea,rare ตามลำดับ
		// The previous main content is cleaned up before this screen inflates its own layout.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		monsterList = new ArrayList<ObjMonter>();
		listId = new ArrayList<DataObj>();
		gachaType = type;
		unitcostFriend = 100;
		unitcostLea = 5;
		unitcostBonus = 50; //ราคาที่ใช้
		// Points are read before the crystal branch below, so currentCrystals reflects any stone
		// change made there.
		currentPoints = MonterActivity.getLocalUserInfo().getPoint();

		if (!MonterActivity.mTutorial) {

			int now = MonterActivity.getLocalUserInfo().getStone();
			MonterActivity.getLocalUserInfo().setStone((now + 5));
			MonterActivity.resetViewCouter();
		}
		currentCrystals = MonterActivity.getLocalUserInfo().getStone();

		mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.gacha_type, null);
		Utils.setFontlayout(mView, mContext.getAssets());

		LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.gachaType_topBar);
		// The top bar and the back button both replace the content with a fresh GachaView.
		topBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				GachaView mGachaView = new GachaView(v.getContext());
				MonterActivity.addView(mGachaView.getView(), v.getContext());
			}
		});

		Button gachaBack = (Button) mView.findViewById(R.id.gacha_back);
		gachaBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				GachaView mGachaView = new GachaView(v.getContext());
				MonterActivity.addView(mGachaView.getView(), v.getContext());
			}
		});

		// A type other than 1–3 leaves the inflated layout with no texts and no spin listener.
		switch (type) {
		case 1:
			ConfirmFriendGacha();
			Utils.googleAnalyticsScreen(mView,"7_2_1 [Gacha] Friend" );
			break;
		case 2:
			ConfirmRareGacha();
			Utils.googleAnalyticsScreen(mView, "7_4_1 [Gacha] Rare");
			break;
		case 3:
			ConfirmRare11Gacha();
			Utils.googleAnalyticsScreen(mView,"7_6_1 [Gacha] RareCon" );
			break;

		}

	}

	/**
	 * Fills the screen for the eleven-monster spin and prepares gachaMessage with the crystal
	 * before/after values. The spin button leads to spin11Monster.
	 */
	private void ConfirmRare11Gacha() {// กาฉา11
		gachaMessage = new ConfirmDialog(mContext, 2);
		gachaMessage.setTitle(R.string.gacha_dialog_title);
		TextView appendableText = new TextView(mContext);
		TextView gachaTypeText = (TextView) mView.findViewById(R.id.gacha_type);
		TextView gachaDescription = (TextView) mView.findViewById(R.id.gacha_description);
		TextView unitCost = (TextView) mView.findViewById(R.id.gacha_unit_cost);
		TextView currentUnit = (TextView) mView.findViewById(R.id.gacha_current_points);
		TextView unitAvailable = (TextView) mView.findViewById(R.id.gacha_available);
		Button spin = (Button) mView.findViewById(R.id.gacha_spin);

		gachaTypeText.setText(R.string.gacha_type_bonus_text);
		gachaDescription.setText(R.string.gacha_type_bonus_desc);
		unitCost.setText(R.string.gacha_type_bonus_unitCostText);

		currentUnit.setText(R.string.gacha_type_currentCrystal_text);
		currentUnit.append(": " + currentCrystals);

		// Integer division rounds down: 120 crystals / 50 gives 2 turns, and 49 gives 0.
		availableTurns = currentCrystals / unitcostBonus;

		if (availableTurns <= 0) {
			unitAvailable.setTextColor(colorNotEnough);
			unitAvailable.setText(R.string.gacha_type_notEnoughCrystal);

		} else {
			unitAvailable.setText(R.string.gacha_type_availableSpin_text1);
			unitAvailable.append(" " + availableTurns + " ");
			appendableText.setText(R.string.gacha_type_availableSpin_text2);
			unitAvailable.append(appendableText.getText());
		}

		gachaMessage.setContentChange1(mContext.getResources().getString(R.string.login_bonus_crystal_text) + ": ");

		String valueChange1 = mContext.getString(R.string.value_changes);
		// Every literal "a" in the template becomes the current balance, then every "b" becomes
		// the balance after one spin.
		valueChange1 = valueChange1.replace("a", "" + currentCrystals);
		valueChange1 = valueChange1.replace("b", "" + (currentCrystals - unitcostBonus));
		gachaMessage.setValueChange1(valueChange1);

		spin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spin11Monster();
			}
		});

	}

	/**
	 * Runs on spin for the eleven-monster gacha. If the box has room, it shows gachaMessage either
	 * as a shop warning or as the spin confirmation.
	 */
	private void spin11Monster() {

		addMonster = 11;
		// check room!
		if (checkBonusMonster()) {

			// The warning path rewrites the shared gachaMessage in place. It stays a shop prompt
			// until a Confirm… method builds a new dialog.
			if (availableTurns <= 0) {
				gachaMessage.setTitle(R.string.dialog_title_warning);
				gachaMessage.setContent(mContext.getResources().getString(R.string.battle_not_enough_titlt));
				gachaMessage.tvContentChange1.setVisibility(View.GONE);
				gachaMessage.tvValueChange1.setVisibility(View.GONE);
				gachaMessage.btnYes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoCrystalShop();
					}
				});
				gachaMessage.btnYes.setText(R.string.shop_title_text);
			} else {

				gachaMessage.btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gachaMessage.dismiss();
					}
				});
				gachaMessage.btnYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gachaMessage.dismiss();
						// Only the local counter is lowered here; the server is told the cost
						// through updateResult's crystalLoss argument.
						currentCrystals -= unitcostBonus;
						updateResult(0, unitcostBonus);
					}
				});

			}
			gachaMessage.show();

		}
	}

	/**
	 * Single crystal spin. A pending free-spin gift (getGiftMonter() == 1) takes priority and
	 * spins at no cost, even with zero affordable turns.
	 */
	private void spinNormalGacha() {

		addMonster = 1;
		// check room!
		if (checkBonusMonster()) {

			if (MonterActivity.mCheckUser.getGiftMonter() == 1) {
				String message = mContext.getResources().getString(R.string.gacha_bonus_spin);
				final ConfirmDialog bonusConfirm = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_infor),
						message);
				bonusConfirm.show();
				bonusConfirm.btnOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bonusConfirm.dismiss();
						updateResultBonus();
					}
				});
			} else {

				if (availableTurns <= 0) {
					gachaMessage.setTitle(R.string.dialog_title_warning);
					gachaMessage.setContent(mContext.getResources().getString(R.string.battle_not_enough_titlt));
					gachaMessage.tvContentChange1.setVisibility(View.GONE);
					gachaMessage.tvValueChange1.setVisibility(View.GONE);
					gachaMessage.btnYes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoCrystalShop();
						}
					});
					gachaMessage.btnYes.setText(R.string.shop_title_text);
				} else {

					// Unlike spin11Monster, no cancel listener is set here, so Cancel keeps
					// whatever behaviour ConfirmDialog gives it.
					gachaMessage.btnYes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							currentCrystals -= unitcostLea;
							gachaMessage.dismiss();
							updateResult(0, unitcostLea);
						}
					});

				}
				gachaMessage.show();
			}
		}

	}

	/**
	 * Fills the screen for the single crystal spin. The spin button leads to spinNormalGacha.
	 */
	private void ConfirmRareGacha() {

		gachaMessage = new ConfirmDialog(mContext, 2);
		gachaMessage.setTitle(R.string.gacha_dialog_title);

		TextView appendableText = new TextView(mContext);
		TextView gachaTypeText = (TextView) mView.findViewById(R.id.gacha_type);
		TextView gachaDescription = (TextView) mView.findViewById(R.id.gacha_description);
		TextView unitCost = (TextView) mView.findViewById(R.id.gacha_unit_cost);
		TextView currentUnit = (TextView) mView.findViewById(R.id.gacha_current_points);
		TextView unitAvailable = (TextView) mView.findViewById(R.id.gacha_available);
		Button spin = (Button) mView.findViewById(R.id.gacha_spin);

		gachaTypeText.setText(R.string.gacha_type_lea_text);
		
		gachaDescription.setText(R.string.gacha_type_lea_desc);
		unitCost.setText(R.string.gacha_type_lea_unitCostText);

		currentUnit.setText(R.string.gacha_type_currentCrystal_text);
		currentUnit.append(": " + currentCrystals);

		// For example, 12 crystals / 5 gives 2 turns.
		availableTurns = currentCrystals / unitcostLea;

		// A pending gift spin keeps the normal availability text even when the count is 0, because
		// the gift path needs no crystals.
		if (availableTurns <= 0 && MonterActivity.mCheckUser.getGiftMonter() == 0) {
			unitAvailable.setTextColor(colorNotEnough);
			unitAvailable.setText(R.string.gacha_type_notEnoughCrystal);

		} else {
			unitAvailable.setText(R.string.gacha_type_availableSpin_text1);
			unitAvailable.append(" " + availableTurns + " ");
			appendableText.setText(R.string.gacha_type_availableSpin_text2);
			unitAvailable.append(appendableText.getText());
		}

		gachaMessage.setContentChange1(mContext.getResources().getString(R.string.login_bonus_crystal_text) + ":");

		String valueChange1 = mContext.getString(R.string.value_changes);
		valueChange1 = valueChange1.replace("a", "" + currentCrystals);
		valueChange1 = valueChange1.replace("b", "" + (currentCrystals - unitcostLea));
		gachaMessage.setValueChange1(valueChange1);

		spin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spinNormalGacha();
			}
		});

	}

	/**
	 * Friend-point spin. It has no affordability check of its own and relies on ConfirmFriendGacha
	 * disabling the button when the points cover no turn.
	 */
	private void friendGacha() {// กาฉาเพื่อน
		addMonster = 1;
		// check room!
		if (checkBonusMonster()) {

			gachaMessage.show();
			gachaMessage.btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPoints -= unitcostFriend;
					gachaMessage.dismiss();
					updateResult(unitcostFriend, 0);
				}
			});

		}
	}

	/**
	 * Fills the screen for the friend-point spin. When points cover no turn, the spin button is
	 * disabled, so friendGacha is not reached from it.
	 */
	private void ConfirmFriendGacha() {// กาฉาเพื่อน

		gachaMessage = new ConfirmDialog(mContext, 2);
		gachaMessage.setTitle(R.string.gacha_dialog_title);

		TextView appendableText = new TextView(mContext);
		TextView gachaTypeText = (TextView) mView.findViewById(R.id.gacha_type);
		TextView gachaDescription = (TextView) mView.findViewById(R.id.gacha_description);
		TextView unitCost = (TextView) mView.findViewById(R.id.gacha_unit_cost);
		TextView currentUnit = (TextView) mView.findViewById(R.id.gacha_current_points);
		TextView unitAvailable = (TextView) mView.findViewById(R.id.gacha_available);
		Button spin = (Button) mView.findViewById(R.id.gacha_spin);

		gachaTypeText.setText(R.string.gacha_type_friend_text);
		
		gachaDescription.setText(R.string.gacha_type_friend_desc);
		unitCost.setText(R.string.gacha_type_friend_unitCostText);

		currentUnit.setText(R.string.gacha_type_currentPoint_text);
		currentUnit.append(": " + currentPoints);

		// For example, 250 points / 100 gives 2 turns, and 99 points gives 0, which disables the
		// button.
		availableTurns = currentPoints / unitcostFriend;
		if (availableTurns <= 0) {
			spin.setEnabled(false);
			spin.setTextColor(colorButtonDisabled);
			unitAvailable.setTextColor(colorNotEnough);
			unitAvailable.setText(R.string.gacha_type_notEnoughPoint);

		} else {
			unitAvailable.setText(R.string.gacha_type_availableSpin_text1);
			unitAvailable.append(" " + availableTurns + " ");
			appendableText.setText(R.string.gacha_type_availableSpin_text2);
			unitAvailable.append(appendableText.getText());
		}

		gachaMessage.setContentChange1(mContext.getResources().getString(R.string.login_bonus_friend_point_text) + ":");

		String valueChange1 = mContext.getString(R.string.value_changes);
		valueChange1 = valueChange1.replace("a", "" + currentPoints);
		valueChange1 = valueChange1.replace("b", "" + (currentPoints - unitcostFriend));
		gachaMessage.setValueChange1(valueChange1);
		spin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				friendGacha();
			}
		});

	}

	/**
	 * Closes the pending confirm dialog before opening the crystal shop on top of the current
	 * content.
	 */
	private void gotoCrystalShop() {
		gachaMessage.dismiss();
		ShopCrystalView shopCrystalView = new ShopCrystalView(mContext);
		MonterActivity.addView(shopCrystalView.getView(), mContext);
	}

	/**
	 * Shows a blocking progress dialog and sends the spin to the server. The reply arrives in
	 * handlerIsOk, which must close that dialog on every path.
	 */
	private void updateResult(int pointLoss, int crystalLoss) {
		int userId = MonterActivity.getLocalUserId();
		showProgress();
		Utils.gachaSaveToServer(gachaType, pointLoss, crystalLoss, userId, mContext, handlerIsOk);
	}

	/**
	 * Sends a zero-cost spin and flags it so handlerIsOk can clear the gift after the server
	 * accepts it.
	 */
	private void updateResultBonus() {
		gachaBonus = true;
		int userId = MonterActivity.getLocalUserId();
		showProgress();
		Utils.gachaSaveToServer(gachaType, 0, 0, userId, mContext, handlerIsOk);
	}

	/**
	 * Receives the save result from gachaSaveToServer on the thread that built this object. The
	 * reply text goes into the data field for GetMonsterGacha to parse.
	 */
	final Handler handlerIsOk = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			data = msg.getData().getString("data");
			if (isOk) {// gacha สำเร็จ
				if (gachaBonus) {//เช็คว่าใช้ gacha bonus หรือเปล่า ถ้าใช้ reset giftgacha กลับไป เป็น 0
					MonterActivity.mCheckUser.setGiftMonter(0);
					gachaBonus = false;
				}

				new GetMonsterGacha(mContext).execute();

			} else {
				// On failure only the progress dialog closes. No local balance is restored, and
				// nothing is shown to the user.
				closeProgress();
			}
		}
	};

	/**
	 * Receives the reply to the box-expansion save from showExpanDialog. On success it refreshes
	 * user data and the stone counter, then re-enters the same spin flow, which repeats the room
	 * check with the new capacity.
	 */
	final Handler handlerSaveUser = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			if (isOk) {
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateMonsterTeam();

				// sumStone was worked out in showExpanDialog before the request, so the counter
				// shows that local result rather than a value from the reply.
				MonterActivity.mTxtStone.setText(String.valueOf(sumStone));
				MonterActivity.mUserData.jsonAnalysis.free();
				currentCrystals = MonterActivity.getLocalUserInfo().getStone();

				switch (gachaType) {
				case 1:
					friendGacha();
					break;

				// Crystal types rebuild gachaMessage first, so its before/after text uses the
				// reduced crystal count, and then spin right away.
				case 2:
					ConfirmRareGacha();
					spinNormalGacha();
					break;

				case 3:
					ConfirmRare11Gacha();
					spin11Monster();
					break;

				}
			}
		};
	};

	/**
	 * Parses the saved spin reply off the UI thread, then shows the result screen on the UI
	 * thread. It must run only after handlerIsOk has stored data.
	 */
	public class GetMonsterGacha extends AsyncTask<Void, Void, Void> {
		private boolean tutorial = false;

		public GetMonsterGacha(Context context) {

		}

		@Override
		protected Void doInBackground(Void... params) {

			// The tutorial flag is read here, before onPostExecute changes it, so the first
			// finished gacha still takes the tutorial branch below.
			tutorial = MonterActivity.mTutorial;
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateMonsterGacha();
			// The shared reply is cleared once parsed, so each response is consumed at most once.
			data = null;
			MonterActivity.mUserData.jsonAnalysis.free();
			// The result list is taken from the shared user data that getUpdateMonsterGacha has
			// just filled.
			monsterList = MonterActivity.mUserData.mAddUserMonterBox;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			MonterActivity.resetViewCouter();
			MonterActivity.setNotification();

			GachaVibrate gachaVibrate = new GachaVibrate(mContext, monsterList, 0, gachaType);
			// The progress dialog from updateResult is closed only here or in handlerIsOk's
			// failure branch.
			closeProgress();

			MonterActivity.addView(gachaVibrate.getView(), mContext);
			// When the tutorial is not yet done, this marks tutorial step 3 as passed, hides the
			// menu hint images, and re-enables the monster and gacha buttons.
			if (!tutorial) {
				DialogTutorial dialogTutorial = new DialogTutorial(mContext, mContext.getString(R.string.gacha_done), 250, false);
				dialogTutorial.setGravityBottom();
				dialogTutorial.show();

				MonterActivity.mCheckUser.addTutorial(3);
				MonterActivity.mTutorial = true;
				MonterActivity.mImgVGacha.setVisibility(View.GONE);
				MonterActivity.mImgVFriend.setVisibility(View.GONE);
				MonterActivity.mImgVMonster.setVisibility(View.GONE);
				MonterActivity.mImgVOnline.setVisibility(View.GONE);
				MonterActivity.mImgVOther.setVisibility(View.GONE);
				MonterActivity.mImgVStage.setVisibility(View.GONE);

				MonterActivity.mBtnMonster.setClickable(true);
				MonterActivity.mBtnGacha.setClickable(true);

				MonterActivity.setNotification();
			}

		}

	}

	/**
	 * Non-cancelable, so the user cannot leave the screen while a save is in flight.
	 */
	private void showProgress() {
		progressDialogLoading = new ProgressDialog(mContext);
		progressDialogLoading.setMessage("Loading...");
		progressDialogLoading.setCancelable(false);
		progressDialogLoading.show();

	}

	/**
	 * The null and isShowing checks let this run safely when no dialog was ever shown or it is
	 * already gone.
	 */
	private void closeProgress() {
		if (progressDialogLoading != null && progressDialogLoading.isShowing())
			progressDialogLoading.dismiss();
	}

	public View getView() {
		return mView;
	}

	/**
	 * Returns true only when the spin fits. Otherwise it shows the reason, and for the capacity
	 * case it also offers the expansion. Example: 95 monsters, capacity 100, adding 11 gives 106,
	 * so the expansion dialog appears.
	 */
	private boolean checkBonusMonster() {
		boolean result = false;

		ObjUser objUser = MonterActivity.getLocalUserInfo();
		mCountMax = objUser.getMobamonMax(); // จำนวนที่เปิดไว้

		// A hard limit of 400 applies whatever the capacity; for example, 395 + 11 = 406 blocks
		// the spin with an error and no expansion offer.
		if ( MonterActivity.mUserData.getUserMobamonCountList()+ addMonster > 400) { //จำนวนมอนเตอร์ที่อยู่ใน box

			ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_error), mView.getResources().getString(R.string.monster_box_expan_err_max_gacha));
			confirmDialog.show();
		} else if (mCountMax < MonterActivity.mUserData.getUserMobamonCountList() + addMonster) {

			String strTitle = mView.getResources().getString(R.string.monter_box_gacha_check_monster_room);

			final ConfirmDialog confirmDialog = new ConfirmDialog(mView.getContext(), 2, mContext.getString(R.string.dialog_title_warning), strTitle);
			confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
			confirmDialog.setBtnYesText(R.string.monster_box_btn_expansion);
			confirmDialog.show();

			confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					showExpanDialog();
				}
			});

		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Offers to expand the box by enough slots for the pending spin, at one crystal per five
	 * slots. Yes sends the save, whose reply returns to handlerSaveUser.
	 */
	private void showExpanDialog() {

		ObjUser objUser = MonterActivity.getLocalUserInfo();
		stone = objUser.getStone();

		// Slot blocks needed: addMonster 1 gives (1+5)/5 = 1 block, and addMonster 11 gives 16/5 =
		// 3 blocks. Each block costs one crystal and adds five slots.
		final int num = ((addMonster + 5)) / 5;

		 // With 3 blocks and 2 crystals this takes the else branch, which shows an error whose Yes
		 // opens the crystal shop.
		 if ((num * 1) <= stone && stone > 0) {

			sumStone = stone - (num * 1);
			if (sumStone < 0) {
				sumStone = 0;
			}

			String content = mView.getResources().getString(R.string.monter_box_expan_title);

			String contentChange1 = mView.getResources().getString(R.string.news_gift_crystalText) + ": ";
			String contentChange2 = mView.getResources().getString(R.string.monter_box_max_title);

			// Only the local capacity shown in the dialog changes here; the stored user limit is
			// unchanged until the server reply is parsed.
			mCountMax += (num * 5);// จำนวนที่เพิ่มเข้าไป
			String valueChange1 = mContext.getString(R.string.value_changes);
			valueChange1 = valueChange1.replace("a", String.valueOf(stone));
			valueChange1 = valueChange1.replace("b", String.valueOf(sumStone));

			String valueChange2 = mContext.getString(R.string.value_changes);
			valueChange2 = valueChange2.replace("a", String.valueOf(objUser.getMobamonMax()));
			valueChange2 = valueChange2.replace("b", String.valueOf(mCountMax));

			final ConfirmDialog confirmDialog = new ConfirmDialog(mView.getContext(), 2, mContext.getString(R.string.dialog_title_confirm), content);
			confirmDialog.setContentChange1(contentChange1);
			confirmDialog.setContentChange2(contentChange2);

			confirmDialog.setValueChange1(valueChange1);
			confirmDialog.setValueChange2(valueChange2);

			confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
			confirmDialog.show();

			confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();

					ObjUser objUser = MonterActivity.mUserData.getUserInfo();
					// The block count picks the request code sent to updateUserToServer; a count
					// outside 1–3 sends nothing.
					if (num == 1) {
						Utils.updateUserToServer(objUser, mView.getContext(), handlerSaveUser, 7);
					} else if (num == 2) {

						Utils.updateUserToServer(objUser, mView.getContext(), handlerSaveUser, 21);
					} else if (num == 3) {

						Utils.updateUserToServer(objUser, mView.getContext(), handlerSaveUser, 22);
					}
				}
			});
		} else {

			final ConfirmDialog confirmDialog = new ConfirmDialog(mView.getContext(), 2, mContext.getString(R.string.dialog_title_error), mView.getResources().getString(R.string.monster_box_expan_err));
			confirmDialog.show();
			confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					gotoCrystalShop();
				}
			});

		}
		
	}

}
