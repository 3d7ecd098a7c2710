/*
 * Shows the stages of the category in MonterActivity.playingStageCatId and sends the player on to
 * team setup when a stage is tapped. The constructor inflates the layout and calls initData.
 * initData reads the stages from local master data, or requests them from the server and parses
 * the reply through handlerLoadData and taskDialog. Both paths end in setView, which wires the
 * list, back button and tutorial dialogs and then adds this view to the activity itself. State is
 * shared with other screens through MonterActivity statics and objStageSelect.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantario.adapter.ListStageDetailAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.HorzScrollWithListMenu;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjStage;
import com.lantario.object.ObjStageCategory;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class StageListDetailView {
	private ListView mListViewStage;
	private ProgressDialog progressDialogLoading;
	private View mView = null;
	private ListStageDetailAdapter listAdapter;
	private LayoutInflater layoutInflater;
	/**
	 * Stage last chosen in the list; it is static so it outlives this view, and it is set just
	 * before the team screen is added.
	 */
	public static ObjStage objStageSelect = null;

	private boolean mTutorial = true;

	/**
	 * Raw "data" string from the server reply, kept here so taskDialog can parse it off the UI
	 * thread.
	 */
	private String stageInfo = null;

	private ArrayList<ObjStage> sListObjStage;

	Context mContext;
	private Button mBtnBack;
	private Animation mAnimationSlideLeft;

	private JsonAnalysis jsonAnalysis;

	/**
	 * The context argument is used only to get the inflater; mContext comes from the main
	 * container. indexView 2 marks this screen as current, where the category grid sets 1.
	 */
	public StageListDetailView(Context context) {
		System.gc();
		MonterActivity.indexView = 2;
		mContext = MonterActivity.mLLMain.getContext();
		mTutorial = MonterActivity.mTutorial;

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.main_list_stage_detail, null);

		if (MonterActivity.mTutorial) {
			Utils.googleAnalyticsScreen(mView, "4_2_1 [Dungeon] Stage");// googleAnalytics
																		// view
																		// screen
		} else {
			Utils.googleAnalyticsScreen(mView, "3_3_1 [Tutorial] Stage");
			Utils.saveTutorial("[Tutorial_3] Stage", "3_3_1 [Tutorial] Stage",
					mContext);
		}

		LinearLayout ll = (LinearLayout) mView
				.findViewById(R.id.main_list_stage_detail_ll);

		mListViewStage = (ListView) mView
				.findViewById(R.id.main_list_stage_detail);

		mBtnBack = (Button) mView.findViewById(R.id.main_list_stage_detail_btnBack);
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
		ll.startAnimation(mAnimationSlideLeft);
		initData();
	}

	/**
	 * Builds the screen once sListObjStage is known. A null list, for example after a failed
	 * parse, falls back to a new category grid instead of an empty list.
	 */
	private void setView() {
		if (sListObjStage == null) {
			StageListViewCustom listStage = new StageListViewCustom(mContext);
			MonterActivity.addView(listStage.getView(), mContext);
		} else {
			listAdapter = new ListStageDetailAdapter(mContext, sListObjStage,
					mTutorial);
			mListViewStage.setAdapter(listAdapter);

			mListViewStage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// Category rules are checked first. For the playing category of type 1 or 3,
					// tapping row 0 sets mModeCatType to that type and any other row sets it to 0.
					// If that category is no longer viewable, the grid is shown again and the tap
					// goes no further.
					ArrayList<ObjStageCategory> sListStageCategory = MonterActivity.mMasterdata
							.getCategoryList(MonterActivity.sMySql);
					int num = 0;

					if (sListStageCategory != null) {
						num = sListStageCategory.size();
					}
					
					for (int i = 0; i < num; i++) {
						if (sListStageCategory.get(i).getIdCategory() == MonterActivity.playingStageCatId) {
							if (sListStageCategory.get(i).getType() == 1
									|| sListStageCategory.get(i).getType() == 3) {
								if (arg2 == 0) {
									MonterActivity.mModeCatType = sListStageCategory
											.get(i).getType();
								} else {
									MonterActivity.mModeCatType = 0;
								}
								if (!sListStageCategory.get(i).isView()) {
									MonterActivity.mLLMain.removeAllViews();
									StageListViewCustom listStage = new StageListViewCustom(
											arg1.getContext());
									MonterActivity.addView(listStage.getView(),
											mContext);
									return;
								}
							} else {
								MonterActivity.mModeCatType = 0;
							}
						}
					}

					// A stage opens when it is cleared, is the last row, or the row after it is
					// cleared. The size check comes before get(arg2 + 1), so the last row never
					// reads past the end. Example with 3 rows where only row 2 is cleared: row 1
					// opens because row 2 is cleared, but row 0 does not.
					if (sListObjStage.get(arg2).isClear()
							|| arg2 == sListObjStage.size() - 1
							|| sListObjStage.get(arg2 + 1).isClear()) {
						// removeAllViews clears this list before AddTeam is added with the top bar
						// hidden.
						MonterActivity.indexStage = arg2;
						MonterActivity.mLLMain.removeAllViews();
						AddTeam view = new AddTeam(
								MonterActivity.mLLMain.getContext(), arg2, 1);
						Utils.setFontlayout(view.getView(), mContext.getAssets());
						objStageSelect = sListObjStage.get(arg2);
						addView(view.getView());
					}
				}
			});
			
			// Like the back button, tapping the container returns to the category grid only when
			// mTutorial is true.
			mView.findViewById(R.id.main_list_stage_detail_ll).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mTutorial) {
						MonterActivity.mLLMain.removeAllViews();
						StageListViewCustom listStage = new StageListViewCustom(
								v.getContext());
						MonterActivity.addView(listStage.getView(), mContext);
					}
				}
			});
			
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTutorial) {
						StageListViewCustom listStage = new StageListViewCustom(v.getContext());
						MonterActivity.addView(listStage.getView(), mContext);
					}
				}
			});

			// When mTutorial is false, three tutorial dialogs (steps 1, 2 and 3 of 3) are chained.
			// Tapping a dialog's background dismisses it and opens the next one, and the adapter's
			// animation1 and animation2 play between the steps; the third dialog only dismisses
			// itself.
			if (!mTutorial) {
				final DialogTutorial confirmDialog = new DialogTutorial(
						mContext, mContext
								.getString(R.string.stage_tutorial_stagedetail),
						220, 1, 3);
				confirmDialog.setGravityBottom();
				LinearLayout layout = (LinearLayout) confirmDialog
						.findViewById(R.id.dialog_custom_background);

				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						listAdapter.animation1();
						final DialogTutorial confirmDialog = new DialogTutorial(
								mContext,
								mContext.getString(R.string.stage_tutorial_staminar),
								220, 2, 3);
						confirmDialog.setGravityBottom();
						LinearLayout layout = (LinearLayout) confirmDialog
								.findViewById(R.id.dialog_custom_background);

						layout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								listAdapter.animation2();
								confirmDialog.dismiss();
								final DialogTutorial confirmDialog = new DialogTutorial(
										mContext,
										mContext.getString(R.string.stage_tutorial_monster),
										220, 3, 3);
								confirmDialog.setGravityBottom();
								confirmDialog.background
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												confirmDialog.dismiss();
											}
										});
								confirmDialog.show();
							}

						});
						confirmDialog.show();

					}

				});
				confirmDialog.show();
			}

			Logger.error("", "sListObjStage=" + sListObjStage.size());
			// The view adds itself to the main container here, so constructing this class is
			// enough to show it.
			MonterActivity.addView(getView(), mContext);
			MonterActivity.setMenuTap(0);
		}
	}

	/**
	 * exitDataStage decides the source. Cached stages are read from the local database and shown
	 * at once. Otherwise a request is sent with the category id and user id, and a non-cancelable
	 * loading dialog stays up until handlerLoadData or taskDialog dismisses it.
	 */
	private void initData() {
		boolean exitsData = false;
		exitsData = MonterActivity.mMasterdata
				.exitDataStage(MonterActivity.playingStageCatId);
		if (!exitsData) {
			String _Url = "http://game.example/mmdus/monter/getStageInfo/";
			jsonAnalysis = new JsonAnalysis(_Url, mContext);
			jsonAnalysis.addParam("stage_cat_id",
					String.valueOf(MonterActivity.playingStageCatId));
			jsonAnalysis.addParam("user_id",
					String.valueOf(MonterActivity.sObjUser.getUserId()));
			jsonAnalysis.setBview(false);
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			progressDialogLoading.setCancelable(false);
			progressDialogLoading.show();

			jsonAnalysis.Execute("data", handlerLoadData);
		} else {
			sListObjStage = MonterActivity.mMasterdata.getStage(
					MonterActivity.playingStageCatId,
					MonterActivity.mCheckUser.getIdPlayer(),
					MonterActivity.sMySql);
			setView();
		}
	}

	/**
	 * The request result arrives as a Bundle with "total", "data" and "exeption". A negative total
	 * is ignored. When the flag is set and data is present, parsing moves to taskDialog. Otherwise
	 * the loading dialog closes and a server error dialog is shown, whose retry goes to
	 * handleRetry.
	 */
	Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total;
			total = msg.getData().getInt("total");
			stageInfo = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (exeption && stageInfo != null) {
					new taskDialog(mContext).execute();
				} else {
					if (progressDialogLoading != null
							&& progressDialogLoading.isShowing()) {
						progressDialogLoading.dismiss();
					}
					Utils.showDialogServerError(
							jsonAnalysis.mContext, handleRetry);
				}
			}
		}
	};

	/**
	 * Reruns the same jsonAnalysis, whose parameters were already added in initData, behind a new
	 * loading dialog.
	 */
	Handler handleRetry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialogLoading = new ProgressDialog(mContext);
			progressDialogLoading.setMessage("Loading...");
			progressDialogLoading.setCancelable(false);
			progressDialogLoading.show();

			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};

	/**
	 * Parses stageInfo into sListObjStage in the background, then closes the loading dialog and
	 * builds the screen on the UI thread. An exception leaves sListObjStage as it was, so on a
	 * first load setView sees null and returns to the category grid.
	 */
	public class taskDialog extends AsyncTask<Void, Void, Void> {
		public taskDialog(Context context) {

		}

		protected Void doInBackground(Void... params) {
			try {
				sListObjStage = MonterActivity.mMasterdata.getStage(
						jsonAnalysis, stageInfo, MonterActivity.playingStageCatId);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (progressDialogLoading != null
					&& progressDialogLoading.isShowing()) {
				progressDialogLoading.dismiss();
			}
			setView();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Adds the view with the top bar hidden. If the side menu is open, it is scrolled back to the
	 * start and marked closed so the new screen is fully visible.
	 */
	private void addView(View view) {
		MonterActivity.addViewHideTop(view, mContext);
		if (HorzScrollWithListMenu.ClickListenerForScrolling.menuOut) {
			MonterActivity.scrollView.smoothScrollTo(0, 0);
			HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
		}
	}

	public View getView() {
		Utils.setFontlayout(mView, layoutInflater.getContext().getAssets());
		return mView;
	}

}
