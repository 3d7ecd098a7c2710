/*
 * Fills a list view with monster cells from a list of ObjMonter, inflating monter_item only when
 * there is no view to recycle and caching its child views in an Item holder kept as the view's
 * tag. Each getView call re-applies the label (level, max level or number), favorite star, element
 * frame, avatar, selection marker and the overlay for unchecked items. Most of these are set on
 * every bind, so a recycled cell does not keep the previous item's state. setTextType switches the
 * label to the item's number for all later binds.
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

public class AddTeamAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Only setTextType changes this, and nothing sets it back to 0.
	 */
	private int type=0;// 0 normal ; 1 show number
	private ArrayList<ObjMonter> mListObjMonster=new ArrayList<ObjMonter>();
	int i=0;
	public AddTeamAdapter(Context context,ArrayList<ObjMonter> Items){
		  // Only the reference is stored, so later changes the caller makes to this list appear on
		  // the next bind.
		  mListObjMonster=Items;
		   inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
	}
	//show number instead of level
	public void setTextType(){
		type=1;
	}
	

	@Override
	public final int getCount() {
		return mListObjMonster.size();
	}


	@Override
	public ObjMonter getItem(int position) {

		return mListObjMonster.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ObjMonter item = mListObjMonster.get(position);
		Item itemMonster;
        // Inflation and view lookups happen only for a new cell; a recycled cell reuses the holder
        // from its tag, which avoids repeated findViewById calls.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.monter_item, parent, false);
            itemMonster = new Item();
            itemMonster.txtLv = (TextView) vi.findViewById(R.id.monter_txt_level);
            itemMonster.imageViewStar = (ImageView) vi.findViewById(R.id.monter_imageView_start);
            itemMonster.imageViewBoder = (ImageView) vi.findViewById(R.id.monter_imageView_boder);
            itemMonster.imageViewAvatar = (ImageView) vi.findViewById(R.id.monter_imageView_avatar);
            itemMonster.llBg = (LinearLayout) vi.findViewById(R.id.monster_item_llbb);
            itemMonster.txtType = (TextView) vi.findViewById(R.id.monter_txt_type);
            itemMonster.imgMonter = (ImageView) vi.findViewById(R.id.monter_imageView_select);
            itemMonster.layout = (LinearLayout) vi.findViewById(R.id.monster_item_llbb);
            Utils.setFontlayout(vi,inflater.getContext().getAssets());
            
            vi.setTag(itemMonster);
        } else {
            vi=convertView;
            itemMonster = (Item) convertView.getTag();
        }
        	
        String mMonterMaxLv = inflater.getContext().getResources().getString(R.string.monter_max_lv);
        // Cleared on every bind because only view text types 1 and 2 set it again below; otherwise
        // a recycled cell would show the previous item's label.
        itemMonster.txtType.setText("");
        int Lv = item.getmLv();
            if(item!=null){
                // A max-level item shows the monter_max_lv string; any other item shows its level,
                // e.g. level 12 gives Lv.12.
                if (item.isMaxLevel()) {
                    itemMonster.txtLv.setText(mMonterMaxLv);
                } else {
                    itemMonster.txtLv.setText("Lv."+Lv);
                }
            }
        // In number mode this overwrites the level text just set, e.g. number 7 gives No.7.
        if(type==1&&item!=null){
        	//show number
        	 itemMonster.txtLv.setText("No."+item.getNumber());
        }
       
        if(item.ismFavorite()){
            itemMonster.imageViewStar.setVisibility(View.VISIBLE);
        } else {
            itemMonster.imageViewStar.setVisibility(View.INVISIBLE);
        }

        itemMonster.imageViewBoder.setBackgroundResource(Utils.getFrameMonter(item.getmElement()));
        // A cell counts as filled only when the item has an avatar and mNum is not -1. Otherwise
        // it is drawn empty, with no image and no star, and the label is hidden unless number mode
        // keeps it visible.
        if(item.getmAvata()!=null&&item.getmNum()!=-1){
        	itemMonster.imageViewAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(item.getmAvata()));
            itemMonster.txtLv.setVisibility(View.VISIBLE);
        } else {
            //empty
            itemMonster.imageViewAvatar.setImageDrawable(null);
            if (type != 1) {
                itemMonster.txtLv.setVisibility(View.INVISIBLE);
            }
            itemMonster.imageViewStar.setVisibility(View.INVISIBLE);
        }
        itemMonster.imgMonter.setVisibility(View.INVISIBLE);
        itemMonster.llBg.setVisibility(View.INVISIBLE);

        i++;
        if (item.isSelect()) {
            itemMonster.imgMonter.setVisibility(View.VISIBLE);
        } else {
            itemMonster.imgMonter.setVisibility(View.INVISIBLE);
        }

        // An unchecked item gets the covering overlay and the cell is made non-clickable; a
        // checked item has the overlay hidden.
        if (item.isCheck()) {
            itemMonster.llBg.setVisibility(View.INVISIBLE);
        } else {
            itemMonster.llBg.setVisibility(View.VISIBLE);
            vi.setClickable(false);
        }
        // View text types 1 and 2 label the cell with the base or monster selection string; other
        // values leave the text empty, as cleared above.
        if (item.getViewTextType() == 1) {
            itemMonster.txtType.setText(vi.getResources().getString(R.string.monster_select_base));
            itemMonster.txtType.setVisibility(View.VISIBLE);
        } else if (item.getViewTextType() == 2) {
            itemMonster.txtType.setText(vi.getResources().getString(R.string.monster_select_monster));
            itemMonster.txtType.setVisibility(View.VISIBLE);
        } else if (item.getViewTextType() != 3) {
            item.getViewTextType();
        }
		return vi;
	}
    /**
     * Holds one cell's child views and is stored as the view's tag, so a recycled cell skips the
     * lookups.
     */
    static class Item {
        TextView txtLv;
        ImageView imageViewStar;
        ImageView imageViewBoder;
        ImageView imageViewAvatar;
        LinearLayout llBg;
        TextView txtType;
        FrameLayout llBgMonster;
        ImageView imgMonter;
        LinearLayout layout;
    }
	
}
