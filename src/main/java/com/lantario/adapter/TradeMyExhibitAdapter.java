/*
 * Lists the player's own trade exhibits. Each row shows a monster's avatar, element frame, level,
 * name, rating and stats, the trade date and the requested HP, lock and stamina items; any item
 * with a count of zero or less is hidden. The mode passed at construction decides how the buttons
 * behave on every row. Each button opens a TradeExhibitConfir or TradeExhibitSetItem view for the
 * row's monster and pushes it through MonterActivity.addViewHideTop.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.TradeExhibitConfir;
import com.lantario.viewcustom.TradeExhibitSetItem;

import java.util.ArrayList;
import java.util.List;

public class TradeMyExhibitAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ObjMonter> mListObjMonster =new ArrayList<ObjMonter>();
	/**
	 * Read both in getView and later inside the edit listener. Value 1 selects the relabelled row
	 * without a delete button; any other value selects the edit and delete pair.
	 */
	private int mode;
	public TradeMyExhibitAdapter(Context context, List<ObjMonter> objMonter ,int mode) {
		mListObjMonster = objMonter;
		this.mode = mode;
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
		// Final so the click listeners created below capture this row's monster. They are
		// recreated on each call, so a recycled row never opens an older item.
		final ObjMonter item = mListObjMonster.get(position);
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.trade_my_exhitbit_item, null);
		}
		ImageView monsterAvatar = (ImageView) convertView
				.findViewById(R.id.trade_search_avatar);
		ImageView imageViewBoder = (ImageView) convertView
				.findViewById(R.id.trade_search_boder);
		TextView txtLv = (TextView) convertView
				.findViewById(R.id.trade_search_lv);
		TextView txtMonsterName = (TextView) convertView
				.findViewById(R.id.trade_search_mons_name);
		RatingBar rate = (RatingBar) convertView
				.findViewById(R.id.trade_search_rate);
		TextView txthp = (TextView) convertView
				.findViewById(R.id.trade_search_mons_life);
		TextView txtAttack = (TextView) convertView
				.findViewById(R.id.trade_search_mons_attack);
		TextView txtMagic = (TextView) convertView
				.findViewById(R.id.trade_search_mons_magic);

		TextView requestItemhp = (TextView) convertView
				.findViewById(R.id.trade_search_mons_item_hp);

		TextView requestItemLock = (TextView) convertView
				.findViewById(R.id.trade_search_mons_item_lock);
		TextView requestItemStaminar = (TextView) convertView
				.findViewById(R.id.trade_search_mons_item_staminar);

		TextView txtTradedate = (TextView) convertView.findViewById(R.id.trade_date);
		Button btnEdit = (Button) convertView.findViewById(R.id.trade_edit_btn);
		Button btnDelete = (Button) convertView.findViewById(R.id.trade_delete_btn);

		// AVATAR, TYPE
		monsterAvatar.setImageBitmap(item.getmAvata());
		// Utils picks the frame image from the monster's element.
		imageViewBoder.setImageResource(Utils.getFrameMonter(item.getmElement()));
		txtLv.setText(convertView.getResources().getString(R.string.monster_stats_lv) + ". " + item.getmLv());
		txtMonsterName.setText(item.getmMobamonName());
		// The rating value sets how many stars the bar shows.
		rate.setNumStars(item.getmRate());
		txthp.setText(convertView.getResources().getString(R.string.monster_stats_life)+": "+ item.getmHp());
		txtAttack.setText(convertView.getResources().getString(R.string.monster_stats_attack) + ": "+ item.getmAttack());
		txtMagic.setText(convertView.getResources().getString(R.string.monster_stats_magic) + ": "+ item.getmMagic());
		txtTradedate.setText(item.getTradeDate());
		// All three item texts and icons are made visible first, because a recycled row may have
		// hidden some of them for an earlier monster with a zero count.
		requestItemhp.setVisibility(android.view.View.VISIBLE);
		requestItemLock.setVisibility(android.view.View.VISIBLE);
		requestItemStaminar.setVisibility(android.view.View.VISIBLE);
		convertView.findViewById(R.id.trade_search_mons_item_lock_icon).setVisibility(android.view.View.VISIBLE);
		convertView.findViewById(R.id.trade_search_mons_hp_icon).setVisibility(android.view.View.VISIBLE);
		convertView.findViewById(R.id.trade_search_mons_item_sta_icon).setVisibility(android.view.View.VISIBLE);
		// A positive count replaces XX in the resource string; for example, 3 HP items puts 3
		// where XX was. Zero or less hides both the text and its icon. The lock and stamina blocks
		// below follow the same rule.
		if (item.getHpItem() > 0) {
			String strRequestItemHp = convertView.getResources().getString(R.string.trade_change_hp_item); 
			strRequestItemHp = strRequestItemHp.replace("XX", String.valueOf(item.getHpItem())); 
			requestItemhp.setText(strRequestItemHp);
		} else {
			ImageView hpIconImage = (ImageView) convertView.findViewById(R.id.trade_search_mons_hp_icon);
			hpIconImage.setVisibility(android.view.View.GONE);
			requestItemhp.setVisibility(android.view.View.GONE);
		}
		if (item.getLockItem() > 0) {
			String strRequestItemLock = convertView.getResources().getString(R.string.trade_change_lock_item); 
			strRequestItemLock = strRequestItemLock.replace("XX", String.valueOf(item.getLockItem())); 
			requestItemLock.setText(strRequestItemLock);
		} else {
			ImageView lockIconImage = (ImageView) convertView.findViewById(R.id.trade_search_mons_item_lock_icon);
			lockIconImage.setVisibility(android.view.View.GONE);
			requestItemLock.setVisibility(android.view.View.GONE);
		}
		if (item.getStatminarItem() > 0) {
			String strRequestItemSta  = convertView.getResources().getString(R.string.trade_change_staminer_item); 
			strRequestItemSta = strRequestItemSta.replace("XX", String.valueOf(item.getStatminarItem())); 
			requestItemStaminar.setText(strRequestItemSta);
		} else {
			ImageView staIconImage = (ImageView) convertView.findViewById(R.id.trade_search_mons_item_sta_icon);
			staIconImage.setVisibility(android.view.View.GONE);
			requestItemStaminar.setVisibility(android.view.View.GONE);
		}
		// The edit action depends on the mode. Mode 1 builds TradeExhibitConfir with 4; any other
		// mode builds TradeExhibitSetItem with 2. Either view is built for this row's item and
		// added on top through MonterActivity.
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mode == 1){
					TradeExhibitConfir exhibitConfir = new TradeExhibitConfir(v.getContext(),item,4);
					MonterActivity.addViewHideTop(exhibitConfir.getView(), v.getContext());
				}
				else {
					TradeExhibitSetItem exhibitSetItem = new TradeExhibitSetItem(v.getContext(), item,2);
					MonterActivity.addViewHideTop(exhibitSetItem.getView(),v.getContext());
				}
				
			}
		});
		// Mode never changes after construction, so every row of one adapter takes the same
		// branch. Mode 1 hides delete and relabels both the edit button and the date title.
		if(mode==1){
			btnDelete.setVisibility(android.view.View.GONE);
			btnEdit.setText(R.string.trade_get_exhibit_success_btn_name);
			TextView tradeDateTitle = (TextView) convertView.findViewById(R.id.trade_date_title);
			tradeDateTitle.setText(R.string.trade_get_exhibit_success_title_name);
		}
		else {
			// Delete builds TradeExhibitConfir with 3 for this row's item and adds it on top like
			// edit does.
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TradeExhibitConfir confir = new TradeExhibitConfir(v.getContext(), item,3);
					MonterActivity.addViewHideTop(confir.getView(),v.getContext());
				}
			});
		}
		// No Context field is kept here, so the asset manager is reached through the inflater's
		// context.
		Utils.setFontlayout(convertView, inflater.getContext().getAssets());
		return convertView;
	}
}
