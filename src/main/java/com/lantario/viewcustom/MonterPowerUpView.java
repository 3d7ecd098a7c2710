/*
 * Builds and drives the monster power-up screen. It loads the user's monster box, capped at the
 * box maximum, into a sortable grid. The first monster tapped becomes the base, and later taps
 * fill six material slots shown in a second grid. Every selection change recomputes the exp to be
 * gained and the coin cost. On OK it runs the checks, asks for confirmation, removes the materials
 * from the box list, computes the level-up steps locally and sends the result to the server.
 * handlerLoadData then switches to the merge view on success, or puts the materials back on
 * failure. State is shared through fields such as indexBase, indexPowerUp, Exp and requestCoin,
 * and through static members of MonterActivity.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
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
import com.lantario.sqllite.CheckUser;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MonterPowerUpView {
	View mView = null;
	private ArrayList<ObjMonter> listMonter = null;
	private GridViewAdapter adapter = null;
	private GripViewPowerAdapter adapterPowerUp = null;
	/**
	 * Current sort key; the five sort buttons set it to 1 through 5, and the constructor seeds it
	 * from its element argument.
	 */
	private int mElement = 1;
	/**
	 * Previous sort key, kept so SortList can switch the highlight from the old button to the new
	 * one.
	 */
	private int mOldElement = 0;
	/**
	 * Maps each sort key to the direction to use on its next press; SortList flips the stored sign
	 * on every press of the same key.
	 */
	private Map sortType = new HashMap();
	private Context mContext;
	private GridView grid;
	private GridView gridPowerUp;
	private ArrayList<ObjMonter> listMonterSelect = null;
	/**
	 * Number of filled material slots, which is also the index of the next slot to fill; it ranges
	 * from 0 to 6.
	 */
	private int indexPowerUp = 0;
	private ObjMonter mObjMonterBase = null;
	/**
	 * -1 while no base is chosen; otherwise the listMonter position the base was tapped at.
	 */
	private int indexBase = -1;
	/**
	 * Total exp the current materials give, stored as a string by setViewExp and parsed with
	 * CheckUser.convertInt wherever it is used.
	 */
	private String Exp = "";
	private ImageView imageBase;
	/**
	 * Coin cost of the current selection as a string, written by setViewRequestCoin and checked in
	 * doPowerUp.
	 */
	private String requestCoin = "";
	/**
	 * One snapshot per level step, built by deleteUserMonter; the handler uses the last entry as
	 * the final state.
	 */
	public ArrayList<ObjMonter> listMonterChange;
	private ObjUser user;
	private ArrayList<ObjMonter> mListTeam = new ArrayList<ObjMonter>();
	private MonterActivity mMonterActivity;
	private int mCountMax;
	private LayoutInflater layoutInflater;
	/**
	 * User's coin after paying, clamped at 0, shown on the coin label once the server confirms.
	 */
	private int laterCoin;
	private long mLastClickTime = 0;
	/**
	 * Exp left over after all level steps, kept so the handler can write it back into the base
	 * before showing the merge view.
	 */
	private String nowExp = "";

	public MonterPowerUpView(MonterActivity mDbHelper, Context context,
			int element) {
		// The main layout is cleared before this screen's views are built.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mContext = context;
		mElement = element;
		mMonterActivity = mDbHelper;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.monster_power_up, null);
		
		TextView txtGuide= (TextView) mView.findViewById(R.id.monster_power_up_txt_guide);
		txtGuide.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// mTutorial true is the normal screen; false is the tutorial path, which also records
		// tutorial progress and locks the gacha and monster buttons.
		if (MonterActivity.mTutorial) {
			Utils.googleAnalyticsScreen(mView, "6_3_1 [Monster] Power Up");
		} else {
			//for google analytics
			Utils.googleAnalyticsScreen(mView, "3_7_1 [Tutorial] Power Up");
			Utils.saveTutorial("[Tutorial_7] PowerUp", "3_7_1 [Tutorial] PowerUp", mContext);
			MonterActivity.mBtnGacha.setClickable(false);
			MonterActivity.mBtnMonster.setClickable(false);
		}
		imageBase = (ImageView) mView
				.findViewById(R.id.monster_power_up_base);
		((TextView) mView.findViewById(R.id.message_layout_txt))
				.setText(R.string.monster_desc_tienhoa);
		// The base starts as a fresh object rather than null, so doPowerUp rejects a missing base
		// by its id being below 1 as well as by null.
		mObjMonterBase = new ObjMonter();
		// Seeds sort key 0 with direction 0; SortList then keeps storing -0, which is 0, so key 0
		// never flips.
		sortType.put(0, 0);
		grid = (GridView) mView.findViewById(R.id.monster_power_up_grid);
		gridPowerUp = (GridView) mView.findViewById(R.id.gridPowerUp);
		// show the tutorial dialog
		if (!MonterActivity.mTutorial){
			DialogTutorial di = new DialogTutorial(mContext, mContext.getString(R.string.powerup_tuto_help),
					300, 1, 4);
			di.setGravityBottom();
			di.show();
		}
		// Must run before the adapters are built, because it creates listMonter and
		// listMonterSelect.
		InitializationData();
		adapter = new GridViewAdapter(mContext, listMonter);
		adapterPowerUp = new GripViewPowerAdapter(mContext, listMonterSelect);
		setGripView();
		Button mSortDate = (Button) mView.findViewById(R.id.btn_sort_date);
		// Each sort button records the old key before setting the new one; pressing the same
		// button again reverses the order through sortType.
		mSortDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 1;
				btnSort();

			}
		});
		Button mSortElement = (Button) mView
				.findViewById(R.id.btn_sort_element);
		mSortElement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 2;
				btnSort();
			}
		});
		Button mSortLevel = (Button) mView.findViewById(R.id.btn_sort_lv);
		mSortLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 3;
				btnSort();
			}
		});
		Button mSortRate = (Button) mView.findViewById(R.id.btn_sort_rate);
		mSortRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 4;
				btnSort();
			}
		});
		Button mSortFavou = (Button) mView.findViewById(R.id.btn_sort_favou);
		mSortFavou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOldElement = mElement;
				mElement = 5;
				btnSort();

			}
		});
		Utils.setFontlayout(mView, mContext.getAssets());
		// Placeholder cells (mNum -1) are ignored, and monsters with status 5 or more get a
		// trading error. Tapping a selected monster deselects it; otherwise selection goes ahead.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Guards against a tap position beyond the list, for example after materials were
				// removed.
				if (listMonter.size() > arg2) {
					ObjMonter monter = listMonter.get(arg2);
					if (monter.getmNum() != -1) {
						if(monter.getStatus()>= 5){
							String strErr = mContext.getResources()
						    		.getString(R.string.trade_edit_monster_err_tradeing);
							Utils.ShowDialogErr(arg1.getContext(), strErr);
						}else{
							ImageView imgMonter = (ImageView) arg1
									.findViewById(R.id.monter_imageView_select);
							if (monter.isSelect()) {
								imgMonter.setVisibility(View.INVISIBLE);
								monter.setSelect(false);
								monter.setViewTextType(0);

								// Re-setting the adapter redraws every cell, so the select marker
								// and text type change on screen.
								grid.setAdapter(adapter);
								deSelectMonsterBase(arg2);

							} else {
								// These refusals apply only to materials; once a base exists, team
								// members and favourites cannot be picked, but any non-trading
								// monster can become the base.
								if(indexBase != -1){
									//đang chọn monter có trong team thì ko cho chọn
									if(monter.getTeamMember()!= -1){

										ConfirmDialog confirmDialog = new ConfirmDialog(
												mContext,
												1,
												mView.getResources().getString(R.string.dialog_title_warning),
								                mView.getResources().getString(R.string.monter_edit_member_of_team));
										confirmDialog.show();
										
						    			return;
									}else if(monter.ismFavorite()){
										//đang chọn monter là favorite thì không cho chọn
										ConfirmDialog confirmDialog = new ConfirmDialog(
												mContext,
												1,
												arg1.getResources().getString(R.string.dialog_title_warning),
												arg1.getResources().getString(R.string.monter_edit_monster_favou_err));
										confirmDialog.show();

										return;
										
									}
								}
								// With no base yet, the tap always proceeds and picks the base;
								// otherwise slots 0 to 5 may be filled, so a seventh material
								// (indexPowerUp 6) is ignored.
								if ((indexPowerUp >= 0 && indexPowerUp <= 5)
										|| indexBase == -1) {
									monter.setSelect(true);
									imgMonter.setVisibility(View.VISIBLE);
									// Text type 1 marks the cell chosen as base, and 0 marks a
									// material.
									if (indexBase == -1)
										monter.setViewTextType(1);
									else
										monter.setViewTextType(0);
									selectMonsterBase(arg2);
								}
							}
						}
					}
				}

			}
		});
		Button mBtnOk = (Button) mView.findViewById(R.id.monster_power_up_btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore clicks within one second of the previous one
				if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
					mLastClickTime = SystemClock.elapsedRealtime();
					doPowerUp();
				}
			}
		});

		LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.monsterPowerUp_topBar);
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the non-tutorial path lets the top bar return to the box menu.
				if (MonterActivity.mTutorial) {
					 MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),(MonterActivity) mContext);
					 MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
				}
			}
		});
		ImageButton btnBack = (ImageButton) mView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button returns to the box menu on both paths.
				MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),(MonterActivity) mContext);
				MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
			}
		});
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
	}

	private void ShowDialogErr(String message) {
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
				1,
				mContext.getResources().getString(R.string.dialog_title_error),
				message);
		confirmDialog.show();
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its error: enough coin, a base
	 * chosen, at least one material, base not at max level. For example, with 500 coin and
	 * requestCoin "600", the coin error shows even if no material is chosen. Only when all pass
	 * does the confirm dialog open.
	 */
	private void doPowerUp() {
		//check xu
		// Nếu xu không xài được thì hủy
		if (user.getCoin() < CheckUser.convertInt(requestCoin)) {
			String strMes = mMonterActivity
					.getResources()
					.getString(R.string.monster_power_up_request_coin_err);
			ShowDialogErr(strMes);
		} else if (mObjMonterBase == null || mObjMonterBase.getUserMobamonId() < 1) {
			String strMes = mMonterActivity
					.getResources()
					.getString(R.string.monster_power_up_select_base_monster);
			ShowDialogErr(strMes);
		} else if (indexPowerUp <= 0) {
			String strMes = mMonterActivity
					.getResources()
					.getString(
							R.string.monster_power_up_select_subject_monster);
			ShowDialogErr(strMes);
		} else if (mObjMonterBase.isMaxLevel()) {
			String strMes = mMonterActivity
					.getResources()
					.getString(R.string.monster_power_up__monster_max_lv);
			ShowDialogErr(strMes);
		} else {
			deleteUserMonterConfir();
		}
	}

	// hiện thị confirm dialog
	private void deleteUserMonterConfir() {
		String Title = mContext.getResources().getString(
				R.string.monster_power_up_confir);
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
				2,
				mView.getResources().getString(R.string.dialog_title_confirm),Title);
		confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
		confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
		confirmDialog.show();
		confirmDialog.btnYes
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteUserMonter();
					confirmDialog.dismiss();
				}
			});
	}

	/**
	 * Materials are removed from listMonter before the server answers; handlerLoadData adds them
	 * back if the call fails.
	 */
	private void deleteUserMonter() {
		List<DataObj> listId = new ArrayList<DataObj>();
		// Keys are numbered from 1 over filled slots only, so two materials give user_mobamon_id_1
		// and user_mobamon_id_2 whatever their slot positions.
		int index = 1;
		for (int i = 0; i < listMonterSelect.size(); i++) {
			ObjMonter monterStatus = listMonterSelect.get(i);
			if (monterStatus.getmNum() != -1) {
				DataObj dataObj = new DataObj();
				String key = "user_mobamon_id_" + index++;
				dataObj.setServerPath(key);
				dataObj.setLocalPath(String.valueOf(monterStatus
						.getUserMobamonId()));
				listId.add(dataObj);
				listMonter.remove(monterStatus);
			}
		}

		// Tru coin cho user
		int nowCoin = user.getCoin();
		// The coin sent to the server is clamped at zero.
		laterCoin = nowCoin - CheckUser.convertInt(requestCoin);
		if(laterCoin < 0){
			laterCoin = 0;
		}
		
		int exp = mObjMonterBase.getExperience();
		int min=0; 
		Random r = new Random();
	    // nextInt(101) yields 0 to 100, so only the values 1 and 2 (2 of 101) grant the 1.5x
	    // bonus. Otherwise r1 is exactly Exp. intValue truncates, so Exp 101 with the bonus gives
	    // 151.
	    int chance = r.nextInt(100 +1) +min;
	    Double r1 = 0.0;
	    // small chance of a 1.5x exp bonus
	    if(chance > 0 && chance < 3){
	    	r1 = 1.5 * CheckUser.convertInt(Exp);
	    }else{
	    	r1 = 0.0 * CheckUser.convertInt(Exp);
	    	r1 +=CheckUser.convertInt(Exp);
	    }
		exp += r1.intValue();
		listMonterChange = new ArrayList<ObjMonter>();
		int nowLevel = mObjMonterBase.getmLv();
		int expLv1 = 0;
		int baseLv1 = 1;
		// Special case: a level 1 base with experience exactly 1 uses the threshold for level 0 (1
		// + -1) plus 10; every other base uses the threshold for the next level.
		if(nowLevel == 1 && mObjMonterBase.getExperience() == 1){
			expLv1 = 10;
			baseLv1 = -1;
		}
		
		// A positive maxLv caps the level used for the threshold; a maxLv of 0 or less is treated
		// as no cap here and in the loop below.
		if(nowLevel > mObjMonterBase.getMaxLv() && mObjMonterBase.getMaxLv() >0){
			nowLevel = mObjMonterBase.getMaxLv();
		}
		
		int nextExp = Utils.getMonsterExperience(nowLevel+baseLv1, mObjMonterBase.getExpType()) + expLv1;
		int sumHp = 0, sumAtt = 0, sumMagic = 0;
		// No level gained, because the threshold is not reached or the base is at its cap. A
		// single snapshot is made with the summed exp and unchanged stats, since the stat sums are
		// still 0.
		if( nextExp > exp 
				|| (nowLevel >= mObjMonterBase.getMaxLv() && mObjMonterBase.getMaxLv() > 0)){
			ObjMonter monter = new ObjMonter();
			monter.setmLv(nowLevel);
			monter.setExperience(exp);
			monter.setMaxLv(mObjMonterBase.getMaxLv());
			monter.setmHp(mObjMonterBase.getmHp() + sumHp );
			monter.setmMagic(mObjMonterBase.getmMagic() + sumMagic);
			monter.setmAttack(mObjMonterBase.getmAttack()+ sumAtt);
			monter.setmStrAvata(mObjMonterBase.getmStrAvata());
			monter.setmStrAvataFull(mObjMonterBase.getmStrAvataFull());
			monter.setmStrAvata(mObjMonterBase.getmStrAvata());
			monter.setmStrAvataFull(mObjMonterBase.getmStrAvataFull());
			monter.setmElement(mObjMonterBase.getmElement());
			monter.setmMobamonName(mObjMonterBase.getmMobamonName());
			monter.setExpType(mObjMonterBase.getExpType());
			listMonterChange.add(monter);
		} else {
			// Level gained: the first snapshot is the base before the power-up, then the loop adds
			// one snapshot per level reached.
			nowLevel++;
			ObjMonter monter1 = new ObjMonter();
			monter1.setmLv(mObjMonterBase.getmLv());
			monter1.setExperience(mObjMonterBase.getExperience());
			monter1.setMaxLv(mObjMonterBase.getMaxLv());
			monter1.setmHp(mObjMonterBase.getmHp() );
			monter1.setmMagic(mObjMonterBase.getmMagic());
			monter1.setmAttack(mObjMonterBase.getmAttack());
			monter1.setmStrAvata(mObjMonterBase.getmStrAvata());
			monter1.setmStrAvataFull(mObjMonterBase.getmStrAvataFull());
			monter1.setmStrAvata(mObjMonterBase.getmStrAvata());
			monter1.setmStrAvataFull(mObjMonterBase.getmStrAvataFull());
			monter1.setmElement(mObjMonterBase.getmElement());
			monter1.setAddAttack(mObjMonterBase.getAddAttack());
			monter1.setAddHp(mObjMonterBase.getAddHp());
			monter1.setAddMagic(mObjMonterBase.getAddMagic());
			monter1.setUserMobamonId(mObjMonterBase.getUserMobamonId());
			monter1.setExpType(mObjMonterBase.getExpType());
			monter1.setmMobamonName(mObjMonterBase.getmMobamonName());
			listMonterChange.add(monter1);

			// Each pass spends one threshold, fetches the next level's threshold and adds the
			// per-level stat gains. For example, base level 3 with exp 250 and a threshold of 100:
			// nowLevel becomes 4, then exp 150 at level 4. If the next threshold is 120, exp
			// becomes 30 at level 5, and a threshold of 200 stops the loop.
			while (nextExp <= exp
					&& (nowLevel <= mObjMonterBase.getMaxLv() || mObjMonterBase.getMaxLv()< 1)) {
				ObjMonter monter = new ObjMonter();
				
				exp = exp - nextExp;
				nextExp = Utils.getMonsterExperience(nowLevel + 1, mObjMonterBase.getExpType());
				monter.setmLv(nowLevel);
				monter.setExperience(exp);
				sumHp += mObjMonterBase.getAddHp();
				sumAtt += mObjMonterBase.getAddAttack();
				sumMagic += mObjMonterBase.getAddMagic();
				monter.setMaxLv(mObjMonterBase.getMaxLv());
				monter.setmHp(mObjMonterBase.getmHp() + sumHp);
				monter.setmMagic(mObjMonterBase.getmMagic() + sumMagic);
				monter.setmAttack(mObjMonterBase.getmAttack() + sumAtt);
				monter.setmStrAvata(mObjMonterBase.getmStrAvata());
				monter.setmStrAvataFull(mObjMonterBase.getmStrAvataFull());
				monter.setmStrAvata(mObjMonterBase.getmStrAvata());
				monter.setmStrAvataFull(mObjMonterBase.getmStrAvataFull());
				monter.setmElement(mObjMonterBase.getmElement());
				// On loop snapshots the add fields hold the running totals, not the per-level
				// increments.
				monter.setAddAttack(sumAtt);
				monter.setAddHp(sumHp);
				monter.setAddMagic(sumMagic);
				monter.setUserMobamonId(mObjMonterBase.getUserMobamonId());
				monter.setExpType(mObjMonterBase.getExpType());
				monter.setmMobamonName(mObjMonterBase.getmMobamonName());
				listMonterChange.add(monter);
				nowLevel++;
			}
			// Undoes the increment made by the last pass, so nowLevel is the highest level
			// actually reached (5 in the example above).
			nowLevel--;
		}

		// build the powered-up monster and send it to the server
		ObjUserMobamon userMonster = Utils.createUserMonster();
		userMonster.setUserMobamonId(mObjMonterBase.getUserMobamonId());
		userMonster.setExp(exp);
		userMonster.setLevel(nowLevel);
		userMonster.setHp(mObjMonterBase.getmHp() + sumHp);
		userMonster.setAttack(mObjMonterBase.getmAttack()+ sumAtt);
		userMonster.setMagic(mObjMonterBase.getmMagic() + sumMagic);
		nowExp = CheckUser.convertStr(exp);
		// The server call reports back through handlerLoadData; until then the materials are
		// already out of listMonter.
		Utils.powerUpUserMobamonToServer(userMonster, mObjMonterBase.getUserMobamonId(), mView.getContext(), listId, handlerLoadData, laterCoin);
	}


	/*********************************************************************************
	 * handles the server response of the power up
	 *********************************************************************************/
	final Handler handlerLoadData = new Handler() {
		// The message bundle carries "ok" and "data". On success it applies the server data,
		// updates local monsters and the coin label, then replaces the main view with Merge. On
		// failure it restores the box list and shows a system error.
		@Override
		public void handleMessage(Message msg) {
			final Bundle res = msg.getData();
			boolean isOk = res.getBoolean("ok");
			String data = res.getString("data");
			if (isOk) {
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				
				int count = listMonterSelect.size();
				Logger.error("", "count1=" + count);
				int index = listMonterChange.size();
				// listMonterChange always has at least one entry after deleteUserMonter, so index
				// - 1 is a valid position.
				MonterActivity.mUserData.getUpdatePowerUp(listMonterChange.get(index - 1),listMonterSelect);
				MonterActivity.mTxtCoin.setText(String.valueOf(laterCoin));
				// Sau khi đã update data từ server về thiết bị thì giải phóng
				// JsonAnalysis
				MonterActivity.mUserData.jsonAnalysis.free();
				// Chuyển sang view merge
				MonterActivity.mLLMain.removeAllViews();
				// Writes the leftover exp into the base before it is handed to Merge.
				mObjMonterBase.setExperience(CheckUser.convertInt(nowExp));
				Merge mg = new Merge(mObjMonterBase, null, mContext, listMonterSelect,
						listMonterChange, indexPowerUp);
				MonterActivity.addViewHideTop(mg.getView(), mContext);
				MonterActivity.indexView = 14;
			} else {
				for (int i = 0; i < listMonterSelect.size(); i++) {
					ObjMonter monterStatus = listMonterSelect.get(i);
					// Placeholders are skipped, and the contains check keeps a material from being
					// added twice.
					if (monterStatus.getmNum() != -1 && !listMonter.contains(monterStatus)) {
						listMonter.add(monterStatus);
					}
				}
				grid.setAdapter(adapter);
				ShowDialogErr(mContext.getResources().getString(R.string.system_error));
			}
		}
	};
	private void refreshGripView(){
		
	}
	
	/**
	 * Sorts, then reattaches both adapters so the grids redraw in the new order.
	 */
	private void btnSort() {
		SortList();
		setGripView();
	}

	private void setGripView() {
		grid.setAdapter(adapter);
		gridPowerUp.setAdapter(adapterPowerUp);
	}

	public View getView() {

		return mView;
	}

	public void setView(View mView) {
		this.mView = mView;
	}

	/**
	 * Direction toggles per key. On the first press of key 3 there is no entry, so the comparator
	 * gets -1 and 1 is stored; the next press uses 1 and stores -1. Button colours change only
	 * when the key differs from the previous one.
	 */
	private void SortList() {
		int sort = -1;
		if (sortType.containsKey(mElement)) {
			sort = (Integer) sortType.get(mElement);
			sortType.remove(mElement);
		}
		sortType.put(mElement, -sort);
		MonterComparator myC = new MonterComparator(sort, mElement);
		Collections.sort(listMonter, myC);
		//thay đổi màu btn khi sort
		if (mOldElement != mElement) {
			MonsterProgressView.changeBackGroupBtnSort(mView, mElement, true);
			MonsterProgressView.changeBackGroupBtnSort(mView, mOldElement, false);
		}
	}

	/**
	 * Copies at most mCountMax monsters from the box, loads the team for the favourite and team
	 * checks, sorts, and fills six empty material slots.
	 */
	private void InitializationData() {
		user = MonterActivity.mUserData.getUserInfo();
		listMonter = new ArrayList<ObjMonter>();
		listMonterSelect = new ArrayList<ObjMonter>();
		mCountMax = MonterActivity.getLocalUserInfo().getMobamonMax();
		List<ObjMonter> listMonterBuf = new ArrayList<ObjMonter>();
		ArrayList<ObjMonter> listMonterAll = MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata);
			// Stops at whichever is smaller, mCountMax or the box size.
			for (int i = 0; i< mCountMax;i++) {
				if(i<listMonterAll.size()){
					listMonter.add(listMonterAll.get(i));
				}else{
					break;
				}
			}
		mListTeam = MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);	
		SortList();
		// Select and deselect each remove one entry and add one, so listMonterSelect always keeps
		// six entries, with filled slots packed at the front.
		for (int i = 0; i < 6; i++) {

			ObjMonter monterStatus = new ObjMonter();
			monterStatus.setmNum(-1);
			listMonterSelect.add(monterStatus);
		}
		setTextCount();
	}

	/**
	 * Shows "shown/max", for example "42/100".
	 */
	private void setTextCount() {
		int mcountMonter = listMonter.size();
		TextView txtAtt = (TextView) mView.findViewById(R.id.txt_count);
		String txtCount = String.valueOf(mcountMonter) + "/"+ mCountMax;
		txtAtt.setText(txtCount);
	}

	/**
	 * The first call (indexBase -1) makes the monster the base and updates the base panel; later
	 * calls put it into slot indexPowerUp. Both paths refresh the exp and coin figures.
	 */
	private void selectMonsterBase(int index) {
		ObjMonter monster = listMonter.get(index);
		if (indexBase == -1) {
			if (!MonterActivity.mTutorial){
				DialogTutorial dTutorial = new DialogTutorial(mContext, mContext.getString(R.string.powerup_tuto_member),
						300, 2, 4);
				dTutorial.setGravityBottom();
				dTutorial.show();
				}
			mObjMonterBase = monster;
			indexBase = index;
			//cắt theo hệ số Width
        	double size= Utils.getResizedSize();
        	size=Math.round(size);
        	String strResult= String.valueOf(size);
        	int indexPoint=strResult.indexOf(".");
        	int intSize=Utils.getInt(strResult.substring(0, indexPoint));
			Bitmap temp = monster.getmAvataFull();
			Bitmap temp1 = Utils.getResizedBitmapFull(temp, intSize,
					intSize);
			imageBase.setImageBitmap(temp1);
			TextView txtLv = (TextView) mView
					.findViewById(R.id.monster_powerup_base_level);
			String strLv = mContext.getString(R.string.monster_stats_lv)
					+ ": " + monster.getmLv() + "/"
					+ monster.getMaxLv();
			txtLv.setText(strLv);

			TextView txtName = (TextView) mView
					.findViewById(R.id.monster_powerup_base_name);
			txtName.setVisibility(View.VISIBLE);
			txtName.setText(monster.getmMobamonName());

			TextView txtExp = (TextView) mView
					.findViewById(R.id.monster_powerup_base_exp);
			txtExp.setVisibility(View.VISIBLE);
			txtExp.setText(mContext.getString(R.string.monster_stats_exp)
					+ ": " + monster.getExperience() + "/"
					+ monster.getMaxExp());

			((LinearLayout) mView.findViewById(R.id.message_layout))
					.setVisibility(View.INVISIBLE);
			// The guide shows only while a base is chosen and no material is placed.
			if (indexPowerUp < 1) {
				TextView txtGuide= (TextView) mView.findViewById(R.id.monster_power_up_txt_guide);
				txtGuide.setVisibility(View.VISIBLE);
				LinearLayout txtGuideBg= (LinearLayout) mView.findViewById(R.id.monster_power_up_txt_guide_bg);
				txtGuideBg.setVisibility(View.VISIBLE);
			}
			else{
				TextView txtGuide= (TextView) mView.findViewById(R.id.monster_power_up_txt_guide);
				txtGuide.setVisibility(View.INVISIBLE);
				LinearLayout txtGuideBg= (LinearLayout) mView.findViewById(R.id.monster_power_up_txt_guide_bg);
				txtGuideBg.setVisibility(View.INVISIBLE);
			}
			// favorites and team members cannot be used as material
			int count = mListTeam.size();
			int count1 = listMonter.size();
			for (int j = 0; j < count1; j++) {
				ObjMonter  monterBox = listMonter.get(j);
				if(!monterBox.ismFavorite()){
					for (int i = 0; i < count; i++) {
						ObjMonter  monterbuf = mListTeam.get(i);
						if(monterBox.getUserMobamonId()==monterbuf.getUserMobamonId()){
							listMonter.get(j).setCheck(false);
							break;
						}
					}
				}else{
					listMonter.get(j).setCheck(false);
				}
			}
			grid.invalidateViews();
			refreshGripView();
			TextView txtTitle = (TextView) mView.findViewById(R.id.txt_monter_title);
			txtTitle.setText(R.string.monter_box_powerup_title_guide);
		}
		else {
			TextView txtGuide= (TextView) mView.findViewById(R.id.monster_power_up_txt_guide);
			txtGuide.setVisibility(View.INVISIBLE);
			LinearLayout txtGuideBg= (LinearLayout) mView.findViewById(R.id.monster_power_up_txt_guide_bg);
			txtGuideBg.setVisibility(View.INVISIBLE);
			// Only slots 0 to 5 exist, so a seventh material is ignored.
			if (indexPowerUp < 0 || indexPowerUp > 5) {
				return;
			}
			// The placeholder at the next free slot is replaced by the monster, and a new adapter
			// redraws the slot grid.
			gridPowerUp.removeAllViewsInLayout();
			listMonterSelect.remove(indexPowerUp);
			listMonterSelect.add(indexPowerUp, monster);
			adapterPowerUp = new GripViewPowerAdapter(mContext,
					listMonterSelect);
			monster.setCheck(true);
			// for hiding the x image
			monster.setSelect(true);
			gridPowerUp.setAdapter(adapterPowerUp);
			indexPowerUp++;

		}

		setViewExp();
		setViewRequestCoin();
	}

	/**
	 * Tapping the base clears it, resets the base panel and marks every box monster available
	 * again. Tapping a material removes it from its slot and appends a fresh placeholder, keeping
	 * six entries.
	 */
	private void deSelectMonsterBase(int index) {
		
		ObjMonter monter = listMonter.get(index);
		if (mObjMonterBase != null && monter.getUserMobamonId() == mObjMonterBase.getUserMobamonId()) {
			mObjMonterBase = null;
			indexBase = -1;
			TextView txtLv = (TextView) mView
					.findViewById(R.id.monster_powerup_base_level);
			txtLv.setText(mContext.getString(R.string.monster_stats_lv)
					+ ": ");

			TextView txtExp = (TextView) mView
					.findViewById(R.id.monster_powerup_base_exp);
			txtExp.setText(mContext.getString(R.string.monster_stats_exp)
					+ ": ");
			((TextView)mView.findViewById(R.id.monster_powerup_base_name)).setVisibility(View.INVISIBLE);
			imageBase.setImageResource(R.drawable.monster_power_up_border);

			LinearLayout messageLayout = (LinearLayout) mView
					.findViewById(R.id.message_layout);
			TextView txtGuide= (TextView) mView.findViewById(R.id.monster_power_up_txt_guide);
			LinearLayout txtGuideBg= (LinearLayout) mView.findViewById(R.id.monster_power_up_txt_guide_bg);
			txtGuide.setVisibility(View.INVISIBLE);
			txtGuideBg.setVisibility(View.INVISIBLE);
			messageLayout.setVisibility(View.VISIBLE);

			TextView txtTitle = (TextView) mView.findViewById(R.id.txt_monter_title);
			txtTitle.setText(R.string.monter_menu_power_up);

			// reset lại status select
			for (int j = 0; j < listMonter.size(); j++) {
				ObjMonter monter1 = listMonter.get(j);
				monter1.setCheck(true);
			}
			grid.setAdapter(adapter);

		} else {
			// The upper bound is 6 here, not 5, because with all six slots full a material must
			// still be removable.
			if (indexPowerUp < 0 || indexPowerUp > 6) {
				return;
			}
			gridPowerUp.removeAllViewsInLayout();
			// Removes the first slot whose id matches, then appends the placeholder at the end, so
			// the filled slots stay packed at the front.
			for (int i = 0; i < listMonterSelect.size(); i++) {
				ObjMonter monter1 = listMonterSelect.get(i);
				if (monter1.getUserMobamonId() == monter.getUserMobamonId()) {
					listMonterSelect.remove(i);
					break;
				}
			}
			ObjMonter monterStatus = new ObjMonter();
			monterStatus.setmNum(-1);
			monterStatus.setCheck(false);
			// for hiding the x image
			monterStatus.setSelect(false);
			listMonterSelect.add(monterStatus);

			adapterPowerUp = new GripViewPowerAdapter(mContext,
					listMonterSelect);
			gridPowerUp.setAdapter(adapterPowerUp);
			indexPowerUp--;
			// Matches the rule in selectMonsterBase: the guide shows only with a base and no
			// materials.
			if(indexPowerUp < 1 && indexBase != -1){
				((TextView) mView.findViewById(R.id.monster_power_up_txt_guide)).setVisibility(View.VISIBLE);
				((LinearLayout) mView.findViewById(R.id.monster_power_up_txt_guide_bg)).setVisibility(View.VISIBLE);
			}else{
				((TextView) mView.findViewById(R.id.monster_power_up_txt_guide)).setVisibility(View.INVISIBLE);
				((LinearLayout) mView.findViewById(R.id.monster_power_up_txt_guide_bg)).setVisibility(View.INVISIBLE);
			}
		}
		setViewExp();
		setViewRequestCoin();
	}

	/**
	 * Set View exp
	 */
	private void setViewExp() {
		Exp = "";
		// Each slot's taken exp is multiplied by 1.3 when its element matches the base, before
		// Utils.getExpSynthesis converts it. For example, taken exp 100 of the same element passes
		// 130.
		int localExp = 0;
		if (listMonterSelect != null) {
			for (int i = 0; i < listMonterSelect.size(); i++) {
				ObjMonter monter = listMonterSelect.get(i);
				float type = 1f;
				if (mObjMonterBase != null
						&& monter.getmElement() == mObjMonterBase.getmElement())
					type = 1.3f;

				localExp += Utils.getExpSynthesis(monter.getmLv(),
						monter.getTakenExp() * type);
			}
		}
		Exp = CheckUser.convertStr(localExp);
		TextView txtExp = (TextView) mView
				.findViewById(R.id.monster_powerup_base_exp_gained);
		String strExp = mContext.getResources().getString(
				R.string.monster_power_up_get_exp)
				+ CheckUser.convertInt(Exp);

		txtExp.setText(strExp);
	}

	/**
	 * Set View RequestCoin
	 */
	private void setViewRequestCoin() {
		requestCoin = "";
		// The cost is indexPowerUp times the per-material coin from the base level and its
		// power-up cost, and 0 while no base is chosen. For example, 50 per material with three
		// materials gives "150".
		int coin = 0;
		if (mObjMonterBase != null)
			coin = Utils.getRequestCoin(mObjMonterBase.getmLv(),
					mObjMonterBase.getPowerUpRequestCost());
		requestCoin = CheckUser
				.convertStr(indexPowerUp
						* coin);

		TextView txtCoin = (TextView) mView
				.findViewById(R.id.monster_powerup_base_coin_needed);
		String strCoin = mContext.getResources().getString(
				R.string.monster_power_up_request_coin)
				+ " ";

		strCoin = strCoin
				+ String.valueOf(CheckUser.convertInt(requestCoin));

		txtCoin.setText(strCoin);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (listMonter != null) {
			listMonter.clear();
		}
		adapter = null;
		adapterPowerUp = null;
		if (listMonterSelect != null) {
			listMonterSelect.clear();
			listMonterSelect = null;
		}
		if (listMonterChange != null) {
			listMonterChange.clear();
			listMonterChange = null;
		}
		sortType.clear();
		imageBase = null;
		user = null;
		mObjMonterBase = null;
		System.gc();
	}


}
