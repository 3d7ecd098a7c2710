/*
 * A dialog for typing a message of up to 200 characters, followed by a confirmation step and a
 * send chosen by type. Types 1 and 3 add a board post, type 2 adds a comment, and type 4444
 * updates the user's comment. setTextCounter keeps the message field in step with the edit box. OK
 * cleans the text, validates it, shows the ConfirmDialog and hides this dialog, and Back on the
 * confirmation shows this dialog again. Server replies arrive on handlers that forward an "ok"
 * result to the caller's handler.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

public class InputMessage extends Dialog {
	private Context context;
	
	private View customLayout;
	private LayoutInflater layoutInflater;
	private EditText txtMessage;
	private TextView txtCounter;
	public Button mBtnOk, mBtnCancel;
	public  ConfirmDialog  confirmDialog;
	private boolean check = false;
	String title = "";
	private int type,bbsType,bbsId;
	Handler handlerOk ; 
	
	private String message;
	
	
	

	public InputMessage(Context context,int type,int bbsType,String baseStr,int bbsId,Handler handler) {
		super(context);
		this.context =context;
		this.type = type;
		// Preset text gets a trailing newline unless the type is 4444, and empty or "\n" input
		// starts blank. For example, "Hi" with type 1 becomes "Hi\n".
		if(baseStr != null && baseStr.length() > 0  && !baseStr.equals("") && !baseStr.equals("\n")) {
			if(type != 4444) {
				message = baseStr + "\n";
			} else {
				message = baseStr;
			}
		} else {
			message = "";
		}
		 
		this.handlerOk = handler ;
		this.bbsType = bbsType;
		this.bbsId = bbsId;
		initView();
	}

	private void initView() {

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.input_dialog_message,null, false);
		// requestWindowFeature must be called before setContentView; the platform throws if it
		// comes after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // xoa title

		setContentView(customLayout);
		
		// A transparent window background lets only the inflated layout draw.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Not cancelable, so the back key does not close the dialog; only its buttons do.
		setCancelable(false);
		mBtnOk = (Button) findViewById(R.id.custom_dialog_btn_ok);
		mBtnCancel = (Button) findViewById(R.id.custom_dialog_btn_cancel);
		
		txtMessage = (EditText) findViewById(R.id.txt_edit_input_message);
		txtMessage.setTextKeepState(message);
		// Puts the cursor after the preset text.
		txtMessage.setSelection(txtMessage.getText().length());
		txtCounter = (TextView) findViewById(R.id.txt_number_character);
		
		
		
		txtMessage.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The message and counter refresh on key release, and returning false lets the
				// EditText still handle the key. Soft keyboards often send no key events, so OK
				// re-reads the text before validating.
				if(event.getAction() == event.ACTION_UP) {
					setTextCounter();
				}
				
				return false;
			}
		});
		
		txtMessage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		
		setTextCounter();
		
		

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				// Cancel clears message, so getMessage returns "" after a cancel.
				message = "";
				dismiss();
				
			}
		});

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				txtMessage.clearComposingText();
				setTextCounter();
				BtnOkClick();
			}
		});

		// The type chooses the confirmation title, and any other type gets the memo title.
		if(type == 1) {
			title = context.getResources().getString(R.string.bbs_input_communication_confir);
		} else if(type == 2) {
			title = context.getResources().getString(R.string.bbs_input_reply_confir);
		} else if(type == 3) {
			title = context.getResources().getString(R.string.bbs_input_message_confir);
		} else if(type == 4444) {
			title = context.getResources().getString(R.string.user_info_editing_title);
		} else {
			title = context.getResources().getString(R.string.bbs_input_memo_confir);
		}
		
		
		
		
		// Built once with the initial text; BtnOkClick refreshes its content each time it is
		// shown.
		confirmDialog 			= new ConfirmDialog(context,2,context.getString(R.string.dialog_title_confirm),title);
		confirmDialog.setContentChange1("\"" + message + "\"");
		confirmDialog.btnCancel.setText(R.string.bbs_input_message_btn_back);
		confirmDialog.btnYes.setText(R.string.bbs_input_message_btn_ok);
		confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				
				// The input dialog was only hidden, so its text is still there when it shows
				// again.
				reShow();
				
				
			}
		});
		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// For any type other than these four, Yes does nothing and the confirmation stays
				// open.
				if(type == 1) { 
					sendNewBbsToServer();
				} else if(type == 2) {
					sendMsgBbsToServer();				
				} else if(type == 3) {
					sendNewBbsToServer();
				} else if(type == 4444){
					updateCommentUserPage();
				}
			}
		});

		
		Utils.setFontlayout(customLayout, context.getAssets());

	}

	/**
	 * Closes the confirmation, then posts the user id, the message and a fixed buy_type; the reply
	 * comes to handlerUpdateComment.
	 */
	private void updateCommentUserPage() {
		confirmDialog.dismiss();
		String _Url = "http://game-server.example/mmdus/monter/updateUser/";
	    JsonAnalysis jsonAnalysis = new JsonAnalysis(_Url, context);
        jsonAnalysis.addParam("user_id",MonterActivity.getLocalUserId()+ "");
        jsonAnalysis.addParam("comment" ,message);
        jsonAnalysis.addParam("buy_type" , "19");
        jsonAnalysis.Execute("data", handlerUpdateComment);
	}
	final Handler handlerUpdateComment = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply is acted on only when total > 0. With the exeption flag true, the data is
			// parsed into user data and the caller gets ok with the message; with it false, a
			// server error dialog is shown.
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total > 0) {
				if (exeption) {
					MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
					MonterActivity.mUserData.getUpdateMonsterTeam();
					if(handlerOk != null){
						Message msgOk = handlerOk.obtainMessage();
						Bundle b = new Bundle();
						b.putBoolean("ok", true);
						b.putString("message", message);
						msgOk.setData(b);
						InputMessage.this.handlerOk.sendMessage(msgOk);	
					}
					MonterActivity.mUserData.jsonAnalysis.free();
				} else {
					Utils.showDialogServerError(context, null);
				}
			} 
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * ham lay message
	 * 
	 * @return value string
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * ham check err message
	 * 
	 * @return
	 */
	private boolean checkInputString() {
		// The result is also kept in check, which BtnOkClick reads. Empty text and text over 200
		// characters each show an error; exactly 200 passes.
		check = true;
		if (message == null || message.length() < 1) {
			check = false;
			String messgeErr = context.getResources().getString(R.string.bbs_no_input_message_err);
			Utils.ShowDialogErr(context, messgeErr);
		} else if(message != null && message.length() > 200) {
			check = false;
			String messgeErr = context.getResources().getString(R.string.bbs_input_message_err_over_lenght);
			Utils.ShowDialogErr(context, messgeErr);
		}

		return check;
	}

	/**
	 * Copies the input text into message and refreshes the character counter.
	 */
	private void setTextCounter() {
		if(txtMessage.getText().toString() != null ) {
			// For example, "hello" sets message to "hello" and the counter to "5/200".
			message = txtMessage.getText().toString();
			txtCounter.setText(message.length() + "/200");
		} else {
			message = "";
		}
	
		txtCounter.setText(message.length() + "/200");

	}
	
	public void reShow(){
		txtMessage.setSelection(txtMessage.getText().length());
		show();
	}

	
	public boolean BtnOkClick() {
		// Tabs become spaces, then every pair of spaces becomes one. "a\tb" becomes "a b", and
		// "a\t\tb" becomes "a  b" and then "a b". Validation runs on the cleaned text.
		message = message.replaceAll("\t", " ");
		message = message.replace("  ", " ");

		// Validation runs on the cleaned text.
		checkInputString();
		if (check ) {
			confirmDialog.setContent(title);
			confirmDialog.setContentChange1("\"" + message + "\"");
			confirmDialog.show();
			// Hidden, not dismissed, so reShow can bring the dialog back with its text.
			this.hide();			
		}
		// The return value is true whatever the outcome; the validation result is held in check.
		return true;
	}
	
	/**
	 * Closes both the confirmation and this dialog.
	 */
	public void Detroy() {
		confirmDialog.dismiss();
		this.dismiss();
	}
	
	/**
	 * Forwards only the ok flag; unlike handlerUpdateComment, it does not pass the message back.
	 */
	final Handler handlerAddBbs = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk ) {
				if(handlerOk != null){
					Message msgOk = handlerOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					
					InputMessage.this.handlerOk.sendMessage(msgOk);	
					
				}
			}
		}			
	};
	
	private void sendNewBbsToServer() {
		confirmDialog.dismiss();
		// Sends the user id, bbsId, message and bbsType; the reply goes to handlerAddBbs.
		MonterActivity.mBbs.addBbsToServer(MonterActivity.getLocalUserId(), bbsId, message,bbsType, handlerAddBbs);
	}
	
	Handler handlerAddBbsMsg = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk ) {
				if(handlerOk != null){
					Message msgOk = handlerOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					
					InputMessage.this.handlerOk.sendMessage(msgOk);	
				}
			}
		}			
	};
	
	private void sendMsgBbsToServer() {
		confirmDialog.dismiss();
		// Adds the message as a comment on bbsId; the reply goes to handlerAddBbsMsg.
		MonterActivity.mBbs.addCommentToServer(bbsId, MonterActivity.getLocalUserId(), message, handlerAddBbsMsg);
	}
}
