/*
 * Binds ObjMonter entries into small cells inflated from monter_item_small, showing an element
 * frame and an avatar. A cell is enabled only when its entry's status is 1. The mode passed to the
 * three-argument constructor decides how selection shows: mode 1 dims unselected avatars, and any
 * other mode hides an overlay on selected entries. Child views are looked up on every bind; no
 * holder is used.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class GripViewPowerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Stays 0 when the two-argument constructor is used, which gives the overlay behaviour.
	 */
	private int type;
	private ArrayList<ObjMonter> mListObjMonster = new ArrayList<ObjMonter>();

	public GripViewPowerAdapter(Context context, ArrayList<ObjMonter> items) {
		this.mListObjMonster = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public GripViewPowerAdapter(Context context, ArrayList<ObjMonter> items, int type){
		this.mListObjMonster = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	@Override
	public final int getCount() {
		return mListObjMonster.size();
	}

	@Override
	public final Object getItem(int position) {
		return mListObjMonster.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ObjMonter item = mListObjMonster.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.monter_item_small, null);
		}
		ImageView imageViewBoder = (ImageView) convertView.findViewById(R.id.monter_imageView_boder_small);
		ImageView imageViewAvatar = (ImageView) convertView.findViewById(R.id.monter_imageView_avatar_small);
		LinearLayout ll_small_Bg = (LinearLayout) convertView.findViewById(R.id.monster_item_small_llbb);
		imageViewBoder.setBackgroundResource(Utils.getFrameMonterSmall(item.getmElement()));
		// The avatar is drawn only when there is a bitmap and num is not -1; otherwise it is
		// cleared so a recycled cell shows none.
		if (item.getmAvata()!=null && item.getmNum() != -1  ) {
			imageViewAvatar.setVisibility(View.VISIBLE);
			imageViewAvatar.setImageBitmap(Utils.getResizedBitmap(item.getmAvata()));
		} else {
			imageViewAvatar.setImageBitmap(null);
		}
		
		// set enable for each gridview item
		if (item.getStatus() != 1) {
			convertView.setEnabled(false);
		} else {
			convertView.setEnabled(true);
		}
		// In mode 1, selected avatars are fully opaque (255) and the others are drawn at 60 out of
		// 255.
		if(type == 1){
			if(item.isSelect()){
				imageViewAvatar.setAlpha(255);
				Logger.error("", "255555");
			}else{
				Logger.error("", "2555550060");
				imageViewAvatar.setAlpha(60);
			}
			
		}else{
			// In other modes, the overlay is hidden for selected entries and shown for the rest.
			if(item.isSelect())
				ll_small_Bg.setVisibility(View.GONE);
			else
				ll_small_Bg.setVisibility(View.VISIBLE);
		}
		
		// The font is applied on every bind, including to recycled cells.
		Utils.setFontlayout(convertView, inflater.getContext().getAssets());
		return convertView;
	}

}
