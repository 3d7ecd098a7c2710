/*
 * Shows a full-screen dialog that previews a login-bonus message and, after a yes/no confirmation,
 * posts it to Facebook or Twitter on a worker thread. A successful post returns to the creating
 * thread through a Handler and shows a success dialog. That dialog's OK button dismisses this
 * dialog and calls updateShareStatus, which credits a reward to the user object and sends it to
 * the server. The server reply arrives in handlerSaveUser, which refreshes the activity's
 * login-bonus view, settings and counters. Cancel and Back both reopen SharePage with the same
 * constructor arguments.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjUser;
import com.lantario.utils.Utils;
import com.torletec.android.twitter.TwitterUtils;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;

public class SharePageDetail extends Dialog {
	private Context mContext;
	private LayoutInflater inflator;
	private Button shareBtn, cancelBtn;
	private TextView title, textToShare;
	private String contentText;
	private String afterShared;
	/**
	 * The value 1 selects the Twitter title and any other value the Facebook title. Only the title
	 * depends on it: the network actually posted to is picked by which of mFacebook and
	 * mTwitterPrefs is non-null.
	 */
	private int mShareTo;
	/**
	 * The value 1 uses the continuous-login template and any other value the total-login template.
	 * handlerSaveUser updates the activity view only for 1 or 2.
	 */
	private int mType;
	/**
	 * Day count substituted into the share text, and passed back to SharePage on cancel or Back.
	 */
	private int mBonusContent;
	/**
	 * Reward kind used by updateShareStatus: 1 coin, 2 friend point, 3 crystal, 4 hp potion, 5 sp,
	 * and 6 a fixed coin and friend point pair.
	 */
	private int mSharingBonusType;
	/**
	 * Base reward amount; the amount granted is a third of it, rounded, with a floor of 1.
	 */
	private int mSharingBonusQuantity;
	/**
	 * Created just before each post starts, and read by the success runnables and the error paths
	 * to close the progress dialog.
	 */
	protected ProcessingDialog loadingIcon;
	private Facebook mFacebook;
	private SharedPreferences mTwitterPrefs;
	/**
	 * Both handlers bind to the Looper of the thread that constructs the dialog, so the success
	 * runnables posted from the worker threads run back on that thread.
	 */
	private final Handler mFacebookPostingHandler = new Handler();
	private final Handler mTwitterPostingHandler = new Handler();

	public SharePageDetail(Context context, int ShareTo, int type,
			int bonusContent, Facebook facebook, SharedPreferences mPrefs,
			int sharingBonusType, int sharingBonusQuantity) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
		inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mType = type;
		mShareTo = ShareTo;
		mBonusContent = bonusContent;
		mSharingBonusType = sharingBonusType;
		mSharingBonusQuantity = sharingBonusQuantity;
		mFacebook = facebook;
		mTwitterPrefs = mPrefs;

		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		View sharePageDetailView = inflator.inflate(R.layout.share_page_detail,
				null);
		setContentView(sharePageDetailView);
		shareBtn = (Button) findViewById(R.id.share_page_detail_share_btn);
		cancelBtn = (Button) findViewById(R.id.share_page_detail_cancel_btn);
		title = (TextView) findViewById(R.id.share_page_detail_title);
		textToShare = (TextView) findViewById(R.id.share_page_detail_textToShare);

		Utils.setFontlayout(sharePageDetailView, mContext.getAssets());
		// ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	private void initData() {
		if (mShareTo == 1) {
			String titleText = mContext.getResources().getString(
					R.string.twitter);
			title.setText(titleText);
		} else {
			String titleText = mContext.getResources().getString(
					R.string.facebook);
			title.setText(titleText);
		}
		String googlePlayUrl = mContext.getResources().getString(
				R.string.googleplay_url);
		// set text to share
		if (mType == 1) {
			contentText = mContext.getResources().getString(
					R.string.login_bonus_share_page_detail_conti);
			// Example: with mBonusContent 5, "_dayMark" becomes "5", and the store URL then
			// replaces "_googlePlayUrl".
			contentText = contentText.replace("_dayMark", "" + mBonusContent);
			contentText = contentText
					.replace("_googlePlayUrl", googlePlayUrl);
			textToShare.setText(contentText);
		} else {
			// text to share
			contentText = mContext.getResources().getString(
					R.string.login_bonus_share_page_detail_total);
			// Same substitution as above, except the total template uses the "_dayNum"
			// placeholder.
			contentText = contentText.replace("_dayNum", "" + mBonusContent);
			contentText = contentText
					.replace("_googlePlayUrl", googlePlayUrl);
			textToShare.setText(contentText);
		}
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Facebook is used when both are provided; if neither is set, the click does
				// nothing.
				if (mFacebook != null) { // facebook
					// facebook post confirm popup
					final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2, mContext.getString(R.string.dialog_title_confirm), "");
					confirmDialog.show();
			        confirmDialog.setContent(R.string.facebook_wallpost_confirm);
			        confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							confirmDialog.dismiss();
							loadingIcon = new ProcessingDialog(mContext, false, null);
							loadingIcon.show();
							loadingIcon.setTitle(R.string.sending_facebook);

							final Bundle parameters = new Bundle();
							// The Graph request posts contentText as the "message" field of the
							// user's feed.
							parameters.putString("message", contentText);
							// Built before the thread starts; the worker shows it through
							// runOnUiThread, which requires mContext to be an Activity.
							final ConfirmDialog errorNotice = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_error), "");
							Thread t = new Thread() {
								public void run() {
									try {
										mFacebook.request("me/feed", parameters, "POST");
										// Reached only if the request returns without an
										// IOException.
										mFacebookPostingHandler.post(mFacebookUpdateNotification);
									} catch (IOException err) {
										if (loadingIcon != null) {
											loadingIcon.dismiss();
										}
										((Activity) mContext).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												errorNotice.show();
												errorNotice.setContent(R.string.sharing_facebook_error);
											}
										});
										err.printStackTrace();
									}
								}
							};
							t.start();
						}
					});
			        confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					});					
				} else if (mTwitterPrefs != null) {
					// twitter post confirm popup
					final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2, mContext.getString(R.string.dialog_title_confirm), "");
					confirmDialog.show();
					confirmDialog.setContent(R.string.twitter_post_confirm);
					confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							confirmDialog.dismiss();
							loadingIcon = new ProcessingDialog(mContext, false, null);
							loadingIcon.show();
							loadingIcon.setTitle(R.string.sending_tweet);
							final ConfirmDialog errorNotice = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_error), "");
							Thread t = new Thread() {
								public void run() {
									try {
										// Any exception from sending, not only an I/O error, takes
										// the error path.
										TwitterUtils.sendTweet(mTwitterPrefs, contentText);
										mTwitterPostingHandler.post(mTwitterUpdateNotification);
									} catch (Exception ex) {
										if (loadingIcon != null) {
											loadingIcon.dismiss();
										}
										((Activity) mContext).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												errorNotice.show();
												errorNotice.setContent(R.string.sharing_twitter_error);
											}
										});
										ex.printStackTrace();
									}
								}
							};
							t.start();
							
						}
					});

				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// Reopens the previous SharePage with the same arguments this dialog was built
				// from.
				SharePage sharePage = new SharePage(mContext, mType, mBonusContent, mSharingBonusType, mSharingBonusQuantity);
				sharePage.show();
			}
		});
	}

	/**
	 * If loadingIcon is null, nothing is shown and no reward is given.
	 */
	final Runnable mFacebookUpdateNotification = new Runnable() {
		@Override
		public void run() {
			if (loadingIcon != null) {
				loadingIcon.dismiss();
				final ConfirmDialog finishedDialog = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_confirm), "");
				finishedDialog.show();
		        finishedDialog.setContent(R.string.facebook_wallpost_successful);
		        finishedDialog.btnOk.setOnClickListener(new View.OnClickListener(){
		        	public void onClick(View v) {
		        		finishedDialog.dismiss();
		        		dismiss();
		        		// The reward is granted only after the user acknowledges the success
		        		// dialog, and after this dialog is dismissed.
		        		updateShareStatus();
		        	}
		        });
			}
		}
	};

	/**
	 * Twitter counterpart of mFacebookUpdateNotification, with its own success text.
	 */
	final Runnable mTwitterUpdateNotification = new Runnable() {
		@Override
		public void run() {
			if (loadingIcon != null) {
				loadingIcon.dismiss();
				final ConfirmDialog finishedDialog = new ConfirmDialog(mContext, 1, mContext.getString(R.string.dialog_title_confirm), "");
				finishedDialog.show();
		        finishedDialog.setContent(R.string.twitter_post_successful);
		        finishedDialog.btnOk.setOnClickListener(new View.OnClickListener(){
		        	public void onClick(View v) {
		        		finishedDialog.dismiss();
		        		dismiss();
		        		updateShareStatus();
		        	}
		        });
			}
		}
	};

	/**
	 * Removes the stored Twitter OAuth token and secret from the default preferences, then logs
	 * out of Facebook when a session object exists. Logout failures are only printed.
	 */
	private void clearCredentials() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove("oauth_token");
		edit.remove("oauth_token_secret");
		edit.commit();

		if (mFacebook != null) {
			try {
				mFacebook.logout(mContext);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Credits the user object in memory and builds afterShared for handlerSaveUser. It then sends
	 * the user to the server with a type code per reward kind. An unknown kind sends code 0 and
	 * leaves afterShared with its placeholders.
	 */
	private void updateShareStatus() {
		ObjUser objUser = MonterActivity.mUserData.getUserInfo();
		// Example: quantity 10 gives round(3.33) = 3; quantity 1 gives round(0.33) = 0, which is
		// raised to 1 below.
		int bonusQuantity = Math.round(mSharingBonusQuantity / 3.0f);
		if (bonusQuantity == 0)
			bonusQuantity = 1;
		String sharedType = "";
		afterShared = mContext.getResources().getString(
				R.string.login_bonus_after_shared);
		// give bonus to user
		int type = 0;
		switch (mSharingBonusType) {
		case 1: // coin
			sharedType = mContext.getString(R.string.login_bonus_coin_text);
			afterShared = afterShared.replace("_quantity", "" + bonusQuantity);
			afterShared = afterShared.replace("_type", sharedType);
			afterShared = afterShared.replace("_unit",
					mContext.getString(R.string.login_bonus_coin_unit));
			objUser.setCoin(objUser.getCoin() + bonusQuantity);
			type = 12;
			break;
		case 3: // crystal
			sharedType = mContext.getString(R.string.login_bonus_crystal_text);
			afterShared = afterShared.replace("_quantity", "" + bonusQuantity);
			afterShared = afterShared.replace("_type", sharedType);
			afterShared = afterShared.replace("_unit",
					mContext.getString(R.string.login_bonus_crystal_unit));
			objUser.setStone(objUser.getStone() + bonusQuantity);
			type = 11;
			break;
		case 2: // friend point
			sharedType = mContext
					.getString(R.string.login_bonus_friend_point_text);
			afterShared = afterShared.replace("_quantity", "" + bonusQuantity);
			afterShared = afterShared.replace("_type", sharedType);
			afterShared = afterShared.replace("_unit",
					mContext.getString(R.string.login_bonus_friend_point_unit));
			objUser.setPoint(objUser.getPoint() + bonusQuantity);
			type = 13;
			break;
		case 4: // hp potion
			sharedType = mContext
					.getString(R.string.login_bonus_hp_potion_text);
			afterShared = afterShared.replace("_quantity", "" + bonusQuantity);
			afterShared = afterShared.replace("_type", sharedType);
			afterShared = afterShared.replace("_unit",
					mContext.getString(R.string.login_bonus_hp_potion_unit));
			objUser.setItemHp(objUser.getItemHp() + bonusQuantity);
			type = 14;
			break;
		case 5: // sp
			sharedType = mContext.getString(R.string.login_bonus_sp_text);
			afterShared = afterShared.replace("_quantity", "" + bonusQuantity);
			afterShared = afterShared.replace("_type", sharedType);
			afterShared = afterShared.replace("_unit",
					mContext.getString(R.string.login_bonus_sp_unit));
			objUser.setItemStaminar(objUser.getItemStaminar() + bonusQuantity);
			type = 15;
			break;
		// Ignores bonusQuantity: it grants a fixed 500 coins and 100 friend points, puts the whole
		// phrase into the "_quantity" slot, and blanks "_type" and "_unit".
		case 6: // friend point plus coin
			sharedType = "";
			String fp = mContext.getString(R.string.login_bonus_friend_point_text);
			String coin = mContext.getString(R.string.login_bonus_coin_text);
			String allBonus = "100 " + fp + " & 500 " + coin;
			afterShared = afterShared.replace("_quantity", allBonus);
			afterShared = afterShared.replace("_type", "");
			afterShared = afterShared.replace("_unit", "");
			objUser.setCoin(objUser.getCoin() + 500);
			objUser.setPoint(objUser.getPoint() + 100);
			type = 16;
			break;
		default:
			break;
		}

		Utils.updateUserToServer(objUser, mContext, handlerSaveUser, type);
	}

	/**
	 * Receives the server result, where the message bundle carries an "ok" flag and the reply in
	 * "data". Nothing is updated when ok is false.
	 */
	final Handler handlerSaveUser = new Handler() {
		public void handleMessage(Message msg) {
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			if (isOk) {
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateUserInfo();

				// Recomputed the same way as in updateShareStatus, so the stored last bonus
				// matches the amount granted.
				int bonusQuantity = Math
						.round(mSharingBonusQuantity / 3.0f);
				if (bonusQuantity == 0)
					bonusQuantity = 1;
				// if conti
				if (mType == 1) {
					// Requires mContext to be a MonterActivity with its login-bonus view inflated.
					// The share text takes the place of the share button, which is hidden.
					TextView loginBonusContiShare = (TextView) ((MonterActivity) mContext).mLoginBonusView
							.findViewById(R.id.login_bonus_conti_share_text);
					Button loginBonusContiShareBtn = (Button) ((MonterActivity) mContext).mLoginBonusView
							.findViewById(R.id.login_bonus_conti_share_btn);
					loginBonusContiShare.setText(afterShared);
					loginBonusContiShare.setTextColor(0xfff5ed0c);
					Utils.setFontlayout(loginBonusContiShare,
							mContext.getAssets());
					loginBonusContiShareBtn.setVisibility(View.GONE);
					MonterActivity.mSetting.isContiShared = true;
					MonterActivity.mSetting.lastContiBonus = bonusQuantity;
					MonterActivity.mSetting.lastContiBonusType = mSharingBonusType;
				}
				// if total
				if (mType == 2) {
					TextView loginBonusTotalShare = (TextView) ((MonterActivity) mContext).mLoginBonusView
							.findViewById(R.id.login_bonus_total_share_text);
					Button loginBonusTotalShareBtn = (Button) ((MonterActivity) mContext).mLoginBonusView
							.findViewById(R.id.login_bonus_total_share_btn);
					loginBonusTotalShare.setText(afterShared);
					loginBonusTotalShare.setTextColor(0xfff5ed0c);
					Utils.setFontlayout(loginBonusTotalShare,
							mContext.getAssets());
					loginBonusTotalShareBtn.setVisibility(View.GONE);
					MonterActivity.mSetting.isTotalShared = true;
					MonterActivity.mSetting.lastTotalBonus = bonusQuantity;
					MonterActivity.mSetting.lastTotalBonusType = mSharingBonusType;
				}
				// Persists the shared flags and last bonus, then refreshes the coin and crystal
				// counters from the updated user info.
				MonterActivity.mSetting.saveSettings();
				MonterActivity.mTxtCoin.setText(String.valueOf(MonterActivity
						.getmUserData().getUserInfo().getCoin()));
				MonterActivity.mTxtStone.setText(String.valueOf(MonterActivity
						.getmUserData().getUserInfo().getStone()));
				MonterActivity.mUserData.jsonAnalysis.free();
			}
		}
	};

    /**
     * Back reopens SharePage before dismissing this dialog, and the key event still goes on to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	SharePage sharePage = new SharePage(mContext, mType, mBonusContent, mSharingBonusType, mSharingBonusQuantity);
			sharePage.show();
			this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
