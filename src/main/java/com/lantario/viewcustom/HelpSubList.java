/*
 * Builds the second-level help screen for one category: it inflates the layout, titles it from
 * that category's entry in the shared category list, loads that category's help entries and shows
 * them in a list. Scroll position is shared with the rest of the app through MonterActivity
 * statics: the list is restored from helpSubIndex and helpSubTop, and those values are saved when
 * an item is tapped. Tapping an item opens a HelpDetail for it. Tapping the top bar replaces the
 * screen with a new HelpView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.HelpSubAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.HelpContent;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HelpSubList {
	private View mView = null;
	Context mContext;
	ListView helpSubListview;
	public static List<HelpContent> localHelpSubList;
	int categoryType;
	LinearLayout topBar;
	TextView categoryName;
	HelpSubAdapter helpAdapter;
	private LayoutInflater layoutInflater;
	private Animation mAnimationSlideLeft;
	
	public HelpSubList(Context context, int helpMainIndex) {
		// Shared screen state is set before anything is built: indexView becomes 61 and
		// currentHelpSubList holds the category index.
		MonterActivity.indexView = 61;
		categoryType = helpMainIndex;
		MonterActivity.currentHelpSubList = helpMainIndex;
		mContext = context;
	    layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView       = layoutInflater.inflate( R.layout.help_sublist,null, false);
	    Utils.setFontlayout(mView, mContext.getAssets());
	    mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);  
	    localHelpSubList = new ArrayList<HelpContent>();

	    // setView must run before the animation and listeners below, because it assigns topBar,
	    // categoryName and helpSubListview. categoryType must already be set, since setView reads
	    // it for the title.
	    setView();
	    
	    topBar.startAnimation(mAnimationSlideLeft);
	    topBar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A new HelpView resets helpSubIndex and helpSubTop to 0, so the next time a
				// sub-list opens it starts at the top.
				MonterActivity.mLLMain.removeAllViews();
				HelpView mHelpView = new HelpView(v.getContext());
				MonterActivity.addView(mHelpView.getView(), v.getContext());
			}
		});
        setHelpSubAdapter();
        // Saved by the item click before a detail opens, so coming back lands on the same row and
        // offset. For example, index 4 and top -12 show row 4 with 12 px scrolled above the list
        // top.
        helpSubListview.setSelectionFromTop(MonterActivity.helpSubIndex, MonterActivity.helpSubTop);
	}
	
	private void setView(){
		topBar=(LinearLayout) mView.findViewById(R.id.help_sub_topBar);
		categoryName=(TextView) mView.findViewById(R.id.help_sub_title);
		// categoryType indexes helpMainList, so it must lie in 0..size-1 or get throws.
		categoryName.setText(MonterActivity.mMasterdata.helpMainList.get(categoryType).getTitle());
		helpSubListview = (ListView) mView.findViewById(R.id.help_sub_listview);
	}
	
	private void setHelpSubAdapter() {
		// The entries are looked up by the category's id, not its index, and they replace the
		// empty list set in the constructor.
		localHelpSubList = MonterActivity.getmMasterdata().getHelpContent(MonterActivity.mMasterdata.helpMainList.get(categoryType).getId());
		helpAdapter = new HelpSubAdapter(mContext, localHelpSubList);
		helpSubListview.setDivider(null);
		helpSubListview.setAdapter(helpAdapter);
		helpSubListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				MonterActivity.indexView = 62;
				// The first visible row and its pixel top (0 when no child is laid out) are kept
				// so the constructor can restore the scroll.
				MonterActivity.helpSubIndex = helpSubListview.getFirstVisiblePosition();
				View v=helpSubListview.getChildAt(0);
				MonterActivity.helpSubTop= (v == null) ? 0 : v.getTop();
				
				// position is the tapped row within localHelpSubList and is passed with the
				// category index.
				HelpDetail helpDetail = new HelpDetail(v.getContext(),categoryType,position);
				MonterActivity.addView(helpDetail.getView(),v.getContext());
				helpSubListview.getChildAt(0);
			}
		});
		
	}
	
	public View getView(){
		return mView;
	}

}
