/*
 * Builds the top help screen that lists help categories. The constructor resets the sub-list
 * scroll state, inflates and logs the screen, animates the top bar, then loads data. A cached
 * category list is bound at once. An empty one triggers a fetch, and the adapter is bound later
 * when the getInfoComplete handler receives the result. Tapping a category saves this list's
 * scroll position and swaps in a HelpSubList for that category.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.HelpAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class HelpView extends Activity {
	private View mView = null;
	Context mContext;
	ListView helpListview;
	HelpAdapter helpAdapter;
	LinearLayout topBar;
	TextView helpName; 
	TextView noContentText;
	private LayoutInflater layoutInflater;
	private Animation mAnimationSlideLeft;

	public HelpView(Context context) {
		mContext = context;
		// Both values are cleared so any HelpSubList opened from here starts scrolled to the top.
		MonterActivity.helpSubIndex = 0 ;
		MonterActivity.helpSubTop   = 0 ;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.help_view, null, false);	
		Utils.googleAnalyticsScreen(mView,"18_1_1 [Help] Top ");
		Utils.setFontlayout(mView, mContext.getAssets());
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,R.anim.slide_left);   
		setView();
		getData();
	}
	
	private void setView(){
		topBar=(LinearLayout) mView.findViewById(R.id.help_topBar);
		helpName=(TextView) mView.findViewById(R.id.helpTitle);
		topBar.startAnimation(mAnimationSlideLeft);
		helpListview = (ListView) mView.findViewById(R.id.help_listview);
		noContentText= (TextView)mView.findViewById(R.id.help_noContent_text);
		
	}
	private void getData(){
		// When the list is empty the fetch runs asynchronously, and setHelpAdapter is called from
		// getInfoComplete instead of here.
		if( MonterActivity.mMasterdata.helpMainList.size() <1){
			MonterActivity.getmMasterdata().getHelpInfo(getInfoComplete);
		}else{
			setHelpAdapter();
		}
		// Restores the row and offset saved by the item click below.
		helpListview.setSelectionFromTop(MonterActivity.helpMainIndex, MonterActivity.helpMainTop);
	}
	
	private void setHelpAdapter() {
		helpAdapter = new HelpAdapter(mContext, MonterActivity.mMasterdata.helpMainList);
		helpListview.setDivider(null);
		helpListview.setAdapter(helpAdapter);
		helpListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				MonterActivity.indexView = 61;
				// The position is saved before the screen changes, so returning to the category
				// list can restore it.
				MonterActivity.helpMainIndex = helpListview.getFirstVisiblePosition();
				View v=helpListview.getChildAt(0);
				MonterActivity.helpMainTop= (v == null) ? 0 : v.getTop();
				// position is the tapped category's index in helpMainList, which HelpSubList uses
				// for its title and entries.
				HelpSubList subCategory = new HelpSubList(v.getContext(),position);
				MonterActivity.coverMain.setVisibility(View.GONE);
				// The menu tab is set to 0 before the sub-list view is added and to 6 after it.
				MonterActivity.setMenuTap(0);
				MonterActivity.addView(subCategory.getView(),HelpView.this.mContext);
				MonterActivity.setMenuTap(6);
			}
		});
		Utils.setFontlayout(mView, mContext.getAssets());
	}
	public View getView(){
		return mView;
	}
	final Handler getInfoComplete = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only the "ok" flag is read. When it is false nothing changes: the list stays unbound
			// and the no-content text stays hidden.
			boolean isOk= msg.getData().getBoolean("ok");
			if(isOk){
				// The fetched categories replace the shared list before binding. The no-content
				// text is shown only when the fetch succeeds but returns no categories.
				MonterActivity.mMasterdata.helpMainList=(ArrayList) MonterActivity.getmMasterdata().getHelpCategory();
				setHelpAdapter();
				if( MonterActivity.mMasterdata.helpMainList.size() < 1){
					noContentText.setVisibility(View.VISIBLE);
				}
			}
			
		}
	};
	
	
}
