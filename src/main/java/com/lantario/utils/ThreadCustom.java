/*
 * A worker thread that posts the current user's id to a URL and hands the response text to a
 * Handler. The constructor shows a "Loading..." progress dialog, so it must be built where that
 * dialog can be shown. run builds a one-entry form list from the user id and calls postData, which
 * sends a form POST with a preemptive basic-auth header and reads the body as gzip-compressed
 * lines. run then packs the result into a Bundle, sends it to the handler and dismisses the
 * dialog. The static connect helper does a plain GET with 5-second timeouts and returns the raw
 * body text.
 */
package com.lantario.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantario.monter.MonterActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ThreadCustom extends Thread {
    /**
     * run sets mState to STATE_RUNNING just before checking it, so its body runs once each time
     * run is called.
     */
    static final int STATE_DONE = 0;
    static final int STATE_RUNNING = 1;

    Handler mHandler;
    int mState;
    int total;
    private String mURL;
    private String mData;
    /**
     * This flag becomes false only when an IllegalStateException reaches run. postData catches I/O
     * and other failures itself and returns null, so a network failure arrives as data null with
     * this flag still true.
     */
    private boolean exeption = true;// true: ko loi; false: co loi
    List<NameValuePair> pairs;
    private Context context;
    private ProgressDialog progressDialogLoading;

    /**
     * The dialog appears as soon as the object is constructed and stays up until run has sent its
     * message.
     */
    public ThreadCustom(Handler h, String url, Context c) {
        mHandler = h;
        mURL = url;
        context = c;
        Logger.error("Loading", "LoadingLoadingLoading");
        progressDialogLoading = new ProgressDialog(context);
        progressDialogLoading.setMessage("Loading...");
        progressDialogLoading.show();
        Logger.error("Loading", "LoadingLoadingLoading22222");
    }

    @Override
    public void run() {
        mState = STATE_RUNNING;
        total = 0;
        Logger.debug("welcome", "running");
        if (mState == STATE_RUNNING) {
            total++;
            try {
                Logger.error("Loading", "LoadingLoadingLoading2333333");
                pairs = new ArrayList<NameValuePair>();
                // The user id is read from the static MonterActivity.mUserData at run time, so
                // that must already be set.
                pairs.add(new BasicNameValuePair("user_id", Integer
                        .toString(MonterActivity.mUserData.getmUserId())));
                mData = postData(mURL);
                Logger.error("", "==========" + mData);
            } catch (IllegalStateException e) {
                exeption = false;
                e.printStackTrace();
            }
            // The Bundle keys "total", "data" and "exeption" are what the receiving handler reads.
            // "data" may be null.
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("total", total);
            b.putString("data", mData);
            b.putBoolean("exeption", exeption);
            msg.setData(b);
            mHandler.sendMessage(msg);
            progressDialogLoading.dismiss();
        }
    }

    public String getData() {
        return mData;
    }

    public boolean getExeption() {
        return exeption;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Sends a GET with 5000 ms connect and socket timeouts. A malformed URL throws before any
     * request is made. Returns null when the response has no entity. Unlike postData, it does not
     * un-gzip the body.
     */
    public static String connect(String url) throws TimeoutException,
            IllegalStateException, ClientProtocolException, IOException,
            URISyntaxException {
        Logger.debug("::devtag", url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpGet httpget = new HttpGet(new URL(url).toURI());
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpResponse response = httpclient.execute(httpget);
        HttpEntity entity = response.getEntity();

        String s = null;
        if (entity != null) {
            InputStream instream = entity.getContent();
            s = convertStreamToString(instream);
        }
        return s;
    }

    /**
     * Every line, including the last, gets a trailing "\n", and an empty stream gives "". Text is
     * decoded with the platform default charset. A read error is printed and the partial text is
     * returned. The stream is closed in every case.
     */
    public static String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the
         * BufferedReader.readLine() method. We iterate until the BufferedReader
         * return null which means there's no more data to read. Each line will
         * appended to a StringBuilder and returned as String.
         */

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Reads the pairs field set by run. The log line below dereferences pairs, so it must be
     * assigned before this is called.
     */
    public String postData(String url) {
        HttpPost httppost = new HttpPost(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        Logger.error("", "urlll==== " + url + ":::" + pairs.toString());
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        try {
            // Adds a basic-auth header with fixed credentials on the first request, so the server
            // never has to send a challenge.
            httppost.addHeader(BasicScheme.authenticate(
                    new UsernamePasswordCredentials("USERNAME", "PASSWORD"),
                    "UTF-8", false));
            // A form body is attached only when there is at least one pair; otherwise the POST has
            // no entity.
            if (pairs != null && pairs.size()>0) {
                httppost.setEntity(new UrlEncodedFormEntity(pairs));
            }

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                GZIPInputStream gzipStream;
                try {
                    // The response body is assumed to be gzip. A non-gzip body makes this
                    // constructor throw IOException. The raw stream is closed and the exception is
                    // rethrown to the catch below, so the method returns null.
                    gzipStream = new GZIPInputStream(instream);
                } catch (IOException e) {
                    instream.close();
                    throw e;
                }
                return convertStreamToString(gzipStream);
            }
        } catch (ClientProtocolException e) {
            Logger.error("", "Thread Custom postData AAAA1="+e.getLocalizedMessage());
        } catch (IOException e) {
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            Logger.error("", "Thread Custom postData AAAA2="+e.getLocalizedMessage());
            Logger.error("", "Thread Custom postData AAAA2="+e.getMessage());
        }catch (Exception e) {
            Logger.error("", "Thread Custom postData AAAA3="+e.getLocalizedMessage());
        } finally {
            // The return value is computed before this finally block runs, so the gzip stream has
            // been fully read before the connection manager shuts down.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
}
