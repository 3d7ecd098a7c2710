/*
 * Builds a detail screen for one monster taken from a gacha result list by inflating a layout,
 * filling it from the chosen ObjMonter and wiring its navigation and sell controls. The top bar,
 * Back and OK buttons all clear MonterActivity's main container and show either the result list
 * again or the gacha screen, depending on whether the shown monster is the last in the list.
 * Selling goes from a confirm dialog to Sales, which stores the sold list and the projected coin
 * total in fields and then sends the ids through Utils.saleMobamonToServer with handlerLoadData.
 * That handler reads those same fields when the reply arrives, so they must stay unchanged until
 * then.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.entitty.DataObj;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.utils.CheckWifi;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the inflated view and the data needed to rebuild the previous screen, so the caller only
 * constructs it and adds getView() to the activity.
 */
public class GachaResultDetailView {
	Context mContext;
	private LayoutInflater layoutInflater;
	private View mView = null;
	ArrayList<ObjMonter> monsterList;
	/**
	 * Index of the shown monster in monsterList; it is passed back to GachaResultView so that
	 * screen can resume at the same position.
	 */
	int currentMonster;
	/**
	 * Gacha kind chosen by the caller; in setView the values 0 to 3 pick the heading text, and any
	 * other value leaves the layout's default heading.
	 */
	int type;
	ObjMonter mMonster;
	int monsterPrice;
	CheckWifi checkWifi = new CheckWifi();
	/**
	 * Coin total the user should have after the sale; Sales sets it and handlerLoadData later
	 * shows it.
	 */
	int finalUserCoin;
	/**
	 * The monsters sent for sale, kept so handlerLoadData can update local data after the server
	 * confirms.
	 */
	private ArrayList<ObjMonter> listMonsterSale;
	public GachaResultDetailView(Context context,
			ArrayList<ObjMonter> monsterList, int currentMonster, int gachaType) {
		super();
		this.setView(context, monsterList, currentMonster, gachaType);
	}

