/*
 * Adapts a list of ObjFragmentFriend entries for a list view. Each call inflates a new
 * fragment_search_item row showing the name, a rank/level line, a resized avatar and an
 * element-based frame. The caller's list object is kept as is, so later changes to it appear after
 * notifyDataSetChanged.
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
import com.lantario.object.ObjFragmentFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FragmentSearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The empty initial list is replaced by the constructor argument.
	 */
	private ArrayList<ObjFragmentFriend> mListObjMonster = new ArrayList<ObjFragmentFriend>();
	private int type = 0;
	
	public FragmentSearchAdapter(Context c,
			ArrayList<ObjFragmentFriend> listObjMonster) {
		mListObjMonster = listObjMonster;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void initData() {
	}

	
	public void setTextType(){
		this.type = 1;
	}
	@Override
	public final int getCount() {
		return mListObjMonster.size();
	}

	@Override
	public final Object getItem(int index) {
		return mListObjMonster.get(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObjFragmentFriend mObjMonter = mListObjMonster.get(position);
		// convertView is ignored and every call inflates a fresh row.
		View vi = inflater.inflate(R.layout.fragment_search_item, null);
		ImageView image = (ImageView) vi
				.findViewById(R.id.online_imageView_avatar);
		ImageView imageView = (ImageView) vi
				.findViewById(R.id.online_imageView_boder);
		TextView txtName = (TextView)vi.findViewById(R.id.fragment_search_txtName);
		txtName.setText(mObjMonter.getName());
		TextView txtInfo = (TextView)vi.findViewById(R.id.fragment_search_txtInfo);
		// For rank 3 and level 12 this shows "Rank : 3 /Lv : 12".
		txtInfo.setText("Rank : "+mObjMonter.getRank() + " /Lv : "+mObjMonter.getLevel());
		
		
		
		image.setImageBitmap(Utils.getResizedBitmapAvatarForBarAvatar(mObjMonter
				.getAvata()));
		imageView.setImageResource(Utils.getFrameMonter(mObjMonter
				.getElement()));
		// Font assets come from the inflater's context, since this adapter keeps no Context field.
		Utils.setFontlayout(vi, inflater.getContext().getAssets());
		return vi;
	}

}
