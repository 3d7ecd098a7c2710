/*
 * Shows the player's monster fragments in a grid after loading them off the UI thread. The
 * constructor clears the main layout, inflates the layout and starts taskDialog. taskDialog shows
 * a spinner, fills mListObjFrament from the shared user data in the background, then calls
 * getUserFragment on the UI thread. getUserFragment either wires the grid and adds this view to
 * the main layout, or falls back to the stage view when there are no fragments. A tapped cell
 * opens FragmentViewDetail, which is kept in the static fragment field.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lantario.adapter.FrameGridViewAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFragment;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FragmentView {
	private View mView = null;
	Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<ObjFragment.MonterFragment> mListObjFrament = new ArrayList<ObjFragment.MonterFragment>();
	private GridView mGridView;
	private ImageButton mBtnBack;
	/**
	 * Set on each cell tap; FragmentListSearch returns to this detail screen through it.
	 */
	public static FragmentViewDetail fragment;
	
	public class taskDialog extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog progressDialogLoading;
		/**
		 * The context argument is not stored; the dialog uses the outer mContext.
		 */
		public taskDialog(Context context)
		{

		};
		
		@Override
		protected Void doInBackground(Void... params) {
			// Replaces the list field in one assignment. getUserFragment reads it only from
			// onPostExecute, so the grid is built only after loading has finished.
			mListObjFrament = MonterActivity.mUserData.getUserFragment(MonterActivity.mMasterdata);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
				progressDialogLoading.dismiss();
			}
			// An empty result shows a warning dialog, and getUserFragment still runs afterwards,
			// which in that case switches to the stage view.
			if (mListObjFrament.size() == 0) {
				ConfirmDialog dialog = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_warning),
						mContext.getString(R.string.dialog_title_fragment) + "\n" +mContext.getString(R.string.dialog_content_fragment));
				dialog.show();
			}
			getUserFragment();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			progressDialogLoading.setCancelable(false);
			progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialogLoading.show();
		};
	}
	
	public FragmentView(Context context) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		System.gc();
		mContext = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.fragment, null);
		Utils.googleAnalyticsScreen(mView, "9_2_1 [VS] Fragment > Top");
		new taskDialog(mContext).execute();
	}
	
	private void getUserFragment() {
		// The view is added to the main layout only here, after loading, so nothing from this
		// screen appears when the list is empty.
		if(getFragmentCount() > 0)
		{
			mBtnBack = (ImageButton) mView.findViewById(R.id.frament_btnBack);
			mGridView = (GridView) mView.findViewById(R.id.frament_grid);
			FrameGridViewAdapter adapter = new FrameGridViewAdapter(mContext,
					mListObjFrament);
			mGridView.setAdapter(adapter);

			mBtnBack.setOnClickListener(clickBack);

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Cells whose status is 1 ignore taps.
					if (mListObjFrament.get(arg2).getStatus() != 1) {
						fragment = new FragmentViewDetail(arg1.getContext(),mListObjFrament.get(arg2));
						MonterActivity.changeViewLL(fragment.getView());
						// indexView records where the detail screen came from: tab 2 gives 13, tab
						// 5 gives 42, and any other tab leaves it unchanged.
						if(MonterActivity.lastMenuTap==2)
						{
							MonterActivity.indexView = 13; // fragment detail from the box menu
						}else if(MonterActivity.lastMenuTap==5)
						{
							MonterActivity.indexView = 42; // fragment detail from the online menu
						}
					}
				}
			});
			LinearLayout mTopBarLL = (LinearLayout) mView.findViewById(R.id.fragment_topBar);
			mTopBarLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The top bar leads back to the box menu for tab 2 or to the online view for
					// tab 5. Any other tab value does nothing.
					if(MonterActivity.lastMenuTap==2)
					{
						MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),(MonterActivity)mContext);
						MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
					}else if(MonterActivity.lastMenuTap==5)
					{
						MonterActivity.lastMenuTap = 5;
						MonterActivity.setMenuTap(5);
						OnlineView online = new OnlineView(v.getContext());
						MonterActivity.changeViewLL(online.getView());
					}
					
				}
			});
			MonterActivity.indexView = 41; // fragment view
			MonterActivity.addView(getView(), mContext);
			
			Utils.setFontlayout(this.mView, mContext.getAssets());
		
		}else 
		{
			// With no fragments, the tab is reset to 1 and the main layout is replaced by the
			// stage view.
			MonterActivity.lastMenuTap = 1;
			MonterActivity.mLLMain.removeAllViews();
			MonterActivity.addStageView();
		}
	}
	
	public void initData() {

	}
	
	public View getView() {
		return mView;
	}

	public int getFragmentCount()
	{
		// Returns 0 for a null or empty list; otherwise returns its size.
		if(mListObjFrament != null && mListObjFrament.size()>=1){
			return mListObjFrament.size();
		}
		return 0;
	}
	
	/**
	 * The back button always opens the online view, unlike the top bar, which checks lastMenuTap.
	 */
	public View.OnClickListener clickBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OnlineView mOnlineView = new OnlineView(v.getContext());
			MonterActivity.changeViewLL(mOnlineView.getView());
		}
	};
}
