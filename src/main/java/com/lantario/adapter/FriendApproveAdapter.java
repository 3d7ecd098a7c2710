/*
 * Renders ObjFriend entries as monter_item tiles in a friend-approval list. Each tile shows "Lv."
 * with the level, a bookmark star for favorites, an element frame, and the avatar when one is
 * available. A new view is inflated on every call.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FriendApproveAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<ObjFriend> mListObjFriend;

	public FriendApproveAdapter(Context c, ArrayList<ObjFriend> listObjFriend) {
		mContext = c;
		mListObjFriend = listObjFriend;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mListObjFriend.size();
	}

	public Object getItem(int position) {
		return mListObjFriend.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int _position, View convertView, ViewGroup parent) {
		ObjFriend mObjFriend = (ObjFriend) getItem(_position);
		View vi = inflater.inflate(R.layout.monter_item, null);

		LinearLayout monterFrame = (LinearLayout) vi.findViewById(R.id.layout_monter_frame);
		
		// level
		TextView levelText = (TextView) vi.findViewById(R.id.monter_txt_level);

		// bookmark
		ImageView bookmark = (ImageView) vi.findViewById(R.id.monter_imageView_start);

		// boder monster
		ImageView boder = (ImageView) vi.findViewById(R.id.monter_imageView_boder);

		// Clears the type label so the shared tile layout shows no type text here.
		TextView typeText = (TextView) vi.findViewById(R.id.monter_txt_type);
		typeText.setText("");
		int level = mObjFriend.getmLv();

		// set
		if (mObjFriend != null) {
			// For a level of 15 this shows "Lv.15".
			levelText.setText("Lv." + level);
			// The star is visible only for favorites and otherwise keeps its space as INVISIBLE
			// rather than GONE.
			if (mObjFriend.ismFavorite() != false) {
				bookmark.setVisibility(View.VISIBLE);
			} else {
				bookmark.setVisibility(View.INVISIBLE);
			}
		}

		// The frame drawable is chosen from the friend's element and set as the background, not
		// the image.
		boder.setBackgroundResource(Utils.getFrameMonter(mObjFriend.getmElement()));
		ImageView imageAvatar = (ImageView) vi.findViewById(R.id.monter_imageView_avatar);
		// The avatar is drawn only when a bitmap exists and getmNum() is not -1. Otherwise the
		// star is hidden even for a favorite, and the avatar view keeps its layout default.
		if (mObjFriend.getmAvata() != null && mObjFriend.getmNum() != -1) {
			imageAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(mObjFriend.getmAvata()));
		} else {
			bookmark.setVisibility(View.INVISIBLE);
		}
			Utils.setFontlayout(vi, mContext.getAssets());		
		return vi;
	}
}
