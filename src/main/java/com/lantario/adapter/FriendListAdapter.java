/*
 * Renders ObjFriend entries as monter_item tiles for a friend list. Each tile shows the friend's
 * rank prefixed with "R.", an element frame and the avatar when available. The bookmark star is
 * always hidden. A new view is inflated on every call.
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
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<ObjFriend> mListObjFriend;

	/**
	 * Only the context and list are kept; the round argument is not stored.
	 */
	public FriendListAdapter(Context c, ArrayList<ObjFriend> listObjFriend, int _lastSeenRound) {
		mContext = c;
		mListObjFriend = listObjFriend;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		// level
		TextView levelText = (TextView) vi.findViewById(R.id.monter_txt_level);

		// bookmark
		ImageView bookmark = (ImageView) vi.findViewById(R.id.monter_imageView_start);

		// boder monster
		ImageView boder = (ImageView) vi.findViewById(R.id.monter_imageView_boder);

		TextView typeText = (TextView) vi.findViewById(R.id.monter_txt_type);
		// Clears the type label, which this list does not use.
		typeText.setText("");
		int level = mObjFriend.getmRank();

		// set
		if (mObjFriend != null) {
			// The level slot shows rank here; for a rank of 7 it reads "R.7".
			levelText.setText("R." + level);
		}
		
		// Unlike the approval list, the star is never shown in this list.
		bookmark.setVisibility(View.INVISIBLE);

		boder.setBackgroundResource(Utils.getFrameMonter(mObjFriend.getmElement()));
		ImageView imageAvatar = (ImageView) vi.findViewById(R.id.monter_imageView_avatar);
		// The avatar is drawn only when a bitmap exists and getmNum() is not -1; otherwise the
		// view keeps its layout default.
		if (mObjFriend.getmAvata() != null && mObjFriend.getmNum() != -1) {
			imageAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(mObjFriend.getmAvata()));
		} else {
			bookmark.setVisibility(View.INVISIBLE);
		}
			Utils.setFontlayout(vi, mContext.getAssets());		
		return vi;
	}
}
