/*
 * Fills a list of buttons from HelpCategory entries inflated from help_item, reusing recycled
 * rows. Each button is labelled with the category title after URL decoding.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lantario.monter.R;
import com.lantario.object.HelpCategory;
import com.lantario.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

public class HelpAdapter extends BaseAdapter {

	private Context mContext;
	private List<HelpCategory> mHelpMainList;
	private LayoutInflater inflater = null;

	public HelpAdapter(Context c, List<HelpCategory> list) {
            mContext = c;
            this.mHelpMainList = list;
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The one-argument URLDecoder.decode uses the platform default charset and turns '+'
            // into a space, so "Getting+Started" shows as "Getting Started"; a malformed percent
            // escape throws IllegalArgumentException.
            imgIcon.setText(URLDecoder.decode(this.mHelpMainList.get(position).getTitle()));
            // The font is reapplied on every bind because recycled rows come back through here
            // too.
            Utils.setFontlayout(convertView, mContext.getAssets());
            return convertView;
        }

}
