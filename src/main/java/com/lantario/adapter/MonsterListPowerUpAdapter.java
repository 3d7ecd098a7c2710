/*
 * Shows monsters in the power-up list using monster_list_power_up_item rows, with a resized
 * avatar, an element frame, the level, the experience still needed, a progress bar and stats.
 * initView points the adapter's shared view fields at the children of the row being bound, and
 * getView then writes through those fields. The next arrow is left off the last row only.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class MonsterListPowerUpAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ObjMonter> monsterList;
	/**
	 * These fields refer to the children of whichever row initView saw last; they are valid only
	 * during one getView call, because the next bind points them at another row.
	 */
	private TextView monsterLv1, monsterNextExp1, monsterHp1, monsterAttack1,
			monsterMagic1;
	private ProgressBar monsterProgresExp1;
	private ImageView nextArrow, imageAvata1, image_frame_border1;
	private LayoutInflater inflater = null;

	public MonsterListPowerUpAdapter(Context c, ArrayList<ObjMonter> list) {
		this.mContext = c;
		this.monsterList = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This must run before any field is written in getView; there is no holder, so each child is
	 * looked up again on every bind.
	 */
	private void initView(View mView) {
		imageAvata1 = (ImageView) mView.findViewById(R.id.image_avata_1);
		image_frame_border1 = (ImageView) mView.findViewById(R.id.image_frame_border1);
		monsterLv1 = (TextView) mView.findViewById(R.id.monster_lv_1);
		monsterNextExp1 = (TextView) mView.findViewById(R.id.monster_next_exp_1);
		monsterProgresExp1 = (ProgressBar) mView.findViewById(R.id.monster_progres_exp_1);
		monsterHp1 = (TextView) mView.findViewById(R.id.monster_hp_1);
		monsterAttack1 = (TextView) mView.findViewById(R.id.monster_attack_1);
		monsterMagic1 = (TextView) mView.findViewById(R.id.monster_magic_1);
		nextArrow = (ImageView) mView.findViewById(R.id.next_arrow_1);
	}

	@Override
	public int getCount() {
		return monsterList.size();
	}

	@Override
	public Object getItem(int position) {
		return monsterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.monster_list_power_up_item, null);
		}
		initView(convertView);
		
		ObjMonter monter = monsterList.get(position);

		// set item
		imageAvata1.refreshDrawableState();
		// The small avatar is a resized copy of the monster's bitmap, unlike the full-size avatar
		// the other power-up list shows.
		imageAvata1.setImageBitmap(Utils.getResizedBitmapAvatar(monter.getmAvata()));
		imageAvata1.refreshDrawableState();
		
		monsterLv1.setText("Lv." + monter.getmLv());

		String titleExp = convertView.getResources().getString(R.string.monster_power_up_next_exp);
		// The result is clamped, so a max of 300 with 350 experience gives -50, which becomes 0
		// and shows as the title plus "0".
		int requestExp = monter.getMaxExp() - monter.getExperience();
		if(requestExp < 0){
			requestExp = 0;
		}
		image_frame_border1.setBackgroundResource(Utils.getFrameMonter(monter.getmElement()));
		monsterNextExp1.setText(titleExp + requestExp);

		// The max is set first so the progress is not clamped against a max left over from a
		// recycled row.
		monsterProgresExp1.setMax(monter.getMaxExp());
		monsterProgresExp1.setProgress(monter.getExperience());

		monsterHp1.setText("Life:" + monter.getmHp());
		monsterAttack1.setText(" Attack:" + monter.getmAttack());
		monsterMagic1.setText(" Magic:" + monter.getmMagic());

		// Only the last position hides the arrow, and GONE removes its space; in a one-item list
		// position 0 is the last one, so no arrow appears.
		if (position == monsterList.size() - 1) {
			nextArrow.setVisibility(View.GONE);
		} else {
			nextArrow.setVisibility(View.VISIBLE);
		}
		
		// set fonts to this layout
		Utils.setFontlayout(convertView, mContext.getAssets());
		return convertView;
	}

}
