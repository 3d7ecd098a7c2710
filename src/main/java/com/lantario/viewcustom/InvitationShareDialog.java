/*
 * Full-screen dialog that previews the invitation text and sends it through one channel picked by
 * the shareTo code: 1 for Twitter, 2 for Facebook, 3 for LINE and 4 for mail. The constructor
 * inflates the view, then binds the title and share button for that mode and fills the preview
 * with the user's code and store link. Twitter and Facebook posts ask for confirmation, show a
 * processing dialog and post on a worker thread. Success runs a notification runnable through a
 * handler, and failure shows an error dialog on the UI thread. LINE and mail hand the text to
 * other apps through intents.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;
import com.torletec.android.twitter.TwitterUtils;
import com.facebook.android.Facebook;

public class InvitationShareDialog extends Dialog {

	private Context mContext;
	private LayoutInflater inflator;
	private Button shareBtn;
	private Button cancelBtn;
	private TextView title;
	private TextView textToShare;
	private String contentText;
	private Facebook mFacebook;

	/**
	 * Handlers bind to the looper of the thread that constructs the dialog. In the shown code that
	 * is the UI thread, so runnables posted from worker threads run there.
	 */
	private final Handler mFacebookPostingHandler = new Handler();
	private final Handler mTwitterPostingHandler = new Handler();
	/**
	 * Shared by the posting flows and the success runnables. It is set before each worker starts,
	 * so the null check in those runnables passes on the normal path.
	 */
	protected ProcessingDialog loadingIcon;
	/**
	 * After a successful Facebook post, it closes the spinner and shows a confirmation. Its OK
	 * button closes both the confirmation and this dialog.
	 */
	final Runnable mFacebookUpdateNotification = new Runnable() {
		public void run() {

			if (loadingIcon != null) {
				loadingIcon.dismiss();
				final ConfirmDialog finishedDialog = new ConfirmDialog(
						mContext, 1,
						mContext.getString(R.string.dialog_title_confirm), "");

				finishedDialog.show();

				finishedDialog
						.setContent(R.string.facebook_wallpost_successful);
				finishedDialog.btnOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finishedDialog.dismiss();
						dismiss();
						updateShareStatus();
					}
				});

			}
		}
	};

	/**
	 * The Twitter counterpart of the Facebook success runnable, with the same close-both behaviour
	 * on OK.
	 */
	final Runnable mTwitterUpdateNotification = new Runnable() {
		public void run() {
			if (loadingIcon != null) {
				loadingIcon.dismiss();
				final ConfirmDialog finishedDialog = new ConfirmDialog(
						mContext, 1,
						mContext.getString(R.string.dialog_title_confirm), "");

				finishedDialog.show();

				finishedDialog.setContent(R.string.twitter_post_successful);
				finishedDialog.btnOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finishedDialog.dismiss();
						
						dismiss();
						updateShareStatus();
					}
				});

			}
		}
	};


	private EditText emailInput;
	private EditText subjectInput;
	/**
	 * May be null for modes other than Twitter. Only tweet reads it.
	 */
	private SharedPreferences mTwitterPrefs;
	private int mShareTo;
	
	public InvitationShareDialog(Context context, int shareTo, SharedPreferences prefs, Facebook facebook) {
		super(context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
		
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mShareTo = shareTo;
		mTwitterPrefs = prefs;
		mFacebook = facebook;
		
		// initView must run first, because initData uses the buttons and text views that initView
		// looks up.
		initView();
		initData();
	}
	
	private void initData() {
		// There is no default case. An unknown code leaves the share button without a listener and
		// the title as inflated, though the preview text and cancel button are still set.
		switch (mShareTo) {
		case 1:
			title.setText(mContext.getString(R.string.twitter));
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					tweet();
				}
			});
			break;
		case 2:
			title.setText(mContext.getString(R.string.facebook));
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					facebookPost();
				}
			});
			break;
		case 3:
			title.setText(mContext.getString(R.string.line));
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					line();
				}
			});
			break;
			
		case 4:
			title.setText(mContext.getString(R.string.mail));
			// Mail mode makes the recipient and subject fields visible; no other mode shows them.
			LinearLayout emailField = (LinearLayout) findViewById(R.id.share_page_detail_email_field);
			LinearLayout subjectField = (LinearLayout) findViewById(R.id.share_page_detail_subject_field);
			 //set field visible  for mail
			emailField.setVisibility(View.VISIBLE);
			subjectField.setVisibility(View.VISIBLE);
			
			// These inputs are only assigned in mode 4, and mailTo reads both.
			emailInput = (EditText) findViewById(R.id.share_page_input_email);
			subjectInput = (EditText) findViewById(R.id.share_page_input_subject);
			final TextView inputEmpty =  (TextView) findViewById(R.id.share_page_detail_input_empty);
			
			shareBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A field counts as empty when it has no text or only whitespace. For
					// example, " " and "  " are both rejected.
					if ((emailInput.getText().toString().trim().length() < 1 || emailInput.getText().toString().equals(" "))
							|| (subjectInput.getText().toString().trim().length() < 1 || subjectInput.getText().toString().equals(" "))) {
						// The warning stays visible until a later tap passes the check and hides
						// it.
						inputEmpty.setVisibility(View.VISIBLE);
					} else {
						inputEmpty.setVisibility(View.GONE);
						mailTo();
						Utils.hideKeyboard(mContext, emailInput);
						Utils.hideKeyboard(mContext, subjectInput);
					}
				}
			});
			break;
		}
		// contentText is built once here and is what every channel sends. For example, a resource
		// "Code _code at _url" becomes the user's code and the store link string.
		textToShare.setText(R.string.invitation_share_text);
		contentText = textToShare.getText().toString().replace("_code", MonterActivity.getLocalUserInfo().getUserCode());
		contentText = contentText.replace("_url", mContext.getString(R.string.googleplay_url));
		textToShare.setText(contentText);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	/**
	 * Sends to the single address typed in the email field, using the typed subject and the
	 * prepared text. If no mail app is found, the ActivityNotFoundException is swallowed.
	 */
	protected void mailTo() {
		Thread t = new Thread(){
	        public void run() {

	    		Intent i = new Intent(Intent.ACTION_SEND);
	    		i.setType("message/rfc822");
	    		i.putExtra(Intent.EXTRA_EMAIL,new String[]{emailInput.getText().toString()});
	    		i.putExtra(Intent.EXTRA_SUBJECT,subjectInput.getText().toString());
	    		i.putExtra(Intent.EXTRA_TEXT,contentText);
	    		try {
	    			((Activity) mContext).startActivity(Intent.createChooser(i, "Send mail..."));
	    		} catch (ActivityNotFoundException ex) {
	    		}
	        }
		};
        t.start();
	}
	
	protected void line() {
		
		// Builds a LINE message URL from the invitation text and opens it with ACTION_VIEW on a
		// worker thread.
		Thread t = new Thread(){
	        public void run() {
	    		String textToShare = "http://line.naver.jp/R/msg/text/";
	    		// contentText is encoded and then concatenated onto the URL.
	    		Uri lineURI = Uri.parse(textToShare.concat(Uri.encode(contentText)));
	    		Intent marketIntent = new Intent(Intent.ACTION_VIEW, lineURI);
	    		((Activity) mContext).startActivity(marketIntent);
	        }
		};
        t.start();    		
		
	}

	/**
	 * Posts only after the user taps Yes on a mode-2 confirmation dialog.
	 */
	protected void facebookPost() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(
				mContext, 2,
				mContext.getString(R.string.dialog_title_confirm), "");
		confirmDialog.show();
		confirmDialog.setContent(R.string.facebook_wallpost_confirm);
		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();

				loadingIcon = new ProcessingDialog(mContext,
						false, null);
				loadingIcon.show();
				loadingIcon.setTitle(R.string.sending_facebook);
				
				// The error dialog is created here on the UI thread, and only shown later from the
				// worker through runOnUiThread.
				final ConfirmDialog errorNotice = new ConfirmDialog(
						mContext, 1,
						mContext.getString(R.string.dialog_title_error), "");

				// The invitation text is sent as the "message" field of a POST to "me/feed".
				Bundle parameters = new Bundle();
				parameters.putString("message", contentText);
				
				Thread t = new Thread() {
					public void run() {
						try {
							// Any exception from the request goes to the catch block, which
							// dismisses the spinner and shows the Facebook sharing error.
							mFacebook.request("me/feed", parameters,
									"POST");
							mFacebookPostingHandler
									.post(mFacebookUpdateNotification);
						} catch (Exception e) {
							if (loadingIcon != null) {
								loadingIcon
										.dismiss();
							}
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									errorNotice.show();
									errorNotice
											.setContent(R.string.sharing_facebook_error);
								};
							});
						}
					}
				};
				t.start();
			}
		});
	}

	/**
	 * Follows the same confirm, spinner and worker-thread flow as facebookPost, but sends the text
	 * as a tweet.
	 */
	protected void tweet() {
		
		final ConfirmDialog confirmDialog = new ConfirmDialog(
				mContext, 2,
				mContext.getString(R.string.dialog_title_confirm), "");
		confirmDialog.show();
		confirmDialog.setContent(R.string.twitter_post_confirm);
		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();

				loadingIcon = new ProcessingDialog(mContext,
						false, null);
				loadingIcon.show();
				loadingIcon.setTitle(R.string.sending_tweet);
				
				final ConfirmDialog errorNotice = new ConfirmDialog(
						mContext, 1,
						mContext.getString(R.string.dialog_title_error), "");
				Thread t = new Thread() {
					public void run() {
						try {
							// Posts with the preferences passed in at construction. On success the
							// Twitter notification is posted to the handler.
							TwitterUtils.sendTweet(mTwitterPrefs, contentText);
							mTwitterPostingHandler.post(mTwitterUpdateNotification);
						} catch (Exception ex) {
							if (loadingIcon != null) {
								loadingIcon.dismiss();
							}
							
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									errorNotice.show();
									// The message is chosen by comparing the exception's hash code
									// with two fixed values. A match sets either the Twitter error
									// text or the no-connection text.
									if (ex.hashCode() == 387283) {
										errorNotice.setContent(R.string.sharing_twitter_error);
									} else if (ex.hashCode() == -961) {
										errorNotice.setContent(R.string.internet_not_connect);
									}
								};
							});
						}
					}
				};
				t.start();
			}
		});
	}
	
	
	private void updateShareStatus() {
	}


	/**
	 * Inflates the detail layout as the dialog content and looks up the four views that initData
	 * uses.
	 */
	private void initView() {
		View sharePageDetailView = inflator.inflate(
				R.layout.share_page_detail, null);
		this.setContentView(sharePageDetailView);
		
		shareBtn = (Button) findViewById(R.id.share_page_detail_share_btn);
		cancelBtn = (Button) findViewById(R.id.share_page_detail_cancel_btn);
		title = (TextView) findViewById(R.id.share_page_detail_title);
		textToShare = (TextView) findViewById(R.id.share_page_detail_textToShare);

		Utils.setFontlayout(sharePageDetailView, mContext.getAssets());
		// A colour value of 0 gives a fully transparent window background, so only the layout's
		// own drawing shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}
