/*
 * Builds the monster book screen. The constructor inflates the layout and starts taskDialog, which
 * shows a non-cancellable progress dialog and loads the book list on a worker thread. It then
 * dismisses the dialog and calls setView on the UI thread. setView fills the grid, shows the
 * owned/total count and wires listeners. Tapping an entry whose userId is not -1 opens a
 * DialogMonster, and the top bar and back button both swap in a new MonterBoxMenu.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.adapter.GridViewAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class MonsterBooksView {
	View mView = null;
	private LayoutInflater layoutInflater;
	private ArrayList<ObjMonter> listMonterAll = null;
	private GridViewAdapter adapter = null;
	private GridView grid;
	private Context mContext;
	private MonterActivity mMonterActivity;
	private int mcountMonter;
	private int mCountMax;
	
	public MonsterBooksView(MonterActivity _mMonterActivity, Context context) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		// Requests a garbage collection before the new screen is inflated.
		System.gc();
		mContext = context;
		mMonterActivity = _mMonterActivity;
		
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.monster_books, null);
		Utils.googleAnalyticsScreen(mView, "6_6_1 [Monster] Book");

		// The grid, count and listeners only appear once this task finishes; fonts are applied to
		// the inflated view right away.
		new taskDialog(mContext).execute();
		Utils.setFontlayout(mView, mContext.getAssets());
	}

	/**
	 * Must run after InitializationData, since the adapter and count text read the loaded fields.
	 */
	private void setView() {	
		setGripView();
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
				if(listMonterAll.get(arg2) !=null){
					if(listMonterAll.size()>arg2){
						// Entries with userId -1 open no dialog.
						if(listMonterAll.get(arg2).getUserId() != -1){ 
							ObjMonter monter = null;
							monter = listMonterAll.get(arg2);					
							final DialogMonster dialog = new DialogMonster(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, monter , 0);
							dialog.show();
	
							Button mBtnCustomOk = (Button) dialog.findViewById(R.id.dialog_view_monster_btn_ok1);
							mBtnCustomOk.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					}
				}
			}
		});
		
		LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.monsterBooks_topBar);
		topBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The top bar and the back button both replace this screen with a new
				// MonterBoxMenu.
				MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(), (MonterActivity) mContext);
				MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
			}
		});
		ImageButton btnBack = (ImageButton) mView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(), (MonterActivity) mContext);
				MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
			}
		});
	}
	
	private void setGripView(){
		grid = (GridView) mView.findViewById(R.id.monster_books_grid);
		adapter =  new GridViewAdapter(mMonterActivity, listMonterAll);	
		adapter.setTextType();
		grid.setAdapter(adapter);
		
		TextView txtAtt = (TextView) mView.findViewById(R.id.monster_books_txt_count);
		// e.g. 12 owned monsters out of 150 book entries shows "12/150".
		String txtCount = String.valueOf(mcountMonter) + "/" + mCountMax;
		txtAtt.setText(txtCount);
	}

	public View getView() {
		return mView;
	}

	/**
	 * Only replaces the stored view; it neither rebuilds the grid nor rewires listeners.
	 */
	public void setView(View mView) {
		this.mView = mView;
	}
	
	private void InitializationData(){
		listMonterAll = new ArrayList<ObjMonter>();
		// The book list comes from user data merged with master data; its size is the total shown
		// after the slash.
		listMonterAll = MonterActivity.mUserData.getUserMonterBooks(MonterActivity.mMasterdata);
		mCountMax = listMonterAll.size();
		mcountMonter = MonterActivity.mUserData.getUserMonterCount();
	}
	
	/********* TASK DIALOG **************/

    public class taskDialog extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private ProgressDialog progressDialogLoading;

        public taskDialog (Context context) {	
        }

        @Override
        protected Void doInBackground(Void... arg0) {
     
        	/**** Get data *****/	
        	InitializationData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
        		progressDialogLoading.dismiss();
            }
        	/**** Update UI ****/
        	setView();
		}

        @Override
        protected void onPreExecute() {
			super.onPreExecute();
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			// Not cancellable, so the user must wait for loading to end.
			progressDialogLoading.setCancelable(false);
	        progressDialogLoading.show();
		}
    }
}
