/*
 * Builds the friend-list screen: it inflates a layout, shows the friend count against the user's
 * maximum, fills a grid through an adapter, and wires up sort buttons, back navigation and a
 * per-friend delete flow. The same ArrayList is held here and by the adapter, so in-place sorts
 * and removals show up once the grid is refreshed. Tapping a friend opens a detail dialog. Its
 * Delete button opens a confirm dialog, whose Yes calls Utils.deleteUserFriend with
 * handlerLoadData. On an "ok" reply the handler removes the entry at pos, refreshes the grid and
 * count, and returns to FriendMainView if no friends remain. Navigation replaces the children of
 * MonterActivity.mLLMain.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantario.adapter.FriendListAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class FriendListView  {
	
	Context mContext;
	private View mView=null;
	private ArrayList<ObjFriend> sListObjFriend; 
	private TextView countFriend;
	private int sumFriend;
	FriendListAdapter mFriendListAdapter;
	private GridView gridview;
	// sort direction, shared by all sort buttons and flipped on each click
	private Boolean clicked = true;
	/**
	 * Index (1 to 5) of the highlighted sort button; 0 means none yet, and changeBackGroupBtnSort
	 * ignores 0, so the first tap only highlights.
	 */
	private int selectBtn = 0;
	/**
	 * Fill-parent params used when FriendMainView is added to mLLMain from the empty-list dialog
	 * and from handlerLoadData.
	 */
	ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
	private DialogFriend dialog;
	private ConfirmDialog deleteConfirm;
	/**
	 * Index of the friend being deleted, set only after deleteUserFriend returns true;
	 * handlerLoadData removes this index from the list.
	 */
	private int pos;
	private LayoutInflater layoutInflater;
	public FriendListView (Context context, ArrayList<ObjFriend> listFriend){
		
		this.mContext = context;	
		this.sListObjFriend = listFriend;
		// With no friends, a warning dialog is shown whose OK returns to FriendMainView;
		// construction still continues below.
		if (listFriend==null || listFriend.size() == 0){ 
			final ConfirmDialog dialog = new ConfirmDialog(mContext,
					1,
					mContext.getString(R.string.dialog_title_warning),
					mContext.getString(R.string.dialog_title_no_friend)+
					"\n" +
					mContext.getString(R.string.dialog_content_no_friend));
			dialog.show();
			dialog.btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Views in mLLMain are cleaned up before being removed and replaced by a new
					// FriendMainView.
					MonterActivity.cleanupView(MonterActivity.mLLMain);
					MonterActivity.mLLMain.removeAllViews();
					FriendMainView mFriendMainView = new FriendMainView(v.getContext());
					MonterActivity.mLLMain.addView(mFriendMainView.getView(), pParrams);
					dialog.dismiss();
					
				}
			});
		}
		
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.friend_list,null);
		
		Utils.googleAnalyticsScreen(mView, "8_3_1 [Community] FriendList");
        sumFriend = listFriend.size();
        countFriend = (TextView) mView.findViewById(R.id.friend_txt_count);
        
  		// Label is count over maximum; for example, 3 friends with a maximum of 50 shows "3/50".
  		String txtCount = String.valueOf(sumFriend) + "/" + MonterActivity.getLocalUserInfo().getmaxFriend();

        countFriend.setText(txtCount);
        
        gridview = (GridView) mView.findViewById(R.id.friend_grid_view);
        
	    // The adapter gets the same list reference that the sort and delete code modifies.
	    mFriendListAdapter = new FriendListAdapter(mContext, listFriend, 2);
	  
        gridview.setAdapter(mFriendListAdapter);
        
        if (listFriend != null && listFriend.size() > 0) {
        	// Initial order matches the sort-time button's ascending call: direction 1, key 1.
        	listFriend.get(0).sortListFriend(listFriend , 1, 1);
		}
        
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {

				// Captured so the nested delete listener can find the tapped friend again.
				final int position = arg2;
				dialog = new DialogFriend(arg1.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
						sListObjFriend.get(arg2), 1);
				dialog.show();
				// The detail dialog's buttons are relabeled so that No becomes Cancel and OK
				// becomes Delete.
				dialog.setPriceInvisible();
				String dialogTitle = ""+ sListObjFriend.get(arg2).getmUserName();
				dialog.setTitle(dialogTitle);
				 Button mBtnCustomNo = (Button) dialog.findViewById(R.id.dialog_view_monster_btn_no);
				 
				 mBtnCustomNo.setText(R.string.btn_cancel);
				 Button mBtnCustomOk = (Button) dialog.findViewById(R.id.dialog_view_monster_btn_ok);
				 mBtnCustomOk.setText(R.string.btn_delete); 
					
				mBtnCustomNo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				mBtnCustomOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteConfirm = new ConfirmDialog(v.getContext(),2);
						deleteConfirm.setTitle(R.string.dialog_title_confirm);
						deleteConfirm.setContent(v.getContext().getString(R.string.friend_delete_confirm) + " " + sListObjFriend.get(position).getmUserName());
						
						deleteConfirm.btnCancel.setBackgroundResource(R.xml.btn_ok2);
						deleteConfirm.btnYes.setBackgroundResource(R.xml.btn_ok2);
						deleteConfirm.btnYes.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v) {
								final int time = Toast.LENGTH_SHORT;
								Boolean isDeleteFriend = false;
								// A friend id of 0 skips the server call and only shows an error
								// toast.
								int userFriendId = sListObjFriend.get(position).getmFriendId();
								if (userFriendId != 0) {
									
									// The list is not changed here; removal and the UI refresh
									// happen in handlerLoadData when its message arrives, using
									// pos.
									isDeleteFriend = Utils.deleteUserFriend(userFriendId, mView.getContext(),handlerLoadData);
									if (isDeleteFriend) {
										pos = position;
										dialog.dismiss();
									}else{
										Toast.makeText(mContext, "System error" , time).show();
									}
								}else{
									Toast.makeText(mContext, "Interner Error", time).show();
								}
								// The confirm dialog is dismissed in every branch, whether or not
								// the delete call succeeded.
								deleteConfirm.dismiss();
								
							}
						});
						
						deleteConfirm.show();
						
					}
				});
			}
		});
		
		// Tapping the top bar returns to FriendMainView, the same way the empty-list dialog does.
		LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.friend_list_topBar); 
		topBar.setOnClickListener(new View.OnClickListener() {
			
			ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
			
			@Override
			public void onClick(View v) {
				MonterActivity.cleanupView(MonterActivity.mLLMain);
				MonterActivity.mLLMain.removeAllViews();		
				FriendMainView mFriendMainView = new FriendMainView(v.getContext());
				MonterActivity.mLLMain.addView(mFriendMainView.getView(),pParrams);
			}
		});
		ImageView friend_back_btn = (ImageView) mView.findViewById(R.id.friend_btn_back);
		// The back button also swaps mLLMain's content for a new FriendMainView, but without
		// calling cleanupView first.
		friend_back_btn.setOnClickListener(new View.OnClickListener() {
			
			ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
			
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();		
				FriendMainView mFriendMainView = new FriendMainView(v.getContext());
				MonterActivity.mLLMain.addView(mFriendMainView.getView(),pParrams);
				
			}
		});
		
		// Sort listeners read the gridview and mFriendListAdapter fields at click time.
		SortEvent(mView);
		}
	
	public View getView() {
		return mView;
	}

	/**
	 * Each of the five buttons sorts by its own key, 1 to 5. The direction comes from the shared
	 * clicked flag, so it alternates across all buttons. Trace: clicked starts true, so tapping
	 * time calls sortListFriend(list, 1, 1) and sets clicked false. Tapping level next calls
	 * (list, -1, 3) and sets clicked true again.
	 */
	public void SortEvent(View mView) {
		   
		Button btnSortTime = (Button) mView.findViewById(R.id.friend_btn_sort_time);
		btnSortTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clicked) {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , 1, 1);
					}                     
			        // Setting the adapter again makes the grid rebuild its cells from the
			        // reordered list.
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = false;
				}else {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , -1, 1);
					}
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = true;
				}
               // Switching buttons highlights the new one and resets the previous one. Tapping the
               // current button again only flips the direction.
               if (selectBtn != 1 ) {
            	   changeBackGroupBtnSort(1, true);
            	   changeBackGroupBtnSort(selectBtn, false);
      		}
               selectBtn = 1;
			}
		});
		Button btnSortAtt = (Button) mView.findViewById(R.id.friend_btn_sort_attribute);
		btnSortAtt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clicked) {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , 1, 2);
					}                     
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = false;
				}else {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , -1, 2);
					}
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = true;
				}
               if (selectBtn != 2 ) {
            	   changeBackGroupBtnSort(2, true);
            	   changeBackGroupBtnSort(selectBtn, false);
      		}
               selectBtn = 2;
			}
		});
		Button btnSortLv = (Button) mView.findViewById(R.id.friend_btn_sort_lv);
		btnSortLv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clicked) {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , 1, 3);
					}                     
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = false;
				}else {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , -1, 3);
					}
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = true;
				}
				 if (selectBtn != 3 ) {
					 changeBackGroupBtnSort(3, true);
					 changeBackGroupBtnSort(selectBtn, false);
			 }
				selectBtn = 3;
			}
		});
		Button btnSortRare = (Button) mView.findViewById(R.id.friend_btn_sort_rare);
		btnSortRare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clicked) {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , 1, 4);
					}                     
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = false;
				}else {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , -1, 4);
					}
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = true;
				}
               if (selectBtn != 4 ) {
            	   changeBackGroupBtnSort(4, true);
            	   changeBackGroupBtnSort(selectBtn, false);
      		}
               selectBtn = 4;
			}
		});
		Button btnSortFavorite = (Button) mView.findViewById(R.id.friend_btn_sort_favorite);
		btnSortFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clicked) {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , 1, 5);
					}                     
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = false;
				}else {
					if (sListObjFriend != null && sListObjFriend.size() > 0) {
			        	sListObjFriend.get(0).sortListFriend(sListObjFriend , -1, 5);
					}
			        gridview.setAdapter(mFriendListAdapter);
			        clicked = true;
				}
               if (selectBtn != 5 ) {
            	   changeBackGroupBtnSort(5, true);
            	   changeBackGroupBtnSort(selectBtn, false);
      		}
               selectBtn = 5;
			}
		});
		// Fonts are applied once to the whole inflated layout, not only to the sort buttons.
		Utils.setFontlayout(mView, mContext.getAssets());
	}
	/**
	 * Maps a sort index to its button and sets its background; any index other than 1 to 5,
	 * including 0, does nothing.
	 */
	private void changeBackGroupBtnSort(int id, boolean type) {
		
		switch (id) {
		case 1:
			Button btnSortTime = (Button) mView.findViewById(R.id.friend_btn_sort_time);
			changeBackGroup(btnSortTime, type);
			break;
		case 2:
			Button btnSortAtt = (Button) mView.findViewById(R.id.friend_btn_sort_attribute);
			changeBackGroup(btnSortAtt, type);
			break;
		case 3:
			Button btnSortLv = (Button) mView.findViewById(R.id.friend_btn_sort_lv);
			changeBackGroup(btnSortLv, type);
			break;
		case 4:
			Button btnSortRare = (Button) mView.findViewById(R.id.friend_btn_sort_rare);
			changeBackGroup(btnSortRare, type);
			break;
		case 5:
			Button btnSortFavorite = (Button) mView.findViewById(R.id.friend_btn_sort_favorite);
			changeBackGroup(btnSortFavorite, type);
			break;

		default:
			break;
		}
		
	}
	/**
	 * True sets the btn_sort_dwn background used for the active sort; false restores btn_sort.
	 */
	private static void changeBackGroup( Button button, boolean type){
		 if(type){	   
			   button.setBackgroundResource(R.drawable.btn_sort_dwn);
		   }else {
			   button.setBackgroundResource(R.drawable.btn_sort);
		   }
	   }
	
	/**
	 * Receives the reply from deleteUserFriend: the bundle's "data" string and "ok" flag. Nothing
	 * happens if "ok" is false.
	 */
	final Handler handlerLoadData = new Handler(){

		@Override
		public void handleMessage(Message msg) { 
			String data = msg.getData().getString("data");
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk) {
				final int time = Toast.LENGTH_SHORT;
				Toast.makeText(mContext, "Deleted", time).show();
				// The reply data is parsed into jsonAnalysis before getUpdateFriend, which comes
				// next.
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateFriend();
				// Removes by index, so pos must still point at the deleted friend; the list must
				// not be re-sorted between the request and this reply.
				sListObjFriend.remove(pos);
				// Deleting the last friend leaves the list screen for FriendMainView.
				if (sListObjFriend.size() == 0) {
					MonterActivity.cleanupView(MonterActivity.mLLMain);
					MonterActivity.mLLMain.removeAllViews();		
					FriendMainView mFriendMainView = new FriendMainView(mContext);
					MonterActivity.mLLMain.addView(mFriendMainView.getView(),pParrams);
					dialog.dismiss();	
				}
				// The adapter is notified and the grid invalidated so the removed cell disappears.
				// The count is then recomputed, e.g. "3/50" becomes "2/50".
				mFriendListAdapter.notifyDataSetChanged();
				gridview.invalidateViews();
				sumFriend = sListObjFriend.size();
		        countFriend = (TextView) mView.findViewById(R.id.friend_txt_count);
		        
		  		String txtCount = String.valueOf(sumFriend) + "/" + MonterActivity.getLocalUserInfo().getmaxFriend();

		        countFriend.setText(txtCount);
				// The parsed data is freed only after getUpdateFriend has used it.
				MonterActivity.mUserData.jsonAnalysis.free();	    
			}
			
		}
	};

}
