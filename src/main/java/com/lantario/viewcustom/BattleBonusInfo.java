/*
 * Builds the battle ranking screen. The constructor inflates the layout and sends a request whose
 * reply arrives in handlerLoadData. From there, taskDialog parses the data, or a server error
 * offers a retry through handleRetry. taskDialog runs getData off the UI thread, which stores the
 * period dates, banner name, ranked friend list and sorted bonus list in fields, and then calls
 * initView on the UI thread to fill the view and wire the buttons through initEvent. The parsed
 * friendlist JSON is kept so that taskDialogViewListRanking can later build a longer list for the
 * view-all button. getView returns the inflated view at once, before any data has been filled in.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjRankingBonus;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BattleBonusInfo {
	private View mView = null;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private LinearLayout topBar;
	private ArrayList<ObjRankingBonus> mListBonus = null;
	private ArrayList<ObjFriend> mListFriend = null;
	/**
	 * Parsed friendlist entries kept after loading; taskDialogViewListRanking builds the longer
	 * list from them and then empties them.
	 */
	private List<JSONObject> mListFriendJsonObjRanking;
	private RankingListExtended rankingListExtended = null;
	/**
	 * Banner file name read in getData; stays empty when the datetime block has fewer than two
	 * entries.
	 */
	private String strAvatar;
	/**
	 * Both dates stay empty unless the datetime block has at least two entries, in which case the
	 * labels show only their text prefixes.
	 */
	private String startTime = "";
	private String endTime = "";
	private Bitmap avatar;
	private JsonAnalysis jsonAnalysis;
	/**
	 * Raw response text set by handlerLoadData; taskDialog sets it to null once it has been
	 * parsed.
	 */
	private String data;
	/**
	 * Replaced by each load, retry and list rebuild, and dismissed by whichever step finishes that
	 * load.
	 */
	private ProgressDialog progressDialogLoading;

	public BattleBonusInfo(Context context) {
		// The main container is cleared first; the new view is inflated without a parent, so it is
		// not attached here.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mContext = context;
		System.gc();
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.battle_bonus, null);
		Utils.googleAnalyticsScreen(mView,
				"9_4_1 [VS] Ranking -> Top");
		// Starts the request; the view returned by getView stays unfilled until taskDialog calls
		// initView.
		initData();
	}

	public View getView() {
		return mView;
	}

	/**
	 * Get my ranking
	 */
	private int getMyranking() {
		int ranking = 0;
		if (mListFriend != null) {
			int count = mListFriend.size();
			// check my ranking
			for (int i = 0; i < count; i++) {
				// The loop stops at the first entry with the local user id; a matching entry whose
				// rank is 0 still leads to the fallback below.
				if (mListFriend.get(i).getmUserId() == MonterActivity
						.getLocalUserId()) {
					ranking = mListFriend.get(i).getmRankNum();
					break;
				}
			}
		}
		// Not found in the loaded list: fall back to the local user info
		if (ranking == 0) {
			ranking = MonterActivity.getLocalUserInfo().getRankNum();
		}

		return ranking;
	}

	/**
	 * Get UI for view
	 */
	private void initView(String start, String end, Bitmap avatar) {
		topBar = (LinearLayout) mView.findViewById(R.id.battle_bonus_llback);
		TextView startDatetime = (TextView) mView
				.findViewById(R.id.start_datetime);
		TextView endDatetime = (TextView) mView.findViewById(R.id.end_datetime);
		ImageView imagePartner = (ImageView) mView
				.findViewById(R.id.battle_bonus_partner);

		// Each label is the localized prefix, a space and the date string from getData.
		startDatetime.setText(mContext.getString(R.string.user_raking_start_time) + " " + start);
		endDatetime.setText(mContext.getString(R.string.user_raking_end_time) + " " + end);
		
		imagePartner
				.setImageBitmap(Utils.getResizedBitmapRanking(Utils.getRankingBanner(strAvatar)));

		TextView myRanking = (TextView) mView.findViewById(R.id.my_ranking_num);
		TextView myRankingLv = (TextView) mView
				.findViewById(R.id.my_ranking_num_lv);

		// The percentage band uses the rank stored in the local user info, while the number shown
		// comes from getMyranking, which prefers the rank found in the loaded list.
		int num = MonterActivity.getLocalUserInfo().getRankNum();

		int sum = MonterActivity.getLocalUserInfo().getSumUser();

		double ranlLv = 1;
		// The division is done in int before widening, so rank 7 of 40 users gives 700 / 40 = 17,
		// not 17.5. With a user count of 0 the value stays 1, which falls in the 5% band.
		if (sum != 0)
			ranlLv = num * 100 / sum;
		int lvIndex = 0;
		// lvIndex becomes the first 5% band that holds ranlLv. For example, 18 gives i = 4, since
		// 18 <= 20. A value above 100 leaves lvIndex at 0.
		for (int i = 1; i <= 20; i++) {
			if (ranlLv <= i * 5) {
				lvIndex = i;
				break;
			}
		}
		int myRaning = getMyranking();
		myRanking.setText(myRaning + "");
		String lvText;
		// Bands 1 to 10 cover the upper half. Higher bands are counted again from the bottom, so
		// band 14 becomes 7, which is 35%.
		if (lvIndex <= 10)
			lvText = mContext.getString(R.string.battle_raking_num_up);
		else {
			lvText = mContext.getString(R.string.battle_raking_num_down);
			lvIndex = 21 - lvIndex;
		}

		// Every XX in the text becomes the band's percentage, so band 4 shows 20.
		myRankingLv.setText(lvText.replaceAll("XX", String.valueOf(lvIndex * 5)));

		// A ranking of 0 from getMyranking clears the band text.
		if (myRaning == 0)
			myRankingLv.setText("");
		

		TextView myValue1 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_1_name_1);
		TextView myValue2 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_1_name_2);
		TextView bonusNum1 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_1_quantity_1);
		TextView bonusNum2 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_1_quantity_2);

		TextView myValue3 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_2_name_1);
		TextView myValue4 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_2_name_2);
		TextView bonusNum3 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_2_quantity_1);
		TextView bonusNum4 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_2_quantity_2);

		TextView myValue5 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_3_name_1);
		TextView myValue6 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_3_name_2);
		TextView bonusNum5 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_3_quantity_1);
		TextView bonusNum6 = (TextView) mView
				.findViewById(R.id.ranking_bonus_list_item_3_quantity_2);

		// Up to three bonus entries fill the three fixed rows in list order; rows without an entry
		// are left as they are, and entries after the third appear only in BattleBonusAll.
		if (mListBonus != null) {

			if (mListBonus.size() >= 3) {
				setView(myValue1, myValue2, bonusNum1, bonusNum2,
						mListBonus.get(0));
				setView(myValue3, myValue4, bonusNum3, bonusNum4,
						mListBonus.get(1));
				setView(myValue5, myValue6, bonusNum5, bonusNum6,
						mListBonus.get(2));
			} else {
				if (mListBonus.size() == 2) {
					setView(myValue1, myValue2, bonusNum1, bonusNum2,
							mListBonus.get(0));
					setView(myValue3, myValue4, bonusNum3, bonusNum4,
							mListBonus.get(1));
				} else {
					if (mListBonus.size() > 0) {
						setView(myValue1, myValue2, bonusNum1, bonusNum2,
								mListBonus.get(0));
					}
				}
			}

		}

		TextView userName1 = (TextView) mView
				.findViewById(R.id.battle_raking_1_name);
		TextView userRank1 = (TextView) mView
				.findViewById(R.id.battle_raking_1_rank);
		TextView userRanking1 = (TextView) mView
				.findViewById(R.id.battle_raking_1_ranking);
		ImageView avata1 = (ImageView) mView
				.findViewById(R.id.img_user_avatar_1);
		ImageView boder1 = (ImageView) mView
				.findViewById(R.id.monter_imageView_boder_1);

		TextView userName2 = (TextView) mView
				.findViewById(R.id.battle_raking_2_name);
		TextView userRank2 = (TextView) mView
				.findViewById(R.id.battle_raking_2_rank);
		TextView userRanking2 = (TextView) mView
				.findViewById(R.id.battle_raking_2_ranking);
		ImageView avata2 = (ImageView) mView
				.findViewById(R.id.img_user_avatar_2);
		ImageView boder2 = (ImageView) mView
				.findViewById(R.id.monter_imageView_boder_2);

		TextView userName3 = (TextView) mView
				.findViewById(R.id.battle_raking_3_name);
		TextView userRank3 = (TextView) mView
				.findViewById(R.id.battle_raking_3_rank);
		TextView userRanking3 = (TextView) mView
				.findViewById(R.id.battle_raking_3_ranking);
		ImageView avata3 = (ImageView) mView
				.findViewById(R.id.img_user_avatar_3);
		ImageView boder3 = (ImageView) mView
				.findViewById(R.id.monter_imageView_boder_3);
	    
	    ImageView firstPositionImg = (ImageView) mView.findViewById(R.id.battle_bonus_ranking_1st_position_img);
	    ImageView secondPositionImg = (ImageView) mView.findViewById(R.id.battle_bonus_ranking_2nd_position_img);
	    ImageView thirdPositionImg = (ImageView) mView.findViewById(R.id.battle_bonus_ranking_3rd_position_img);
	    
	    LinearLayout secondPositionField = (LinearLayout) mView.findViewById(R.id.battle_bonus_ranking_2nd_field);
	    LinearLayout thirdPositionField = (LinearLayout) mView.findViewById(R.id.battle_bonus_ranking_3rd_field);
		
		// Position badges are set only when at least three users are shown. With fewer, the unused
		// second and third fields are hidden, while the first field stays visible even for an
		// empty or null list.
		if (mListFriend != null && mListFriend.size() >= 3) {
			setViewUser(avata1, boder1, userName1, userRank1, userRanking1,
					mListFriend.get(0));
			setViewUser(avata2, boder2, userName2, userRank2, userRanking2,
					mListFriend.get(1));
			setViewUser(avata3, boder3, userName3, userRank3, userRanking3,
					mListFriend.get(2));
			
			setPositionImage(firstPositionImg, mListFriend.get(0));
			setPositionImage(secondPositionImg, mListFriend.get(1));
			setPositionImage(thirdPositionImg, mListFriend.get(2));			
		} else {		
			if (mListFriend != null && mListFriend.size() == 2 ) {
				setViewUser(avata1, boder1, userName1, userRank1, userRanking1, mListFriend.get(0));
				setViewUser(avata2, boder2, userName2, userRank2, userRanking2, mListFriend.get(1));
				
				thirdPositionField.setVisibility(View.INVISIBLE);
			} else {
				if (mListFriend != null && mListFriend.size() > 0) {
					setViewUser(avata1, boder1, userName1, userRank1, userRanking1, mListFriend.get(0));
				}
				
				thirdPositionField.setVisibility(View.INVISIBLE);
				secondPositionField.setVisibility(View.INVISIBLE);
			}
		}

		// Listeners are attached only here, so the buttons do nothing until the data has loaded
		// and initView has run.
		initEvent();
		
		TextView rankingRule = (TextView) mView.findViewById(R.id.txt_rule_ranking_des);

		// The format string is filled three times, replacing pos and value with the pairs 1 and
		// 50, 2 and 20, and 3 and 10, each on its own line after the title.
		String strTitle = mContext.getString(R.string.backup_ranking_next_week_info);
		String strFormat = mContext.getString(R.string.backup_ranking_next_week_info_1);
		String strPos1 = strFormat.replace("pos", "1");
		strPos1 = strPos1.replace("value", "50");
		String strPos2 = strFormat.replace("pos", "2");
		strPos2 = strPos2.replace("value", "20");
		
		String strPos3 = strFormat.replace("pos", "3");
		strPos3 = strPos3.replace("value", "10");
		
		rankingRule.setText(strTitle + "\n" +
				strPos1 + "\n" + strPos2 + "\n" + strPos3 + "\n");
		
	}
	
	/**
	 * Set the position badge image for the player's rank
	 */
	private void setPositionImage(ImageView positionImage, ObjFriend player){
		// Ranks other than 1 to 3 leave the image as the layout set it.
		switch (player.getmRankNum()){
			case 1:
				positionImage.setImageResource(R.drawable.rnk_first_top);	
				break;
			case 2:
				positionImage.setImageResource(R.drawable.rnk_first_scnd);	
				break;
			case 3:
				positionImage.setImageResource(R.drawable.rnk_thrd_top);
				break;
		}
	}

	/**
	 * Fill the bonus fields of one ranking bonus entry
	 */
	private void setView(TextView bonus1, TextView bonus2,
			TextView bonusQuantity1, TextView bonusQuantity2,
			final ObjRankingBonus bonus) {

		// The kinds are tried in the order stone, monster, stamina, hp, lock, point, coin, and
		// each positive one takes the next free title and quantity pair of the row.
		setView(bonus1, bonus2, bonus.getRankingBonusStone(),
				mContext.getString(R.string.battle_raking_bonus_1),
				bonusQuantity1, bonusQuantity2, "");

		String titleMonster = mContext.getString(R.string.battle_raking_bonus_2);

		// The click listener goes on the row's first title field, whichever field ends up holding
		// the monster title.
		if (bonus.getMonter() != null) {
			titleMonster = titleMonster + "(" + bonus.getMonter().getmMobamonName() + ")";
			bonus1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final DialogMonster dialog = new DialogMonster(mContext,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
							bonus.getMonter(), 0);

					dialog.show();

					Button mBtnCustomOk = (Button) dialog.findViewById(R.id.dialog_view_monster_btn_ok1);

					mBtnCustomOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}

			});
		}

		setView(bonus1, bonus2, bonus.getRankingBonusMonsterNum(),
				titleMonster,
				bonusQuantity1, bonusQuantity2, "");

		setView(bonus1, bonus2, bonus.getRankingBonusItemStamina(),
				mContext.getString(R.string.battle_raking_bonus_3),
				bonusQuantity1, bonusQuantity2, "");

		setView(bonus1, bonus2, bonus.getRankingBonusItemHp(),
				mContext.getString(R.string.battle_raking_bonus_4),
				bonusQuantity1, bonusQuantity2, "");

		setView(bonus1, bonus2, bonus.getRankingBonusItemLock(),
				mContext.getString(R.string.battle_raking_bonus_5),
				bonusQuantity1, bonusQuantity2, "");

		setView(bonus1, bonus2, bonus.getRankingBonusPoint(),
				mContext.getString(R.string.battle_raking_bonus_6),
				bonusQuantity1, bonusQuantity2, "pt");

		setView(bonus1, bonus2, bonus.getRankingBonusCoin(),
				mContext.getString(R.string.battle_raking_bonus_7),
				bonusQuantity1, bonusQuantity2, "");
	}

	/**
	 * Put a positive bonus value into the first free title/quantity field
	 */
	private void setView(TextView bonus1, TextView bonus2, int value,
			String title, TextView bonusQuantity1, TextView bonusQuantity2,
			String postfix) {
		// Zero and negative values are skipped. A field counts as free when its text is empty.
		// Once both fields are filled, each further positive value overwrites the second pair, so
		// a row shows at most two kinds; for example, stone 5 then coin 100 gives x5 and x100, and
		// a point value of 30 shows as x30pt.
		if (value > 0) {
			if (bonus1.getText() != null && bonus1.getText().toString().length() > 0)
				bonus2.setText(title);
			else {
				bonus1.setText(title);
			}

			if (bonusQuantity1.getText() != null
					&& bonusQuantity1.getText().toString().length() > 0)
				bonusQuantity2.setText("x" + value + postfix);
			else {
				bonusQuantity1.setText("x" + value + postfix);
			}
		}
	}

	/**
	 * Show avatar, frame, name, rank and points of a ranked user
	 */
	private void setViewUser(ImageView avatar, ImageView boder, TextView name,
			TextView rank, TextView ranking, ObjFriend friend) {
		avatar.setImageBitmap(Utils.getResizedBitmapAvatar(friend.getmAvata()));
		boder.setImageResource(Utils.getFrameMonterSmall(friend.getmElement()));
		String username = friend.getmUserName();
		// Names longer than five characters keep their first four plus two dots, so Monsters
		// becomes Mons..; a five-character name is shown whole.
		if (username.length() > 5) {
			username = username.substring(0, 4) + "..";
		}
		name.setText(username);
		rank.setText(mContext.getResources().getString(R.string.user_rank_text)
				+ "." + friend.getmRank());
		ranking.setText(friend.getmRanking() + "Pt");
	}

	/**
	 * Init event
	 */
	private void initEvent() {
		// Tapping the top bar builds an OnlineView and passes its view to MonterActivity.addView.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineView onlineView = new OnlineView(mContext);
				MonterActivity.addView(onlineView.getView(), mContext);
			}
		});

		Button viewAllBtn = (Button) mView.findViewById(R.id.btn_view_all);
		viewAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the whole bonus list, including entries past the third row.
				BattleBonusAll battleBonusAll = new BattleBonusAll(v
						.getContext(), mListBonus);
				Utils.googleAnalyticsScreen(mView,
						"9_4_2 [VS] Ranking -> Remuneration");
				battleBonusAll.show();
			}
		});

		Button viewAllUserRankingBtn = (Button) mView
				.findViewById(R.id.btn_view_all_ranking);
		viewAllUserRankingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A list with more than three users, or one already rebuilt, is shown directly.
				// Otherwise the full list is rebuilt in the background from the kept ranking JSON.
				if (mListFriend != null && (mListFriend.size() > 3 || rankingListExtended != null)) {
					// After one rebuild, the kept JSON has been emptied, so the rebuilt
					// mListFriend is reused here instead of rebuilding from nothing.
					rankingListExtended = new RankingListExtended(v
							.getContext(), mListFriend);
					rankingListExtended.show();
				} else {
					new taskDialogViewListRanking(mContext).execute();
				}

			}
		});

	}

	public class taskDialog extends AsyncTask<Void, Void, Void> {
		public taskDialog(Context context) {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The parser's previous analysis is freed before getData loads the raw text into it.
			// Afterwards the parser and the text are dropped, so nothing after this can reissue
			// the request through this object.
			jsonAnalysis.free();
			getData(data);
			jsonAnalysis.free();
			jsonAnalysis = null;
			data = null;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialogLoading != null && progressDialogLoading.isShowing())
				progressDialogLoading.dismiss();
			// Runs on the UI thread after parsing, so initView can read the fields getData filled
			// and touch the views.
			initView(startTime, endTime, avatar);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Init data
	 */
	private void initData() {
		String _Url = "http://api.example/mmdus/monter/getListRankingUser/";
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("user_id", MonterActivity.getLocalUserId() + "");
		jsonAnalysis.setBview(false);
		progressDialogLoading = new ProgressDialog(mContext);
		progressDialogLoading.setMessage("Loading...");
		// The dialog cannot be cancelled, so the screen stays blocked until handlerLoadData or
		// taskDialog dismisses it.
		progressDialogLoading.setCancelable(false);
		progressDialogLoading.show();
		// The reply is delivered to handlerLoadData on the thread that created that handler.
		jsonAnalysis.Execute("data", handlerLoadData);
	}

	Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message m) {
			int total = m.getData().getInt("total");
			data = m.getData().getString("data");
			boolean exeption = m.getData().getBoolean(
					"exeption");

			// A negative total does nothing, leaving the loading dialog showing. Parsing starts
			// only when the exeption flag is true and data is not null; any other reply dismisses
			// the dialog and shows the server error with handleRetry as its callback.
			if (total >= 0) {
				if (exeption && data != null) {
					new taskDialog(mContext).execute();
				} else {
					if ((progressDialogLoading != null) && (progressDialogLoading.isShowing())) {
						progressDialogLoading.dismiss();
					}

					Utils.showDialogServerError(jsonAnalysis.mContext,
							handleRetry);

				}
			}
		}
	};


	/**
	 * Runs on the taskDialog background thread and only writes fields. A result other than 1 skips
	 * all parsing, leaving the lists null and the dates empty, so initView falls back to the local
	 * user info and hidden fields.
	 */
	private void getData(String data) {
		jsonAnalysis.setAnalysisData(data);
		jsonAnalysis.AnalysisData("result");

		int result = Utils.getInt(jsonAnalysis.getData(0,
				"result"));

		if (result == 1) {
			jsonAnalysis.AnalysisData("datetime");
			List<JSONObject> mListDateJsonObj = jsonAnalysis
					.getListData(null);
			String bannerfile = "";
			// Dates and banner are read from entry 0, but only when the block has at least two
			// entries.
			if(mListDateJsonObj != null && mListDateJsonObj.size()>=2)
			{
				startTime = jsonAnalysis.getData(0, "start_day");
				endTime = jsonAnalysis.getData(0, "end_day");
				bannerfile = jsonAnalysis.getData(0, "banner");
				mListDateJsonObj.clear();
			}
			strAvatar =bannerfile;
			// The returned banner is not kept here; initView calls getRankingBanner again with
			// strAvatar.
			Utils.getRankingBanner(bannerfile);
			System.gc();
			
			jsonAnalysis.AnalysisData("friendlist");
			mListFriendJsonObjRanking = jsonAnalysis.getListData(null);

			if (mListFriend != null) {
				mListFriend.clear();
			}

			// The first list is built with the argument 4 and sorted with -1 and 6; the view-all
			// rebuild passes 0 instead of 4.
			mListFriend = MonterActivity.mMasterdata.getFriendList(
					mListFriendJsonObjRanking, 4);
			if (mListFriend != null) {
				if (mListFriend != null && mListFriend.size() > 0) {
					mListFriend.get(0).sortListFriend(mListFriend, -1,
							6);
				}
			}
			System.gc();

			jsonAnalysis.AnalysisData("rankingbonus");
			List<JSONObject> mListFriendJsonObj = jsonAnalysis
					.getListData(null);
			mListBonus = new ArrayList<ObjRankingBonus>();
			if (mListFriendJsonObj != null) {
				int count = mListFriendJsonObj.size();
				// Starts at index 1, so entry 0 of the rankingbonus block never becomes a bonus,
				// and a block with a single entry gives an empty list.
				for (int i = 1; i < count; i++) {
					ObjRankingBonus bonus = new ObjRankingBonus();
					bonus.setRankingBonusCoin(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_coin"));
					bonus.setRankingBonusItemHp(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_item_hp"));
					bonus.setRankingBonusItemLock(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_item_lock"));
					bonus.setRankingBonusItemStamina(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_item_stamina"));
					bonus.setRankingBonusMonster(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_monster"));

					// setMonter is called only for a positive monster id; the monster title and
					// its click listener depend on it.
					if (bonus.getRankingBonusMonster() > 0) {
						bonus.setMonter(MonterActivity.mMasterdata
								.checkMonter(bonus.getRankingBonusMonster(),
										1));
					}

					bonus.setRankingBonusMonsterNum(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_monster_num"));
					bonus.setRankingBonusPoint(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_point"));
					bonus.setRankingBonusStone(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_bonus_stone"));
					bonus.setRankingNum(Utils.getValueInt(mListFriendJsonObj,
							mListFriendJsonObj.get(i), "ranking_num"));
					bonus.setRankingNumFrom(Utils.getValueInt(
							mListFriendJsonObj, mListFriendJsonObj.get(i),
							"ranking_num_from"));
					bonus.setRankingNumTo(Utils.getValueInt(mListFriendJsonObj,
							mListFriendJsonObj.get(i), "ranking_num_to"));
					mListBonus.add(bonus);
				}

				mListFriendJsonObj.clear();
			}

			// Sorted by the natural order of ObjRankingBonus, which decides which three entries
			// fill the rows in initView.
			Collections.sort(mListBonus);
			System.gc();

		}

		jsonAnalysis.free();

	}

	Handler handleRetry = new Handler() {
		@Override
		public void handleMessage(Message m) {
			// Reissues the same request, with the same URL and user id, only when Utils.reTry is
			// set; the reply goes back to handlerLoadData.
			if (Utils.reTry) {
				progressDialogLoading = new ProgressDialog(mContext);
				progressDialogLoading.setMessage("Loading...");
				progressDialogLoading.setCancelable(false);
				progressDialogLoading.show();
				jsonAnalysis.Execute("data", handlerLoadData);
			}
		}
	};

	public class taskDialogViewListRanking extends AsyncTask<Void, Void, Void> {
		public taskDialogViewListRanking(Context context) {
			// The constructor runs on the calling UI thread, so the dialog is showing before
			// doInBackground starts.
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			progressDialogLoading.setCancelable(false);
			progressDialogLoading.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mListFriend != null) {
				mListFriend.clear();
			}
			mListFriend = MonterActivity.mMasterdata.getFriendList(
					mListFriendJsonObjRanking, 0);
			// Empties the kept friendlist JSON, so this task can build the longer list only once.
			JsonAnalysis.jsonObjectClearList(mListFriendJsonObjRanking);

			if (mListFriend != null) {
				if (mListFriend != null && mListFriend.size() > 0) {
					mListFriend.get(0).sortListFriend(mListFriend, -1,
							6);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialogLoading != null && progressDialogLoading.isShowing())
				progressDialogLoading.dismiss();

			// Setting rankingListExtended here makes later taps on the view-all button show
			// mListFriend directly.
			rankingListExtended = new RankingListExtended(mContext,
					mListFriend);
			Utils.googleAnalyticsScreen(mView,
					"9_4_3 [VS] Ranking -> Thereafter");
			rankingListExtended.show();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