	/**
	 * monsterList must be non-null and hold an entry at currentMonster, otherwise the get below
	 * throws before anything is shown.
	 */
	private void setView(Context context, final ArrayList<ObjMonter> monsterList,
			final int currentMonster, int gachaType) {
		this.currentMonster = currentMonster;
		this.type = gachaType;
		this.monsterList = monsterList;
		mMonster = monsterList.get(currentMonster);
		mContext = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent; it is attached later when the caller passes it to
		// MonterActivity.addView.
		mView = layoutInflater.inflate(R.layout.gacha_result_detail, null);
		Utils.setFontlayout(mView, mContext.getAssets());
		monsterPrice = mMonster.getmPrice();
		LinearLayout topBar = (LinearLayout) mView
				.findViewById(R.id.gachaResultDetail_topBar);

		// The top bar, Back and OK share one rule: clear the main container, then go back to the
		// list unless this is the last monster. With three monsters and currentMonster 2, the test
		// 2 < 2 fails and the gacha screen opens instead.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				// Not the last monster yet: return to the result list
				if (currentMonster < monsterList.size() - 1) {
					GachaResultView mGachaResultView = new GachaResultView(
							v.getContext(), type, monsterList, currentMonster);
					MonterActivity.addView(mGachaResultView.getView(),mContext);
				}
				else
				{
					GachaView mGacha = new GachaView(v.getContext());
					MonterActivity.addView(mGacha.getView(),mContext);
				}
			}
		});
		TextView gachaTypeText = (TextView) mView.findViewById(R.id.gacha_type);
		TextView gachaResultNo = (TextView) mView
				.findViewById(R.id.gacha_result_number);
		TextView gachaResultName = (TextView) mView
				.findViewById(R.id.gacha_result_name);
		RatingBar gachaResultRank = (RatingBar) mView
				.findViewById(R.id.gacha_result_rank);
		TextView gachaResultElement = (TextView) mView
				.findViewById(R.id.gacha_result_element);
		TextView gachaResultLevel = (TextView) mView
				.findViewById(R.id.gacha_result_level);
		TextView gachaResultLife = (TextView) mView
				.findViewById(R.id.gacha_result_life);
		TextView gachaResultAttack = (TextView) mView
				.findViewById(R.id.gacha_result_attack);
		TextView gachaResultMagic = (TextView) mView
				.findViewById(R.id.gacha_result_magic);

		LinearLayout gachaResultSkillField2 = (LinearLayout) mView
				.findViewById(R.id.gacha_result_skillField2);
		LinearLayout gachaResultSkillField3 = (LinearLayout) mView
				.findViewById(R.id.gacha_result_skillField3);
		
		TextView gachaResultSkillId1 = (TextView) mView
				.findViewById(R.id.gacha_result_skill1_id);
		TextView gachaResultSkillId2 = (TextView) mView
				.findViewById(R.id.gacha_result_skill2_id);
		TextView gachaResultSkillId3 = (TextView) mView
				.findViewById(R.id.gacha_result_skill3_id);
		TextView gachaResultSkill1 = (TextView) mView
				.findViewById(R.id.gacha_result_skill1);
		TextView gachaResultSkill2 = (TextView) mView
				.findViewById(R.id.gacha_result_skill2);
		TextView gachaResultSkill3 = (TextView) mView
				.findViewById(R.id.gacha_result_skill3);

		TextView gachaResultPassiveSkill = (TextView) mView
				.findViewById(R.id.gacha_result_passiveSkill1);
		TextView gachaResultPassiveSkillName = (TextView) mView
				.findViewById(R.id.gacha_result_passiveSkillName1);
		TextView gachaResultPrice = (TextView) mView
				.findViewById(R.id.gacha_result_price);

		ImageView gachaResultImage = (ImageView) mView
				.findViewById(R.id.gacha_result_image);

		Button gachaResultBack = (Button) mView
				.findViewById(R.id.gacha_result_back);
		Button gachaResultSell = (Button) mView
				.findViewById(R.id.gacha_result_sell);
		Button gachaResultOk = (Button) mView
				.findViewById(R.id.gacha_result_ok);

		int element;
		// Case 0 shows the monster's own name as the heading; cases 1 to 3 use fixed string
		// resources.
		switch (gachaType) {
		case 0:
			gachaTypeText.setText("" + mMonster.getmMobamonName());
			gachaResultBack.setVisibility(1);
			break;
		case 1:
			gachaTypeText.setText(R.string.gacha_type_friend_text);
			break;
		case 2:
			gachaTypeText.setText(R.string.gacha_type_lea_text);
			break;
		case 3:
			gachaTypeText.setText(R.string.gacha_type_bonus_text);
			break;
		default:
			break;
		}

		// set data
		gachaResultNo.setText("No." + mMonster.getmNum());
		gachaResultName.setText(" " + mMonster.getmMobamonName());
		// The rate value sets the number of stars drawn, not the filled rating.
		gachaResultRank.setNumStars(mMonster.getmRate());
		element = mMonster.getmElement();
		// set text color and name for element
		switch (element) {
		case 1:
			gachaResultElement.setText(R.string.fire);
			gachaResultElement.setTextColor(0xFFFF764D);
			break;
		case 2:
			gachaResultElement.setText(R.string.water);
			gachaResultElement.setTextColor(0xFF00B3FF);
			break;
		case 3:
			gachaResultElement.setText(R.string.wind);
			gachaResultElement.setTextColor(0xFF66E359);
			break;
		case 4:
			gachaResultElement.setText(R.string.light);
			gachaResultElement.setTextColor(0xFFEEF279);
			break;
		case 5:
			gachaResultElement.setText(R.string.dark);
			gachaResultElement.setTextColor(0xFFC765BF);
			break;

		default:
			break;
		}

		gachaResultLevel.setText("Lv." + mMonster.getmLv());
		gachaResultLife.setText("Life: " + mMonster.getmHp());
		gachaResultAttack.setText("Attack: " + mMonster.getmAttack());
		gachaResultMagic.setText("Magic: " + mMonster.getmMagic());

		// A null or empty first skill name shows "No skills" and hides only the description, so
		// the first skill row always stays on screen.
		if (mMonster.getmSkillName1() != null
				&& !mMonster.getmSkillName1().isEmpty()) {
			gachaResultSkillId1.setText(mMonster.getmSkillName1());
			gachaResultSkill1.setText(mMonster.getmSkill1());
		} else {
			gachaResultSkillId1.setText("No skills");
			gachaResultSkill1.setVisibility(View.GONE);
		}
		
		// Skills 2 and 3 hide their whole row when the name is missing, unlike skill 1.
		if (mMonster.getmSkillName2() != null
				&& !mMonster.getmSkillName2().isEmpty()) {
			gachaResultSkillId2.setText(mMonster.getmSkillName2());
			gachaResultSkill2.setText(mMonster.getmSkill2());
		} else {
			gachaResultSkillField2.setVisibility(View.GONE);
		}
		
		if (mMonster.getmSkillName3() != null
				&& !mMonster.getmSkillName3().isEmpty()) {
			gachaResultSkillId3.setText(mMonster.getmSkillName3());
			gachaResultSkill3.setText(mMonster.getmSkill3());
		} else {
			gachaResultSkillField3.setVisibility(View.GONE);
		}

		if (mMonster.getmLeaderSkillName() != null
				&& !mMonster.getmLeaderSkillName().isEmpty()) {
			gachaResultPassiveSkillName.setText(mMonster
					.getmLeaderSkillName());
			gachaResultPassiveSkill.setText(mMonster.getmLeaderSkill());
		} else {
			gachaResultPassiveSkillName.setText("No skills");
			gachaResultPassiveSkill.setVisibility(View.GONE);
		}

		// The price line is built in two steps: the resource label first, then ": " and the number
		// appended to it.
		gachaResultPrice.setText(R.string.monster_price);
		gachaResultPrice.append(": " + monsterPrice);
		gachaResultImage.setImageBitmap(mMonster.getmAvataFull());

		/**
		 * Button for Back when selected monster is before the last monster
		 */
		gachaResultBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				// Not the last monster yet: return to the result list
				if (currentMonster < monsterList.size() - 1) {
					GachaResultView mGachaResultView = new GachaResultView(
							v.getContext(), type, monsterList, currentMonster);
					MonterActivity.addView(mGachaResultView.getView(),mContext);
				}
				else
				{
					GachaView mGacha = new GachaView(v.getContext());
					MonterActivity.addView(mGacha.getView(),mContext);
				}
			}
		});

		gachaResultSell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saleConfirm(mMonster);
			}
		});

		gachaResultOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				// Not the last monster yet: return to the result list
				if (currentMonster < monsterList.size() - 1) {
					GachaResultView mGachaResultView = new GachaResultView(
							v.getContext(), type, monsterList, currentMonster);
					MonterActivity.addView(mGachaResultView.getView(),mContext);
				}
				else
				{
					GachaView mGacha = new GachaView(v.getContext());
					MonterActivity.addView(mGacha.getView(),mContext);
				}
			}
		});
	}
	
	/**
	 * Runs on the thread that created this object once the sale request finishes; the message
	 * bundle carries "ok" and the server payload under "data". On success it parses the payload,
	 * updates the sold monsters and writes finalUserCoin to the coin label. It does nothing on
	 * failure, so the shown coin total is left as it was.
	 */
	final Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			
			if(isOk){
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdatesaleMonster(listMonsterSale);
				MonterActivity.mTxtCoin.setText(String.valueOf(finalUserCoin));
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		}
	};
	/**
	 * Shows soldConfirm when the message reports "ok".
	 */
	final Handler handlerLoadUserMonsterOk = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			
			if (isOk) {
				soldConfirm.show();
			}
		}
	};
	
	ConfirmDialog soldConfirm;
	
	
	
	/**
	 * Passes handlerLoadData and the projected coin total to the upload helper; the helper's
	 * result is returned to the caller unchanged.
	 */
	private boolean deleteUserMonterServer(List<DataObj>  listId) {
		return Utils.saleMobamonToServer(listId,mView.getContext(), handlerLoadData,finalUserCoin);	
	}
	
	ConfirmDialog sellingConfirm;
	/**
	 * Wraps the single monster in a list so Sales can handle any number of monsters. Nothing
	 * happens for a null monster.
	 */
	private void saleConfirm(final ObjMonter objMonters) {
		if(objMonters!=null){
			final ArrayList<ObjMonter> list= new ArrayList<ObjMonter>();
			list.add(objMonters);
			
			long sumCoin=0;
			sumCoin=sumCoin +objMonters.getmPrice();
			
			String Title = mContext.getResources().getString(
					R.string.monter_box_sales_confir_message);
			// Every "sum" in the resource text becomes the total price; for a price of 250 the
			// word "sum" reads "250".
			Title = Title.replace("sum",String.valueOf(sumCoin));
			final ConfirmDialog confirmDialog = new ConfirmDialog(
					mContext, 2, mContext
					.getString(R.string.dialog_title_confirm), Title);
			confirmDialog.show();
			confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
			confirmDialog.show();
			// The Yes listener is set after show(), so it replaces the dialog's own handling of
			// that button; it dismisses the dialog before starting the sale.
			confirmDialog.btnYes
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							Sales(list);
						}
					});
		}
	}
	/**
	 * For each monster it adds the price to finalUserCoin and records one DataObj that maps a
	 * numbered server key to the monster's user id. Keys count from 1, so two monsters give
	 * "user_mobamon_id_1" and "user_mobamon_id_2".
	 */
	private void Sales(ArrayList<ObjMonter> objMonters) {
		finalUserCoin = 0;
		int index = 1;
		List<DataObj> listId = new ArrayList<DataObj>();
		listMonsterSale = objMonters;
		for (ObjMonter objMonter : objMonters) {
			finalUserCoin += objMonter.getmPrice();
			DataObj dataObj = new DataObj();
			dataObj.setServerPath("user_mobamon_"+"id"+"_" + index++);
			dataObj.setLocalPath(String.valueOf(objMonter.getUserMobamonId()));
			listId.add(dataObj);
		}
		// The user's current coins are added after the prices. Selling one monster priced 300
		// while holding 1000 coins sets finalUserCoin to 1300, which is the value handlerLoadData
		// shows.
		ObjUser objUser = MonterActivity.getLocalUserInfo();
		finalUserCoin += objUser.getCoin();
		deleteUserMonterServer(listId);
	}
	
	
	/**
	 * Returns the inflated, fully populated view; it is created in the constructor, so it is never
	 * null after construction.
	 */
	public View getView() {
		return mView;
	}
}
