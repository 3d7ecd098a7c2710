/*
 * Builds the detail screen for one battle history record. The constructor clears the main
 * container, inflates the layout, finds the views and wires the clicks, then asks the SQLite
 * helper for the opponent's win and loss counts. Those counts come back through handlerrefresh.
 * When the message carries "ok" as true, setData fills both stat columns, the outcome bars, the
 * message and the monster fragment grid, and only then adds the view to the activity. The screen
 * is therefore shown only after a successful count callback. The replay and top-bar clicks hand
 * control to other screens through MonterActivity's static state.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBattleHistory;
import com.lantario.object.ObjFragment;
import com.lantario.object.ObjMonter;
import com.lantario.sqllite.BattleHistorySqllite;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class BattleHistoryDetail {
	/**
	 * Receives the opponent's counts in a bundle with the keys "ok", "win" and "lose". setData
	 * takes losses first and wins second, so the arguments are swapped on purpose. If "ok" is
	 * false, setData never runs and the inflated view is never added to the activity.
	 */
	Handler handlerrefresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			int winNum = msg.getData().getInt("win");
			int loseNum = msg.getData().getInt("lose");
			if (isOk) {
				setData(loseNum, winNum);
			}

		}
	};

	private View mView = null;

	private LayoutInflater layoutInflater;
	private Context mContext;
	private LinearLayout topBar;
	private ObjBattleHistory battleHistory;
	private ObjFragment.MonterFragment fragmentInfo = null;
	private TextView playerName;
	private TextView playerHp;
	private TextView playerAttack;
	private TextView playerMagic;
	private TextView playerResult;
	private TextView enemyName;
	private TextView enemyHp;
	private TextView enemyAttack;
	private TextView enemyMagic;
	private TextView enemyResult;
	private TextView historyMessage;
	private Button rePlayBtn;
	/**
	 * Holds nine piece images. Index i shows the piece at 1-based position i + 1, so every
	 * position read from data is reduced by one before lookup.
	 */
	private ArrayList<ImageView> mListFragmentImage = new ArrayList<ImageView>();
	private ImageView monsterFull;
	/**
	 * Makes the replay button act only once per screen, so a double tap cannot open two team
	 * screens. It is reset to false only in initView.
	 */
	private boolean btnAttackClick = false;
	private BattleHistorySqllite historySqllite;
	private int type = 1; // 2 when the history belongs to the local user, otherwise 1

	public BattleHistoryDetail(Context ctx, ObjBattleHistory objBattleHistory) {
		// Clears the shared main container and requests garbage collection before inflating a new
		// layout.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		battleHistory = objBattleHistory;
		mContext = ctx;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent. It is attached to the activity only at the end of setData.
		mView = layoutInflater.inflate(R.layout.battle_history_detail, null);

		// The type chosen here is handed back to BattleHistory when the top bar is tapped, so the
		// user returns to the matching history list.
		if (battleHistory.getUserId() == MonterActivity.getLocalUserId()) {
			type = 2;
		} else {
			type = 1;
		}
		// initView must run before initData, because the asynchronous callback reaches setData,
		// which writes into the views found here.
		initView();
		initData();

	}

	private void initView() {
		topBar = (LinearLayout) mView
				.findViewById(com.lantario.monter.R.id.battle_history_topBar);
		monsterFull = (ImageView) mView
				.findViewById(R.id.fragmentDetail_imageViewAvatar);
		ImageView imageView1 = (ImageView) mView
				.findViewById(R.id.frament_image1);
		ImageView imageView2 = (ImageView) mView
				.findViewById(R.id.frament_image2);
		ImageView imageView3 = (ImageView) mView
				.findViewById(R.id.frament_image3);
		ImageView imageView4 = (ImageView) mView
				.findViewById(R.id.frament_image4);
		ImageView imageView5 = (ImageView) mView
				.findViewById(R.id.frament_image5);
		ImageView imageView6 = (ImageView) mView
				.findViewById(R.id.frament_image6);
		ImageView imageView7 = (ImageView) mView
				.findViewById(R.id.frament_image7);
		ImageView imageView8 = (ImageView) mView
				.findViewById(R.id.frament_image8);
		ImageView imageView9 = (ImageView) mView
				.findViewById(R.id.frament_image9);
		mListFragmentImage.add(0, imageView1);
		mListFragmentImage.add(1, imageView2);
		mListFragmentImage.add(2, imageView3);
		mListFragmentImage.add(3, imageView4);
		mListFragmentImage.add(4, imageView5);
		mListFragmentImage.add(5, imageView6);
		mListFragmentImage.add(6, imageView7);
		mListFragmentImage.add(7, imageView8);
		mListFragmentImage.add(8, imageView9);
		playerName = (TextView) mView.findViewById(R.id.his_detail_player_name);
		playerHp = (TextView) mView.findViewById(R.id.his_detail_player_hp);
		playerAttack = (TextView) mView
				.findViewById(R.id.his_detail_player_attack);
		playerMagic = (TextView) mView
				.findViewById(R.id.his_detail_player_magic);
		playerResult = (TextView) mView
				.findViewById(R.id.his_detail_player_result);

		enemyName = (TextView) mView.findViewById(R.id.his_detail_enemy_name);
		enemyHp = (TextView) mView.findViewById(R.id.his_detail_enemy_hp);
		enemyAttack = (TextView) mView
				.findViewById(R.id.his_detail_enemy_attack);
		enemyMagic = (TextView) mView.findViewById(R.id.his_detail_enemy_magic);
		enemyResult = (TextView) mView
				.findViewById(R.id.his_detail_enemy_result);

		rePlayBtn = (Button) mView.findViewById(R.id.btn_re_battle);
		historyMessage = (TextView) mView
				.findViewById(R.id.battle_history_message);

		playerName.setMovementMethod(new ScrollingMovementMethod());
		enemyName.setMovementMethod(new ScrollingMovementMethod());

		btnAttackClick = false;
		rePlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before opening AddTeam with the arguments -1 and 2, copies the record's monster
				// id, lost fragment id and user id into MonterActivity's static fields. It then
				// hides mLLMain1 and mLLMain2.
				if (!btnAttackClick) {
					btnAttackClick = true;

					MonterActivity.monsterId = battleHistory.getMonsterId();
					MonterActivity.fragmentId = battleHistory
							.getLoseFragmentId();
					MonterActivity.friendId = battleHistory.getUserId();
					AddTeam mAddTeam = new AddTeam(v.getContext(), -1, 2);
					Utils.setFontlayout(mAddTeam.getView(),
							mContext.getAssets());
					MonterActivity.addView(mAddTeam.getView(), v.getContext());
					MonterActivity.mLLMain1.setVisibility(View.GONE);
					MonterActivity.mLLMain2.setVisibility(View.GONE);

				}
			}
		});

		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the menu tab to 0 and opens the history list again, passing the type
				// chosen in the constructor.
				MonterActivity.setMenuTap(0);
				new BattleHistory(mContext, type);

			}
		});
	}

	private void initData() {
		historySqllite = new BattleHistorySqllite(MonterActivity.sMySql,
				mContext);
		// Picks the opponent's id. If the local user is the companion, the opponent is the
		// record's user; otherwise it is the companion. For example, with companion 5 and local
		// user 5, the counts are asked for getUserId().
		if (battleHistory.getCompanionId() == MonterActivity.getLocalUserId()) {
			historySqllite
					.getCountBattle(handlerrefresh, battleHistory.getUserId());
		} else {
			historySqllite.getCountBattle(handlerrefresh,
					battleHistory.getCompanionId());
		}

	}

	/**
	 * The parameters are the opponent's counts. The local user's counts are read here with a
	 * second argument of 1 for wins and 2 for losses, matching the "W" and "L" slots filled below.
	 */
	private void setData(int loseNum, int winNum) {

		int myWinNum = historySqllite.getCountBattle(
				MonterActivity.getLocalUserId(), 1);
		int myLoseNum = historySqllite.getCountBattle(
				MonterActivity.getLocalUserId(), 2);

		int fragmentId = 0;
		String message = "";
		String monsterName = battleHistory.getMonsterName();
		// A missing monster name falls back to "???", so the "XX" placeholder in the message
		// templates is always replaced by some text.
		if (monsterName == null) {
			monsterName = "???";
		}
		historyMessage.setText("");
		// Status 1 means a fragment changed hands. If the local user is the record's user, the
		// get-fragment message and getGetFragmentId are used. Otherwise the local side gets the
		// lose bar, the lose message and the lost fragment id, and the rematch title and button
		// become visible. For any other status the fragment grid is hidden, and the lose and win
		// bars are set only when the local user is not the companion.
		if (battleHistory.getStatus() == 1) {
			if (battleHistory.getUserId() == MonterActivity.getLocalUserId()) {
				String messageFormat = mContext.getResources().getString(
						R.string.battle_history_box_get_fragment_title);
				message = messageFormat.replace("XX", monsterName);
				fragmentId = battleHistory.getGetFragmentId();
			} else {
				ImageView playerResultAvatar = (ImageView) mView
						.findViewById(R.id.his_detail_player_result_image);
				ImageView enemyResultAvatar = (ImageView) mView
						.findViewById(R.id.his_detail_enemy_result_image);

				playerResultAvatar.setImageResource(R.drawable.lose_bar);
				enemyResultAvatar.setImageResource(R.drawable.win_bar);
				String messageFormat = mContext.getResources().getString(
						R.string.battle_history_box_lose_fragment_title);
				message = messageFormat.replace("XX", monsterName);
				fragmentId = battleHistory.getLoseFragmentId();
				TextView reBattleIdText = (TextView) mView
						.findViewById(R.id.txt_re_battle_title);
				reBattleIdText.setVisibility(View.VISIBLE);
				rePlayBtn.setVisibility(View.VISIBLE);
			}
		} else {
			LinearLayout mfragment = (LinearLayout) mView
					.findViewById(R.id.monster_fragment);
			mfragment.setVisibility(View.INVISIBLE);
			if (battleHistory.getCompanionId() != MonterActivity.getLocalUserId()) {
				ImageView playerResultAvatar = (ImageView) mView
						.findViewById(R.id.his_detail_player_result_image);
				ImageView enemyResultAvatar = (ImageView) mView
						.findViewById(R.id.his_detail_enemy_result_image);

				playerResultAvatar.setImageResource(R.drawable.lose_bar);
				enemyResultAvatar.setImageResource(R.drawable.win_bar);
			}
		}

		int monsterId = battleHistory.getMonsterId();

		// Takes the first entry among the local user's fragment sets whose monster id matches.
		// fragmentInfo stays null when monsterId is 0 or less or nothing matches, which selects
		// the master-data avatar below.
		if (monsterId > 0) {
			ArrayList<ObjFragment.MonterFragment> mListObjFrament = new ArrayList<ObjFragment.MonterFragment>();
			mListObjFrament = MonterActivity.mUserData
					.getUserFragment(MonterActivity.mMasterdata);
			int count = mListObjFrament.size();
			if (count != 0) {
				for (int i = 0; i < count; i++) {
					if (mListObjFrament.get(i).getMonterId() == monsterId) {
						fragmentInfo = mListObjFrament.get(i);
						break;
					}
				}
			}
		}

		// The record's user side is the local user's own only when the local user is not the
		// companion; otherwise the two sides' stats are shown the other way round.
		boolean own = battleHistory.getCompanionId() != MonterActivity.getLocalUserId();
		// The left column always shows the local user's name, whichever side of the record they
		// are on.
		playerName.setText(MonterActivity.getLocalUserInfo().getUserName());
		playerHp.setText(String.valueOf(own ? battleHistory.getUserHp() : battleHistory.getCompanionHp()));
		playerAttack.setText(String.valueOf(own ? battleHistory.getUserAttack() : battleHistory.getCompanionAttack()));
		playerMagic.setText(String.valueOf(own ? battleHistory.getUserMagic() : battleHistory.getCompanionMagic()));
		String string = mContext.getResources().getString(
				R.string.battle_history_detail_result);
		// Fills the result template by replacing every "W" with the win count and every "L" with
		// the loss count. For example, 3 wins and 1 loss put "3" and "1" in those slots.
		string = string.replace("W", "" + myWinNum);
		string = string.replace("L", "" + myLoseNum);
		playerResult.setText(string);

		enemyName.setText(battleHistory.getCompanionName());
		enemyHp.setText(String.valueOf(own ? battleHistory.getCompanionHp() : battleHistory.getUserHp()));
		enemyAttack.setText(String.valueOf(own ? battleHistory.getCompanionAttack() : battleHistory.getUserAttack()));
		enemyMagic.setText(String.valueOf(own ? battleHistory.getCompanionMagic() : battleHistory.getUserMagic()));
		string = mContext.getResources().getString(
				R.string.battle_history_detail_result);
		string = string.replace("W", "" + winNum);
		string = string.replace("L", "" + loseNum);
		enemyResult.setText(string);

		historyMessage.setText(message);

		// fragmentId stays 0 unless status was 1, so the grid and highlight are drawn only for a
		// fragment transfer. With an owned fragment set, pieces whose status is 1 or 2 are hidden
		// at position - 1. Without one, the full avatar comes from checkMonter(monsterId, 1), and
		// nothing is set if that returns null.
		if (fragmentId >= 1) {
			if (fragmentInfo != null && fragmentInfo.listFragment.size() >= 1) {
				setmonsterImage(fragmentInfo.getAvataFragment());
				int size = fragmentInfo.listFragment.size();
				for (int i = 0; i < size; i++) {
					if (fragmentInfo.listFragment.get(i).getStatus() == 1) {
						mListFragmentImage.get(
								fragmentInfo.listFragment.get(i).getPostion()
										- 1).setVisibility(View.INVISIBLE);
					} else if (fragmentInfo.listFragment.get(i).getStatus() == 2) {
						mListFragmentImage.get(
								fragmentInfo.listFragment.get(i).getPostion()
										- 1).setVisibility(View.INVISIBLE);
					}

				}
			} else {
				ObjMonter obj = MonterActivity.mMasterdata.checkMonter(
						monsterId, 1);
				if (obj != null) {
					setmonsterImage(obj.getmAvataFull());
				}
			}
			// Looks up, in master data, the grid position of the fragment involved in this battle.
			int pos = MonterActivity.mMasterdata.getPosOfFragment(fragmentId);

			// Only positions 1 to 9 get the highlight. That piece is made visible and blinks
			// endlessly: it fades from 0 to 1 over 500 ms, then reverses.
			if (pos > 0 && pos <= 9) {
				mListFragmentImage.get(pos - 1).setVisibility(View.VISIBLE);
				AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
				fadeInAnimation.setDuration(500);
				fadeInAnimation.setRepeatMode(Animation.REVERSE);
				fadeInAnimation.setRepeatCount(Animation.INFINITE);
				mListFragmentImage.get(pos - 1).startAnimation(fadeInAnimation);
			}
		}
		// The screen becomes visible only here, after every field has been filled.
		addView(getmView());
	}

	public View getmView() {
		// Applies the asset font to the whole view tree on every call before returning it.
		Utils.setFontlayout(mView, mContext.getAssets());
		return mView;
	}

	private void addView(View view) {
		MonterActivity.addView(view, mContext);
	}

	private void setmonsterImage(Bitmap bitmap) {

		double value = Utils.getResizedSizeBattleHistory();
		String size = String.valueOf((double) Math.round(value));

		int index = size.indexOf(".");
		size.substring(0, index);

		// The avatar shown is the bitmap scaled by Utils.getResizedBitmapHistory.
		Bitmap mBitmapFragment = Utils.getResizedBitmapHistory(bitmap);
		monsterFull.setImageBitmap(mBitmapFragment);
	}
}
