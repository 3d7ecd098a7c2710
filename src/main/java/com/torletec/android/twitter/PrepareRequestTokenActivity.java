/*
 * Runs the Twitter OAuth sign-in before sharing. onCreate shows a spinning image, builds a
 * signpost consumer and provider for Twitter's request-token, access-token and authorize
 * endpoints, and starts OAuthRequestTokenTask with them. When an intent whose data uri uses the
 * x-oauthflow-twitter scheme reaches onNewIntent, RetrieveAccessTokenTask trades the verifier for
 * an access token with the same consumer and provider. It saves the token and secret and then
 * opens an invitation dialog or a share page, chosen by this activity's intent extras.
 */
package com.torletec.android.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Logger;
import com.lantario.viewcustom.AnimatingImage;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.InvitationShareDialog;
import com.lantario.viewcustom.ProcessingDialog;
import com.lantario.viewcustom.SharePageDetail;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class PrepareRequestTokenActivity extends Activity {
	
	final String TAG = getClass().getName();
	
	protected SharePageDetail twitterSharingPage;
	protected InvitationShareDialog invitationSharingPage;
	protected ProcessingDialog processingDialog;
	
	/**
	 * The provider and consumer are kept in fields so that onNewIntent can hand the same instances
	 * to the access-token step, because the signpost consumer carries the request token and secret
	 * between the two steps.
	 */
	private OAuthProvider provider;
	private OAuthConsumer consumer;
	
	/**
	 * Set only in executeAfterAccessTokenRetrieval, to the preferences that hold the new access
	 * token.
	 */
	protected SharedPreferences mPrefs;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_prepare_request_token_page);
		
		// onCreate already runs on the UI thread, so this block runs at once and the rotating
		// image is added before the token task starts.
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {		
				LinearLayout spinningField = (LinearLayout)findViewById(R.id.twitter_prepare_request_token_spinning_field);
				
				AnimatingImage spinningAura = new AnimatingImage(PrepareRequestTokenActivity.this);  
				spinningAura.setImageResource(R.drawable.bg_symbol);		
				Animation auraSpinAnimation = AnimationUtils.loadAnimation(PrepareRequestTokenActivity.this, R.anim.rotate_right);
				// A linear interpolator keeps the rotation speed constant through each cycle.
				auraSpinAnimation.setInterpolator(new LinearInterpolator());	
				spinningAura.setAnimation(auraSpinAnimation);
				spinningField.addView(spinningAura);
			}		
		});

		try {
			consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

		    provider = new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token", "https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize");
		} catch (Exception e) {
			Logger.error("", "PrepareRequestToken/onCreate/exception: " + e.getMessage());
		}
		new OAuthRequestTokenTask(this,consumer,provider).execute();
    }
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
	
		Uri uri = intent.getData();
		// Intents without data or with another scheme are ignored, so the activity stays open.
		if (uri != null && uri.getScheme().equals("x-oauthflow-twitter")) {
			// use the uri scheme to see if you are back from twitter
			// use this call to complete the connection albeit in the background
			new RetrieveAccessTokenTask(this, consumer, provider, prefs).execute(uri);
			// The activity closes right after the task starts, which is why the task's dialogs are
			// built on MonterActivity.mLLMain's context and not on this activity.
			finish();
		}
	}
	
	public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Void> {		
		private Context context;
		private OAuthProvider provider;
		private OAuthConsumer consumer;
		private SharedPreferences prefs;

		public RetrieveAccessTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs) {
			this.context = context;
			this.consumer = consumer;
			this.provider = provider;
			this.prefs = prefs;
		}

		/**
		 * Retrieve the oauth_verifier, and store the oauth and oauth_token_secret for future API calls.
		**/
		@Override
		protected Void doInBackground(Uri... params) {
			final Uri uri = params[0];
			// getQueryParameter returns null when the callback has no verifier parameter.
			final String oauth_verifier = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);

			try {
				provider.retrieveAccessToken(consumer, oauth_verifier);

				// The token and secret are stored under signpost's OAUTH_TOKEN and
				// OAUTH_TOKEN_SECRET keys, the same keys TwitterUtils reads back. An absent value
				// reads as an empty string.
				final SharedPreferences.Editor edit = prefs.edit();
				edit.putString(oauth.signpost.OAuth.OAUTH_TOKEN, consumer.getToken());
				edit.putString(oauth.signpost.OAuth.OAUTH_TOKEN_SECRET, consumer.getTokenSecret());
				edit.commit();

				String token = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN, "");
				String secret = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN_SECRET, "");

				consumer.setTokenWithSecret(token, secret);
				executeAfterAccessTokenRetrieval();

			} catch (Exception e) {
				Logger.error("", "PrepareRequestToken/retrieveAccessToken/exception: " + e.getMessage());
				// doInBackground runs on a worker thread, so the error dialog is posted to the
				// handler to be built and shown on the thread that owns it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Context dialogContext = MonterActivity.mLLMain.getContext();
						final ConfirmDialog errorNotice = new ConfirmDialog(dialogContext, 1, dialogContext.getString(R.string.dialog_title_error), "");
						errorNotice.show();
						errorNotice.setContent(R.string.sharing_twitter_error);
					}
				});
			}
			return null;
		}
		
		//invite to share on twitter
		private void executeAfterAccessTokenRetrieval() {
			mPrefs = prefs;
			try {
				// The message value 0 is ignored by handleMessage, and the message only moves the
				// dialog work onto the handler's thread.
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				final ConfirmDialog errorNotice = new ConfirmDialog(context, 1, context.getString(R.string.dialog_title_error), "");
		        errorNotice.show();
		        errorNotice.setContent(R.string.sharing_twitter_error);
			}
		}
		
		/**
		 * The task is constructed in onNewIntent on the main thread, so this handler is bound to
		 * the main looper.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The mere presence of the isInvitationShare extra chooses the invitation dialog,
				// whatever its value.
				if(getIntent().hasExtra("isInvitationShare")){

					invitationSharingPage = new InvitationShareDialog(MonterActivity.mLLMain.getContext(), 1, prefs, null); 
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							invitationSharingPage.show();
						}
					});
						
				}else{
					// Bundle.getInt returns 0 for any of these keys that the intent lacks.
					int bonusContent = getIntent().getExtras().getInt("bonusContent");
					int type = getIntent().getExtras().getInt("type");
					int mSharingBonusType = getIntent().getExtras().getInt("sharingBonusType");
					int mSharingBonusQuantity = getIntent().getExtras().getInt("sharingBonusQuantity");
					
					twitterSharingPage = new SharePageDetail(MonterActivity.mLLMain.getContext(), 1, type, bonusContent, null, prefs, mSharingBonusType, mSharingBonusQuantity); 
				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							twitterSharingPage.show();
						}
					});
				}
				
			}
		};
		
	}
	
}
