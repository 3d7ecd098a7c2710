/*
 * Builds a twitter4j client from the OAuth token and secret stored under signpost's keys, using
 * one consumer key pair. It either checks that the stored credentials work or posts a status. Each
 * call creates a new client, and a missing key reads as an empty string.
 */
package com.torletec.android.twitter;

import android.content.SharedPreferences;

import com.lantario.utils.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class TwitterUtils {
	// Returns 1 if the stored token works, 0 if the status code is -1, and -1 on any other error.
	public static int isAuthenticated(SharedPreferences prefs) {
		
		String token = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN, "");
		String secret = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN_SECRET, "");
		
		AccessToken accessToken = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(accessToken);
		 
		try {
			// A successful account-settings request is taken as proof that the stored token is
			// accepted.
			twitter.getAccountSettings();
			return 1;
		} catch (TwitterException e) {
			Logger.error("", "TwitterUtils/exception: " + e.getStatusCode());
			// Only a status code of exactly -1 gives 0, and every other TwitterException falls
			// through to -1.
			if(e.getStatusCode() == -1)
				return 0;
		}	
		return -1;
	}
	
	public static void sendTweet(SharedPreferences prefs,String msg)throws Exception {	
		
		String token = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN, "");
		String secret = prefs.getString(oauth.signpost.OAuth.OAUTH_TOKEN_SECRET, "");
		
		AccessToken accessToken = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(accessToken);

		// Nothing is caught here, so any failure from updateStatus reaches the caller.
		twitter.updateStatus(msg);
	}
	
	
}
