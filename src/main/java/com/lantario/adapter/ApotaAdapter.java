/*
 * Shows each ObjApota as an item_apota row with its title and content in two text views, inflating
 * a row only when there is none to recycle.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantario.apota.ObjApota;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class ApotaAdapter extends BaseAdapter{
	private ArrayList<ObjApota> mListObjApota = new ArrayList<ObjApota>();
	int i = 0;
	private LayoutInflater inflater;
	public ApotaAdapter(Context context,ArrayList<ObjApota> list){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListObjApota = list;
	}
	@Override
	public final int getCount() {
		return mListObjApota.size();
	}

	@Override
	public ObjApota getItem(int position) {
		return mListObjApota.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ObjApota item = mListObjApota.get(position);
        // The custom font is applied once, at inflation; a recycled row already has it, so only
        // the two texts are rebound below.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.item_apota, parent, false);
           
            Utils.setFontlayout(vi,inflater.getContext().getAssets());
           
        } else {
            vi=convertView;
        }
        // Child views are looked up on every bind because no holder is cached in the tag.
        TextView txt1 = (TextView)vi.findViewById(R.id.txt1_item_apota);
        TextView txt2 = (TextView)vi.findViewById(R.id.txt2_item_apota);
        txt1.setText(item.getTitle());
        txt2.setText(item.getContent());
		return vi;
	}

}
