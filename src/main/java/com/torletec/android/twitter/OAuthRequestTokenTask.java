package com.torletec.android.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lantario.utils.Logger;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * First step of the Twitter sign-in: gets a request token and opens Twitter's authorize page in the
 * browser. Twitter then calls back x-oauthflow-twitter://callback, which
 * PrepareRequestTokenActivity.onNewIntent takes for the second step.
 */
public class OAuthRequestTokenTask extends AsyncTask<Void, Void, String> {

	private static final String CALLBACK_URL = "x-oauthflow-twitter://callback";
	private final Context context;
	private final OAuthConsumer consumer;
	private final OAuthProvider provider;

	public OAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
	}

	/**
	 * @return the authorize URL, or null when no request token was had.
	 */
	@Override
	protected String doInBackground(Void... params) {
		try {
			return provider.retrieveRequestToken(consumer, CALLBACK_URL);
		} catch (Exception e) {
			Logger.error("OAuthRequestTokenTask", "retrieveRequestToken: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String url) {
		if (url == null) {
			((Activity) context).finish();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
		context.startActivity(intent);
	}
}
