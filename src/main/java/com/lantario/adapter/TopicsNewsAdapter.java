/*
 * Shows each news entry as a single underlined title, cut to at most its first 20 characters, in a
 * recycled row.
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
import com.lantario.object.ObjNews;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class TopicsNewsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ObjNews> topicsNewsList;

	private LayoutInflater inflater = null;

	public TopicsNewsAdapter(Context c, ArrayList<ObjNews> list) {
		mContext = c;
		this.topicsNewsList = list;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return topicsNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicsNewsList.get(position);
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
		String text = topicsNewsList.get(position).getNews_title();
		
		// Math.min keeps substring within bounds. A 35-character title keeps its first 20
		// characters and an 8-character one keeps all 8; no ellipsis is added.
		int getTextLeng = Math.min(20, text.length());
		SpannableString ss = new SpannableString(text.substring(0, getTextLeng));
		// The span is built on the cut string, so it covers exactly the characters that are
		// displayed.
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
		newsTitle.setText(ss);
		
		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}
}
