/*
 * Shows each monster as a detail row built from monster_change_info, with its full avatar, name,
 * level, life, attack and magic. Rows are recycled, but their children are looked up again on each
 * bind, and only the first row shows the next arrow.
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
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class MonsterListChangeAdapter extends BaseAdapter {
	private ArrayList<ObjMonter> mListObjMonster = new ArrayList<ObjMonter>();
	private LayoutInflater inflater;

	public MonsterListChangeAdapter(Context context, ArrayList<ObjMonter> items) {
		mListObjMonster = items;
		// The inflater is fetched once here, so getView can use it from its very first call
		// whether or not it gets a recycled row.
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObjMonter item = mListObjMonster.get(position);

		if (convertView == null) {
			// There is no view holder, so the findViewById calls below run on every bind,
			// including for recycled rows.
			convertView = inflater.inflate(R.layout.monster_change_info, null);
		}

		TextView txtName = (TextView) convertView.findViewById(R.id.monster_name);
		TextView txtLv = (TextView) convertView.findViewById(R.id.monster_lv);
		ImageView imageViewAvatar = (ImageView) convertView.findViewById(R.id.monster_avata_full);
		TextView txthp = (TextView) convertView.findViewById(R.id.monster_hp);
		TextView txtAttack = (TextView) convertView.findViewById(R.id.monster_attack);
		TextView txtMagic = (TextView) convertView.findViewById(R.id.monster_magic);

		imageViewAvatar.setImageBitmap(item.getmAvataFull());

		txtName.setText(item.getmMobamonName());
		// Labels are plain concatenations, so level 12 with 340 life reads "Lv:12" and "Life:340".
		txtLv.setText("Lv:" + item.getmLv());
		txthp.setText("Life:" + item.getmHp());
		txtAttack.setText("Attack:" + item.getmAttack());
		txtMagic.setText("Magic:" + item.getmMagic());

		ImageView imageNext = (ImageView) convertView.findViewById(R.id.image_next);
		// Only position 0 shows the arrow; the other rows use INVISIBLE, which keeps the arrow's
		// space so all rows line up.
		if (position != 0) {
			imageNext.setVisibility(View.INVISIBLE);
		} else {
			imageNext.setVisibility(View.VISIBLE);
		}

		// Fonts are applied on every bind, so recycled rows get them again as well.
		Utils.setFontlayout(convertView, inflater.getContext().getAssets());
		return convertView;
	}
}
