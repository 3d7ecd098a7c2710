/*
 * Builds the invitation screen from a layout: it shows the local user's invite count and code,
 * fills in checkmarks by invite count, and wires buttons that copy the code or share an invitation
 * text. The Twitter and Facebook buttons first check or create a session, then open
 * InvitationShareDialog in the matching mode. The LINE button opens that dialog directly, and mail
 * goes straight to a system chooser. The whole view is built in the constructor and returned by
 * getView, so the owner must add it to a layout before anything appears.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;
import com.torletec.android.twitter.PrepareRequestTokenActivity;
import com.torletec.android.twitter.TwitterUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class InvitationManager {
	
	/**
	 * Default shared preferences. They are handed to TwitterUtils to check authentication and to
	 * the Twitter share dialog for posting.
	 */
	private SharedPreferences prefs;
	Context mContext;
	private TextView mEditCopy;
	private Button mBtnCopy;
	private Button mBtnShareFacebook;
	private Button mBtnShareTwitter;
	private Button mBtnShareLine;
	private Button mBtnShareMail;
	/**
	 * Spinner shown while Twitter authentication is checked. It is recreated on each Twitter tap
	 * and dismissed in each branch of that check.
	 */
	private ProcessingDialog processingDialog;
	/**
	 * Activity-private preferences. They are assigned only when a Facebook login starts, so
	 * onComplete can write the token and expiry into them.
	 */
	private SharedPreferences mPrefs;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Replaced by a new client on each Facebook tap. shareOnFacebook and loginToFacebook always
	 * work on whichever instance is current.
	 */
	private Facebook facebook;
	private LayoutInflater layoutInflater;
	private View mView = null;
	private String facebookAppID = "YOUR_FACEBOOK_APP_ID";
	public InvitationManager(Context mContext){
		this.mContext = mContext;
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The inflater comes from the app-wide context held by MonterActivity, while fonts,
		// strings and dialogs below use mContext.
		layoutInflater = (LayoutInflater)MonterActivity.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated with a null parent, so the root's layout_* attributes only take effect once the
		// owner adds the view to a container.
		mView = layoutInflater.inflate( R.layout.introduction_manager_view,  null); 
		Utils.googleAnalyticsScreen(mView, "11_1_1 [Invitation]");
		mEditCopy = (TextView) mView.findViewById(R.id.introduction_manager_edittext);
		final TextView mEditNumber = (TextView) mView.findViewById(R.id.introduction_manager_number);
		mBtnCopy = (Button) mView.findViewById(R.id.invitation_manager_Btn);
		ImageView invitation_manager_check1 = (ImageView) mView.findViewById(R.id.invitation_manager_check1);
		ImageView invitation_manager_check2 = (ImageView) mView.findViewById(R.id.invitation_manager_check2);
		ImageView invitation_manager_check3 = (ImageView) mView.findViewById(R.id.invitation_manager_check3);
		 mBtnShareFacebook = (Button) mView.findViewById(R.id.invitation_share_facebook_btn);
		 mBtnShareTwitter = (Button) mView.findViewById(R.id.invitation_share_twitter_btn);
		 mBtnShareLine = (Button) mView.findViewById(R.id.invitation_share_line_btn);
		 mBtnShareMail = (Button) mView.findViewById(R.id.invitation_share_mail_btn);

		// Shows progress out of five; for example, 3 invites reads "3/5".
		mEditNumber.setText(MonterActivity.getLocalUserInfo().getInvitePeopleNum()+"/5");
		mEditCopy.setText(MonterActivity.getLocalUserInfo().getUserCode());
		//check image
		int input =MonterActivity.getLocalUserInfo().getInvitePeopleNum();
		// Checkmarks fill in steps: 1–2 invites show one, 3–4 show two, and 5 or more show all three.
		// Zero or negative match no case, so all three keep the layout's default visibility.
		switch (Math.min(input, 9)){
		case 1: case 2: invitation_manager_check1.setVisibility(View.VISIBLE); break;
		case 3: case 4: invitation_manager_check1.setVisibility(View.VISIBLE); invitation_manager_check2.setVisibility(View.VISIBLE); break;
		case 5: case 6: case 7: case 8: case 9: 
			invitation_manager_check1.setVisibility(View.VISIBLE); invitation_manager_check2.setVisibility(View.VISIBLE); invitation_manager_check3.setVisibility(View.VISIBLE); break;
		}
		
		// Copies the displayed user code, then confirms with a short toast built on the
		// application context.
		mBtnCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				copyToClipBoard();
				Context context = mContext.getApplicationContext();
				CharSequence text = "Copied!";
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		});
		
		mBtnShareTwitter.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View arg0) {
				// Shown before the worker thread starts, so the user sees progress while
				// authentication is checked off the UI thread.
				processingDialog = new ProcessingDialog(mContext,
						true, null);
				processingDialog.show();
				Thread t = new Thread() {

					public void run() {
						// The check result picks one of three paths. A result of 1 opens the
						// Twitter share dialog. A result of 0 shows a no-connection error. Any
						// other value starts the token activity.
						if (TwitterUtils.isAuthenticated(prefs) == 1) {
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									InvitationShareDialog invitationShareDialog = new InvitationShareDialog(
											mContext, 1, prefs, null);
									invitationShareDialog.show();
									if (processingDialog != null) {
										processingDialog.dismiss();
									}
								}
							});
						} else if (TwitterUtils.isAuthenticated(prefs) == 0) {
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									// Error
									final ConfirmDialog errorDialog = new ConfirmDialog(
											mContext, 1,
											mContext.getString(R.string.dialog_title_error),
											mContext.getString(R.string.internet_not_connect));
									errorDialog.show();
									if (processingDialog != null) {
										processingDialog.dismiss();
									}
								}
							});
						} else {
							// The isInvitationShare extra travels to PrepareRequestTokenActivity.
							// The spinner is dismissed before that activity starts.
							Intent i = new Intent(mContext,
									PrepareRequestTokenActivity.class);
							i.putExtra("isInvitationShare", true);
							if (processingDialog != null) {
								processingDialog.dismiss();
							}
							mContext.startActivity(i);
						}
					}
				};
				t.start();
			}
		});

		mBtnShareFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh client and async runner are built on every tap, then shareOnFacebook
				// decides between sharing and logging in.
				facebook = new Facebook(facebookAppID);
				mAsyncRunner = new AsyncFacebookRunner(facebook);
				shareOnFacebook(); 
			}
		});
		
		mBtnShareLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// LINE mode 3 needs neither preferences nor a Facebook client, so both are passed
				// as null.
				InvitationShareDialog invitationShareDialog = new InvitationShareDialog(mContext, 3, null, null);
				invitationShareDialog.show();
			}
		});
		
		mBtnShareMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mailTo();
			}
		});
		// Applies the app's fonts after all text has been set on the inflated tree.
		Utils.setFontlayout(mView, mContext.getAssets());
	}
	
	
	/**
	 * Builds the invitation text on a worker thread and opens a chooser for apps that handle
	 * message/rfc822. If no app is found, the ActivityNotFoundException is swallowed and nothing
	 * happens.
	 */
	protected void mailTo() {
		Thread t = new Thread(){
	        public void run() {

	    		Intent i = new Intent(Intent.ACTION_SEND);
	    		i.setType("message/rfc822");
	    		String contentText = mContext.getString(R.string.invitation_share_text);
	    		// Placeholders are replaced in order. For example, "Use _code, get it at _url"
	    		// becomes the user's code followed by the store link string.
	    		contentText = contentText.replace("_code", MonterActivity.getLocalUserInfo().getUserCode());
	    		contentText = contentText.replace("_url", mContext.getString(R.string.googleplay_url));
	    		i.putExtra(Intent.EXTRA_TEXT, contentText);
	    		try {
	    			((Activity) mContext).startActivity(Intent.createChooser(i, mContext.getString(R.string.invitation_title_text)));
	    		} catch (ActivityNotFoundException ex) {
	    		}
	        }
		};
        t.start();
	}
	/**
	 * A valid session opens the share dialog in Facebook mode 2 on the UI thread. Otherwise the
	 * login flow runs, and it opens the same dialog when login completes.
	 */
	private void shareOnFacebook() {
			if (facebook.isSessionValid()) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						InvitationShareDialog invitationShareDialog = new InvitationShareDialog(
								mContext, 2, null, facebook);
						invitationShareDialog.show();
					}

				});
			} else {
				loginToFacebook();
			}
	}

	private void loginToFacebook() {
		// Preferences are fetched here so that the onComplete callback below has somewhere to
		// persist the session.
		mPrefs = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE);
		// authorize facebook through the login dialog
		facebook.authorize((Activity) mContext, new String[] { "email",
				"publish_stream" }, -1,
				new Facebook.DialogListener() {

					@Override
					public void onComplete(Bundle values) {

						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								InvitationShareDialog invitationShareDialog = new InvitationShareDialog(
										mContext, 2, null, facebook);
								invitationShareDialog.show();
							}
						});

						SharedPreferences.Editor editor = mPrefs.edit();
						editor.putString("access_token",
								facebook.getAccessToken());
						editor.putLong("access_expires",
								facebook.getAccessExpires());
						editor.commit();
					}

					// Both Facebook-side errors and dialog errors show the same sharing error text
					// on the UI thread.
					@Override
					public void onFacebookError(FacebookError fberror) {

						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								// Error
								final ConfirmDialog errorDialog = new ConfirmDialog(
										mContext, 1,
										mContext.getString(R.string.dialog_title_error),
										mContext.getString(R.string.sharing_facebook_error));

								errorDialog.show();
							}
						});
					}

					@Override
					public void onError(DialogError error) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								final ConfirmDialog errorDialog = new ConfirmDialog(
										mContext, 1,
										mContext.getString(R.string.dialog_title_error),
										mContext.getString(R.string.sharing_facebook_error));

								errorDialog.show();
							}
						});

					}

					// Cancelling the login leaves the user on this screen with no message.
					@Override
					public void onCancel() {
					}
				});

	}
	
	//copy to Clipboard
	private void copyToClipBoard() {
		// Uses the legacy android.text ClipboardManager. It copies whatever text mEditCopy
		// currently shows, which is the user code set in the constructor.
		ClipboardManager ClipMan;
		ClipMan = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipMan.setText(mEditCopy.getText());		
	}
	/**
	 * Returns the same view built once in the constructor.
	 */
	public View getView(){
		return mView;
	}

}
