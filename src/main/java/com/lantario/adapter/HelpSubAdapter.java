/*
 * Fills a list of buttons from HelpContent entries using the same help_item layout as the category
 * list. Each title is shown exactly as stored, without URL decoding.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lantario.monter.R;
import com.lantario.object.HelpContent;
import com.lantario.utils.Utils;

import java.util.List;

public class HelpSubAdapter extends BaseAdapter {

	private Context mContext;
	private List<HelpContent> mHelpMainList;
	private LayoutInflater inflater = null;

	public HelpSubAdapter(Context c, List<HelpContent> list) {
		mContext = c;
		this.mHelpMainList = list;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.mHelpMainList.size();
	}

	public Object getItem(int position) {
		return this.mHelpMainList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.help_item, null);
		}

		Button imgIcon = (Button) convertView.findViewById(R.id.help_item1);
		// No decoding here, so any percent escapes or '+' signs in the title appear literally.
		imgIcon.setText(this.mHelpMainList.get(position).getHelpTitle());
		// The font is applied on each bind, whether the row is fresh or recycled.
		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}

}
