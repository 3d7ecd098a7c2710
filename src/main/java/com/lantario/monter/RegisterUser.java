/*
 * Runs the first-run registration screen. It asks for a name, sends it to an addUser endpoint
 * together with the stored language and a device id, and on a result of "1" saves the returned
 * user id and partner data before opening IntroductionActivity. Each network call goes through
 * JsonAnalysis.Execute, whose reply arrives on a Handler as a Bundle holding "total", "data" and
 * "exeption"; handlerLoadData and handlerLoadPartner parse these replies on the main thread. When
 * started with the "flag" extra set to false, the name form is hidden and the screen instead loads
 * or shows the partner list, or jumps to the introduction. A failed connection opens a dialog
 * whose retry button re-sends the same request through a Handler.
 */
package com.lantario.monter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.entitty.Partner;
import com.lantario.json.JsonAnalysis;
import com.lantario.object.ObjMonter;
import com.lantario.sqllite.CheckUser;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Logger;
import com.lantario.utils.Settings;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.PartnerView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RegisterUser extends Activity  {

	
	private LinearLayout mLLMain;
	/**
	 * Static handle on the register container, looked up again on each pass of initView; the
	 * handlers use its context for dialogs and replace its children with the partner view.
	 */
	public static LinearLayout registerUserLayout;
	private Button mBtnOk;
	private EditText mEditTxtUserName;
	/**
	 * Server-assigned id from the addUser reply, kept as text; taskDialog parses it with
	 * Integer.parseInt, so a non-numeric value throws there.
	 */
	String StrUserId;
	JsonAnalysis jsonAnalysis;
	Partner partner;
	String result;
	private ProgressDialog progressDialogLoading;
	/**
	 * Set to true once registration succeeds. From then on the OK button goes straight to
	 * IntroductionActivity, and Back passes mode 0 to showExitDialog.
	 */
	private boolean mMode = false;
	/**
	 * Read only when flag is false: a gift count of zero or less while this is still false sends
	 * the user to IntroductionActivity instead of showing partners.
	 */
	public static boolean mAfterIntroduction;
	private String userName = "";
	CheckUser checkUser;
	private TextView userNameError;
	InputMethodManager imm;
	/**
	 * Static partner list. An empty list on entry with flag false triggers a getPartner request.
	 */
	public static ArrayList<ObjMonter> sListMoster = new ArrayList<ObjMonter>();
	/**
	 * Chooses the pane initView shows: false shows the language buttons, true shows the name form.
	 * onCreate sets it to true before the first initView.
	 */
	private boolean lang;
	/**
	 * Copy of the "flag" extra. True shows the name form; false hides it for the partner branch.
	 */
	private boolean initView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user);
        
     // For Exception
        Intent in = getIntent();
		// The default uncaught-exception handler is process-wide, so this applies to every thread,
		// not just to this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getBaseContext(), "RegisterUser"));
		EasyTracker easyTracker = EasyTracker.getInstance(this.getBaseContext());
		
		// A missing extra counts as true, so a plain launch shows the registration form.
		initView = in.getBooleanExtra("flag", true);
		
		checkUser = new CheckUser(this.getBaseContext());
		
		Logger.error("", "STARTTTTTTTTTTT");
		
		lang = true;
		
		initView();
		
		// Share the base context with Utils
		Utils.mcContext = this.getBaseContext();
    }
    
    public void initView(){
    	LinearLayout layoutLang = (LinearLayout) findViewById(R.id.ll_lang);
		LinearLayout layoutReg = (LinearLayout) findViewById(R.id.ll_register);
		
		// Each language button stores an index (0, 1 or 2) through CheckUser.setLang, sets lang to
		// true and reruns initView, which switches to the name form.
		if(lang == false) {
			
			layoutLang.setVisibility(View.VISIBLE);
			Utils.googleAnalyticsScreen(layoutLang, "2_1_1 [Regist] Language");
			layoutReg.setVisibility(View.GONE);
			
			ImageButton jpLang = (ImageButton) findViewById(R.id.btn_lang_jp);
			ImageButton enLang = (ImageButton) findViewById(R.id.btn_lang_en);
			ImageButton vnLang = (ImageButton) findViewById(R.id.btn_lang_vn);
			Animation animTranslate = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_left_in);
			Animation animTranslateRight = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
			
			jpLang.startAnimation(animTranslate);
			enLang.startAnimation(animTranslateRight);
			vnLang.startAnimation(animTranslate);
			
			jpLang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckUser.setLang(0);
					lang = true;
					initView();
				}
			});
			enLang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckUser.setLang(1);
					lang = true;
					initView();
				}
			});
			vnLang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckUser.setLang(2);
					lang = true;
					initView();
				}
			});
			
		} else {
					
			// Copies the stored language into Settings and applies the locale before the layout is
			// inflated again below, so the new views are built after the locale change.
			Settings mSetting = new Settings(getBaseContext());
			mSetting.localLanguage = checkUser.getLang();
			mSetting.saveSettings();
			Utils.setLocale(mSetting.localLanguage, getBaseContext());
			
			/* view name screen */ 
			if(initView) {
				Utils.googleAnalyticsScreen(layoutReg, "2_2_1 [Regist] Name");
			}
			
			// Inflating the layout again replaces the view tree, so every view is looked up once
			// more; the two layouts found at the top of the method belong to the old tree.
			setContentView(R.layout.register_user);
			layoutLang = (LinearLayout) findViewById(R.id.ll_lang);
			layoutReg = (LinearLayout) findViewById(R.id.ll_register);
			layoutLang.setVisibility(View.GONE);
			layoutReg.setVisibility(View.VISIBLE);
			
			// Get Register Layout
			registerUserLayout = (LinearLayout) findViewById(R.id.register_layout);
			mEditTxtUserName = (EditText) findViewById(R.id.editTextName_register);
			userNameError = (TextView) findViewById(R.id.register_user_name_taken);
			mBtnOk = (Button) findViewById(R.id.btnOk_register);
			mBtnOk.setOnClickListener(onClickButton);
			mEditTxtUserName.setMaxLines(1);
			mEditTxtUserName.setMinLines(1);
			mEditTxtUserName.requestFocus();
			imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The keyboard is forced open only when no player id is stored, that is when
			// getIdPlayer returns -1.
			if (checkUser.getIdPlayer() == -1 && imm != null) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
			mLLMain = (LinearLayout) findViewById(R.id.ll_register);
			Utils.setFontlayout(getWindow().getDecorView().findViewById(R.id.register_layout), getBaseContext().getAssets());
			
			// Partner branch. If the list is empty, a getPartner request is sent and
			// handlerLoadPartner builds the view. Otherwise a user whose gift count is zero or
			// less and who has not seen the introduction is sent there. In every other case the
			// partner view is shown.
			if(initView == false) {
				mEditTxtUserName.setVisibility(View.INVISIBLE);
				mEditTxtUserName.setVisibility(View.INVISIBLE);
				layoutReg.setVisibility(View.INVISIBLE);
				Logger.error("", "RegisterUser.sListMoster=" + sListMoster.size());
				Logger.error("", "mAfterIntroduction=" + mAfterIntroduction);
				if(sListMoster.size() < 1) {
					Logger.error("", "aaaaaaaaaaaaaaa");
					String _Url = "http://g.example/mmdus/monter/getPartner/";
					jsonAnalysis = new JsonAnalysis(_Url, this);
					jsonAnalysis.addParam("user_id", checkUser.getIdPlayer() + "");
					jsonAnalysis.Execute("data",handlerLoadPartner);
					return;
				}
				else if((checkUser.getGiftMonter() <= 0 && !mAfterIntroduction)) {
					Logger.error("", "eeeeee");
					Intent in = new Intent(registerUserLayout.getContext(), IntroductionActivity.class);
					startActivity(in);
					System.gc();
					finish();
					return;
				}
				// Clears the background, then swaps every child of the register container for a
				// PartnerView that fills the parent.
				getWindow().getDecorView().findViewById(R.id.register_layout).setBackgroundColor(Color.TRANSPARENT);
				PartnerView partnerView = new PartnerView(getBaseContext());
				ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT,	ViewGroup.LayoutParams.FILL_PARENT);
				registerUserLayout.removeAllViews();
				registerUserLayout.addView(partnerView.getView(), pParrams);
			}
		}
    }
    
    /**
     * Scans the raw input one character at a time and fails as soon as a slash appears. Spaces and
     * every other character pass, and an empty string returns true. Example: "ab/c" fails at index
     * 2.
     */
    public boolean checkUserName(String userName) {
    	String strTmp = null;
    	for (int i = 0; i < userName.length(); i++) {
    		char strTmp1[] = userName.toCharArray();
    		strTmp = String.valueOf(strTmp1[i]);
    		if(strTmp.endsWith("/")) {
    			return false;
    		}
		}
    	return true;
    }
    public void startThread() {
    		Logger.error("", "DD1");
    		// Spaces are removed before the length check, so an input of only spaces gives length
    		// 0 and shows the error dialog instead of sending a request.
    		userName = this.mEditTxtUserName.getText().toString().replace(" ", "");
    		String lastName = null;
    		try {
				lastName = URLEncoder.encode(userName,"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
    		Logger.error("", "DD2");
    		if((userName.length() < 1)) {
        		Utils.ShowDialogErr(this, this.getResources().getString(R.string.regis_err_message));
        	} else {
        		// From here on userName holds the URL-encoded form, for example "tom&jo" becomes
        		// "tom%26jo". That encoded value is what RegisterFun sends.
        		userName = lastName;
        		RegisterFun();
        	}
	  }
    
    /**
     * Builds the addUser request from the encoded name, user_type 1, the stored language and a
     * device id. It then shows a non-cancelable loading dialog, which the reply handler or
     * taskDialog dismisses.
     */
    private void RegisterFun(){
		
		String _Url = "https://g.example/mmdus/monter/addUser/";
		jsonAnalysis = new JsonAnalysis(_Url, this);
		jsonAnalysis.addParam("user_name", userName + "");
		jsonAnalysis.addParam("user_type", "1");
		jsonAnalysis.addParam("lang", checkUser.getLang() + "");
		
		TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String uid;
		// The telephony device id is preferred; when it is null, the Secure ANDROID_ID is sent
		// instead.
		if (mTelephony.getDeviceId() != null) {
	    	uid = mTelephony.getDeviceId();
		} else {
			uid = Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
	    }
		jsonAnalysis.addParam("uid", uid);
		jsonAnalysis.setBview(false);
		
		progressDialogLoading = new ProgressDialog(RegisterUser.this);
		progressDialogLoading.setMessage("Loading...");
		progressDialogLoading.setCancelable(false);
		progressDialogLoading.show();
		
		jsonAnalysis.Execute("data",handlerLoadData);
	}
    /**
     * Handles addUser replies on the main thread. Messages with a negative total are not handled
     * at all.
     */
    final Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			
			if(total >= 0){
				// A reply counts as usable only when "exeption" is true and data is non-null.
				// Anything else dismisses the loading dialog and opens the retry dialog wired to
				// handleRetry.
				if(exeption == true && data != null){
					
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("user");
					result = jsonAnalysis.getData(0, "result");
					StrUserId = jsonAnalysis.getData(0, "id");
					// The result is compared after removing spaces. "1" registers the user, "9"
					// shows the server's maintenance message, and any other value shows the
					// name-taken text. On "1" the loading dialog stays up until taskDialog
					// finishes.
					if(result.replace(" ", "").equals("1")){
						userNameError.setVisibility(View.INVISIBLE);
						mMode = true;
						new taskDialog(mLLMain.getContext()).execute();
					}
					else if(result.replace(" ", "").equals("9")){
						if(progressDialogLoading != null && progressDialogLoading.isShowing()){
							progressDialogLoading.dismiss();
						}
						String message = jsonAnalysis.getData(0, "message");
						Utils.ShowDialogMaintenance(registerUserLayout.getContext(), message);
					} else{
						if(progressDialogLoading != null && progressDialogLoading.isShowing()){
							progressDialogLoading.dismiss();
						}
						userNameError.setVisibility(View.VISIBLE);
					}
				}
				else {
					if(progressDialogLoading != null && progressDialogLoading.isShowing()){
						progressDialogLoading.dismiss();
					}
					// The quit button of this dialog casts this context to RegisterUser, so it has
					// to be this activity.
					showDialogServerError(jsonAnalysis.mContext, handleRetry); 
				}
			}
		}
	};
	
	/**
	 * Stores the new user and partner data off the main thread, then opens the introduction.
	 * doInBackground reads the same jsonAnalysis the handler just parsed, so no new request may
	 * replace that field before it runs.
	 */
	public class taskDialog extends AsyncTask<Void, Void, Void> {
		
		public taskDialog(Context context) {
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			CheckUser.addUser(Integer.parseInt(StrUserId));
			partner = new Partner(mLLMain.getContext());
			setPartnerInfo(partner);
			sListMoster = partner.getListPartner();
			jsonAnalysis.free();
			partner.free();
			return null;
		}

		/**
		 * Runs on the main thread after saving: it closes the loading dialog, hides the name
		 * field, starts IntroductionActivity and finishes this screen.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialogLoading != null){
				progressDialogLoading.dismiss();
			}
			
			mEditTxtUserName.setVisibility(View.INVISIBLE);
			mBtnOk.setBackgroundResource(R.xml.btn_ok);
			Intent in = new Intent(getBaseContext(), IntroductionActivity.class);
			startActivity(in);
			System.gc();
			finish();
		}
	}
	
	/**
	 * Before registration, a click validates the name and sends it; a name containing a slash
	 * sends nothing and brings the keyboard back. After mMode turns true, a click only opens the
	 * introduction.
	 */
	public View.OnClickListener onClickButton = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			 if(!mMode){ 
				if(checkUserName(mEditTxtUserName.getText().toString())){
					Utils.hideKeyboard(v.getContext(), mEditTxtUserName);
					if(userNameError != null){
						userNameError.setVisibility(View.INVISIBLE);
					}
					startThread();
				}  else{
					if(mEditTxtUserName != null){
						Utils.showKeyboardAutomatically(v.getContext(), mEditTxtUserName);
					}
				}
			} else {
				Intent in = new Intent(getBaseContext(), IntroductionActivity.class);
				startActivity(in);
				System.gc();
				finish();
			}	
		}
	};
	
	/**
	 * Handles getPartner replies. On "1" it fills a Partner from the partner and skill sections,
	 * stores the resulting list in sListMoster and shows PartnerView. "9" shows the maintenance
	 * message, and other results do nothing. A failed reply opens the retry dialog wired to
	 * handleRetryGetPartner.
	 */
	final Handler handlerLoadPartner = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if(total >= 0){
				if(exeption == true && data != null){
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("user");
					result = jsonAnalysis.getData(0, "result");
					Logger.error("Get Partner Result", result + "");
					if(result.replace(" ", "").equals("1")){
						partner = new Partner(mLLMain.getContext());
						jsonAnalysis.AnalysisData("partner");
						partner.setmPartner(jsonAnalysis.getListData(null));
						jsonAnalysis.AnalysisData("skill");
						partner.setmListSkill(jsonAnalysis.getListData(null));
						sListMoster = partner.getListPartner();
						getWindow().getDecorView().findViewById(R.id.register_layout).setBackgroundColor(Color.TRANSPARENT);
						jsonAnalysis.free();
						partner.free();
						PartnerView partnerView = new PartnerView(registerUserLayout.getContext());
						ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT,	ViewGroup.LayoutParams.FILL_PARENT);
						registerUserLayout.removeAllViews();
						registerUserLayout.addView(partnerView.getView(), pParrams);
					}
					else if(result.replace(" ", "").equals("9")){		
						String message = jsonAnalysis.getData(0, "message");
						Utils.ShowDialogMaintenance(registerUserLayout.getContext(), message);
					}
				}
				else {
					showDialogServerError(jsonAnalysis.mContext, handleRetryGetPartner);
				}
			}
		}
	};
	
	/**
	 * Builds a fresh getPartner request with the current player id and routes the reply back to
	 * handlerLoadPartner.
	 */
	final Handler handleRetryGetPartner = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			String _Url = "http://g.example/mmdus/monter/getPartner/";
			jsonAnalysis = new JsonAnalysis(_Url, RegisterUser.this);
			jsonAnalysis.addParam("user_id", checkUser.getIdPlayer() + "");
			jsonAnalysis.Execute("data", handlerLoadPartner);
		}
	};
	
	/**
	 * Re-sends registration through RegisterFun with the userName already encoded by startThread,
	 * and shows a new loading dialog.
	 */
	Handler handleRetry = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			RegisterFun();
		}
	};
	/**
	 * The button labelled retry sends a message carrying "ok" to the given handler and then
	 * closes. The button labelled game end closes and finishes this activity. Neither retry
	 * handler reads the message contents.
	 */
	private void showDialogServerError(final Context context, final Handler handleRetry) {
		final Context mContext = context;
		final Handler localHandler = handleRetry;
		String msgErr = context.getResources().getString(R.string.connect_error);
		final ConfirmDialog confirmDialog = new ConfirmDialog(context, 2, msgErr, "");
		confirmDialog.show();
		confirmDialog.setCancelable(false);
		confirmDialog.setBtnCancelText(R.string.retry_btn);
		confirmDialog.setBtnYesText(R.string.game_end_btn);
		confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (localHandler != null) {
					Message msgOk = localHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					localHandler.sendMessage(msgOk);
				}
				confirmDialog.dismiss();
			}
		});
		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				((RegisterUser) mContext).finish();
			}
		});
	}
	
	/**
	 * Reads three sections in order: partner, passskill and skill. Each AnalysisData call changes
	 * which section getListData returns, so each setter must follow its matching call.
	 */
	private void setPartnerInfo(Partner partner) {
		jsonAnalysis.AnalysisData("partner");
		partner.setmPartner(jsonAnalysis.getListData(null));
		jsonAnalysis.AnalysisData("passskill");
		partner.setmListPassSkill(jsonAnalysis.getListData(null));
		jsonAnalysis.AnalysisData("skill");
		partner.setmListSkill(jsonAnalysis.getListData(null));
	}
	
	/**
	 * Back never reaches the default handling: it opens the exit dialog with mode 0 after
	 * registration and mode 1 before it. Home and other keys go to the superclass.
	 */
	@Override
	 public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		
		boolean check = false;
		
		if (pKeyCode == KeyEvent.KEYCODE_HOME && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			check = super.onKeyDown(pKeyCode, pEvent);
		} else if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN){
			if(mMode == true)
				showExitDialog(0);
			else
				showExitDialog(1);
			
			check = true;
		}else {
			check = super.onKeyDown(pKeyCode, pEvent);
		}
		return check;
	 }
	
	

	@Override
    protected void onStop() {
		// Ends the EasyTracker activity session begun in onStart.
		EasyTracker easyTracker = EasyTracker.getInstance(this.getBaseContext());
		easyTracker.activityStop(this);
		super.onStop();
	}
	@Override
	protected void onStart() {
		// Starts the EasyTracker activity session; onStop pairs with it.
		EasyTracker easyTracker = EasyTracker.getInstance(this.getBaseContext());
		easyTracker.activityStart(this);
		
		super.onStart();
		
	}
	
	/**
	 * The yes button finishes the screen; in mode 0 it first calls CheckUser.setFlag(1). The no
	 * button only cancels the dialog.
	 */
	public void showExitDialog(final int mode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.exit_game_massage))
				.setCancelable(false)
				.setTitle("EXIT")
				.setPositiveButton(getString(R.string.exit_game_massage_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(mode == 0){
							CheckUser.setFlag(1);
						}
						finish();
					}
				})
				.setNegativeButton(getString(R.string.exit_game_massage_no),
							new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.ic_launcher);
		alert.show();
	}
}
