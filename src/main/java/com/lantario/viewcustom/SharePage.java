/*
 * Full-screen dialog that offers to share a bonus on Twitter or Facebook and shows the bonus
 * amounts before and after sharing. The constructor stores the values, inflates the layout and
 * fills the preview. Each button dismisses the dialog first. For Twitter,
 * TwitterUtils.isAuthenticated chooses among opening SharePageDetail, showing a connection error,
 * or starting PrepareRequestTokenActivity. For Facebook, a session check either opens
 * SharePageDetail at once or runs authorization first, and then saves the token. SharePageDetail
 * gets mode 1 with the shared preferences for Twitter, or mode 2 with the Facebook client for
 * Facebook; the other argument is null.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.utils.Utils;
import com.torletec.android.twitter.PrepareRequestTokenActivity;
import com.torletec.android.twitter.TwitterUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class SharePage extends Dialog
{
    private LayoutInflater inflator;
    private Context mContext;
    private Facebook facebook;
    private AsyncFacebookRunner mAsyncRunner;
    /**
     * Activity-private preferences, set only in loginToFacebook, where the Facebook token and
     * expiry are written.
     */
    private SharedPreferences mPrefs;
    /**
     * Default shared preferences, used for the Twitter authentication check and passed to the
     * Twitter detail page.
     */
    private SharedPreferences prefs;
    private Button twitterShareBtn;
    private Button facebookShareBtn;
    private Button cancelBtn;
    private String facebookAppID;
    /**
     * The quantity is the after-sharing figure; for most bonus types the before-sharing figure
     * shown is derived from it.
     */
    private int mSharingBonusType;
    private int mSharingBonusQuantity;
    private int mBonusContent;
    private int mType;
    
    public SharePage(final Context context, final int type, final int bonusContent, final int sharingBonusType, final int sharingBonusQuantity) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.facebookAppID = "YOUR_FACEBOOK_APP_ID";
        this.mContext = context;
        this.inflator = (LayoutInflater)context.getSystemService("layout_inflater");
        this.mType = type;
        this.mBonusContent = bonusContent;
        this.mSharingBonusType = sharingBonusType;
        this.mSharingBonusQuantity = sharingBonusQuantity;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        // initView must run first, because initData looks up views in the content view that
        // initView sets.
        this.initView();
        this.initData();
    }
    
    private void initView() {
        final View sharePageView = this.inflator.inflate(R.layout.share_page, null);
        // The content view has to be set before the findViewById calls below, since the dialog
        // searches its own content.
        this.setContentView(sharePageView);
        this.twitterShareBtn = (Button)this.findViewById(R.id.share_page_twitter_btn);
        this.facebookShareBtn = (Button)this.findViewById(R.id.share_page_facebook_btn);
        this.cancelBtn = (Button)this.findViewById(R.id.share_page_cancel_btn);
        Utils.setFontlayout(sharePageView, this.mContext.getAssets());
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
    
    private void initData() {
        final TextView bonusBeforeSharing = (TextView)this.findViewById(R.id.login_bonus_share_page_before_sharing);
        final TextView bonusAfterSharing = (TextView)this.findViewById(R.id.login_bonus_share_page_after_sharing);
        final ImageView bonusIcon1 = (ImageView)this.findViewById(R.id.login_bonus_share_page_bonusIcon_1);
        final ImageView bonusIcon2 = (ImageView)this.findViewById(R.id.login_bonus_share_page_bonusIcon_2);
        // Types 1 to 5 pick an icon and show the quantity divided by 1.5 and rounded as the before
        // value. Type 6 shows fixed amounts. Any other type leaves the texts and icons as the
        // layout defines them.
        switch (this.mSharingBonusType) {
            case 1: {
                // For example, quantity 30 shows "+20" before and "+30" after; quantity 10 gives
                // 6.67, which rounds to "+7".
                bonusBeforeSharing.setText("+" + Math.round(this.mSharingBonusQuantity / 1.5f));
                bonusAfterSharing.setText("+" + this.mSharingBonusQuantity);
                bonusIcon1.setImageResource(R.drawable.coin);
                bonusIcon2.setImageResource(R.drawable.coin);
                break;
            }
            case 4: {
                bonusBeforeSharing.setText("+" + Math.round(this.mSharingBonusQuantity / 1.5f));
                bonusAfterSharing.setText("+" + this.mSharingBonusQuantity);
                bonusIcon1.setImageResource(R.drawable.itm_life);
                bonusIcon2.setImageResource(R.drawable.itm_life);
                break;
            }
            case 5: {
                bonusBeforeSharing.setText("+" + Math.round(this.mSharingBonusQuantity / 1.5f));
                bonusAfterSharing.setText("+" + this.mSharingBonusQuantity);
                bonusIcon1.setImageResource(R.drawable.itm_stamina);
                bonusIcon2.setImageResource(R.drawable.itm_stamina);
                break;
            }
            // Ignores the quantity and also fills a second row of before/after amounts that no
            // other type touches.
            case 6: {
                bonusBeforeSharing.setText("+1000");
                bonusAfterSharing.setText("+1500");
                bonusIcon1.setImageResource(R.drawable.coin);
                bonusIcon2.setImageResource(R.drawable.coin);
                final TextView bonusBeforeSharingAddition = (TextView)this.findViewById(R.id.login_bonus_share_page_before_sharing_addition);
                final TextView bonusAfterSharingAddition = (TextView)this.findViewById(R.id.login_bonus_share_page_after_sharing_addition);
                final ImageView bonusIconAddtion1 = (ImageView)this.findViewById(R.id.login_bonus_share_page_bonusIcon_addition_1);
                final ImageView bonusIconAddtion2 = (ImageView)this.findViewById(R.id.login_bonus_share_page_bonusIcon_addition_2);
                bonusBeforeSharingAddition.setText("+200");
                bonusAfterSharingAddition.setText("+300");
                bonusIconAddtion1.setImageResource(R.drawable.friend);
                bonusIconAddtion2.setImageResource(R.drawable.friend);
                break;
            }
            case 3: {
                bonusBeforeSharing.setText("+" + Math.round(this.mSharingBonusQuantity / 1.5f));
                bonusAfterSharing.setText("+" + this.mSharingBonusQuantity);
                bonusIcon1.setImageResource(R.drawable.crystal);
                bonusIcon2.setImageResource(R.drawable.crystal);
                break;
            }
            case 2: {
                bonusBeforeSharing.setText("+" + Math.round(this.mSharingBonusQuantity / 1.5f));
                bonusAfterSharing.setText("+" + this.mSharingBonusQuantity);
                bonusIcon1.setImageResource(R.drawable.friend);
                bonusIcon2.setImageResource(R.drawable.friend);
                break;
            }
        }
        this.twitterShareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                SharePage.this.dismiss();
                // A result of 1 opens the Twitter detail page, 0 shows the no-connection error,
                // and any other value starts token preparation. The check may be called twice.
                if (TwitterUtils.isAuthenticated(SharePage.this.prefs) == 1) {
                    final SharePageDetail twitterSharingPage = new SharePageDetail(SharePage.this.mContext, 1, SharePage.this.mType, SharePage.this.mBonusContent, null, SharePage.this.prefs, SharePage.this.mSharingBonusType, SharePage.this.mSharingBonusQuantity);
                    twitterSharingPage.show();
                }
                else if (TwitterUtils.isAuthenticated(SharePage.this.prefs) == 0) {
                    final ConfirmDialog errorDialog = new ConfirmDialog(SharePage.this.mContext, 1, SharePage.this.mContext.getString(R.string.dialog_title_error), SharePage.this.mContext.getString(R.string.internet_not_connect));
                    errorDialog.show();
                }
                else {
                    // The same four values travel as extras under these keys, so the token
                    // activity gets everything this dialog was built with.
                    final Intent i = new Intent(SharePage.this.mContext, PrepareRequestTokenActivity.class);
                    i.putExtra("bonusContent", SharePage.this.mBonusContent);
                    i.putExtra("type", SharePage.this.mType);
                    i.putExtra("sharingBonusType", SharePage.this.mSharingBonusType);
                    i.putExtra("sharingBonusQuantity", SharePage.this.mSharingBonusQuantity);
                    SharePage.this.mContext.startActivity(i);
                }
            }
        });
        this.facebookShareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                SharePage.this.dismiss();
                // Each tap creates a fresh client and runner, so any session state comes from the
                // client's own validity check, not from earlier taps.
                SharePage.this.facebook = new Facebook(SharePage.this.facebookAppID);
                SharePage.this.mAsyncRunner = new AsyncFacebookRunner(SharePage.this.facebook);
                SharePage.this.shareOnFacebook();
            }
        });
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                SharePage.this.dismiss();
            }
        });
    }
    
    /**
     * Goes straight to the detail page when the client reports a valid session, and otherwise to
     * authorization.
     */
    private void shareOnFacebook() {
        if (this.facebook.isSessionValid()) {
            final SharePageDetail facebookSharingPage = new SharePageDetail(this.mContext, 2, this.mType, this.mBonusContent, this.facebook, null, this.mSharingBonusType, this.mSharingBonusQuantity);
            facebookSharingPage.show();
        }
        else {
            this.loginToFacebook();
        }
    }
    
    private void loginToFacebook() {
        // Needs the dialog's context to be an Activity, both here and for authorize; any other
        // context makes these casts throw.
        this.mPrefs = ((Activity)this.mContext).getPreferences(0);
        this.facebook.authorize((Activity)this.mContext, new String[] { "email", "publish_stream" }, -1, new Facebook.DialogListener() {
            public void onComplete(final Bundle values) {
                // The detail page opens before the token and expiry are stored.
                final SharePageDetail facebookSharingPage = new SharePageDetail(SharePage.this.mContext, 2, SharePage.this.mType, SharePage.this.mBonusContent, SharePage.this.facebook, null, SharePage.this.mSharingBonusType, SharePage.this.mSharingBonusQuantity);
                facebookSharingPage.show();
                final SharedPreferences.Editor editor = SharePage.this.mPrefs.edit();
                editor.putString("access_token", SharePage.this.facebook.getAccessToken());
                editor.putLong("access_expires", SharePage.this.facebook.getAccessExpires());
                // commit writes the preferences synchronously before the callback returns.
                editor.commit();
            }
            
            // Facebook errors, dialog errors and cancellation show nothing, and this dialog has
            // already been dismissed.
            public void onFacebookError(final FacebookError fberror) {
            }
            
            public void onError(final DialogError e) {
            }
            
            public void onCancel() {
            }
        });
    }
}
