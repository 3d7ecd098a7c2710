/*
 * Builds a detail card for one ObjFriend that callers get through getView. The constructor
 * inflates friend_search_result_detail and copies the friend's name, level, life, attack, magic,
 * three skill texts, leader skill, full avatar bitmap and price into its views. It then runs the
 * shared font setup over the whole tree.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

public class FriendSearchResultDetail  {

	private View mView;
	private ObjFriend friend;
	Context mContext;
	
	public FriendSearchResultDetail(Context $context, ObjFriend contactResult) {
		mContext = $context;
		LayoutInflater inflater = (LayoutInflater) $context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout attributes take effect only once whoever
		// receives getView() adds it to a container.
		mView = inflater.inflate(R.layout.friend_search_result_detail, null);
		
		TextView monterName = (TextView) mView.findViewById(R.id.monter_name);
		monterName.setText(contactResult.getmUserName());
		TextView txtLv = (TextView) mView.findViewById(R.id.monter_lv);
		// Numbers get a short label prefix, e.g. level 12 becomes "LV:12", while the price further
		// down is shown as the bare number.
		txtLv.setText("LV:"+Integer.toString(contactResult.getmLv()));
		TextView txtHP = (TextView) mView.findViewById(R.id.monter_hp);
		txtHP.setText("Life: "+Integer.toString(contactResult.getmHp()));
		TextView txtAttack = (TextView) mView.findViewById(R.id.monter_attack);
		txtAttack.setText("Attack: "+Integer.toString(contactResult.getmAttack()));
		TextView txtMagic = (TextView) mView.findViewById(R.id.monter_magic);
		txtMagic.setText("Magic: "+Integer.toString(contactResult.getmMagic()));
		TextView txtSkill1 = (TextView) mView.findViewById(R.id.monter_skill_descr_1);
		txtSkill1.setText(contactResult.getmSkill1());
		TextView txtSkill2 = (TextView) mView.findViewById(R.id.monter_skill_descr_2);
		txtSkill2.setText(contactResult.getmSkill2());
		TextView txtSkill3 = (TextView) mView.findViewById(R.id.monter_skill_descr_3);
		txtSkill3.setText(contactResult.getmSkill3());
		ImageView imgFullAvata = (ImageView) mView.findViewById(R.id.monter_full_avata);
		imgFullAvata.setImageBitmap(contactResult.getmAvataFull());
		TextView txtPassSkill = (TextView) mView.findViewById(R.id.monter_passive_skill);
		txtPassSkill.setText(contactResult.getmLeaderSkill());
		TextView txtPrice = (TextView) mView.findViewById(R.id.monter_price);
		txtPrice.setText(Integer.toString(contactResult.getmPrice()));

		Utils.setFontlayout(mView, mContext.getAssets());
	}
	
	/**
	 * Returns the same view on every call; the constructor is the only place it is built and
	 * filled.
	 */
	public View getView() {
		return mView;
	}
}
