/*
 * Runs the introduction screen, where a new player either skips straight to RegisterUser or enters
 * an invitation code. Skipping sets RegisterUser.mAfterIntroduction and the CheckUser flag before
 * handing over. Submitting a non-blank code sends the player id and the code through JsonAnalysis,
 * and the answer arrives on handlerLoadData. A result of 1 grants gifts and moves on to
 * registration, 9 shows a maintenance notice, and any other value shows a toast. A connection
 * failure opens a dialog whose retry button re-runs the same jsonAnalysis request through
 * handleRetry, so that field must stay set until a response has been parsed.
 */
package com.lantario.monter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantario.json.JsonAnalysis;
import com.lantario.sqllite.CheckUser;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.ConfirmDialog;
import com.google.analytics.tracking.android.EasyTracker;

public class IntroductionActivity extends Activity {
    EditText mCode;
    TextView mTitle;
    
    CheckUser checkUser;
    
    JsonAnalysis jsonAnalysis;
    
    /**
     * Tapping the title opens the invitation detail dialog.
     */
    public View.OnClickListener onClickButton = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    showDialog();
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	//catch unhandled exception
	Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getBaseContext(), "IntroductionActivity"));
	setContentView(R.layout.introduction_view);
	
	EasyTracker.getInstance(getBaseContext());
	SharedPreferences preferences = getSharedPreferences("CheckUserGame", 0);
	// The saved language index is -1 when none was stored. It is applied through Utils.setLocale
	// before fonts and views are set up.
	int index = preferences.getInt("lang", -1);
	Utils.setLocale(index, getBaseContext());
	final View mWrapper = getWindow().getDecorView().findViewById(R.id.introduction_relativelayout);
	Utils.setFontlayout(mWrapper, getBaseContext().getAssets());
	
	mTitle = (TextView)findViewById(R.id.introduction_title);	
	mTitle.setOnClickListener(onClickButton);
				
	Button mBtnNext = (Button)findViewById(R.id.introduction_btnNext);
	Button mBtnOk = (Button)findViewById(R.id.introduction_btnOk);
	
	mCode = (EditText)findViewById(R.id.introduction_code);
	
	checkUser = new CheckUser(getBaseContext());
	Utils.mcContext = getBaseContext();
	mBtnNext.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		Intent in = new Intent(getBaseContext(), RegisterUser.class);
		// The static flag is set before RegisterUser starts so that RegisterUser can see the
		// player came from this screen.
		RegisterUser.mAfterIntroduction = true;
		in.putExtra("flag", false);
		CheckUser.setFlag(1);
		IntroductionActivity.this.finish();
		startActivity(in);
	    }
	});
	
	mBtnOk.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// Only spaces are stripped, so an input of "   " is rejected, while " a " becomes "a" with
		// length 1 and is sent.
		if (mCode.getText().toString().replace(" ", "").length() < 1) {
		    mCode.setFocusable(true);
		    Toast toast = Toast.makeText(getBaseContext(), getString(R.string.invite_error_input), Toast.LENGTH_SHORT);
		    toast.show();
		} else {

		    checkCode();
		}
	    }
	});
    }
    
    
    public void showDialog() {
	/* create structure dialog */
	String invitationDetailTitle = getResources().getString(R.string.invitation_detail_title_text);
	String invitationDetailContent = getResources().getString(R.string.introduction_textDetail);
	ConfirmDialog invitationDetail = new ConfirmDialog(this, 1, invitationDetailTitle, invitationDetailContent);
	invitationDetail.show();
    }
    
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
	// Back is consumed by returning true. The activity closes only if the player confirms in the
	// exit dialog.
	if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(this.getString(R.string.exit_game_massage))
		    .setCancelable(false)
		    .setTitle(this.getString(R.string.exit_game_massage_title))
		    .setPositiveButton(this.getString(R.string.exit_game_massage_yes),
			    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    CheckUser.setFlag(1);
			    IntroductionActivity.this.finish();
			}
		    })
		    .setNegativeButton(this.getString(R.string.exit_game_massage_no),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    dialog.cancel();
			}
		    });
	    final AlertDialog alert = builder.create();
	    alert.setIcon(R.drawable.ic_launcher); 
	    alert.show();
	    return true;
	}
	return super.onKeyDown(pKeyCode, pEvent);
    }
    
    private void checkCode() {
	String _Url = "http://game.example/app/invite/";
	// The context comes from the button's view, which is this activity. showDialogServerError
	// later casts it to Activity to finish it, so getBaseContext would not work here.
	jsonAnalysis = new JsonAnalysis(_Url, findViewById(R.id.introduction_btnOk).getContext());
	jsonAnalysis.addParam("user_id", ""+checkUser.getIdPlayer());
	jsonAnalysis.addParam("user_code", mCode.getText().toString());
	jsonAnalysis.Execute("data", handlerLoadData);
    }
    
    private Handler handlerLoadData = new Handler() {
	public void handleMessage(Message msg) {
	    int total = msg.getData().getInt("total");
	    String data = msg.getData().getString("data");
	    boolean exeption = msg.getData().getBoolean("exeption");
	    // A negative total is ignored, so nothing is shown and jsonAnalysis is kept.
	    if (total < 0) {
		
	    } else {
		// The error dialog opens when the "exeption" flag is false or no data came back. Parsing
		// happens only when the flag is true and data is non-null.
		if (!exeption || data == null) {
		    showDialogServerError(jsonAnalysis.mContext, handleRetry);
		} else {
		    jsonAnalysis.setAnalysisData(data);
		    jsonAnalysis.AnalysisData("invitation");
		    // Only the first entry of the "invitation" data is read. Its "result" field decides
		    // which of the three branches below runs.
		    String result = jsonAnalysis.getData(0, "result");
		    int intResult = Utils.getInt(result);
		    if (intResult == 1) { 
			CheckUser.setGiftStamina(1); 
			CheckUser.setGiftMonter(1);
			Intent in = new Intent(getBaseContext(), RegisterUser.class);
			in.putExtra("flag", false);
			CheckUser.setFlag(1);
			startActivity(in);
			IntroductionActivity.this.finish();
		    } else if (intResult == 9) {
			String message = jsonAnalysis.getData(0, "message");
			Utils.ShowDialogMaintenance(jsonAnalysis.mContext, message);
		    } else {
			Toast toast = Toast.makeText(getBaseContext(), getString(R.string.invite_error_input_code), Toast.LENGTH_SHORT);
			toast.show();
		    }
		    //free resource
		    jsonAnalysis.free();
		    jsonAnalysis = null;
		}
	    }
	};
    };
    
    /**
     * Re-sends the stored request with its original parameters. The "ok" value put in the message
     * is never read here.
     */
    Handler handleRetry = new Handler() {
	public void handleMessage(Message msg) {
	    jsonAnalysis.Execute("data", handlerLoadData);
	};
    };
    
    private void showDialogServerError(final Context context, final Handler handleRetry) {
	String msgErr = context.getResources().getString(R.string.connect_error);
	// Type 2 dialog: the cancel button is relabelled as retry and the yes button as end game.
	// Making it non-cancelable forces the player to choose one.
	final ConfirmDialog confirmDialog = new ConfirmDialog(context, 2, msgErr, "");
	confirmDialog.show();
	confirmDialog.setCancelable(false);
	confirmDialog.setBtnCancelText(R.string.retry_btn);
	confirmDialog.setBtnYesText(R.string.game_end_btn);
	
	confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (handleRetry != null) {
		    Message msgOk = handleRetry.obtainMessage();
		    Bundle b = new Bundle();
		    b.putBoolean("ok", true);
		    msgOk.setData(b);
		    handleRetry.sendMessage(msgOk);
		}
		confirmDialog.dismiss();
	    }
	});
	confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		 confirmDialog.dismiss();
		 ((Activity)context).finish();
	    }
	});
    }
    
    @Override
    protected void onStop() {
	// activityStop here pairs with activityStart in onStart so the analytics library sees this
	// screen's visible span.
	EasyTracker.getInstance(getBaseContext()).activityStop(this);
	super.onStop();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }
    
    @Override
    protected void onStart() {
	EasyTracker.getInstance(getBaseContext()).activityStart(this);
	super.onStart();
    }
}
