/*
 * Shows collectible monster fragments as grid cells. Each cell draws the monster's avatar beneath
 * nine piece images, and each collected fragment's 1-based position switches its piece to the
 * trann drawable. A "count/9" label and a status-based success marker go with it. A text button
 * opens a DialogMonster built from master data. The shared viewDetail flag keeps a second dialog
 * from opening until the first is dismissed.
 */
package com.lantario.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFragment;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogMonster;

import java.util.ArrayList;

public class FrameGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ObjFragment.MonterFragment> mListObjMonster = new ArrayList<ObjFragment.MonterFragment>();
	private int type = 0;
	/**
	 * Shared by every cell, so only one monster dialog can be open across the whole grid.
	 */
	private boolean viewDetail = false;
	public FrameGridViewAdapter(Context c,
			ArrayList<ObjFragment.MonterFragment> listObjMonster) {
		mListObjMonster = listObjMonster;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void initData() {
	}

	
	public void setTextType(){
		this.type = 1;
	}
	@Override
	public final int getCount() {
		return mListObjMonster.size();
	}

	@Override
	public final Object getItem(int index) {
		return mListObjMonster.get(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below can capture the monster this cell was bound to.
		final ObjFragment.MonterFragment mObjMonter = mListObjMonster.get(position);
		ArrayList<ImageView> mList = new ArrayList<ImageView>();
		 View vi = convertView;
		  // A recycled convertView still carries the previous monster's piece states, which is why
		  // every piece is reset further down before collected ones are marked.
		  if (convertView == null)
	            vi = inflater.inflate(R.layout.frament_itemgrid, null);
		ImageView image = (ImageView) vi
				.findViewById(R.id.frament_item_imageView);
		
		ImageView imageView1 = (ImageView) vi
				.findViewById(R.id.frament_image1);
		
		ImageView imageView2 = (ImageView) vi
				.findViewById(R.id.frament_image2);
		
		ImageView imageView3 = (ImageView) vi
				.findViewById(R.id.frament_image3);
		
		ImageView imageView4 = (ImageView) vi
				.findViewById(R.id.frament_image4);
		
		ImageView imageView5 = (ImageView) vi
				.findViewById(R.id.frament_image5);
		
		ImageView imageView6 = (ImageView) vi
				.findViewById(R.id.frament_image6);
		
		ImageView imageView7 = (ImageView) vi
				.findViewById(R.id.frament_image7);
		
		ImageView imageView8 = (ImageView) vi
				.findViewById(R.id.frament_image8);
		
		ImageView imageView9 = (ImageView) vi
				.findViewById(R.id.frament_image9);
		
	
		mList.add(imageView1);
		mList.add(imageView2);
		mList.add(imageView3);
		mList.add(imageView4);
		mList.add(imageView5);
		mList.add(imageView6);
		mList.add(imageView7);
		mList.add(imageView8);
		mList.add(imageView9);
		
	
		image.setImageBitmap(Utils.getResizedBitmapFull(mObjMonter.getAvataFragment(), 180, 180));
		// Resets all nine pieces to manh_ghep so a recycled cell starts with none marked as
		// collected.
		for (int i = 0; i < 9; i++) {
			mList.get(i).setBackgroundResource(R.drawable.manh_ghep);
		}
		TextView txtName = (TextView)vi.findViewById(R.id.frament_item_txtname);
		txtName.setText(mObjMonter.getName());
		TextView txtCount = (TextView)vi.findViewById(R.id.frament_txtCount);
		int count = 0;
		// Position p maps to mList index p - 1, so positions must be 1 to 9. For example,
		// fragments at positions 2 and 9 mark imageView2 and imageView9, and count becomes 2,
		// shown as "2/9". Any other position throws IndexOutOfBoundsException.
		for (int i = 0; i < mObjMonter.listFragment.size(); i++) {
			mList.get(mObjMonter.listFragment.get(i).getPostion()-1).setBackgroundResource(R.drawable.trann);
			count++;
		}
		txtCount.setText(count + "/9");
		ImageView view = (ImageView)vi.findViewById(R.id.hinh_ghep_over);
		ImageView success = (ImageView)vi.findViewById(R.id.success_image);
		
		// Status 1 hides the hinh_ghep_over overlay and shows the success image; any other status
		// does the opposite.
		if (mObjMonter.getStatus()==1) {
			view.setVisibility(View.GONE);
			success.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			success.setVisibility(View.GONE);
		}
		
		TextView btnViewMonsterInfo=(TextView) vi.findViewById(R.id.view_monster_info);
		btnViewMonsterInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Ignores taps while a dialog from any cell is still open.
				if (viewDetail == false) {
					viewDetail = true;
				// Looks up the full ObjMonter from master data by this fragment's monster id.
				ObjMonter monter = MonterActivity.mMasterdata.checkMonter(mObjMonter.getMonterId(),1);
				DialogMonster dialogMonster = new DialogMonster(v.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,monter, 0);
				dialogMonster.show();
			
				// Clears the shared flag when the dialog closes; without this, no cell could open
				// a dialog again.
				dialogMonster.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					public void onDismiss(DialogInterface dialog) {
						viewDetail = false;
					}
				});
				}
				
			}
		});
		// Font is applied on every bind, including to recycled views.
		Utils.setFontlayout(vi, inflater.getContext().getAssets());
		return vi;
	}

}
