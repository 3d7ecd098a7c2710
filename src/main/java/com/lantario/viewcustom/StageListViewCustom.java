/*
 * Builds the grid of stage categories, and tapping a category opens its stage list. The
 * constructor filters the master-data categories into sListStageCategory according to
 * MonterActivity.mTutorial and hands that list to the grid adapter. The click listener indexes the
 * same list, so grid positions match list positions.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lantario.adapter.ListStageAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjStageCategory;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class StageListViewCustom {
	private GridView mListViewStage;
	private View mView = null;
	LinearLayout topBar;
	private Animation mAnimationSlideLeft;
	private ArrayList<ObjStageCategory> sListStageCategory;
	private LayoutInflater layoutInflater;
	private boolean mTutorial;
	Context mContext;
	public StageListViewCustom(Context context) {
		System.gc();
		mContext = context;
		mTutorial = MonterActivity.mTutorial;
		MonterActivity.indexView = 1;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.main_list_stage, null);
		Utils.googleAnalyticsScreen(mView, "4_1_1 [Dungeon] Top");// googleAnalytics
																// view screen
		mListViewStage = (GridView) mView.findViewById(R.id.main_list_stage);

		// When mTutorial is false, only type-2 categories are listed. Otherwise visible categories
		// of type 1 and 3 come first, followed by the normal type-0 categories.
		sListStageCategory = new ArrayList<ObjStageCategory>();
		ArrayList<ObjStageCategory> mListCategory = MonterActivity.mMasterdata
				.getCategoryList(MonterActivity.sMySql);
		int eventCount = mListCategory.size();

		if (!mTutorial) {
			for (int i = 0; i < eventCount; i++) {
				if (mListCategory.get(i).getType() == 2 && !mTutorial) {
					sListStageCategory.add(mListCategory.get(i));
				}
			}
		} else {
			int i = 0;
			for (i = 0; i < eventCount; i++) {
				if ((mListCategory.get(i).getType() == 1 || mListCategory
						.get(i).getType() == 3)
						&& mListCategory.get(i).isView()) {
					sListStageCategory.add(mListCategory.get(i));
				}
			}
			
			
			// Add normal stage
			int clearStage = -1;
			boolean add = false;
			boolean addNormal = false;
			int count = mListCategory.size();
			// clearStage holds the index of the latest uncleared type-0 category seen so far.
			// Every cleared one is added. An uncleared one is added once, either just before the
			// first cleared one that follows it, or after the loop when none is cleared. Example
			// with clear flags [false, false, true]: index 1 is added, then index 2. With [false,
			// false], only index 1 is listed.
			for (i = 0; i < count; i++) {
				//If normal stage
				if (mListCategory.get(i).getType() == 0) {
					if (mListCategory.get(i).ismCLear()) {
						if (clearStage > -1 && add == false)  {
							sListStageCategory.add(mListCategory.get(clearStage));
							add = true;
						}
						addNormal = true;
						sListStageCategory.add(mListCategory.get(i));
					} else {
						clearStage = i;
					}
				}
			}

			Logger.error("", "clearStage==" + clearStage);
			if (clearStage > -1 && addNormal == false) {
				sListStageCategory.add(mListCategory.get(clearStage));
			}

		}
		ListStageAdapter listAdapter = new ListStageAdapter(mContext,
				sListStageCategory);
		mListViewStage.setAdapter(listAdapter);

		topBar = (LinearLayout) mView.findViewById(R.id.stageList_topBar);
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);


		mListViewStage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A category of another type, or a visible one of type 1 or 3, sets
				// playingStageCatId and builds a StageListDetailView, which adds itself to the
				// screen. A hidden category of type 1 or 3 rebuilds this grid instead.
				if( (sListStageCategory.get(arg2).getType() != 1 && sListStageCategory.get(arg2).getType() != 3) || sListStageCategory.get(arg2).isView()) {
					MonterActivity.playingStageCatId = sListStageCategory
							.get(arg2).getIdCategory();
					new StageListDetailView(arg1.getContext());
				} else {
					StageListViewCustom listStage= new StageListViewCustom(arg1.getContext());
					MonterActivity.addView(listStage.getView(), mContext);					
				}
				
			}

		});

		Utils.setFontlayout(mView, mContext.getAssets());
	}

	public View getView() {
		return mView;
	}
}
