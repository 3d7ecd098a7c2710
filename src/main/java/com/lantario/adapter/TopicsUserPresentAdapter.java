/*
 * Shows each user present as one underlined line whose text is chosen by the present's reason
 * code, plus a received marker. It uses the same row layout as the news list, with an extra
 * received view.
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

import com.lantario.monter.R;
import com.lantario.object.ObjUserPresent;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class TopicsUserPresentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ObjUserPresent> topicsUserPresentList;

	private LayoutInflater inflater = null;

	public TopicsUserPresentAdapter(Context c, ArrayList<ObjUserPresent> list) {
		mContext = c;
		this.topicsUserPresentList = list;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return topicsUserPresentList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicsUserPresentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.topic_news_item, null);

		TextView newsTitle = (TextView) convertView
				.findViewById(R.id.topic_news_item_text);
		String text = "";
		// Reason and receive values are read directly from public fields of the item.
		int type = topicsUserPresentList.get(position).presentReason;
		int received = topicsUserPresentList.get(position).presentReceive;
		// Reasons 1, 2 and 3 map to three resource strings; any other value leaves the text empty,
		// so such a row shows at most the received marker.
		if (type == 1){
			text = mContext.getString(R.string.user_present_invite_1);
		}
		else if (type == 2){
			text = mContext.getString(R.string.user_present_invite_3);
		}else if (type == 3){
			text = mContext.getString(R.string.user_present_invite_5);
		}
		// Visibility is set in both cases because rows are recycled. A receive value of 0 hides
		// the marker and any other value shows it.
		if (received == 0){
			convertView.findViewById(R.id.topic_item_received).setVisibility(View.GONE);
		}else {
			convertView.findViewById(R.id.topic_item_received).setVisibility(View.VISIBLE);
		}
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
		newsTitle.setText(ss);
		
		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}
}
