/*
 * Lists monsters in rows from monster_power_up_item, showing experience progress toward the next
 * level, the experience still needed, the full avatar and the stats. Rows are reused when given
 * but their children are looked up on every bind. The arrow is the reverse of the change list: it
 * is hidden on the first row and shown on all others.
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

public class MonsterListPoweUp extends BaseAdapter {

	private ArrayList<ObjMonter> mListObjMonster = new ArrayList<ObjMonter>();

	private LayoutInflater inflater;

	/**
	 * The caller's list is stored by reference and the inflater is taken from the given context
	 * once.
	 */
	public MonsterListPoweUp(Context context, ArrayList<ObjMonter> items) {
		mListObjMonster = items;
		notifyDataSetChanged();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mListObjMonster.size();
	}

	@Override
	public Object getItem(int position) {
		return mListObjMonster.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ObjMonter item = mListObjMonster.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.monster_power_up_item, null);
		}

		TextView txtLv = (TextView) convertView.findViewById(R.id.monster_lv);
		ImageView imageViewAvatar = (ImageView) convertView.findViewById(R.id.monster_avata_full);
		TextView txthp = (TextView) convertView.findViewById(R.id.monster_hp);
		TextView txtAttack = (TextView) convertView.findViewById(R.id.monster_attack);
		TextView txtMagic = (TextView) convertView.findViewById(R.id.monster_magic);

		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.monster_exp_request);
		// Max is set before progress because a ProgressBar clamps progress to its current max; a
		// recycled bar could still hold a smaller max from another monster.
		progressBar.setMax(item.getMaxExp());
		progressBar.setProgress(item.getExperience());

		// remaining exp to the next level, never below zero
		TextView txtNext_Lv = (TextView) convertView.findViewById(R.id.monster_next_lv);
		String txtNextLv = convertView.getResources().getString(R.string.monster_power_up_next_exp);
		// With a max of 500 and 320 experience, this gives 180 and the label ends in "180"; with
		// 520 experience it gives -20 and the label ends in "0".
		int requestExp = item.getMaxExp() - item.getExperience();
		if(requestExp > 0){
			txtNextLv = txtNextLv + requestExp;
		}else{
			txtNextLv = txtNextLv + 0;
		}
		txtNext_Lv.setText(txtNextLv);

		imageViewAvatar.setImageBitmap(item.getmAvataFull());
		txtLv.setText("Lv:" + item.getmLv());
		txthp.setText("Life:" + item.getmHp());
		txtAttack.setText("Attack:" + item.getmAttack());
		txtMagic.setText("Magic:" + item.getmMagic());

		ImageView imageNext = (ImageView) convertView.findViewById(R.id.image_next);
		// Position 0 uses INVISIBLE rather than GONE, so the first row keeps the arrow's space.
		if (position != 0) {
			imageNext.setVisibility(View.VISIBLE);
		} else {
			imageNext.setVisibility(View.INVISIBLE);
		}
		
		Utils.setFontlayout(convertView, inflater.getContext().getAssets());
		return convertView;
	}
}
