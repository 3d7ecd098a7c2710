/*
 * Shows a full-screen dialog that collects a mail address and password and, depending on the type
 * given to the constructor, either registers them for the local user id or restores a user from
 * the server. The OK button dispatches on typeOption; both paths check the input, post it through
 * the shared JsonAnalysis field, and read the reply in a Handler that switches on the "result"
 * value. Retry handlers re-run that same analysis object, so the request is resent with the
 * parameters already added. In backup mode, language buttons re-localize the dialog, and a
 * successful restore stores the user id and rewrites the local stage table from the same reply
 * through getInfoStage.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.monter.SplashScreen;
import com.lantario.object.ObjUserStage;
import com.lantario.sqllite.CheckUser;
import com.lantario.sqllite.MySQLiteHelper;
import com.lantario.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogRegisterMail extends Dialog{

	private Context mContext;
	private JsonAnalysis analysis;
	private CheckUser mCheckUser;
	/**
	 * Type values accepted by the constructor; with any other value the OK button does nothing and
	 * the language row is hidden.
	 */
	public static final int REGISTER_MAIL = 1;
	public static final int BACKUP_ID = 2;
	private int typeOption = 0;
	private LayoutInflater layoutInflater;
	private View customLayout;
	/**
	 * Kept as a field so handlerupdateUser can store the registered mail on the local user info
	 * after success; backUpUserInfo reads into a local variable and leaves this field unchanged.
	 */
	private String strMail;      


	public DialogRegisterMail(Context context, int type,CheckUser mCheckUser) {
		super(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The locale is applied before inflating so the layout's strings resolve in the user's
		// language.
		Utils.setLocale(mCheckUser.getLang(), context);
		mContext = context;
		typeOption = type;
		this.mCheckUser = mCheckUser;	

		layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.register_mail_pass, null);

		Utils.setFontlayout(customLayout, context.getAssets());

		setContentView(customLayout);
		// ARGB 0xCC000000 is black at alpha 204 of 255, so the screen behind stays faintly
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));

		Button buttonRegiMail = (Button)customLayout.findViewById(R.id.backup_btn_ok);
		buttonRegiMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(typeOption == REGISTER_MAIL){
					registerMail();
				}else if(typeOption == BACKUP_ID){
					backUpUser();
				}
			}
		});

		Button buttonRegiCancel = (Button)customLayout.findViewById(R.id.backup_btn_cancel);
		buttonRegiCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogRegisterMail.this.dismiss();
				// Cancelling in register mode still sets the mail-registered flag, on
				// MonterActivity's shared CheckUser rather than on this.mCheckUser.
				if(typeOption==REGISTER_MAIL){
					MonterActivity.mCheckUser.setMailRegister(true);
				}
			}
		});

		if(typeOption == BACKUP_ID){
			final View layoutLangBk = customLayout.findViewById(R.id.layout_lang);
			layoutLangBk.setVisibility(View.VISIBLE);
			TextView textDesBk = (TextView)customLayout.findViewById(R.id.edit_des_text);
			textDesBk.setText(R.string.option_backup_mail_des);
			TextView textTitleBk = (TextView)customLayout.findViewById(R.id.edit_des_text_title);
			textTitleBk.setText(R.string.backup_title_input);
			buttonRegiMail.setText(R.string.backup_dialog_btn_ok);
			
			Button  btnLagVn = (Button)customLayout.findViewById(R.id.backup_btn_lang_vn);
			Button  btnLagEl = (Button)customLayout.findViewById(R.id.backup_btn_lang_el);		
			Button  btnLagJp = (Button)customLayout.findViewById(R.id.backup_btn_lang_jp);	
			
			// Each language button passes its own code to setlang: this one 2, the next 1, the
			// last 0.
			btnLagVn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setlang(2);
				}
			});	
			btnLagEl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setlang(1);
				}
			});	
			btnLagJp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setlang(0);
				}
			});
			// Applying the current language at once disables and dims that language's button and
			// sets all backup texts.
			setlang(mCheckUser.getLang());
			
		}else{
			final View layoutLangBk = customLayout.findViewById(R.id.layout_lang);
			layoutLangBk.setVisibility(View.GONE);
		}
	}

	private void close(){
		this.dismiss();
	}


	/**
	 * Ham mo ta registerMail
	 * Mo ta :  dang ky thong tin user theo tai khoan 
	 * mail va mat khau.
	 */
	private void registerMail(){

		EditText editmail = (EditText)customLayout.findViewById(R.id.edit_mail_register);
		EditText editPass = (EditText)customLayout.findViewById(R.id.edit_pass_register);

		strMail = editmail.getText().toString();
		String strPass = editPass.getText().toString();

		boolean mailOk = Patterns.EMAIL_ADDRESS.matcher(strMail).matches();

		// Input passes only when the mail matches Patterns.EMAIL_ADDRESS and has at least 5
		// characters and the password has at least 6; for example a 5-character password shows the
		// input error dialog and sends nothing.
		if(mailOk && strMail != null && strPass != null && strMail.length()>=5 && strPass.length()>=6 ){
			String url = "https://api.example/mmdus/monter//registerMail";
			analysis = new JsonAnalysis(url, mContext);
			// The numeric user id is turned into a string by concatenation, since params are
			// strings.
			analysis.addParam("user_id", ""+MonterActivity.getLocalUserId());
			analysis.addParam("mail", strMail);
			analysis.addParam("pass",strPass);
			// The reply comes back as a Message whose bundle handlerupdateUser reads.
			analysis.Execute("data", handlerupdateUser);
		}
		else{
			Utils.ShowDialogErr(mContext, mContext.getString(R.string.appota_input_err));
		}
	}

	/**
	 * Ham mo ta backUpUser
	 * Mo ta :  backup user theo mail-password voi 
	 * user-id theo thong tin server.
	 */
	private void backUpUser(){
		// Without a CheckUser no request is made and only an error dialog is shown.
		if(mCheckUser==null){
			Utils.ShowDialogErr(mContext, mContext.getString(R.string.option_pass_regitered));
		}else{
			backUpUserInfo();
		}
	}
	/**
	 * Ham mo ta backUpUserInfo
	 * Mo ta :  backup theo thong tin moi ma nguoi dung nhap trong dialog
	 * de xac thuc viec timf kiem neu khong dang nho  
	 */
	private void backUpUserInfo(){
		EditText editmail = (EditText)customLayout.findViewById(R.id.edit_mail_register);
		EditText editPass = (EditText)customLayout.findViewById(R.id.edit_pass_register);

		String strMail = editmail.getText().toString();
		String strPass = editPass.getText().toString();

		boolean mailOk = Patterns.EMAIL_ADDRESS.matcher(strMail).matches();


		if(mailOk && strMail != null && strPass != null && strMail.length()>=5 && strPass.length()>=6 ){
			String url = "https://api.example/mmdus/monter//backupUserInfo";
			// The uid sent is the TelephonyManager device id when it is non-null, otherwise the
			// Settings.Secure ANDROID_ID.
			TelephonyManager mTelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String uid = null;
			if (mTelephony.getDeviceId() != null) {
				uid = mTelephony.getDeviceId(); 
			} else {
				uid = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			analysis = new JsonAnalysis(url, mContext);
			analysis.addParam("mail", strMail);
			analysis.addParam("pass",strPass);
			analysis.addParam("uid",uid);
			analysis.Execute("data", handlerbackUpUserUser);
		}
		else{
			Utils.ShowDialogErr(mContext, mContext.getString(R.string.appota_input_err));
		}
	}

	/**
	 * Ham update thong tin cua user
	 * sau khi dang nhap bang mail thanh cong.
	 */
	private Handler handlerupdateUser = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if( total>=0){
				if(exeption){
					analysis.setAnalysisData(data);
					analysis.AnalysisData("register_mail");
					String strResult = analysis.getData(0, "result");
					int result = Utils.getInt(strResult);
					// The result string is read before free() is called on the analysis.
					analysis.free();
					// -1 shows the input error, 0 and 1 show their own messages, 2 is success; any
					// other value shows nothing and leaves the dialog open.
					switch (result) {
					case -1:
						Utils.ShowDialogErr(mContext, mContext.getString(R.string.appota_input_err));
						break;
					case 0:
						Utils.ShowDialogErr(mContext, mContext.getString(R.string.option_pass_exits_mail));
						break;
					case 1:
						Utils.ShowDialogErr(mContext, mContext.getString(R.string.option_pass_regitered));
						break;
					case 2:
						// On success the dialog closes first, then the mail kept in strMail is
						// stored on the local user info and a confirmation dialog is shown.
						close();	
						MonterActivity.getLocalUserInfo().setMail(strMail);
						ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1,mContext.getResources().getString(R.string.backup_dialog_title_reg),
								mContext.getString(R.string.option_pass_ok));
						confirmDialog.show();
						break;
					}
				}
				else{
					Utils.showDialogServerError(analysis.mContext, handleRetry);
				}
			}
		}
	};

	/**
	 * Re-executes the existing analysis, so it resends the params added in registerMail.
	 */
	private Handler handleRetry = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			analysis.Execute("data", handlerupdateUser);
		}
	};
	/**
	 * Ham xu ly ket qua backup user
	 * tra ve tu server.
	 */
	private Handler handlerbackUpUserUser = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// Same bundle handling as handlerupdateUser: negative total is ignored, a false
			// "exeption" shows the server error dialog with handlebackUpUserRetry.
			if( total>=0){
				if(exeption){
					analysis.setAnalysisData(data);
					analysis.AnalysisData("backup");
					String strResult = analysis.getData(0, "result");
					String id = analysis.getData(0, "id");
					int result = Utils.getInt(strResult);
					int userId = Utils.getInt(id);
					analysis.free();
					// The result is only considered when the returned id is positive; result 1
					// stores that id via CheckUser.addUser and closes, result 0 shows the input
					// error, other results show nothing.
					if(userId>0){
						switch (result) {
						case 0:
							Utils.ShowDialogErr(mContext, mContext.getString(R.string.appota_input_err));
							break;
						case 1:
							CheckUser.addUser(userId);	
							close();
							break;
						}
					}
					else{
						Utils.ShowDialogErr(mContext, mContext.getString(R.string.appota_input_err));
					}
					// Runs after the result check whatever its outcome, on the same raw reply
					// string.
					getInfoStage(data, userId);
				}else{
					Utils.showDialogServerError(analysis.mContext, handlebackUpUserRetry);
				}
			}
		}
	};

	private Handler handlebackUpUserRetry = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			analysis.Execute("data", handlerbackUpUserUser);
		}
	};
	/**
	 * Chuc nang lay thong tin status cac stage tu du lieu server
	 * va luu vao database
	 * @param jsonData : String Json data 
	 * @param user_id : user id trong he thong
	 */
	public void getInfoStage(String jsonData,int user_id) {
		try {

			JSONObject jsonObj = new JSONObject(jsonData);
			String infodata = jsonObj.getString("data");
			JSONObject infostage =new JSONObject(infodata);
			String stagelist = infostage.getString("stageinfo");
			JSONArray stagelists = new JSONArray(stagelist);
			// len includes the header row, so stage rows are indexes 1 to len-1; for example a
			// header plus 3 rows gives len 4 and three inserted stages. An empty array makes
			// getJSONObject(0) throw, which is caught below before the table is touched.
			int len = stagelists.length();
			int i;
			// the first element holds the key names used by the following rows
			String cateid = stagelists.getJSONObject(0).getString("stage_cat_id");
			String stageid = stagelists.getJSONObject(0).getString("stage_id");
			String stage_status = stagelists.getJSONObject(0).getString("stage_status");
			String stage_avata_1= stagelists.getJSONObject(0).getString("stage_avata_1_open");
			String stage_avata_2= stagelists.getJSONObject(0).getString("stage_avata_2_open");
			String stage_avata_3= stagelists.getJSONObject(0).getString("stage_avata_3_open");
			String stage_avata_4= stagelists.getJSONObject(0).getString("stage_avata_4_open");


			//reset all data table user_stage before add.
			MySQLiteHelper db = new MySQLiteHelper(mContext);
			// Clearing happens only after the header has been read, so a bad header leaves
			// existing rows; an exception inside the loop leaves the rows written so far.
			db.onUpgrade(db.getWritableDatabase(), 0, 1);
			//end reset

			for( i=1;i<len;i++){
				ObjUserStage mStage = new ObjUserStage();
				// Keys come from the header row: if the header's "stage_status" value is "st",
				// each row's status is read from its "st" key.
				mStage.setmStatus(stagelists.getJSONObject(i).getInt(stage_status));
				// Any non-zero value counts as true, not just 1.
				if(stagelists.getJSONObject(i).getInt(stage_avata_1)==0){
					mStage.setmStageAvata1(false);
				}else{
					mStage.setmStageAvata1(true);
				}
				if(stagelists.getJSONObject(i).getInt(stage_avata_2)==0){
					mStage.setmStageAvata2(false);
				}else{
					mStage.setmStageAvata2(true);
				}
				if(stagelists.getJSONObject(i).getInt(stage_avata_3)==0){
					mStage.setmStageAvata3(false);
				}else{
					mStage.setmStageAvata3(true);
				}
				if(stagelists.getJSONObject(i).getInt(stage_avata_4)==0){
					mStage.setmStageAvata4(false);
				}else{
					mStage.setmStageAvata4(true);
				}	
				mStage.setmUserId(user_id);
				mStage.setmStageId(stagelists.getJSONObject(i).getInt(stageid));
				mStage.setmStageCatId(stagelists.getJSONObject(i).getInt(cateid));
				db.addUserStage(mStage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the language globally, re-applies the locale, then resets every text from resources
	 * so they show in the new language.
	 */
	private void setlang(int lang){
		CheckUser.setLang(lang);
		Utils.setLocale(lang, mContext);
		// Casts the dialog's context to SplashScreen to update its title button, so in backup mode
		// this dialog must be shown from a SplashScreen.
		Button textTitleBk = (Button)((SplashScreen)mContext).findViewById(R.id.backup_user_title);
		textTitleBk.setText(R.string.backup_btn_title);
		TextView textTitleDes = (TextView)customLayout.findViewById(R.id.edit_des_text_title);
		TextView textDesBk2 = (TextView)customLayout.findViewById(R.id.edit_des_text);
		EditText  editEMail= (EditText)customLayout.findViewById(R.id.edit_mail_register);
		EditText  editPPass= (EditText)customLayout.findViewById(R.id.edit_pass_register);
		Button 	  buttonRegiMail = (Button)customLayout.findViewById(R.id.backup_btn_ok);
		Button 	  buttonRegiCancel = (Button)customLayout.findViewById(R.id.backup_btn_cancel);
		textTitleDes.setText(R.string.backup_title_input);
		textDesBk2.setText(R.string.option_backup_mail_des);
		editEMail.setHint(R.string.option_mail_text);
		editPPass.setHint(R.string.option_pass_text);
		buttonRegiMail.setText(R.string.backup_dialog_btn_ok);
		buttonRegiCancel.setText(R.string.backup_dialog_btn_cancel);
		// Fonts are re-applied after the texts change.
		Utils.setFontlayout(customLayout, mContext.getAssets());
		
		Button  btnLagVn = (Button)customLayout.findViewById(R.id.backup_btn_lang_vn);
		Button  btnLagEl = (Button)customLayout.findViewById(R.id.backup_btn_lang_el);		
		Button  btnLagJp = (Button)customLayout.findViewById(R.id.backup_btn_lang_jp);	
		// The button matching mCheckUser.getLang() is disabled and dimmed to alpha 100 of 255, the
		// other two enabled at 255; a value outside 0 to 2 leaves the buttons as they were.
		if(mCheckUser.getLang()==2){
			btnLagVn.setEnabled(false);
			btnLagEl.setEnabled(true);
			btnLagJp.setEnabled(true);
			btnLagVn.getBackground().setAlpha(100);
			btnLagEl.getBackground().setAlpha(255);
			btnLagJp.getBackground().setAlpha(255);
		}else if(mCheckUser.getLang()==1){
			btnLagVn.setEnabled(true);
			btnLagEl.setEnabled(false);
			btnLagJp.setEnabled(true);
			btnLagVn.getBackground().setAlpha(255);
			btnLagEl.getBackground().setAlpha(100);
			btnLagJp.getBackground().setAlpha(255);
		}else if(mCheckUser.getLang()==0){
			btnLagVn.setEnabled(true);
			btnLagEl.setEnabled(true);
			btnLagJp.setEnabled(false);
			btnLagVn.getBackground().setAlpha(255);
			btnLagEl.getBackground().setAlpha(255);
			btnLagJp.getBackground().setAlpha(100);
		}
	}
	

}
