/*
 * Builds stage rows from stage_detail_item. Each row shows up to four monster slots, the level,
 * the stamina cost, a clear mark, and a marker on an uncleared stage whose next stage is also
 * uncleared. The row bound most recently leaves its arrow view in the imageView field. animation1,
 * animation2 and dissmissAniamtion act on that arrow; before the first getView the field is null
 * and they do nothing.
 */
package com.lantario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjStage;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class ListStageDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ObjStage> mListObjStage = new ArrayList<ObjStage>();
	/**
	 * Points to whichever row getView bound last, not to a fixed position, so the animation
	 * methods follow the latest bind.
	 */
	ImageView imageView;

	public ListStageDetailAdapter(Context context, ArrayList<ObjStage> list, boolean mark) {
		this.mListObjStage = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mListObjStage.size();
	}

	public Object getItem(int position) {
		return mListObjStage.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * An element below 1 hides the slot. Otherwise visibility stays as the caller set it, and the
	 * avatar, frame and backdrop are cleared.
	 */
	private void setViewAvataNotOpen(LinearLayout monster, int element) {
		if (element < 1)
			monster.setVisibility(View.GONE);
		else {
			((ImageView) monster.findViewById(R.id.monter_imageView_backgroud)).setVisibility(View.INVISIBLE);
			((ImageView) monster.findViewById(R.id.monter_imageView_boder)).setBackgroundResource(0);
			((ImageView) monster.findViewById(R.id.monter_imageView_avatar)).setImageBitmap(null);
		}
	}

	/**
	 * For an open slot, an element below 1 still hides it through setViewAvataNotOpen. Otherwise
	 * it shows the small backdrop, the small frame for that element and the resized avatar.
	 */
	private void setViewAvata(LinearLayout monster, int lv, int element, Bitmap avata) {
		if (element < 1)
			setViewAvataNotOpen(monster, element);
		else {
			ImageView imageViewBoder = (ImageView) monster.findViewById(R.id.monter_imageView_boder);
			ImageView imageViewAvatar = (ImageView) monster.findViewById(R.id.monter_imageView_avatar);

			ImageView imageViewBack = (ImageView) monster.findViewById(R.id.monter_imageView_backgroud);
			imageViewBack.setVisibility(View.VISIBLE);
			imageViewBack.setBackgroundResource(R.drawable.ava_bg_small);
			imageViewBoder.setBackgroundResource(Utils.getFrameMonterSmall(element));
			imageViewAvatar.setImageBitmap(Utils.getResizedBitmap(avata));
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row hides its marker first; the marker rule below sets it again in every
		// case.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stage_detail_item, null);
		} else {

			convertView.findViewById(R.id.stage_detail_item_id).setVisibility(View.INVISIBLE);
		}
		imageView = (ImageView) convertView.findViewById(R.id.img_Row);

		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.stage_item_ll);

		LinearLayout llInvi = (LinearLayout) convertView.findViewById(R.id.stage_detail_item_id);

		// monster 1
		LinearLayout monster1 = (LinearLayout) convertView.findViewById(R.id.stage_detail_item_btn1);
		// Each slot is made visible before binding, because a recycled row may have had it set
		// GONE by an element below 1.
		monster1.setVisibility(View.VISIBLE);
		if (mListObjStage.get(position).ismAvataMonterId1Open())
			setViewAvata(monster1, mListObjStage.get(position).getMonster1Lv(), mListObjStage.get(position).getMonster1Elemen(),
					mListObjStage.get(position).getmAvataMonterId1());
		else
			setViewAvataNotOpen(monster1, mListObjStage.get(position).getMonster1Elemen());

		// monster 2
		LinearLayout monster2 = (LinearLayout) convertView.findViewById(R.id.stage_detail_item_btn2);
		monster2.setVisibility(View.VISIBLE);
		if (mListObjStage.get(position).ismAvataMonterId2Open())
			setViewAvata(monster2, mListObjStage.get(position).getMonster2Lv(), mListObjStage.get(position).getMonster2Elemen(),
					mListObjStage.get(position).getmAvataMonterId2());
		else
			setViewAvataNotOpen(monster2, mListObjStage.get(position).getMonster2Elemen());

		// monster 3
		LinearLayout monster3 = (LinearLayout) convertView.findViewById(R.id.stage_detail_item_btn3);
		monster3.setVisibility(View.VISIBLE);
		if (mListObjStage.get(position).ismAvataMonterId3Open())
			setViewAvata(monster3, mListObjStage.get(position).getMonster3Lv(), mListObjStage.get(position).getMonster3Elemen(),
					mListObjStage.get(position).getmAvataMonterId3());
		else
			setViewAvataNotOpen(monster3, mListObjStage.get(position).getMonster3Elemen());

		// monster 4
		LinearLayout monster4 = (LinearLayout) convertView.findViewById(R.id.stage_detail_item_btn4);
		monster4.setVisibility(View.VISIBLE);
		if (mListObjStage.get(position).ismAvataMonterId4Open())
			setViewAvata(monster4, mListObjStage.get(position).getMonster4Lv(), mListObjStage.get(position).getMonster4Elemen(),
					mListObjStage.get(position).getmAvataMonterId4());
		else
			setViewAvataNotOpen(monster4, mListObjStage.get(position).getMonster4Elemen());

		// The level is shown as a plain number and stamina as a cost, e.g. 5 shows "-5".
		TextView textLevel = (TextView) convertView.findViewById(R.id.stage_detail_item_txt1);
		TextView textStaminar = (TextView) convertView.findViewById(R.id.stage_detail_item_txt3);
		textLevel.setText(Integer.toString(mListObjStage.get(position).getmLevel()));
		textStaminar.setText("-" + Integer.toString(mListObjStage.get(position).getmStageStamina()));

		ImageView btnClear = (ImageView) convertView.findViewById(R.id.stage_detail_item_btnClear);

		if (mListObjStage.get(position).isClear()) {
			btnClear.setVisibility(View.VISIBLE);
		} else {
			btnClear.setVisibility(View.INVISIBLE);
		}
		// Marker rule, traced: an uncleared row followed by an uncleared row shows it; an
		// uncleared last row hides it without reading position + 1, which would be out of range;
		// an uncleared row followed by a cleared one hides it; a cleared row hides it.
		if (!mListObjStage.get(position).isClear()) {
			if (position == mListObjStage.size() - 1) {
				llInvi.setVisibility(View.INVISIBLE);
			} else if (!mListObjStage.get(position + 1).isClear()) {
				llInvi.setVisibility(View.VISIBLE);
			} else {
				llInvi.setVisibility(View.INVISIBLE);
			}
		} else {
			llInvi.setVisibility(View.INVISIBLE);
		}
		Utils.setFontlayout(convertView, mInflater.getContext().getAssets());

		return convertView;
	}

	/**
	 * Slides the arrow from 30 px right to 10 px left and back, 400 ms per leg, repeating forever;
	 * starting it replaces any animation already on that view.
	 */
	public void animation1() {
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			Animation pAnim = new TranslateAnimation(30, -10, 0, 0);
			pAnim.setFillAfter(true);
			pAnim.setDuration(400);
			pAnim.setRepeatMode(Animation.REVERSE);
			pAnim.setRepeatCount(Animation.INFINITE);
			imageView.startAnimation(pAnim);

		}
	}

	/**
	 * Clears the running animation, sets the tut_arrow background and runs the mirrored motion,
	 * from 30 px left to 10 px right, with the same timing.
	 */
	public void animation2() {
		if (imageView != null) {
			imageView.clearAnimation();
			imageView.setBackgroundResource(R.drawable.tut_arrow);
			imageView.setVisibility(View.VISIBLE);
			Animation moveLefttoRight = new TranslateAnimation(-30, 10, 0, 0);
			moveLefttoRight.setDuration(400);
			moveLefttoRight.setFillAfter(true);
			moveLefttoRight.setRepeatMode(Animation.REVERSE);
			moveLefttoRight.setRepeatCount(Animation.INFINITE);
			imageView.startAnimation(moveLefttoRight);
		}
	}

	/**
	 * Stops the arrow animation and removes the arrow from the layout with GONE.
	 */
	public void dissmissAniamtion() {
		if (imageView != null) {
			imageView.clearAnimation();
			imageView.setVisibility(View.GONE);
		}
	}
}
