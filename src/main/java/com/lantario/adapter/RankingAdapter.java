/*
 * Fills ranking rows for a list of ObjFriend entries. Each bind puts a fresh AvatarView at index 0
 * of the avatar container and fills in the name, the rank label, the points and a position badge.
 * Ranks 1 to 3 get medal images, while other ranks get text. The local user's row is highlighted.
 * Tapping the avatar border opens a UserPageDialog for that friend and, when the adapter was built
 * with a RankingListExtended, dismisses that list.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.AvatarView;
import com.lantario.viewcustom.RankingListExtended;
import com.lantario.viewcustom.UserPageDialog;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater = null;
	private ArrayList<ObjFriend> mListObjFriend;
	/**
	 * This stays null with the two-argument constructor, and then clicks open the dialog without
	 * dismissing anything.
	 */
	private RankingListExtended mListExtended  = null;

	public RankingAdapter(Context c, ArrayList<ObjFriend> list) {
		this.mContext = c;
		this.mListObjFriend = list;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public RankingAdapter(Context c, ArrayList<ObjFriend> list, RankingListExtended listExtended) {
		this.mListExtended = listExtended;
		this.mContext = c;
		this.mListObjFriend = list;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListObjFriend.size();
	}

	@Override
	public Object getItem(int position) {
		return mListObjFriend.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This is set at the start of every getView: true when the row was just inflated and false
	 * when it was recycled. It then decides whether an old avatar must be removed before the new
	 * one goes in.
	 */
	private boolean add = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			add = true;
			v = inflater.inflate(R.layout.ranking_list_item, null);
		} else {
			add = false;
		}
		
		ImageView mImageBaseUser = (ImageView)v.findViewById(R.id.ranking_list_item_base);
		// The base image is made fully transparent on every bind.
		mImageBaseUser.setAlpha(0);
		
		LinearLayout lineAvata = (LinearLayout) v.findViewById(R.id.ranking_list_item_player_avatar);

		// A new AvatarView is created on every bind, even for recycled rows, which is why the old
		// one at index 0 is removed below.
		AvatarView avata = new AvatarView(v.getContext());
		
		// Both branches set the border from the friend's element; they differ only in whether the
		// avatar bitmap is null.
		if (mListObjFriend.get(position).getmAvata() != null) {
			avata.setAvatar(mListObjFriend.get(position).getmAvata());
			avata.setBoder(Utils.getFrameMonterSmall(mListObjFriend.get(position).getmElement()));
		} else {
			avata.setAvatar(null);
			avata.setBoder(Utils.getFrameMonterSmall(mListObjFriend.get(position).getmElement()));
		}

		// set on click listener to imageview BODER
		avata.imageViewBoder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is final, so each listener opens the dialog for the friend of the
				// bind that created it.
				new UserPageDialog(v.getContext(), mListObjFriend.get(position).getmUserId(), mListObjFriend.get(position));
				if(mListExtended != null){
					mListExtended.dismiss();
				}
			}
		});

		// A new row has no avatar at index 0 yet. A recycled row still holds the previous bind's
		// avatar there, and without removing it the avatars would pile up in the container.
		if (add) {
			lineAvata.addView(avata.getView(), 0);
		} else {
			lineAvata.removeViewAt(0);
			lineAvata.addView(avata.getView(), 0);
		}

		LinearLayout background = (LinearLayout) v.findViewById(R.id.ranking_list_item_background);

		LinearLayout positionField = (LinearLayout) v.findViewById(R.id.ranking_list_item_position_field);

		TextView name = (TextView) v.findViewById(R.id.ranking_list_item_player_name);
		TextView rank = (TextView) v.findViewById(R.id.ranking_list_item_player_rank);
		TextView rankingPoint = (TextView) v.findViewById(R.id.ranking_list_item_player_ranking_point);
		TextView position_text = (TextView) v.findViewById(R.id.ranking_list_item_position_text);
		ImageView position_image = (ImageView) v.findViewById(R.id.ranking_list_item_position_image);

		// build rank label
		String lv = "(" + v.getContext().getResources().getString(R.string.user_rank_text) + "."
				+ Integer.toString(mListObjFriend.get(position).getmRank()) + ")";

		// The rank label reads "(" plus the user_rank_text string plus "." and the rank, so rank
		// 12 gives "(<text>.12)".
		name.setText(mListObjFriend.get(position).getmUserName());
		rank.setText(lv);
		rankingPoint.setText(mListObjFriend.get(position).getmRanking() + "pt");

		// The normal color and background are set first so a recycled row that last showed the
		// local user goes back to normal.
		position_text.setTextColor(0xff201100);// color
		background.setBackgroundResource(R.drawable.rnk_list);

		// check user id
		if (mListObjFriend.get(position).getmUserId() == MonterActivity.getLocalUserId()) {
			// The local user's row gets amber text and the rnk_list_pl background.
			position_text.setTextColor(0xffe69d29);
			background.setBackgroundResource(R.drawable.rnk_list_pl);// change color if this is user item
		}
		
		// Ranks above 3 show text, so rank 5 gives the prefix string, then "5", then the suffix
		// string, with the image hidden. Ranks 1, 2 and 3 pick the first, second and third medal
		// images and hide the text.
		if (mListObjFriend.get(position).getmRankNum() > 3) {
			position_text.setText(mContext.getString(R.string.pre_battle_raking_num_t)
					+ mListObjFriend.get(position).getmRankNum() + mContext.getString(R.string.battle_raking_num_t));
			position_image.setVisibility(View.INVISIBLE);
			position_text.setVisibility(View.VISIBLE);
		} else {
			if (mListObjFriend.get(position).getmRankNum() == 1) {
				position_image.setImageResource(R.drawable.rnk_first);
			}
			if (mListObjFriend.get(position).getmRankNum() == 2) {
				position_image.setImageResource(R.drawable.rnk_scnd);
			}
			if (mListObjFriend.get(position).getmRankNum() == 3) {
				position_image.setImageResource(R.drawable.rnk_thrd);
			}
			position_text.setVisibility(View.INVISIBLE);
			position_image.setVisibility(View.VISIBLE);
		}

		// The position text is four ems wide, so badges line up across rows.
		position_text.setEms(4);

		// The position field gets new parameters on every bind: it wraps its content, is centered
		// vertically and is aligned to the left of its parent.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		positionField.setLayoutParams(params1);

		// set fonts to this layout
		Utils.setFontlayout(v, mContext.getAssets());

		return v;
	}
}
