/*
 * Builds a gift-code entry panel from an inflated layout and sends the typed code to a remote
 * endpoint when the send button is pressed. The click listener strips spaces and sends only codes
 * of exactly eight characters; any other length shows an inline message under the input.
 * checkPresentCode builds a JsonAnalysis request whose reply arrives on handlerLoadData on the
 * main looper. That handler maps err_code to an error dialog or, on success, passes the parsed
 * list to checkPresent, which refreshes the user data held on MonterActivity and opens a
 * PresentRedemptionResult dialog. The jsonAnalysis field is shared by the request and its reply,
 * and is freed and nulled once a reply has been parsed.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class PresentRedemption {
	
	/**
	 * Root of the inflated present_redemption layout, which getView returns so a host can add it
	 * to its own hierarchy.
	 */
	View mView;
	Context mContext;
	
	private LayoutInflater	layoutInflater;
	
	private EditText	metPresentCodeInput;
	private TextView 	mtvPresentCodeEmpty;
	private Button	mbSendBtn;
	
	private JsonAnalysis jsonAnalysis;
	/**
	 * Set by checkPresent from the reply's pc_content and pc_type fields, and used to pick the
	 * reward branch and the quantity shown.
	 */
	private int presentContent;
	private int presentType ;
	
	/**
	 * Last space-stripped code from the input, kept so that handleRetry can resend it after a
	 * server error.
	 */
	String presentCodeEntered;	

	public PresentRedemption(Context context){
		mContext = context;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mView = layoutInflater.inflate(R.layout.present_redemption, null);
		
		// initView must run first because the listener installed in initData reads the views it
		// looks up.
		initView();
		initData();
	}
	
	private void initView(){
		metPresentCodeInput 	= (EditText) mView.findViewById(R.id.present_redemption_input);
		mtvPresentCodeEmpty         = (TextView) mView.findViewById(R.id.present_redemption_input_empty);
		mbSendBtn 	= (Button)mView.findViewById(R.id.present_redemption_send_btn);
	}
	
	private void initData(){	
		mbSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 presentCodeEntered = metPresentCodeInput.getText().toString();
				 // Only space characters are removed, so "AB12 CD34" becomes "AB12CD34" (length 8)
				 // and is sent, while tabs or other whitespace still count toward the length.
				 presentCodeEntered = presentCodeEntered.replaceAll(" ", "");
				 // A blank input (length 0) shows the no_news string, while "ABC" (length 3) or a
				 // nine-character code shows the not-enough-code string, and neither case sends a
				 // request.
				 if (presentCodeEntered.length() != 8){
					if (presentCodeEntered.length() == 0) {
						mtvPresentCodeEmpty.setText(mContext.getString(R.string.no_news));	
						mtvPresentCodeEmpty.setVisibility(View.VISIBLE);
					} else {
						mtvPresentCodeEmpty.setText(mContext.getString(R.string.present_redemption_error_not_enough_code));
						mtvPresentCodeEmpty.setVisibility(View.VISIBLE);
					}
				 }
				 // correct
				 else {
					// Clears any earlier inline message and closes the keyboard before the request
					// goes out.
					mtvPresentCodeEmpty.setVisibility(View.GONE);		
					Utils.hideKeyboard(v.getContext(), metPresentCodeInput);
					checkPresentCode(presentCodeEntered);
				 }		
			}
		});
    }
	
	/**
	 * Passed to the server-error dialog, so any message it receives resends the last stored code.
	 */
	final Handler handleRetry = new Handler() {
		public void handleMessage(Message msg){
			checkPresentCode(presentCodeEntered);
		}
	};
	
	protected void checkPresentCode (String presentCode) {
		final String _Url = "https://game.example/mmdus/monter/checkPresentCode/";
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		// The user id comes from the shared MonterActivity.mUserData, and the reply is delivered
		// to handlerLoadData under the "data" key.
		jsonAnalysis.addParam("user_id", String.valueOf(MonterActivity.mUserData.getUserInfo().getUserId()));
		jsonAnalysis.addParam("present_code", presentCodeEntered);
		jsonAnalysis.Execute("data", handlerLoadData);
	}
	
	/**
	 * Bound to the main looper so that dialogs and view updates started from the reply run on the
	 * UI thread.
	 */
	final Handler handlerLoadData = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// A negative total ignores the reply entirely, and an exeption flag of false shows the
			// server-error dialog with handleRetry as its retry target.
			if(total >= 0) {
				if(exeption){ 					
					List<JSONObject> listPresent;
					// An earlier reply has already parsed and released the shared instance.
					if (jsonAnalysis == null) {
						return;
					}
					// The raw reply is loaded, parsed under the "present" key, and then read back
					// as a list that checkPresent receives.
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("present");
					listPresent = jsonAnalysis.getListData(null);
					
					String errorMessage;
					
					// err_code is read from row 0. Codes 1 to 5 show fixed localized strings, 6 to
					// 8 show the server's own "err" text, and any other non-zero value shows
					// nothing.
					switch(Utils.getInt(jsonAnalysis.getData(0, "err_code"))) {
					case 0: // no errors
						checkPresent(listPresent, data);
						break;
					case 1:
						errorMessage = mContext.getString(R.string.present_redemption_error_not_exist);
						displayErrorDialog(errorMessage);
						
						break;
					case 2: 
						errorMessage = mContext.getString(R.string.present_redemption_error_exceed_limit);
						displayErrorDialog(errorMessage);
						break;
					case 3:
						errorMessage = mContext.getString(R.string.present_redemption_error_expired);
						displayErrorDialog(errorMessage);
						break;
					case 4:
						errorMessage = mContext.getString(R.string.present_redemption_error_used_already);
						displayErrorDialog(errorMessage);
						break;
					case 5:
						errorMessage = mContext.getString(R.string.present_redemption_error_server_error);
						displayErrorDialog(errorMessage);
						break;
					case 6:
						errorMessage = jsonAnalysis.getData(0, "err");
						displayErrorDialog(errorMessage);
						break;
					case 7:
						errorMessage = jsonAnalysis.getData(0, "err");
						displayErrorDialog(errorMessage);
						break;
					case 8:
						errorMessage = jsonAnalysis.getData(0, "err");
						displayErrorDialog(errorMessage);
						break;
					default:
						break;
					}
					
					// Freeing and nulling the analyzer makes any later reply return at the null
					// check above.
					jsonAnalysis.free();
					jsonAnalysis = null;					
				} else {
					Utils.showDialogServerError(mContext, handleRetry);
				}
			}
		}
	};
	
	/**
	 * Reads pc_content and pc_type through getListInfo with argument 1. Each known type loads the
	 * raw reply into the shared mUserData analyzer, updates user data from it, shows the result
	 * dialog and frees that analyzer. An unknown type does none of this.
	 */
	private void checkPresent(List<JSONObject> mListNewsJsonObj, String data){
		presentContent = Utils.getInt(jsonAnalysis.getListInfo(mListNewsJsonObj, 1, "pc_content"));
		presentType = Utils.getInt(jsonAnalysis.getListInfo(mListNewsJsonObj, 1, "pc_type"));
		ObjMonter monster = null;
		switch (presentType) {
		// A monster reward updates gacha data only when presentContent is positive, then looks the
		// monster up in master data and shows the dialog with quantity 1.
		case 1:
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			if (presentContent > 0){
				MonterActivity.mUserData.getUpdateMonsterGacha();	
			}
			monster = MonterActivity.mMasterdata.checkMonter(presentContent, 1);
			this.showPresentDetail(mContext, 1, 1, monster);			
		   	MonterActivity.mUserData.jsonAnalysis.free();
		   	break;
		// Types 2 to 8 refresh user info and show presentContent as the quantity with no monster;
		// only types 2 and 3 also call resetViewCouter.
		case 2:
			//coin
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateUserInfo();
			MonterActivity.resetViewCouter();
			this.showPresentDetail(mContext, presentType, presentContent, monster);
		   	MonterActivity.mUserData.jsonAnalysis.free();
			break;
		case 3:
			//stone
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateUserInfo();
			MonterActivity.resetViewCouter();
			this.showPresentDetail(mContext, presentType, presentContent, monster);
		   	MonterActivity.mUserData.jsonAnalysis.free();
			break;
		case 4:
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateUserInfo();
			this.showPresentDetail(mContext, presentType, presentContent, monster);
		   	MonterActivity.mUserData.jsonAnalysis.free();
			break;
		case 5:
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateUserInfo();
			this.showPresentDetail(mContext, presentType, presentContent, monster);
		   	MonterActivity.mUserData.jsonAnalysis.free();
			break;
		case 6:
			//Stamina
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateUserInfo();
			this.showPresentDetail(mContext, presentType, presentContent, monster);
		   	MonterActivity.mUserData.jsonAnalysis.free();
			break;
		case 7:
			//Friend
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateUserInfo();
			this.showPresentDetail(mContext, presentType, presentContent, monster);
		   	MonterActivity.mUserData.jsonAnalysis.free();
			break;
		case 8:
			//Fake card
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			MonterActivity.mUserData.getUpdateUserInfo();
			this.showPresentDetail(mContext, presentType, presentContent, monster);
		   	MonterActivity.mUserData.jsonAnalysis.free();
		   	break;		   	
		case 9:
			//Multi_Present
			String multiContent = jsonAnalysis.getListInfo(mListNewsJsonObj, 1, "multi_content");
			MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
			// With a positive presentContent the dialog shows that monster and gacha data is
			// updated afterward; otherwise user info is updated first and the content is shown as
			// the quantity.
			if (presentContent > 0){
				this.showPresentDetail(mContext, presentType, 1, MonterActivity.mMasterdata.checkMonter(presentContent, 1), multiContent);
				MonterActivity.mUserData.getUpdateMonsterGacha();	
			} else {
				MonterActivity.mUserData.getUpdateUserInfo();
				this.showPresentDetail(mContext, presentType, presentContent, monster, multiContent);
			}
			// Coin and stone labels are written directly from the refreshed user info in both
			// branches.
			MonterActivity.mTxtCoin.setText(String.valueOf(MonterActivity.mUserData.getUserInfo().getCoin()));
			MonterActivity.mTxtStone.setText(String.valueOf(MonterActivity.mUserData.getUserInfo().getStone()));
		   	MonterActivity.mUserData.jsonAnalysis.free();
			break;
		}
	}
	
	/**
	 * Two-argument-shorter overload that passes an empty content string, which only type 9 of the
	 * result dialog displays.
	 */
	protected void showPresentDetail(Context context, int type, int quantity, ObjMonter monsterReceived) {
		PresentRedemptionResult presentRedemptionDetail = new PresentRedemptionResult(context, type, quantity, monsterReceived, "");
		presentRedemptionDetail.show();
	}
	
	protected void showPresentDetail(Context context, int type, int quantity, ObjMonter monsterReceived, String content) {
		PresentRedemptionResult presentRedemptionDetail = new PresentRedemptionResult(context, type, quantity, monsterReceived, content);
		presentRedemptionDetail.show();
	}
	
	/**
	 * Shows the message in a ConfirmDialog with mode 1 under the dialog_title_error title.
	 */
	private void displayErrorDialog(String message) {
		ConfirmDialog errorDialog = new ConfirmDialog(mContext, 1,
		          		  				  mContext.getString(R.string.dialog_title_error), message);
		errorDialog.show();
	}
	
	public View getView(){
		return mView;
	}
}
