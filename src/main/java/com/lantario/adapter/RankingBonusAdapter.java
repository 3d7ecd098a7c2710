/*
 * Fills each row of a ranking reward list from an ObjRankingBonus. Each row has a rank label and
 * up to two reward name and quantity pairs; ranks up to 3 get a medal image and lower ranges get
 * text. getView first restores every visible property of a recycled row. It then hands the reward
 * fields to the five-argument setView, which walks the reward types in a fixed order. Each
 * positive reward goes to the seven-argument setView, which puts it in the first empty slot. A
 * monster reward can also make the first name view open a monster dialog when tapped.
 */
package com.lantario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjRankingBonus;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogMonster;

import java.util.ArrayList;

public class RankingBonusAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context mContext;
	/**
	 * Kept as the caller's own list, not a copy; getCount and getView read it directly on every
	 * call.
	 */
	private ArrayList<ObjRankingBonus> mListBonus;

	public RankingBonusAdapter(Context c, ArrayList<ObjRankingBonus> list) {
		mContext = c;
		mListBonus = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListBonus.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBonus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id does not follow its item if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled, which is why the code below resets every view
		// instead of only setting what the current item needs.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.battle_bonus_item, null);

		ImageView imgBase = (ImageView) convertView
				.findViewById(R.id.battle_bonus_list_item_base);
		// Alpha 0 keeps the base image in the layout but makes it fully transparent.
		imgBase.setAlpha(0);

		// ranking
		ObjRankingBonus bonus = mListBonus.get(position);
		TextView txtPosition = (TextView) convertView
				.findViewById(R.id.ranking_bonus_list_item_position_text);
		ImageView imgPosition = (ImageView) convertView
				.findViewById(R.id.ranking_bonus_list_item_position_image);
		TextView bonusName1 = (TextView) convertView
				.findViewById(R.id.ranking_bonus_list_item_name_1);
		TextView bonusQuantity1 = (TextView) convertView
				.findViewById(R.id.ranking_bonus_list_item_quantity_1);
		TextView bonusName2 = (TextView) convertView
				.findViewById(R.id.ranking_bonus_list_item_name_2);
		TextView bonusQuantity2 = (TextView) convertView
				.findViewById(R.id.ranking_bonus_list_item_quantity_2);
		ImageView line = (ImageView) convertView
				.findViewById(R.id.ranking_bonus_item_line);

		// set position
		int from = bonus.getRankingNumFrom();
		int to = bonus.getRankingNumTo();
		String strPos;
		// Equal start and end ranks give a single label; otherwise the label is a two-line range.
		// For example, from 4 to 10 gives 4, the suffix, "~", a line break, 10 and the suffix
		// again. This label is only displayed for start ranks above 3.
		if (from == to)
			strPos = from + mContext.getString(R.string.battle_raking_num_t);
		else
			strPos = from + mContext.getString(R.string.battle_raking_num_t)
					+ "~\n" + to + mContext.getString(R.string.battle_raking_num_t);
		

		// Defaults are restored before branching because a recycled row may still carry another
		// rank's hidden line, transparent image or cleared background.
		imgPosition.setImageResource(R.drawable.rnk_first);
		imgPosition.setAlpha(255);
		line.setVisibility(View.VISIBLE);
		LinearLayout itemBackground = (LinearLayout) convertView.findViewById(R.id.ranking_bonus_list_item_background);
		itemBackground.setBackgroundResource(R.drawable.rnk_list);
		// A start value of 3 or less shows a medal image with white names and yellow quantities.
		// Values 1 and 2 hide the separator line. Value 3 keeps the line and swaps in its own
		// image. Any value below 1 keeps both the line and the first-place image set above.
		if (from <= 3) {
			imgPosition.setVisibility(View.VISIBLE);
			txtPosition.setVisibility(View.INVISIBLE);
			
			bonusName1.setTextColor(Color.WHITE);
			bonusQuantity1.setTextColor(Color.YELLOW);
			bonusName2.setTextColor(Color.WHITE);
			bonusQuantity2.setTextColor(Color.YELLOW);
			if (from == 1){
				imgPosition.setImageResource(R.drawable.rnk_first);
				line.setVisibility(View.GONE);
			}
				
			else if (from == 2) {
				line.setVisibility(View.GONE);
				imgPosition.setImageResource(R.drawable.rnk_scnd);
			} else if (from == 3) {
				imgPosition.setImageResource(R.drawable.rnk_thrd);
			}
		} else {
			// The medal image is made transparent, not hidden, so it still takes its space. The
			// text label gets a prefix string, a transparent colour replaces the list drawable,
			// and dark ARGB colours are used for names and quantities.
			imgPosition.setAlpha(0);
			txtPosition.setVisibility(View.VISIBLE);
			txtPosition
					.setText(mContext.getString(R.string.pre_battle_raking_num_t) + strPos);
			itemBackground.setBackgroundColor(0); 	
			bonusName1.setTextColor(0xFF201100);
			bonusQuantity1.setTextColor(0xFFE69D29);
			bonusName2.setTextColor(0xFF201100);
			bonusQuantity2.setTextColor(0xFFE69D29);
		}
		
		// Slots must start empty because the seven-argument setView picks slot 1 or 2 by testing
		// whether slot 1 already holds text. Stale text from a recycled row would push every
		// reward into slot 2. The listener is cleared so a monster dialog from another row does
		// not stay attached.
		bonusName1.setText("");
		bonusName2.setText("");
		bonusQuantity1.setText("");
		bonusQuantity2.setText("");
		bonusName1.setOnClickListener(null);
		
		setView(bonusName1, bonusName2, bonusQuantity1, bonusQuantity2, bonus);
		
		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}

	/**
	 * Checks reward types in a fixed order: stone, monster, stamina, HP, lock, point, coin. There
	 * are only two slots, so with three or more positive rewards the first fills slot 1 and each
	 * later one overwrites slot 2, leaving the last. For example, stone 5, HP 2 and coin 100 end
	 * as stone x5 and coin x100.
	 */
	private void setView(TextView bonus1, TextView bonus2, TextView bonusQuantity1,
			TextView bonusQuantity2, ObjRankingBonus bonus) {
		// stone
		if (bonus.getRankingBonusStone() > 0)
			setView(bonus1, bonus2, bonus.getRankingBonusStone(),
					mContext.getString(R.string.battle_raking_bonus_1), bonusQuantity1,
					bonusQuantity2, "");

		// Monster
		if (bonus.getRankingBonusMonsterNum() > 0){
			// The monster's name is added in parentheses only when a monster object is attached;
			// the count is shown either way.
			String titleMonster = mContext.getString(R.string.battle_raking_bonus_2); 
			if (bonus.getMonter() != null) {
				// Captured through a final local so the anonymous click listener can reach the
				// bonus after this method returns.
				final ObjRankingBonus bonusBuf = bonus;
				titleMonster += "(" + bonus.getMonter().getmMobamonName() + ")";
				// Set on the first name view; getView clears it before each fill so it does not
				// carry over to another row.
				bonus1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// show view monster
						final DialogMonster dialog = new DialogMonster(mContext,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
								bonusBuf.getMonter(), 0);
						dialog.show();

						// set cancel button
						Button mBtnCustomOk = (Button) dialog
								.findViewById(R.id.dialog_view_monster_btn_ok1);
						// The OK button inside the shown dialog is wired to dismiss that dialog.
						mBtnCustomOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				});
			}
			Logger.error("","AAAAAAA");
			setView(bonus1, bonus2, bonus.getRankingBonusMonsterNum(),
						titleMonster,
						bonusQuantity1, bonusQuantity2, "");
			
		}

		// BONUS STAMNA
		if (bonus.getRankingBonusItemStamina() > 0)
			setView(bonus1, bonus2, bonus.getRankingBonusItemStamina(),
					mContext.getString(R.string.battle_raking_bonus_3), bonusQuantity1,
					bonusQuantity2, "");

		// HP
		if (bonus.getRankingBonusItemHp() > 0)
			setView(bonus1, bonus2, bonus.getRankingBonusItemHp(),
					mContext.getString(R.string.battle_raking_bonus_4), bonusQuantity1,
					bonusQuantity2, "");

		// LOCK
		if (bonus.getRankingBonusItemLock() > 0)
			setView(bonus1, bonus2, bonus.getRankingBonusItemLock(),
					mContext.getString(R.string.battle_raking_bonus_5), bonusQuantity1,
					bonusQuantity2, "");

		// BONUS POINT
		if (bonus.getRankingBonusPoint() > 0)
			setView(bonus1, bonus2, bonus.getRankingBonusPoint(),
					mContext.getString(R.string.battle_raking_bonus_6), bonusQuantity1,
					bonusQuantity2, "pt");

		// BONUS COIN
		if (bonus.getRankingBonusCoin() > 0)
			setView(bonus1, bonus2, bonus.getRankingBonusCoin(),
					mContext.getString(R.string.battle_raking_bonus_7), bonusQuantity1,
					bonusQuantity2, "");
	}

	/**
	 * Places one reward. The title goes into the first empty name view, else the second. The
	 * quantity, written as x, value and postfix, goes into the first empty quantity view, else the
	 * second; for example, value 300 with postfix pt gives x300pt. Name and quantity slots are
	 * tested separately. Values of zero or less are ignored.
	 */
	private void setView(TextView bonus1, TextView bonus2, int value, String title,
			TextView bonusQuantity1, TextView bonusQuantity2, String postfix) {
		if (value > 0) {
			if (bonus1.getText() != null && bonus1.getText().toString().length() > 0)
				bonus2.setText(title);
			else
				bonus1.setText(title);
			if (bonusQuantity1.getText() != null
					&& bonusQuantity1.getText().toString().length() > 0)
				bonusQuantity2.setText("x" + value + postfix);
			else
				bonusQuantity1.setText("x" + value + postfix);
		}
	}
}
