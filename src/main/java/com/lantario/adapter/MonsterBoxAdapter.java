/*
 * Backs a grid or list of monster tiles with a list of ObjMonter supplied by the caller. getView
 * inflates monter_item only when no recycled cell is given, caches its child views in an
 * AddTeamAdapter.Item holder stored as the view's tag, and reuses that holder afterwards. On every
 * bind it first resets each visual and then reapplies it from the item's flags: the level or
 * max-level text, favorite star, element frame, avatar, selection marker, type caption and
 * background color.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class MonsterBoxAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ObjMonter> mListObjMonster = new ArrayList<ObjMonter>();
	private Context context;

	public MonsterBoxAdapter(Context context, ArrayList<ObjMonter> items) {
		// The field keeps the caller's list reference rather than a copy, so items the caller
		// changes appear after the next refresh.
		this.mListObjMonster = items;
		this.context = context;

	}

	public final int getCount() {
		return mListObjMonster.size();
	}

	public final Object getItem(int position) {
		return mListObjMonster.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		AddTeamAdapter.Item itemMonster;
		if (vi == null) {
			// The inflater is obtained only on this branch, when a new cell is built, and is kept
			// in the field because the string lookups further down read resources through it.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			vi = inflater.inflate(R.layout.monter_item, null);
			itemMonster = new AddTeamAdapter.Item();
			itemMonster.txtLv = (TextView) vi.findViewById(R.id.monter_txt_level);
			itemMonster.imageViewStar = (ImageView) vi.findViewById(R.id.monter_imageView_start);
			itemMonster.imageViewBoder = (ImageView) vi.findViewById(R.id.monter_imageView_boder);
			itemMonster.imageViewAvatar = (ImageView) vi.findViewById(R.id.monter_imageView_avatar);
			itemMonster.llBg = (LinearLayout) vi.findViewById(R.id.monster_item_llbb);
			itemMonster.txtType = (TextView) vi.findViewById(R.id.monter_txt_type);
			itemMonster.imgMonter = (ImageView) vi.findViewById(R.id.monter_imageView_select);
			itemMonster.layout = (LinearLayout) vi.findViewById(R.id.monster_item_llbb);
			itemMonster.llBgMonster=(FrameLayout) vi.findViewById(R.id.layout_monter_background);
			Utils.setFontlayout(vi, inflater.getContext().getAssets());
			// Storing the holder as the tag lets recycled cells skip every findViewById lookup.
			vi.setTag(itemMonster);
		} else {
			itemMonster = new AddTeamAdapter.Item();
			itemMonster = (AddTeamAdapter.Item) convertView.getTag();
		}

		ObjMonter item = mListObjMonster.get(position);

		String maxLv = inflater.getContext().getResources().getString(R.string.monter_max_lv);
		// The caption is cleared first because a recycled cell still shows the previous position's
		// text; view types other than 1 or 2 leave it empty.
		itemMonster.txtType.setText("");
		int Lv = item.getmLv();
		if (item != null) {
			
			// Max-level monsters show the monter_max_lv string; any other monster shows "Lv." plus
			// its level, so level 7 gives "Lv.7".
			if (item.isMaxLevel()){
				itemMonster.txtLv.setText(maxLv);
			} else {
				
				itemMonster.txtLv.setText("Lv." + Lv);
			}
		}

		// The star is hidden before the favorite check so a recycled cell never keeps a star from
		// an earlier monster.
		itemMonster.imageViewStar.setVisibility(View.GONE);
		if (item.ismFavorite()) {
			itemMonster.imageViewStar.setVisibility(View.VISIBLE);
		} else {
			itemMonster.imageViewStar.setVisibility(View.GONE);
		}

		itemMonster.imageViewBoder.setBackgroundResource(Utils.getFrameMonter(item.getmElement()));
		// The old bitmap is cleared first so a recycled cell without a usable avatar shows no
		// image at all.
		itemMonster.imageViewAvatar.setImageBitmap(null);
		// An avatar is drawn only when a bitmap exists and the number is not -1; otherwise the
		// star is hidden too, so such an entry shows neither avatar nor favorite mark.
		if (item.getmAvata() != null && item.getmNum() != -1) {
			itemMonster.imageViewAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(item.getmAvata()));
		} else {
			itemMonster.imageViewStar.setVisibility(View.GONE);
		}

		itemMonster.imgMonter.setVisibility(View.GONE);
		itemMonster.llBg.setVisibility(View.GONE);
		if (item.isSelect()) {
			itemMonster.imgMonter.setVisibility(View.VISIBLE);

		} else {
			itemMonster.imgMonter.setVisibility(View.GONE);
		}

		// A view type of 1 shows the select-base caption and 2 shows the select-monster caption.
		if (item.getViewTextType() == 1) {
			itemMonster.txtType.setText(inflater.getContext().getResources().getString(R.string.monster_select_base));
			itemMonster.txtType.setVisibility(View.VISIBLE);

		} else if (item.getViewTextType() == 2) {
			itemMonster.txtType.setText(inflater.getContext().getResources().getString(R.string.monster_select_monster));
			itemMonster.txtType.setVisibility(View.VISIBLE);
		}
		itemMonster.llBg.setVisibility(View.GONE);
		// Each bind starts from the default background, and a monster that is not in the team
		// switches to the selected color.
		itemMonster.llBgMonster.setBackgroundResource(R.color.background_monster);
		if (!item.isTeam()) {
			itemMonster.llBgMonster.setBackgroundResource(R.color.background_monster_selected);
		}
		return vi;
	}
}
