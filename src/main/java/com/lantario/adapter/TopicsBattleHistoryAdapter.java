/*
 * Turns each battle history entry into one underlined line. The line holds a win or lose word from
 * the local user's point of view, a sentence naming the opponent, and the date in parentheses. The
 * local user id is fetched from MonterActivity on every getView call, so rows follow whichever
 * user is current at drawing time.
 */
package com.lantario.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBattleHistory;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class TopicsBattleHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ObjBattleHistory> topicsBattleHistoryList;

	private LayoutInflater inflater = null;

	public TopicsBattleHistoryAdapter(Context c,
			ArrayList<ObjBattleHistory> list) {
		mContext = c;
		this.topicsBattleHistoryList = list;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return topicsBattleHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicsBattleHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int colorOfTheWin = 0xFF24C8FF;
	int colorOfTheLose = 0xFFFA6675;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(
					R.layout.topic_battle_history_item, null);

		int currentUserId = MonterActivity.getLocalUserId();
		int battleUserId = topicsBattleHistoryList.get(position).getUserId();
		int battleStatus = topicsBattleHistoryList.get(position).getStatus();
		String result;
		// Status 1 counts as a win for the entry's own user and any other status as a loss. The
		// word is flipped when that user is not the local one. For example, local user 7, entry
		// user 9 and status 1 give the lose text.
		if (battleUserId == currentUserId) {
			if (battleStatus == 1) {
				result = mContext.getResources().getString(
						R.string.battle_history_win_text);
			} else {
				result = mContext.getResources().getString(
						R.string.battle_history_lose_text);
			}
		} else {
			if (battleStatus == 1) {
				result = mContext.getResources().getString(
						R.string.battle_history_lose_text);
			} else {
				result = mContext.getResources().getString(
						R.string.battle_history_win_text);
			}
		}

		TextView battleHistoryContent = (TextView) convertView
				.findViewById(R.id.topic_battle_history_item_content);
		String resultDetail = mContext.getResources().getString(
				R.string.battle_history_width_player);
		// String.replace swaps every occurrence of the placeholder XX in the resource string for
		// the companion name.
		resultDetail = resultDetail.replace("XX", topicsBattleHistoryList.get(
				position).getCompanionName());
		SpannableString ss = new SpannableString(result + " : " + resultDetail
				+ "(" + topicsBattleHistoryList.get(position).getHisDate()
				+ ")");

		// The underline spans the full built text, from index 0 to its length, including the
		// result word and the date.
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);

		battleHistoryContent.setText(ss);

		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}
}
