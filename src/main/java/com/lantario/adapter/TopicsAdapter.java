/*
 * Shows each topic as a row with its title, its creation date in parentheses, an optional banner
 * image and the topic body text. Every value is read straight from the list given to the
 * constructor, and recycled rows are reused.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjTopics;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class TopicsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ObjTopics> topicsList;

	private LayoutInflater inflater = null;

	public TopicsAdapter(Context c, ArrayList<ObjTopics> list) {
		mContext = c;
		this.topicsList = list;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return topicsList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.topic_item, null);

		TextView topicTitle = (TextView) convertView
				.findViewById(R.id.topic_item_title);
		String title = topicsList.get(position).getTopicTitle();

		// The date is appended as returned by the item, so a title Event with date value d shows
		// as Event(d).
		title += "(" + topicsList.get(position).getCreateDate() + ")";

		topicTitle.setText(title);

		// img
		ImageView topicBanner = (ImageView) convertView
				.findViewById(R.id.topic_item_banner);
		// Both branches set visibility because a recycled row may have hidden the banner for an
		// earlier topic. A present banner is resized through Utils before it is displayed.
		if (topicsList.get(position).getTopicBanner() != null) {
			topicBanner.setImageBitmap(Utils.getResizedBitmapTopic(topicsList
					.get(position).getTopicBanner()));
			topicBanner.setVisibility(View.VISIBLE);
		} else
			topicBanner.setVisibility(View.GONE);

		String content;

		TextView topicContent = (TextView) convertView
				.findViewById(R.id.topic_item_content);
		content = topicsList.get(position).getTopicContent();

		topicContent.setText(content);

		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}

}
