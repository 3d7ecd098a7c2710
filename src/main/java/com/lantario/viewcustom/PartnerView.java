/*
 * Builds the partner-choice screen and fills a fire, water and wind slot from the shared
 * RegisterUser.sListMoster list; if that list is missing or incomplete, it schedules a restart and
 * exits the process. Tapping a monster image opens a DialogMonster, and that dialog's mBtnCustomNo
 * button calls setPatner, which builds an ObjUserMobamon and passes it to addPartner to send the
 * request through JsonAnalysis. The reply reaches handlerLoadUserMonsterOk, which either moves on
 * to Loading, shows a maintenance dialog or offers a retry. The request and both handlers share
 * the jsonAnalysis field, so a retry re-sends the same request object.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.Loading;
import com.lantario.monter.R;
import com.lantario.monter.RegisterUser;
import com.lantario.monter.SplashScreen;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUserMobamon;
import com.lantario.sqllite.CheckUser;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

public class PartnerView{
	private LayoutInflater layoutInflater;
	private View mView = null;
	private ImageView mFireMonsterImage;
	private ImageView mWaterMonsterImage;
	private ImageView mWindMonsterImage;
	private LinearLayout mFireMonsterField;
	private LinearLayout mWaterMonsterField;
	private TextView mFireMonsterName;
	private TextView mWaterMonsterName;
	private TextView mWindMonsterName;
	private RatingBar mFireMonsterRate;
	private RatingBar mWaterMonsterRate;
	private RatingBar mWindMonsterRate;
	
	Context mContext;
	/**
	 * Holds at most one open monster dialog; the click listeners check it so that a second tap
	 * cannot stack dialogs, and setPatner dismisses it.
	 */
	private DialogMonster mDialogMonster;
	/**
	 * Set by addPartner and read later by both handlers, so it must stay the request whose reply
	 * is being handled.
	 */
	private JsonAnalysis jsonAnalysis;
	/**
	 * Inflates the partner layout, checks that the shared monster list is usable, binds each
	 * monster to its slot by element, builds top margins scaled to screen height and attaches the
	 * image click listeners.
	 */
	public PartnerView(Context context){
		mContext = context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.partner,null);
		Utils.googleAnalyticsScreen(mView, "2_4_1 [Regist] Monster");
	    mFireMonsterImage = (ImageView)mView.findViewById(R.id.fire_monster);
	    mWaterMonsterImage = (ImageView)mView.findViewById(R.id.water_monster);
	    mWindMonsterImage = (ImageView)mView.findViewById(R.id.wind_monster);
	    mFireMonsterField = (LinearLayout)mView.findViewById(R.id.fire_monster_field);
	    mWaterMonsterField = (LinearLayout)mView.findViewById(R.id.water_monster_field);
	    mFireMonsterName = (TextView)mView.findViewById(R.id.fire_monster_name);
	    mWaterMonsterName = (TextView)mView.findViewById(R.id.water_monster_name);
	    mWindMonsterName = (TextView)mView.findViewById(R.id.wind_monster_name);
	    mFireMonsterRate = (RatingBar)mView.findViewById(R.id.fire_monster_rate);
	    mWaterMonsterRate = (RatingBar)mView.findViewById(R.id.water_monster_rate);
	    mWindMonsterRate = (RatingBar)mView.findViewById(R.id.wind_monster_rate);
	    // Starts true and is cleared when the list is null, has fewer than three entries, or any
	    // of the first three entries has no full avatar.
	    boolean checkImage = true;
	    Logger.error("", "RegisterUser.sListMoster ="+RegisterUser.sListMoster);
	    if(RegisterUser.sListMoster == null){
	    	checkImage = false;
	    }
	    else if(RegisterUser.sListMoster.size()<3){
	    	Logger.error("", "RegisterUser.size ="+RegisterUser.sListMoster.size());
	    	checkImage = false;
	    }
	    else{
	    	if(RegisterUser.sListMoster.get(0).getmAvataFull()==null){
	    		Logger.error("", "RegisterUser.size1 =");
	    		checkImage = false;
	    	}
	    	if(RegisterUser.sListMoster.get(1).getmAvataFull()==null){
	    		Logger.error("", "RegisterUser.size2 =");
	    		checkImage = false;
	    	}
	    	if(RegisterUser.sListMoster.get(2).getmAvataFull()==null){
	    		Logger.error("", "RegisterUser.size3 =");
	    		checkImage = false;
	    	}
	    }
	    // Monster data is incomplete: schedule a restart from the splash screen and quit
	    if(!checkImage){
	    	AlarmManager mgr = (AlarmManager)mContext.getSystemService(mContext.ALARM_SERVICE);
	        // The RTC alarm fires SplashScreen.intent about 2000 ms after the current time, which
	        // is after the process has exited with status 2.
	        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, SplashScreen.intent);
	        Utils.font = null;
	        System.exit(2);
	    }
	   
	    // getmElement picks the slot for each entry: 1 goes to fire, 2 goes to water and any other
	    // value goes to wind. If two entries share an element, the later one overwrites the slot.
	    // setNumStars takes the rate as the number of stars drawn.
	    for(int i=0;i<RegisterUser.sListMoster.size();i++){
	    	if(RegisterUser.sListMoster.get(i).getmElement()==1){
	    		mFireMonsterImage.setImageBitmap(Utils.getResizedBitmapAvatar(RegisterUser.sListMoster.get(i).getmAvataFull()));
	    		mFireMonsterName.setText(RegisterUser.sListMoster.get(i).getmMobamonName()+"");
	    		mFireMonsterRate.setNumStars(RegisterUser.sListMoster.get(i).getmRate());
	    	}
	    	else if(RegisterUser.sListMoster.get(i).getmElement()==2){
	    		mWaterMonsterImage.setImageBitmap(Utils.getResizedBitmapAvatar(RegisterUser.sListMoster.get(i).getmAvataFull()));
	    		mWaterMonsterName.setText(RegisterUser.sListMoster.get(i).getmMobamonName()+"");
	    		mWaterMonsterRate.setNumStars(RegisterUser.sListMoster.get(i).getmRate());
	    	}
	    	else{
	    		mWindMonsterImage.setImageBitmap(Utils.getResizedBitmapAvatar(RegisterUser.sListMoster.get(i).getmAvataFull()));
	    		mWindMonsterName.setText(RegisterUser.sListMoster.get(i).getmMobamonName()+"");
	    		mWindMonsterRate.setNumStars(RegisterUser.sListMoster.get(i).getmRate());
	    	}
	    }
	    
	    ImageView titleImage = (ImageView)mView.findViewById(R.id.select_monster_title);
	    // Margins scale against an 800-pixel reference height; on a 1280-pixel screen the fire
	    // margin is 1280*40/800 = 64 px and the others are 1280*-25/800 = -40 px, pulling them
	    // upward.
	    RelativeLayout.LayoutParams fireMonsterLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    fireMonsterLayout.addRule(RelativeLayout.BELOW,titleImage.getId());
	    fireMonsterLayout.topMargin = mContext.getResources().getDisplayMetrics().heightPixels*40/800;
	    RelativeLayout.LayoutParams waterMonsterLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    waterMonsterLayout.addRule(RelativeLayout.BELOW,mFireMonsterField.getId());
	    waterMonsterLayout.topMargin = mContext.getResources().getDisplayMetrics().heightPixels*-25/800;
	    RelativeLayout.LayoutParams windMonsterLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    windMonsterLayout.addRule(RelativeLayout.BELOW,mWaterMonsterField.getId());
	    windMonsterLayout.topMargin = mContext.getResources().getDisplayMetrics().heightPixels*-25/800;
	    
	    // Each listener is tied to a fixed list index (0, 1, 2), not to the element shown in that
	    // slot.
	    mFireMonsterImage.setOnClickListener(clickMon1);
	    mWaterMonsterImage.setOnClickListener(clickMon2);
	    mWindMonsterImage.setOnClickListener(clickMon3);

	    // Runs after all texts are set, so the custom font covers the filled-in names.
	    Utils.setFontlayout(mView, mView.getContext().getAssets());
	}

	/**
	 * Returns the inflated root for the caller to place in its container.
	 */
	public View getView() {
		return mView;
	}
	//ClickMonster
	public OnClickListener clickMon1 = new OnClickListener() {
		// Opens the dialog for list index 0, gives its Ok button the cancel background, and uses
		// mBtnCustomNo to confirm this monster as partner.
		public void onClick(View v) {
			if(mDialogMonster == null || !mDialogMonster.isShowing()){
				ObjMonter monter = RegisterUser.sListMoster.get(0);
				mDialogMonster = new DialogMonster(v.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,monter,1);
				mDialogMonster.show();
				mDialogMonster.mBtnCustomOk.setBackgroundResource(R.xml.dialog_btn_cancel);
				mDialogMonster.mBtnCustomNo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setPatner(v,RegisterUser.sListMoster.get(0));
					}
				});
				
			}
		}
	};
	/**
	 * Same flow as clickMon1, but for list index 1.
	 */
	public OnClickListener clickMon2 = new OnClickListener() {
		public void onClick(View v) {
			if(mDialogMonster == null || !mDialogMonster.isShowing()){
				ObjMonter monter = RegisterUser.sListMoster.get(1);
				mDialogMonster = new DialogMonster(v.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,monter,1);
				mDialogMonster.show();
				mDialogMonster.mBtnCustomOk.setBackgroundResource(R.xml.dialog_btn_cancel);
				mDialogMonster.mBtnCustomNo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setPatner(v,RegisterUser.sListMoster.get(1));
					}
				});
				
			}
		}
	};
	/**
	 * Same flow as clickMon1, but for list index 2.
	 */
	public OnClickListener clickMon3 = new OnClickListener() {
		public void onClick(View v) {
			if(mDialogMonster == null || !mDialogMonster.isShowing()){
				ObjMonter monter = RegisterUser.sListMoster.get(2);
				mDialogMonster = new DialogMonster(v.getContext(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,monter,1);
				mDialogMonster.show();
				mDialogMonster.mBtnCustomOk.setBackgroundResource(R.xml.dialog_btn_cancel);
				mDialogMonster.mBtnCustomNo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setPatner(v,RegisterUser.sListMoster.get(2));
					}
				});
				
			}
		}
	};
	/**
	 * Dismisses the dialog before the request starts, then pairs the monster's getmNum with the
	 * player id stored by CheckUser; the request uses the tapped view's context.
	 */
	private void setPatner(View v,ObjMonter monster){
		mDialogMonster.dismiss();
		ObjUserMobamon objUserMobamon = new ObjUserMobamon();
		objUserMobamon.setMobamonId(monster.getmNum());
		CheckUser checkUser = new CheckUser(mContext);
		objUserMobamon.setUserId(checkUser.getIdPlayer());
		addPartner(objUserMobamon,v.getContext());
	}
	/**
	 * Sends user_id and mobamon_id as string parameters. The call returns true at once because the
	 * result arrives later in handlerLoadUserMonsterOk.
	 */
	private boolean addPartner(ObjUserMobamon objUserMobamon,Context mContext){
		
		Logger.error("","AAAAAAAAAAAAA");
		String _Url = "http://api.game-server.example/mmdus/monter/addpartner/";
		jsonAnalysis = new JsonAnalysis(_Url,mContext);
		jsonAnalysis.addParam("user_id", objUserMobamon.getUserId()+"");
		jsonAnalysis.addParam("mobamon_id", objUserMobamon.getMobamonId()+"");
		jsonAnalysis.Execute("data", handlerLoadUserMonsterOk);
		return true;
	}
	Handler handlerLoadUserMonsterOk = new Handler(){
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data= msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// A negative total is ignored with no dialog shown.
			if(total >= 0){
				// Parses the reply only when the exeption flag is true and data is present; any
				// other case shows the connection-error dialog.
				if(exeption && data != null){
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("userstage");
					// Reads "result" from the first row under "userstage". Utils.getInt turns it
					// into a number, where 1 means success and 9 means maintenance.
					String result = jsonAnalysis.getData(0,"result");
					int intResult = Utils.getInt(result);
					if (intResult == 1){
						CheckUser prf = new CheckUser(RegisterUser.registerUserLayout.getContext());
						// Sets the stored flag to 0 before the registration views are cleared and
						// Loading starts with tutorial set to false.
						prf.setFlag(0);
						RegisterUser.registerUserLayout.removeAllViews();
						Intent in = new Intent(RegisterUser.registerUserLayout.getContext(),Loading.class);
						in.putExtra("tutorial", false);
						// Starts Loading from the registration layout's context and then finishes
						// that activity, so back navigation does not return to registration.
						RegisterUser.registerUserLayout.getContext().startActivity(in);
						java.lang.System.gc();
						((Activity)RegisterUser.registerUserLayout.getContext()).finish();
					}else if(intResult == 9){//Maintenance error
						String Message = jsonAnalysis.getData(0, "message");
						Utils.ShowDialogMaintenance(jsonAnalysis.mContext,Message);
					}
					// Frees the request only on the parsed path; the error path keeps it alive so
					// that handleRetry can re-execute it.
					jsonAnalysis.free();
				}
				else{
					// Passes handleRetry so the dialog's retry button can re-send the same
					// request.
					showDialogServerError(jsonAnalysis.mContext,handleRetry);
				}
			}
		}
	};
	/**
	 * Builds a dialog that cannot be cancelled, so the user must pick retry (the cancel button) or
	 * game end (the yes button).
	 */
	private void showDialogServerError(final Context context,final Handler handleRetry){
		String msgErr = context.getResources().getString(R.string.connect_error);
		final ConfirmDialog confirmDialog = new ConfirmDialog(context,2,msgErr,"");
		confirmDialog.show();
		confirmDialog.setCancelable(false);
		confirmDialog.setBtnCancelText(R.string.retry_btn);
		confirmDialog.setBtnYesText(R.string.game_end_btn);
		confirmDialog.btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts a message carrying ok=true. handleRetry does not read its contents and
				// always re-executes the request.
				if(handleRetry != null){
					Message msgOk = handleRetry.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleRetry.sendMessage(msgOk);
				}
				confirmDialog.dismiss();
			}
		});
		confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses the dialog and finishes the activity that hosts the registration
				// layout.
				confirmDialog.dismiss();
				((Activity)RegisterUser.registerUserLayout.getContext()).finish();
			}
		});
	}
	//Retry
	Handler handleRetry = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Re-executes the kept jsonAnalysis with its original parameters; its reply comes back
			// to the same result handler.
			jsonAnalysis.Execute("data", handlerLoadUserMonsterOk);
		}
	};
}
