/*
 * Runs one HTTP form POST on a background thread while a non-cancelable progress dialog is on
 * screen, then reports the response body to a Handler. The constructor shows the dialog at once,
 * run() calls postData() one or more times, and the outcome travels back as a Bundle with the keys
 * "total", "data" and "exeption" before the dialog is dismissed. The pairs list is the caller's
 * own and is cleared after a response arrives, and setTime must be called before start to change
 * the retry count.
 */
package com.lantario.apota;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantario.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class ThreadApota extends Thread {

	static final int STATE_DONE = 0;
	static final int STATE_RUNNING = 1;
	int mState;
	int total;
	/**
	 * Starts true and becomes false on any thrown exception or when no data came back; a later
	 * successful attempt sets it back to true.
	 */
	private boolean exeption =true;
	/**
	 * Milliseconds to sleep before each attempt; any value above zero also raises the number of
	 * attempts from one to three.
	 */
	private long waitTime=0;

	private ProgressDialog progressDialogLoading;
	private String mURL;
	private List<NameValuePair> pairs;
	private Context context;

	Handler mHandler;

	public ThreadApota(Handler h, String url, Context c,
			List<NameValuePair> pairs) {
		super();
		this.mURL = url;
		this.pairs = pairs;
		mHandler = h;

		// The dialog is shown from the constructor, so the thread must be built on the UI thread
		// even though the request runs off it.
		progressDialogLoading = new ProgressDialog(c);
		progressDialogLoading.setMessage("Loading...");
		progressDialogLoading.setCancelable(false);
		progressDialogLoading.show();
	}

	@Override
	public void run() {
		// set the state for running
		mState = STATE_RUNNING;

		total = 0;
		Bundle b;
		Message msg;
		String mData = null;

		if (mState == STATE_RUNNING) {
			int tryAcc=1;
			total++;
		
			// Example: setTime(500) gives three attempts, each preceded by a 500 ms sleep, so up
			// to 1.5 s of waiting in all.
			if(waitTime>0)
				tryAcc=3;
			
			for (int i = 0; i < tryAcc; i++) {
				try {
					if(waitTime>0)
						Thread.sleep(waitTime);
					// get Data
					mData = postData();
					// clear the pairs
					if (pairs != null && mData != null) {
						// The pairs are kept until data arrives so a retry posts the same form;
						// the caller sees its list emptied afterwards.
						pairs.clear();
					}
				} catch (IllegalStateException e) {
					exeption =false;
					e.printStackTrace();
				} catch (Exception e) {
					exeption =false;
					e.printStackTrace();
				}
				
				// Any non-null body, even an empty string, counts as success; postData returns
				// null on I/O failure, which lets the loop try again.
				if (mData != null) {
					exeption = true;
					break;
				}
			}
			
			Utils.sendServerMessage(context, mData, "RECEIPT Message", 1);
			if (mData == null)
				exeption = false;
	
			// With no handler the result is dropped, but the dialog is still dismissed.
			if (mHandler != null) {
				msg = mHandler.obtainMessage();
				b = new Bundle();
				b.putInt("total", total);
				b.putString("data", mData);
				b.putBoolean("exeption", exeption);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			progressDialogLoading.dismiss();
		}
		super.run();
	}

	/**
	 * Builds a fresh client for each call and form-encodes the pairs when present; the body is
	 * fully read before the finally block shuts the connection manager down, and protocol or I/O
	 * errors yield null.
	 */
	public String postData() throws JSONException {
	
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(mURL);
		if(pairs!=null)
			Utils.sendServerMessage(context, mURL, "SEND MESSAGE :"+pairs.toString(), 2);
		else
			Utils.sendServerMessage(context, mURL, "SEND MESSAGE", 2);

		try {
			if(pairs!=null)
				httppost.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse response = httpclient.execute(httppost);
			return convertStreamToString(response.getEntity().getContent());

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Lines are read as UTF-8 and each gets a "\n", so "a\r\nb" becomes "a\nb\n"; a null stream
	 * gives "" and the stream is closed even if reading fails.
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Plain GET on the same URL, outside run(); any exception gives null.
	 */
	public String getData() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(mURL));
			InputStream is = response.getEntity().getContent();
			return convertStreamToString(is);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public void setTime(long time){
		waitTime =time;
	}

}
