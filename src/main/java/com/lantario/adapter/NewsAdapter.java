/*
 * Binds ObjNews entries to news_item rows. Each row shows a read or unread icon with its alpha,
 * the date, the title with a fallback, and a "New" marker. Rows are recycled when the list
 * supplies one, and every field is set again on each bind.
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
import com.lantario.object.ObjNews;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater = null;
	private ArrayList<ObjNews> mListNews;

	public NewsAdapter(Context c, ArrayList<ObjNews> list) {
		this.mContext = c;
		this.mListNews = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListNews.size();
	}

	@Override
	public Object getItem(int position) {
		return mListNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if(v == null){
			v = inflater.inflate(R.layout.news_item, null);
		}

		ImageView imgIcon = (ImageView) v.findViewById(R.id.news_icon);

		// Read items get the read icon at alpha 150 out of 255, and unread items get the unread
		// icon fully opaque; a recycled row always receives both values again.
		if (mListNews.get(position).getNews_is_read()) {
			imgIcon.setImageResource(R.drawable.read);

			if (mListNews.get(position).getNews_type() == 10) {
				imgIcon.setAlpha(150);
			} else {
				imgIcon.setAlpha(150);
			}

		} else {
			imgIcon.setImageResource(R.drawable.unread);
			if (mListNews.get(position).getNews_type() == 10) {
				imgIcon.setAlpha(255);
			} else {
				imgIcon.setAlpha(255);
			}
		}

		TextView txtDate = (TextView) v.findViewById(R.id.news_date);
		txtDate.setText(mListNews.get(position).getNews_date());

		TextView txtTitle = (TextView) v.findViewById(R.id.news_title);

		String title = mListNews.get(position).getNews_title();
		// A missing title shows as "UnTitled" so the row never keeps text from the entry it showed
		// before.
		if (title == null) {
			title = "UnTitled";
		}

		txtTitle.setText(title);
		TextView txtIsNew = (TextView) v.findViewById(R.id.news_isNew);
		// The marker follows the seen flag, not the read flag that drives the icon; seen items set
		// empty text so recycled rows lose an old "New".
		if (!mListNews.get(position).getNews_is_see()) {
			txtIsNew.setText("New");
		} else {
			txtIsNew.setText("");
		}
		
		Utils.setFontlayout(v, mContext.getAssets());

		return v;
	}
}
