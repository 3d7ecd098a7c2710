/*
 * Binds a list of ObjMonter entries into grid cells inflated from monter_item. Each cell's child
 * views are cached in an AddTeamAdapter.Item holder stored as the view tag, so a recycled cell
 * skips the findViewById lookups. A null entry renders as an empty slot. A non-null entry shows
 * level text, a favorite star, an element frame, an avatar, a selection mark, a type label and a
 * checked/unchecked background. The inflater field is assigned only when a fresh cell is inflated,
 * and getView reads it again to load string resources for non-null entries.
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

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Mode flag: 0 shows level text, 1 (set by setTextType) replaces it with a "No." number.
	 */
	private int type = 0;
	private Context context;
	private ArrayList<ObjMonter> mListObjMonster = new ArrayList<ObjMonter>();

	public GridViewAdapter(Context context, ArrayList<ObjMonter> items) {
		mListObjMonster = items;
		this.context = context;
	}
	
	/**
	 * Switches every cell to number mode and nothing sets it back; cells already bound change only
	 * when they are bound again.
	 */
	public void setTextType(){
		this.type = 1;
	}

	@Override
	public final int getCount() {
		return mListObjMonster.size();
	}

	@Override
	public final Object getItem(int position) {
		return mListObjMonster.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}
	/**
	 * Zero-pads to three digits: 7 gives "007", 42 gives "042", and 100 or more is left as is.
	 */
	private String getNumber(int num){
		return (num < 10) ? "00" + num : (num < 100) ? "0" + num : Integer.toString(num);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddTeamAdapter.Item itemMonster;
		View vi = convertView;
		// A fresh cell is inflated and its holder filled once; on recycling, the holder is read
		// back from the tag.
		if (convertView == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			itemMonster.llBgMonster = (FrameLayout) vi.findViewById(R.id.layout_monter_background);

			// The font is applied only when a cell is inflated, so recycled cells keep the font
			// they already have.
			Utils.setFontlayout(vi, inflater.getContext().getAssets());
			vi.setTag(itemMonster);
		} else {
			AddTeamAdapter.Item tag = new AddTeamAdapter.Item();
			itemMonster = (AddTeamAdapter.Item) convertView.getTag();
		}

		final ObjMonter item = mListObjMonster.get(position);

		// An empty slot hides the star, selection mark and overlay and clears the avatar so a
		// recycled cell shows nothing from its last item.
		if (item == null) {// if is empty
			itemMonster.imageViewStar.setVisibility(View.GONE);
			itemMonster.imageViewAvatar.setImageBitmap(null);
			itemMonster.imgMonter.setVisibility(View.GONE);
			itemMonster.llBg.setVisibility(View.GONE);
			if(type == 1){
				// The slot number is the 1-based position, e.g. position 4 gives "No.005".
				itemMonster.txtLv.setText("No." + getNumber(position + 1));
				itemMonster.txtLv.setVisibility(View.VISIBLE);
			}

			// Empty slots use the frame for element 0.
			itemMonster.imageViewBoder.setBackgroundResource(Utils.getFrameMonter(0));
			itemMonster.txtType.setText("");
			itemMonster.llBgMonster.setBackgroundResource(R.color.background_monster);

		} else {
			String maxLv = inflater.getContext().getResources().getString(R.string.monter_max_lv);
			itemMonster.txtType.setText("");

			// Level text is the max-level string when isMaxLevel is true, otherwise "Lv." plus the
			// level, e.g. 12 gives "Lv.12".
			int Lv = item.getmLv();
			if (item != null) {
				if (item.isMaxLevel()) {
					itemMonster.txtLv.setText(maxLv);
				} else {
					itemMonster.txtLv.setText("Lv." + Lv);
				}
			}
			// In number mode this overwrites the level text just set with the entry's own number.
			if(type == 1 && item != null){
				itemMonster.txtLv.setText("No." + item.getNumber());
				itemMonster.txtLv.setVisibility(View.VISIBLE);
			}

			itemMonster.imageViewStar.setVisibility(View.GONE);

			if (item.ismFavorite()) {
				itemMonster.imageViewStar.setVisibility(View.VISIBLE);
			} else {
				itemMonster.imageViewStar.setVisibility(View.GONE);
			}

			itemMonster.imageViewBoder.setBackgroundResource(Utils.getFrameMonter(item.getmElement()));

			// The avatar is cleared first so a recycled cell never keeps the previous bitmap; a
			// null bitmap or a num of -1 leaves it blank and also hides the star, even for
			// favorites.
			itemMonster.imageViewAvatar.setImageBitmap(null);
			if (item.getmAvata() == null || item.getmNum() == -1) {
				if(type == 1){
					itemMonster.txtLv.setVisibility(View.VISIBLE);
					itemMonster.txtLv.setText("No." + item.getNumber());
				}
				itemMonster.imageViewStar.setVisibility(View.GONE);
			} else {
				itemMonster.imageViewAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(item.getmAvata()));
			}
			itemMonster.imgMonter.setVisibility(View.GONE);
			itemMonster.llBg.setVisibility(View.GONE);
			if (item.isSelect()) {
				itemMonster.imgMonter.setVisibility(View.VISIBLE);
			} else {
				itemMonster.imgMonter.setVisibility(View.GONE);
			}

			// Text types 1 and 2 show a label; any other value leaves the empty text set above.
			if (item.getViewTextType() == 1) {
				itemMonster.txtType.setText(inflater.getContext().getResources().getString(R.string.monster_select_base));
				itemMonster.txtType.setVisibility(View.VISIBLE);
			} else if (item.getViewTextType() == 2) {
				itemMonster.txtType.setText(inflater.getContext().getResources().getString(R.string.monster_select_monster));
				itemMonster.txtType.setVisibility(View.VISIBLE);
			} else if (item.getViewTextType() == 3) {
			} else if (item.getViewTextType() == 4) {
			}
			// The background is reset to the normal color on every bind, then an entry whose
			// isCheck is false gets the selected color and its overlay shown.
			itemMonster.llBgMonster.setBackgroundResource(R.color.background_monster);

			if (!item.isCheck()) {
				itemMonster.llBgMonster.setBackgroundResource(R.color.background_monster_selected);
				itemMonster.llBg.setVisibility(View.VISIBLE);
			}
		}

		return vi;
	}
}
