/*
 * Shows trade search results by binding each ObjMonter in a list to one row of a list view. The
 * constructor stores the caller's list and an inflater taken from the context. getView inflates a
 * row or reuses one, then fills in the avatar, the element frame, the level, the name, the star
 * count and three stats. After that it shows or hides each of the three requested-item counts.
 * Tapping the frame opens a UserPageDialog for that monster's user id.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.UserPageDialog;

import java.util.ArrayList;
import java.util.List;

public class TradeSearchAdapter extends BaseAdapter{
    /**
     * The constructor replaces this empty list with the caller's list, which may be null. The null
     * checks in the methods below cover that case.
     */
    private List<ObjMonter> mListObjMonster = new ArrayList<ObjMonter>();
    private LayoutInflater inflater;
    
    public TradeSearchAdapter(Context context, List<ObjMonter> items) {
    	mListObjMonster = items;
    	inflater = (LayoutInflater) context.getSystemService
		 (Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks for a position in it.
		return mListObjMonster==null?0:mListObjMonster.size();
	}

	@Override
	public Object getItem(int position) {
		return mListObjMonster==null?null:mListObjMonster.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so the same monster gets a different id if the list order
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mListObjMonster==null){
			return null;
		}
		final ObjMonter item = mListObjMonster.get(position);
		 // A recycled row still holds the previous item's text and visibility, so every view below
		 // is set on every call.
		 if (convertView == null) {
			 convertView = inflater.inflate(R.layout.trade_search_mons_item, null);
        }
		 ImageView monsterAvatar = (ImageView)convertView.findViewById(R.id.trade_search_avatar);
		 ImageView imageViewBoder = (ImageView)convertView.findViewById(R.id.trade_search_boder);
		 TextView	txtLv= (TextView) convertView.findViewById(R.id.trade_search_lv);
		 TextView	txtMonsterName = (TextView)convertView.findViewById(R.id.trade_search_mons_name);
		 RatingBar	rate = (RatingBar)convertView.findViewById(R.id.trade_search_rate);
		 TextView	txthp = (TextView)convertView.findViewById(R.id.trade_search_mons_life);
		 TextView	txtAttack = (TextView)convertView.findViewById(R.id.trade_search_mons_attack);
		 TextView	txtMagic = (TextView)convertView.findViewById(R.id.trade_search_mons_magic);
		 TextView	requestItemhp = (TextView)convertView.findViewById(R.id.trade_search_mons_item_hp);
		 TextView	requestItemLock = (TextView)convertView.findViewById(R.id.trade_search_mons_item_lock);
		 TextView	requestItemStaminar = (TextView)convertView.findViewById(R.id.trade_search_mons_item_staminar);
		 
		 monsterAvatar.setImageBitmap(item.getmAvata());
		 imageViewBoder.setImageResource(Utils.getFrameMonter(item.getmElement()));
		 txtLv.setText(""+convertView.getResources().getString(R.string.monster_stats_lv)+ ". " +  item.getmLv());
		 txtMonsterName.setText(item.getmMobamonName());
		 rate.setNumStars(item.getmRate());
		 txthp.setText(""+convertView.getResources().getString(R.string.monster_stats_life)+ ": " + item.getmHp());
		 txtAttack.setText(""+convertView.getResources().getString(R.string.monster_stats_attack)+ ": " + item.getmAttack());
		 txtMagic.setText(""+convertView.getResources().getString(R.string.monster_stats_magic)+ ": "+ item.getmMagic());
		 
		 // These six views are made visible again before the count checks. Without this, a reused
		 // row whose earlier item had a zero count would keep that label and icon hidden.
		 requestItemLock.setVisibility(View.VISIBLE);
		 requestItemStaminar.setVisibility(View.VISIBLE);
		 requestItemhp.setVisibility(View.VISIBLE);
		 convertView.findViewById(R.id.trade_search_mons_item_lock_icon).setVisibility(View.VISIBLE);
		 convertView.findViewById(R.id.trade_search_mons_hp_icon).setVisibility(View.VISIBLE);
		 convertView.findViewById(R.id.trade_search_mons_item_sta_icon).setVisibility(View.VISIBLE);
		 
		 // A count of zero or less hides both the label and its icon. For example, a count of 3
		 // replaces "XX" in the resource string with "3". Text is only set when the count is above
		 // zero.
		 if (item.getHpItem() >0) {
			 String strRequestItemHp = convertView.getResources().getString(R.string.trade_change_hp_item);
			 strRequestItemHp = strRequestItemHp.replace("XX",""+(item.getHpItem()));
			 requestItemhp.setText(strRequestItemHp);
		 }else{
			 ImageView hpIconImage = (ImageView)convertView.findViewById(R.id.trade_search_mons_hp_icon);
			 hpIconImage.setVisibility(View.GONE);
			 requestItemhp.setVisibility(View.GONE);
		 }
		 if (item.getLockItem() >0) {
			 String strRequestItemLock = convertView.getResources().getString(R.string.trade_change_lock_item);
			 strRequestItemLock = strRequestItemLock.replace("XX",""+(item.getLockItem()));
			 requestItemLock.setText(strRequestItemLock);
		 }else{
			 ImageView lockIconImage = (ImageView)convertView.findViewById(R.id.trade_search_mons_item_lock_icon);
			 lockIconImage.setVisibility(View.GONE);
			 requestItemLock.setVisibility(View.GONE);
		 }
		 if (item.getStatminarItem() >0) {
			 String strRequestItemSta = convertView.getResources().getString(R.string.trade_change_staminer_item);
			 strRequestItemSta = strRequestItemSta.replace("XX",""+(item.getStatminarItem()));
			 requestItemStaminar.setText(strRequestItemSta);
		 }else{
			 ImageView staIconImage = (ImageView)convertView.findViewById(R.id.trade_search_mons_item_sta_icon);
			 staIconImage.setVisibility(View.GONE);
			 requestItemStaminar.setVisibility(View.GONE);
		 }
		 // The listener is set again on each bind so that it captures the current item, not the
		 // one the reused row first showed.
		 imageViewBoder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserPageDialog(v.getContext(), item.getmUserId(), null);
			}
		 });
		 
		  // The font is applied to the whole row on every call, including reused rows.
		  Utils.setFontlayout(convertView, inflater.getContext().getAssets());
        return convertView;
	}

}
