/*
 * Lists friend search results in friend_search_listview_item rows and reuses convertView. Each
 * bind builds a new AvatarViewBig with avatar, level and element frame, and puts it at index 0 of
 * the friendSearch_avatar layout in place of the previous one. The row also shows rank, magic,
 * attack, life and user name, plus a friend marker only for confirmed friends. Tapping the avatar
 * frame opens a user page for that entry and dismisses the owning FriendDialogGridView when one
 * was given.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.AvatarViewBig;
import com.lantario.viewcustom.FriendDialogGridView;
import com.lantario.viewcustom.UserPageDialog;

import java.util.ArrayList;

public class FriendSearchResultAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<ObjFriend> mListObjFriend;
	
	/**
	 * Set only by the four-argument constructor; otherwise it stays null and avatar taps dismiss
	 * nothing.
	 */
	private FriendDialogGridView mfriendDialogGridView = null;

	public FriendSearchResultAdapter(Context c, ArrayList<ObjFriend> listObjFriend) {
		mContext = c;
		mListObjFriend = listObjFriend;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Builds the same state as the two-argument constructor.
	 */
	public FriendSearchResultAdapter(Context c, ArrayList<ObjFriend> listObjFriend, boolean mine) {
		mContext = c;
		mListObjFriend = listObjFriend;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public FriendSearchResultAdapter(Context c, ArrayList<ObjFriend> listObjFriend, boolean mine, FriendDialogGridView friendDialogGridView) {
		mfriendDialogGridView = friendDialogGridView;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// True only for a freshly inflated row, whose avatar container does not yet hold an avatar
		// at index 0.
		boolean add = false;		
		if(convertView == null){
			add = true;
			convertView = inflater.inflate(R.layout.friend_search_listview_item, null);
		}
		 
		LinearLayout lineLayoutAvatar = (LinearLayout)convertView.findViewById(R.id.friendSearch_avatar);
		final AvatarViewBig avatar = new AvatarViewBig(convertView.getContext());
		
		// A missing avatar bitmap is passed on as null rather than skipped.
		if(mListObjFriend.get(position).getmAvata() != null){
			avatar.setAvatar(Utils.getResizedBitmapAvatarForBarAvatar(mListObjFriend.get(position).getmAvata()));
		}else{
			avatar.setAvatar(null);
		}
		avatar.setLv(mListObjFriend.get(position).getmLv());
		
		//If the user is your friend
		LinearLayout friendField = (LinearLayout)convertView.findViewById(R.id.friend_item_isFriend_field);
		// Reset to VISIBLE first because a recycled row may have been hidden for a previous entry.
		// The marker is then hidden unless friend id > 0 and status == 1; for example, id 5 with
		// status 0 hides it.
		friendField.setVisibility(View.VISIBLE);
		if(mListObjFriend.get(position).getmFriendId() <= 0 || mListObjFriend.get(position).getStatus() != 1){
			friendField.setVisibility(View.GONE);
		}
		
		avatar.setBoder(Utils.getFrameMonter(mListObjFriend.get(position).getmElement()));
		
		// The listener captures this binding's position and reads the entry from the list when
		// tapped.
		avatar.imageViewBoder.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View clickedView) {
				UserPageDialog userPageDialog = new UserPageDialog(clickedView.getContext(),mListObjFriend.get(position).getmUserId(),mListObjFriend.get(position));
				
				if(mfriendDialogGridView != null){
					mfriendDialogGridView.dismiss();
				}
			}
		});
		
		// On a recycled row, index 0 holds the avatar from the previous bind and must be removed
		// first. Otherwise avatars would pile up in the container.
		if(add){
			lineLayoutAvatar.addView(avatar.getView(), 0);
		}else{
			lineLayoutAvatar.removeViewAt(0);
			lineLayoutAvatar.addView(avatar.getView(), 0);
		}
	
		TextView txtLevel = (TextView)convertView.findViewById(R.id.friend_monter_level);
		TextView txtMagic = (TextView)convertView.findViewById(R.id.friend_monter_magic);
		TextView txtAttack = (TextView)convertView.findViewById(R.id.friend_monter_attack);
		TextView txtHp = (TextView)convertView.findViewById(R.id.friend_monter_life);
		TextView txtUsername = (TextView)convertView.findViewById(R.id.friend_monter_name);
		
		// For rank 4 this reads the localized rank label followed by ".4".
		String lv = convertView.getContext().getResources().getString(R.string.user_rank_text) + ".";
		txtLevel.setText(lv +Integer.toString(mListObjFriend.get(position).getmRank()));
		txtMagic.setText(convertView.getContext().getResources().getString(R.string.monster_stats_magic) + ":" +Integer.toString(mListObjFriend.get(position).getmMagic()));
		// The attack text ends with "/", so an attack of 20 reads as the attack label, ":20/".
		txtAttack.setText(convertView.getContext().getResources().getString(R.string.monster_stats_attack) + ":" +Integer.toString(mListObjFriend.get(position).getmAttack())+"/");
		txtHp.setText(convertView.getContext().getResources().getString(R.string.monster_stats_life) + ":" +Integer.toString(mListObjFriend.get(position).getmHp()));
		txtUsername.setText(mListObjFriend.get(position).getmUserName());
		
			
			// The font is applied again on every bind, covering the newly added avatar view too.
			Utils.setFontlayout(convertView, mContext.getAssets());		
		return convertView;
	}
}
