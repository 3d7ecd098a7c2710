/*
 * Runs the monster evolution screen. The user's monsters fill one grid. The first valid tap picks
 * a max-level base that has a synthesis result, and its required materials become slots in a
 * second grid. Later taps on monsters with a matching mNum fill or free those slots. The OK button
 * checks coin, base, level and slot completeness, asks for confirmation and sends the update;
 * handlerLoadUserOk then shows a Merge view. The click handlers, sorting and the server reply all
 * share indexBase, mObjMonterBase, listMonterRequest and requestCoin, so a base must be chosen
 * before any material tap can fill a slot.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.adapter.GridViewAdapter;
import com.lantario.adapter.GripViewPowerAdapter;
import com.lantario.entitty.DataObj;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.MonterComparator;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.object.ObjUserMobamon;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonsterProgressView {
	/**
	 * Root of the inflated layout. Every findViewById in this class goes through it, so replacing
	 * it with setView redirects all later lookups.
	 */
	View mView = null;
	/**
	 * Shown as "count/max" by setTextCount, where mCountMax comes from the user's getMobamonMax.
	 */
	private int mcountMonter;
	private int mCountMax;
	/**
	 * At most mCountMax of the user's monsters. Grid positions index straight into this list, and
	 * sorting reorders it in place.
	 */
	private ArrayList<ObjMonter> listMonter = null;
	private GridViewAdapter adapter = null;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private GripViewPowerAdapter adapterPowerUp = null;
	private GridView grid;
	private GridView gridPowerUp;
	/**
	 * Current sort key, 1 to 5, set by the date, element, level, rate and favourite buttons in
	 * that order.
	 */
	private int mElement = 1;
	/**
	 * Previous sort key, used only to restore that button's normal background. Its starting value
	 * 0 matches no case in changeBackGroupBtnSort.
	 */
	private int mOldElement = 0;
	/**
	 * Maps each sort key to the direction SortList will pass to the comparator on the next press.
	 * The seeded key 0 is never a sort key, so it is never read.
	 */
	private Map sortType = new HashMap();
	/**
	 * Requirement slots for the chosen base. A slot counts as filled when its select flag is true
	 * and it carries the chosen monster's user mobamon id.
	 */
	private ArrayList<ObjMonter> listMonterRequest = null;
	private int requestCoin;
	private int laterCoin;
	private ImageView imageBase;
	private MonterActivity mMonterActivity;
	private ObjMonter mObjMonterBase = null;
	/**
	 * -1 means no base is chosen. Otherwise it is the base's grid position, and SortList
	 * recomputes it after each sort.
	 */
	private int indexBase = -1;
	private ObjUser user;
	/**
	 * Time of the last accepted OK tap, compared with elapsedRealtime for the one-second guard.
	 */
	private long mLastClickTime = 0;

	public MonsterProgressView(final MonterActivity _mMonterActivity,
			Context context, int element) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		this.mContext = context;
		mElement = 1;
		mMonterActivity = _mMonterActivity;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.monster_progress, null);
		Utils.googleAnalyticsScreen(mView, "6_4_1 [Monster] Evolution");
		mObjMonterBase = new ObjMonter();
		sortType.put(0, 0);
		// Must run before setMonsterGuide and before the adapters are built, because both read
		// listMonter and listMonterRequest.
		InitializationData();
		setMonsterGuide();
		grid = (GridView) mView.findViewById(R.id.monster_progress_grid);
		gridPowerUp = (GridView) mView.findViewById(R.id.grid_progress);

		adapter = new GridViewAdapter(mContext, listMonter);
		adapterPowerUp = new GripViewPowerAdapter(mContext, listMonterRequest,
				1);
		// At this point it only binds the two adapters and the counter, because listMonterRequest
		// is still empty.
		setGripView();

		final Button mSortDate = (Button) mView.findViewById(R.id.btn_sort_date);
		final Button mSortElement = (Button) mView.findViewById(R.id.btn_sort_element);
		final Button mSortLevel = (Button) mView.findViewById(R.id.btn_sort_lv);
		final Button mSortRate = (Button) mView.findViewById(R.id.btn_sort_rate);
		final Button mSortFavou = (Button) mView.findViewById(R.id.btn_sort_favou);

		// The tutorial dialog appears only while MonterActivity.mTutorial is false.
		if (!MonterActivity.mTutorial) {
			String strTutorial =
					"Day la thu mcu hopt hanh ban thoa man cac dieu kien thi co the hop thanh monster cua minh";
			DialogTutorial tutorial = new DialogTutorial(mContext,
					strTutorial, 250);
			tutorial.show();

		}
		mSortDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every sort button follows the same pattern. Pressing the same button twice
				// leaves mOldElement equal to mElement, so the highlight stays and only the sort
				// direction flips.
				mOldElement = mElement;
				mElement = 1;
				btnSort();
			}
		});
		mSortElement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 2;
				btnSort();
			}
		});
		mSortLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 3;
				btnSort();
			}
		});
		mSortRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 4;
				btnSort();
			}
		});
		mSortFavou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 5;
				btnSort();
			}
		});
		Utils.setFontlayout(mView, mContext.getAssets());

		grid.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridView, View view,
					int position, long id) {
				// Taps past the list end and placeholder entries with mNum -1 are ignored. Status
				// 5, 6 or higher shows the trading error instead.
				if (listMonter.size() > position) {
					ObjMonter monter = listMonter.get(position);
					if (monter.getmNum() != -1) {
						if (monter.getStatus() < 5
								&& monter.getStatus() != 6) {

							// First valid tap picks the base, a second tap on the base clears it,
							// and any other tap toggles a material. Team members and favourites
							// are refused as materials.
							if (indexBase == -1) {
								selectMonsterBase(position);
							} else if (indexBase == position) {
								reset();
							} else if ((indexBase != position)) {
								if (monter.getTeamMember() != -1) {
									ConfirmDialog confirmDialog = new ConfirmDialog(
											mContext, 1,
											view.getResources().getString(
													R.string.dialog_title_warning),
											view.getResources()
													.getString(
															R.string.monter_edit_member_of_team));
									confirmDialog.show();
								} else if (monter.ismFavorite()) {
									ConfirmDialog confirmDialog = new ConfirmDialog(
											mContext, 1,
											view.getResources().getString(
													R.string.dialog_title_warning),
											view.getResources()
													.getString(
															R.string.monter_edit_monster_favou_err));
									confirmDialog.show();
								} else {
									checkSelectMonsterRequest(position);
								}
							}
						} else {
							String strErr = mContext
									.getResources()
									.getString(
											R.string.trade_edit_monster_err_tradeing);
							Utils.ShowDialogErr(view.getContext(), strErr);

						}
					}
				}
			}
		});
		LinearLayout topBar = (LinearLayout) mView
				.findViewById(R.id.monsterProgress_topBar);
		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The top bar and the back button both build a fresh MonterBoxMenu and switch to
				// its view.
				MonterActivity.mMonterBoxMenu = new MonterBoxMenu(
						v.getContext(), (MonterActivity) mContext);
				MonterActivity
						.changeViewLL(MonterActivity.mMonterBoxMenu.getView());

			}
		});
		ImageButton btnBack = (ImageButton) mView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MonterActivity.mMonterBoxMenu = new MonterBoxMenu(
						v.getContext(), (MonterActivity) mContext);
				MonterActivity
						.changeViewLL(MonterActivity.mMonterBoxMenu.getView());

			}
		});
		Button mBtnOk = (Button) mView.findViewById(R.id.monster_power_up_btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ignore repeated taps within one second
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				doProgress();
			}
		});

		// Initial sort by key 1. sortType has no entry for key 1 yet, so the direction is -1 and 1
		// is stored for the next press.
		btnSort();
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
	}

	private void reset() {

		// Reached only with a base chosen, so imageBase has already been looked up by
		// selectMonsterBase.
		indexBase = -1;
		// Clears the requirement slots as well, so every material pick is lost along with the
		// base.
		setGripView();
		// With this null, doProgress reports that no base is selected.
		mObjMonterBase = null;
		imageBase.setImageResource(R.drawable.monster_power_up_border);
		TextView txtName = (TextView) mView
				.findViewById(R.id.monster_progress_base_name);
		txtName.setVisibility(View.INVISIBLE);
		TextView txtExp = (TextView) mView
				.findViewById(R.id.monster_progress_base_exp);
		txtExp.setVisibility(View.INVISIBLE);
		TextView txtLevel = (TextView) mView
				.findViewById(R.id.monster_progress_base_level);
		txtLevel.setVisibility(View.INVISIBLE);
		LinearLayout messageLayout = (LinearLayout) mView
				.findViewById(R.id.monster_power_up_llDecsrep);
		messageLayout.setVisibility(View.VISIBLE);
		// Restores each entry's check flag to its max-level state and clears its selection and
		// marker text.
		for (int i = 0; i < listMonter.size(); i++) {
			ObjMonter monster = listMonter.get(i);
			if (!monster.isMaxLevel()) {
				monster.setCheck(false);
			} else {
				monster.setCheck(true);
			}
			monster.setTeam(true);
			monster.setSelect(false);
			monster.setViewTextType(0);
		}

	}

	/**
	 * Toggles one monster as a material. A selected monster frees the first selected slot with its
	 * mNum; an unselected one fills the first free slot with that mNum. When no slot matches,
	 * nothing changes.
	 */
	private void checkSelectMonsterRequest(int index) {
		ObjMonter monter = listMonter.get(index);
		if (index != indexBase) {
			Logger.error("", "monter.getmNum()=" + monter.getmNum() + "//=="
					+ monter.isSelect());
			for (int i = 0; i < listMonterRequest.size(); i++) {

				ObjMonter requestMonster = listMonterRequest.get(i);
				Logger.error("",
						"requestMonster=" + requestMonster.getmNum() + "//=="
								+ requestMonster.isSelect());
				if (monter.isSelect()) {
					if (requestMonster.getmNum() == monter.getmNum()
							&& requestMonster.isSelect()) {
						monter.setSelect(false);
						requestMonster.setSelect(false);
						requestMonster.setUserMobamonId(0);
						// Both grids are rebound so the slot contents and the marker on the tapped
						// monster redraw.
						adapterPowerUp = new GripViewPowerAdapter(mContext,
								listMonterRequest, 1);
						gridPowerUp.setAdapter(adapterPowerUp);
						// View text type 0 removes the material marker, 2 adds it, and 1 marks the
						// base in selectMonsterBase.
						listMonter.get(index).setViewTextType(0);
						grid.setAdapter(adapter);
						Logger.error("", "SELECT");
						return;
					}
				} else {
					if (requestMonster.getmNum() == monter.getmNum()
							&& !requestMonster.isSelect()) {
						monter.setSelect(true);
						requestMonster.setSelect(true);
						requestMonster.setUserMobamonId(monter
								.getUserMobamonId());
						adapterPowerUp = new GripViewPowerAdapter(mContext,
								listMonterRequest, 1);
						gridPowerUp.setAdapter(adapterPowerUp);
						listMonter.get(index).setViewTextType(2);
						grid.setAdapter(adapter);
						Logger.error("", "SELECT");
						return;
					}
				}
			}
		}
	}

	private void ShowDialogErr(String message) {
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mContext
				.getResources().getString(R.string.dialog_title_error), message);
		confirmDialog.show();
	}

	private void doProgress() {
		// Checks run in this order and only the first failure is shown. A request is sent only
		// after all four pass and the user confirms.
		if (user.getCoin() < requestCoin) {
			String strMes = mMonterActivity.getResources().getString(
					R.string.monster_progress_request_coin_err);
			ShowDialogErr(strMes);
		} else if (mObjMonterBase == null
				|| mObjMonterBase.getUserMobamonId() < 1) {
			String strMes = mMonterActivity.getResources().getString(
					R.string.monster_power_up_select_base_monster);
			ShowDialogErr(strMes);
		} else if (!mObjMonterBase.isMaxLevel()) {
			String strMes = mMonterActivity.getResources().getString(
					R.string.monster_progress_request_lv_err);
			ShowDialogErr(strMes);
		} else if (!checkRequestMonster()) {
			String strMes = mMonterActivity.getResources().getString(
					R.string.monster_progress_request_monster_err);
			ShowDialogErr(strMes);

		} else {
			deleteUserMonterConfir();

		}
	}

	/**
	 * True only when every slot is selected, so an empty slot list also passes.
	 */
	private boolean checkRequestMonster() {
		boolean result = true;
		for (int i = 0; i < listMonterRequest.size(); i++) {
			ObjMonter monter = listMonterRequest.get(i);
			if (!monter.isSelect()) {
				result = false;
				break;
			}
		}
		return result;
	}

	private void deleteUserMonterConfir() {
		String Title = mContext.getResources().getString(
				R.string.monster_progress_confir);
		final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2,
				mView.getResources().getString(R.string.dialog_title_confirm),
				Title);
		confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
		confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
		confirmDialog.show();
		// Only the Yes button sends the request; the dialog is dismissed after the call returns.
		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteUserMonter();
				confirmDialog.dismiss();
			}
		});

	}

	/**
	 * Sends the evolution request, with the reply arriving in handlerLoadUserOk.
	 */
	private void deleteUserMonter() {
		List<DataObj> listId = new ArrayList<DataObj>();
		for (int i = 0; i < listMonterRequest.size(); i++) {

			ObjMonter monterStatus = listMonterRequest.get(i);
			// Slots with mNum -1 are skipped.
			if (monterStatus.getmNum() != -1) {

				ObjUserMobamon monter = Utils.createUserMonster();
				monter.setUserMobamonId(monterStatus.getUserMobamonId());
				monter.setMobamonStatus(4);
				DataObj dataObj = new DataObj();
				// Keys are numbered from the slot index plus one. For example, slot 0 holding id
				// 812 becomes "user_mobamon_id_1" with value "812".
				dataObj.setServerPath("user_mobamon_id_" + (i + 1));
				dataObj.setLocalPath(String.valueOf(monterStatus
						.getUserMobamonId()));
				listId.add(dataObj);
				listMonter.remove(monterStatus);
			}
		}
		int nowCoin = user.getCoin();
		// Balance sent to the server and later shown on success. For example, 5000 coins with a
		// cost of 1200 gives 3800.
		laterCoin = nowCoin - requestCoin;
		Utils.updateProgressUserMobamon(listId, mView.getContext(),
				mObjMonterBase.getSynthesisResultMonterId(),
				MonterActivity.getLocalUserId(), mObjMonterBase.getUserMobamonId(),
				laterCoin, handlerLoadUserOk);

	}

	/**
	 * This handler receives the server reply. If the reply is not ok, an error is shown and this
	 * screen stays as it was.
	 */
	final Handler handlerLoadUserOk = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("data");
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk) {
				// Replaces the cached user data with the server reply before the update calls
				// below read it.
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);

				ArrayList<ObjMonter> listMonterDelete = new ArrayList<ObjMonter>();
				// The slots and the base are passed together to the user data update.
				listMonterDelete.addAll(listMonterRequest);
				listMonterDelete.add(mObjMonterBase);
				MonterActivity.mUserData
						.getUpdateMonsterProgress(listMonterDelete);
				MonterActivity.mTxtCoin.setText(String.valueOf(laterCoin));
				ArrayList<ObjMonter> listMonterChange = new ArrayList<ObjMonter>();
				ObjMonter monter;
				// The result monster is the first newly added box entry when the reply has one.
				// Otherwise it is looked up in master data from the base's synthesis result id.
				if (MonterActivity.mUserData.mAddUserMonterBox != null
						&& MonterActivity.mUserData.mAddUserMonterBox.size() > 0) {
					monter = MonterActivity.mUserData.mAddUserMonterBox.get(0);
				} else {
					monter = MonterActivity.mMasterdata.checkMonter(
							mObjMonterBase.getSynthesisResultMonterId(), 1);
				}
				listMonterChange.add(mObjMonterBase);
				listMonterChange.add(monter);
				MonterActivity.mLLMain.removeAllViews();
				Merge mg = new Merge(mObjMonterBase, monter, mContext,
						listMonterRequest, listMonterChange,
						listMonterRequest.size());
				// Replaces this screen with the Merge view, which receives the base, the result
				// and the material slots.
				MonterActivity.addViewHideTop(mg.getView(), mContext);
				MonterActivity.indexView=15;
				MonterActivity.mUserData.jsonAnalysis.free();
			} else {
				ShowDialogErr(mContext.getResources().getString(R.string.system_error));
			}

		}
	};

	private void btnSort() {
		// Drops the old cell views before the list is reordered and a new adapter is bound.
		grid.removeAllViewsInLayout();
		SortList();
		setGripViewSort();
		// Backgrounds change only when the key changed. Without this check, pressing the same
		// button would highlight it and then unhighlight it straight away.
		if (mOldElement != mElement) {
			changeBackGroupBtnSort(mView, mElement, true);
			changeBackGroupBtnSort(mView, mOldElement, false);
		}
	}

	/**
	 * Index values outside 1 to 5 match no case and change nothing.
	 */
	public static void changeBackGroupBtnSort(View mView, int index,
			boolean type) {
		switch (index) {
		case 1:
			Button mSortDate = (Button) mView.findViewById(R.id.btn_sort_date);
			changeBackGroup(mSortDate, type);
			break;

		case 2:
			Button mSortElement = (Button) mView
					.findViewById(R.id.btn_sort_element);
			changeBackGroup(mSortElement, type);
			break;

		case 3:
			Button mSortLevel = (Button) mView.findViewById(R.id.btn_sort_lv);
			changeBackGroup(mSortLevel, type);
			break;

		case 4:
			Button mSortRate = (Button) mView.findViewById(R.id.btn_sort_rate);
			changeBackGroup(mSortRate, type);
			break;

		case 5:
			Button mSortFavou = (Button) mView.findViewById(R.id.btn_sort_favou);
			changeBackGroup(mSortFavou, type);
			break;
		}
	}

	private static void changeBackGroup(Button button, boolean type) {
		// true gives the pressed background, false the normal one.
		if (type) {
			button.setBackgroundResource(R.drawable.btn_sort_dwn);
		} else {
			button.setBackgroundResource(R.drawable.btn_sort);
		}
	}

	private void setGripViewSort() {
		grid = (GridView) mView.findViewById(R.id.monster_progress_grid);
		gridPowerUp = (GridView) mView.findViewById(R.id.grid_progress);
		// A new adapter is bound over the same list, so the grid shows the sorted order.
		adapter = new GridViewAdapter(mContext, listMonter);
		grid.setAdapter(adapter);
		setTextCount();

	}

	private void setGripView() {
		// Empties the slot list in place, so adapterPowerUp shows no slots.
		listMonterRequest.clear();
		grid.setAdapter(adapter);
		gridPowerUp.setAdapter(adapterPowerUp);
		setTextCount();

	}

	public View getView() {
		return mView;
	}

	public void setView(View mView) {
		this.mView = mView;
	}

	private void SortList() {
		int sort = -1;
		// The stored value is removed and then stored again negated, so directions alternate: -1,
		// then 1, then -1.
		if (sortType.containsKey(mElement)) {
			sort = (Integer) sortType.get(mElement);
			sortType.remove(mElement);
		}
		// store the opposite direction for the next press of the same button
		sortType.put(mElement, -sort);
		// MonterComparator receives the direction and the key. For example, the second press of
		// the level button sorts with (1, 3).
		MonterComparator myC = new MonterComparator(sort, mElement);
		Collections.sort(listMonter, myC);
		// A position is looked up only when a base is chosen, so indexBase stays -1 otherwise.
		if (indexBase != -1) {
			indexBase = listMonter.indexOf(mObjMonterBase);
		}
		setTextCount();
	}

	private void setTextCount() {
		mcountMonter = listMonter.size();
		TextView txtAtt = (TextView) mView.findViewById(R.id.txt_count);
		// For example, 37 monsters with a maximum of 100 show "37/100".
		String txtCount = String.valueOf(mcountMonter) + "/" + mCountMax;
		txtAtt.setText(txtCount);
	}

	private void InitializationData() {
		// The cached user record gets the local user id, and doProgress later reads its coin
		// count.
		user = MonterActivity.getLocalUserInfo();
		user.setUserId(MonterActivity.getLocalUserId());
		listMonter = new ArrayList<ObjMonter>();
		listMonterRequest = new ArrayList<ObjMonter>();
		mCountMax = MonterActivity.getLocalUserInfo().getMobamonMax();
		ArrayList<ObjMonter> listMonterAll = new ArrayList<ObjMonter>();
		listMonterAll = MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata);
		int count = listMonterAll.size();
		// Clears the select flag on every box entry, including those past the limit.
		for (int j = 0; j < count; j++) {
			ObjMonter objMoter = listMonterAll.get(j);
			objMoter.setSelect(false);
		}
		// Copies entries in order up to mCountMax. With 120 monsters and a limit of 100, only the
		// first 100 appear; a limit of 0 leaves the grid empty.
		for (int i = 0; i < mCountMax; i++) {
			if (i < listMonterAll.size()) {
				listMonter.add(listMonterAll.get(i));
			} else {
				break;
			}

		}

	}

	private void setMonsterGuide() {
		for (ObjMonter ObjMonster : listMonter) {
			// Clears the check flag on monsters below max level and leaves max-level entries as
			// they were.
			if (!ObjMonster.isMaxLevel()) {
				ObjMonster.setCheck(false);
			}
		}
	}

	private void selectMonsterBase(int index) {
		ObjMonter monster = listMonter.get(index);
		// A synthesis result id below 1 means the monster cannot be a base. A result without max
		// level is refused as well.
		if (monster.getSynthesisResultMonterId() < 1) {
			String err = mView.getResources().getString(
					R.string.monster_progress_no_result);
			Utils.ShowDialogErr(mContext, err);
		} else if (!monster.isMaxLevel()) {
			String strMes = mMonterActivity.getResources().getString(
					R.string.monster_progress_request_lv_err);
			ShowDialogErr(strMes);

		} else {
			indexBase = index;
			listMonter.get(index).setViewTextType(1);
			mObjMonterBase = monster;
			imageBase = (ImageView) mView
					.findViewById(R.id.monster_progress_base_view);
			// The rounded size is turned into text and cut at the decimal point. For example,
			// 179.6 rounds to "180.0", which becomes 180.
			double size = Utils.getResizedSize();
			String strResult = String.valueOf((double) Math.round(size));
			int indexPoint = strResult.indexOf(".");
			int intSize = Utils.getInt(strResult.substring(0, indexPoint));

			imageBase.setImageBitmap(Utils.getResizedBitmapFull(
					monster.getmAvataFull(), intSize, intSize));
			LinearLayout messageLayout = (LinearLayout) mView
					.findViewById(R.id.monster_power_up_llDecsrep);
			messageLayout.setVisibility(View.INVISIBLE);
			TextView txtName = (TextView) mView
					.findViewById(R.id.monster_progress_base_name);
			txtName.setText(monster.getmMobamonName());
			TextView txtLevel = (TextView) mView
					.findViewById(R.id.monster_progress_base_level);
			txtLevel.setText(mContext.getString(R.string.monster_stats_lv)
					+ ": " + monster.getmLv());
			TextView txtExp = (TextView) mView
					.findViewById(R.id.monster_progress_base_exp);
			txtExp.setText(mContext.getString(R.string.monster_stats_exp) + ": "
					+ monster.getExperience());

			txtName.setVisibility(View.VISIBLE);
			txtLevel.setVisibility(View.VISIBLE);
			txtExp.setVisibility(View.VISIBLE);
			String strCoin = mContext.getResources().getString(
					R.string.monster_power_up_request_coin);
			String strResultCoin = strCoin + " "
					+ String.valueOf(monster.getSynthesisRequestCoin());
			// Kept for doProgress and deleteUserMonter. Only the display string is built from it
			// here, and nothing in this code shows that string.
			requestCoin = monster.getSynthesisRequestCoin();
			listMonterRequest.clear();
			// The cleared list is replaced by a new one from user data, so the old power adapter
			// no longer refers to the live slots until it is rebuilt below.
			listMonterRequest = MonterActivity.mUserData
					.getRequestProgressMonster(monster,
							MonterActivity.mMasterdata);
			// Sets the check flag only on the base; every other monster is cleared first.
			for (ObjMonter ObjMonster : listMonter) {
				ObjMonster.setTeam(true);
				if (ObjMonster.getUserMobamonId() != monster
						.getUserMobamonId()) {
					ObjMonster.setCheck(false);
				} else {
					ObjMonster.setCheck(true);
				}
			}

			// Then every non-favourite monster whose mNum matches any requirement slot is checked
			// too.
			for (ObjMonter ObjMonster : listMonter)
				for (ObjMonter Objselect : listMonterRequest)
					if (ObjMonster.getmNum() == Objselect.getmNum()) {
						if (!ObjMonster.ismFavorite()) {
							ObjMonster.setCheck(true);
						}
					}
			// Rebuilt over the new slot list so the second grid shows the base's requirements.
			adapterPowerUp = new GripViewPowerAdapter(mContext,
					listMonterRequest, 1);
			gridPowerUp.setAdapter(adapterPowerUp);
			grid.setAdapter(adapter);
		}
	}

}
