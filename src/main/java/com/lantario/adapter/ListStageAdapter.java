/*
 * Builds stage-category rows from main_stage_item. Each row shows an avatar scaled by the screen
 * settings in Utils, a name, a clear mark and one star per rating point. Types 1 and 3 get an
 * event bar with a play date. The static MonterActivity.mTutorial flag decides whether each row
 * runs a tutorial arrow animation. Every view the row touches is set on each bind, except the
 * avatar in one case, so recycled rows do not carry over stars, arrows or dates.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjStageCategory;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class ListStageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<ObjStageCategory> mListObjStage;

	public ListStageAdapter(Context context, ArrayList<ObjStageCategory> list) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_stage_item, null);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.main_stage_imageView);

		// Full HD takes priority at 150×150. Otherwise ScreenType 1 scales to 100×100, type 2 uses
		// the bitmap unscaled and type 3 scales to 50×50. Any other type sets no image, so a
		// recycled row keeps its previous one.
		if (!Utils.ScreenTypeFullHd) {
			switch (Utils.ScreenType) {
				case 1:
					imageView.setImageBitmap(Utils.getResizedBitmapFull(mListObjStage.get(position).getmBitmapAvata(), 100, 100));
					break;
				case 2:
					imageView.setImageBitmap(mListObjStage.get(position).getmBitmapAvata());
					break;
				case 3:
					imageView.setImageBitmap(Utils.getResizedBitmapFull(mListObjStage.get(position).getmBitmapAvata(), 50, 50));
					break;
				default:
					break;
			}
		} else {// full hd
			imageView.setImageBitmap(Utils.getResizedBitmapFull(mListObjStage.get(position).getmBitmapAvata(), 150, 150));
		}

		// The tutorial arrow is shown while the flag is false. Otherwise it is stopped and hidden,
		// so a recycled row does not keep it.
		if (MonterActivity.mTutorial == false) {
			ImageView imageViewTut = (ImageView) convertView.findViewById(R.id.tutstage);
			imageViewTut.setVisibility(View.VISIBLE);
			// The arrow slides 25 px left and back, 400 ms per leg, repeating forever; a new
			// animation is started on every bind of the row.
			Animation pAnim = new TranslateAnimation(0, -25, 0, 0);
			pAnim.setFillAfter(true);
			pAnim.setDuration(400);
			pAnim.setRepeatMode(Animation.REVERSE);
			pAnim.setRepeatCount(Animation.INFINITE);
			imageViewTut.startAnimation(pAnim);

		} else {
			ImageView imageViewTut = (ImageView) convertView.findViewById(R.id.tutstage);
			imageViewTut.clearAnimation();
			imageViewTut.setVisibility(View.GONE);
		}

		TextView textStage = (TextView) convertView.findViewById(R.id.main_stage_txtItem);
		textStage.setText(mListObjStage.get(position).getmName());

		ImageView imageClear = (ImageView) convertView.findViewById(R.id.stage_item_btnClear);
		// INVISIBLE rather than GONE keeps the space reserved, so the row layout does not shift
		// between cleared and uncleared stages.
		if (mListObjStage.get(position).ismCLear()) {
			imageClear.setVisibility(View.VISIBLE);
		} else {
			imageClear.setVisibility(View.INVISIBLE);
		}

		LinearLayout lLStart = (LinearLayout) convertView.findViewById(R.id.main_stage_item_llStart);
		int count = mListObjStage.get(position).getmRate();

		// remove all views which were created before
		lLStart.removeAllViews();

		if (convertView != null) {
			// Adds one star per rating point, e.g. a rate of 3 adds three stars; zero or a
			// negative rate adds none. The removeAllViews above keeps recycled rows from piling up
			// stars.
			for (int i = 0; i < count; i++) {
				final ImageView iVStart = new ImageView(convertView.getContext());
				iVStart.setBackgroundResource(R.drawable.star);
				lLStart.addView(iVStart);
			}
		}

		LinearLayout lLBackGround = (LinearLayout) convertView.findViewById(R.id.stage_background);
		LinearLayout lLDate = (LinearLayout) convertView.findViewById(R.id.stage_date_layout);

		// Types 1 and 3 both render as event bars showing the play date; every other type uses the
		// plain bar and hides the date layout.
		if (mListObjStage.get(position).getType() == 1) {
			lLBackGround.setBackgroundResource(R.drawable.bar_event);
			lLDate.setVisibility(View.VISIBLE);
			TextView textDate = (TextView) convertView.findViewById(R.id.stage_date);
			textDate.setText(mListObjStage.get(position).getDatePlay());
		} else if (mListObjStage.get(position).getType() == 3) {
			lLBackGround.setBackgroundResource(R.drawable.bar_event);
			lLDate.setVisibility(View.VISIBLE);
			TextView textDate = (TextView) convertView.findViewById(R.id.stage_date);
			textDate.setText(mListObjStage.get(position).getDatePlay());
		} else {
			lLBackGround.setBackgroundResource(R.drawable.bar);
			lLDate.setVisibility(View.GONE);
		}
		// The font is applied after all text is set, on every bind.
		Utils.setFontlayout(convertView, mInflater.getContext().getAssets());

		return convertView;
	}
}
