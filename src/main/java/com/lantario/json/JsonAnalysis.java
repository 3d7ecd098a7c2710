/*
 * Sends a form-encoded POST with a Basic authorization header on a background task and hands the
 * gzip-decoded response text to a caller's Handler, then parses that text into rows read by row
 * and field name. A caller adds parameters with addParam (encrypted, hex-encoded) or addParam2
 * (plain), then calls Execute with a block name and a Handler, whose message carries the text
 * under data and a success flag under exeption. The caller then passes the text to
 * setAnalysisData, picks an array with AnalysisData and reads it through getCount and getData. The
 * static helpers empty JSON objects in place.
 */
package com.lantario.json;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantario.utils.CheckWifi;
import com.lantario.utils.Logger;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnalysis {

	private String url;
	List<NameValuePair> pairs;
	private List<JSONObject> listData = null;
	private JSONObject jsData = null;
	public String blockName;
	private boolean bview=true;
	private ProgressDialog progressDialogLoading;
	public Context mContext;
	private Handler mHandler;
	private MCrypt mCrypt;
	/**
	 * Only this constructor sets the request URL and the cipher that addParam uses; the
	 * one-argument constructor leaves both unset.
	 */
	public JsonAnalysis(String _Url, Context _Context) {
		System.gc();
		mCrypt=new MCrypt();
		try {
			url = _Url;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContext = _Context;
	}
	public JsonAnalysis(Context _Context) {
		mContext = _Context;
	}

	/**
	 * Drops the parameters, parsed data and cipher, and dismisses this object's own dialog field
	 * if one was set.
	 */
	public void free(){
		if(listData !=null){
			listData.clear();
			listData =null;
		}
		if(jsData!=null){
			jsData=null;
		}
		if(pairs!=null){
			pairs.clear();
			pairs=null;
		}
		mCrypt=null;
		if(progressDialogLoading !=null){
			progressDialogLoading.dismiss();
			progressDialogLoading =null;
		}
		System.gc();
	}

	/**
	 * Removes every key through the iterator from keys(), emptying the object in place so every
	 * reference to it sees it empty.
	 */
	public static void jsonObjectClear(JSONObject jsonObject){
		if(jsonObject !=null){
			Iterator<String> iter=jsonObject.keys();
			while(iter.hasNext())
			{
			    iter.next();
			    iter.remove();
			}
		}
	}    

	public static void jsonObjectClearList(List<JSONObject> jsonObject){
		if(jsonObject !=null){
			int index=jsonObject.size();
			for(int i=0;i<index;i++){
				jsonObjectClear(jsonObject.get(i));
			}
		}
	}   
	public static void jsonObjectClearArray(JSONArray jsonObject){
		if(jsonObject !=null){
			int index=jsonObject.length();
			for(int i=0;i<index;i++){
				try {
					jsonObjectClear(jsonObject.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}   
	/**
	 * The trimmed title and trimmed value are both encrypted and sent as hex text; a null value is
	 * sent as an empty string without encryption. If encryption throws, the pair is still added
	 * with whichever parts were already converted.
	 */
	public void addParam(String title, String value)
	{
		if (pairs == null)
			pairs = new ArrayList<NameValuePair>();

		try {
			title=mCrypt.bytesToHex(mCrypt.encrypt(title.trim()));
			if(value==null){
				value="";
			}else{
				value=mCrypt.bytesToHex(mCrypt.encrypt(value.trim()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		pairs.add(new BasicNameValuePair(title, value));
	}
	public void addParam2(String title, String value)
	{
		if (pairs == null)
			pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair(title, value));
	}

	public boolean Execute(String _blockName, Handler hander) {
		System.gc();
		boolean bRet = false;
		// A block name of length 0 or 1 falls back to data; it names the object that the
		// one-argument setAnalysisData later reads.
		if (_blockName.length() > 1) {
			blockName = _blockName;
		} else {
			blockName = "data";
		}
		CheckWifi checkWifi=new CheckWifi();
		Logger.error("", "checkWifi.check(mContext) = "+blockName+"/"+_blockName);
		// When the connectivity check returns -1 no request is made: the handler at once gets data
		// null and exeption false, and Execute returns false.
		if(checkWifi.check(mContext)==-1){
			/**
			 * kiem tra ket noi sever => hien thi dialog
			 * */
			if (hander != null) {
				Message msg = hander.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", 1);
				b.putString("data", null);
				b.putBoolean("exeption", false);
				msg.setData(b);
				hander.sendMessage(msg);
			}
		}else{
			// Each task keeps the handler that was set when it was created.
			mHandler = hander;
			new taskDialog(mContext).execute();
			bRet=true;
		}
		return bRet;
	}
	/**
	 * Runs one request: onPreExecute shows the spinner on the calling thread, doInBackground posts
	 * and sends the result message, and onPostExecute dismisses this task's own dialog.
	 */
	public class taskDialog extends AsyncTask<Void,Void, Void>{
		private ProgressDialog progressDialogLoading;
		
		private final Handler mTaskHandler = mHandler;

		public taskDialog(Context context){}

		@Override
		protected Void doInBackground(Void... params) {
			// exeption ends true only when postData returned without throwing and gave non-null
			// text, so it acts as the success flag in the message.
			boolean exeption = false;
			String mData = null;
			try {
				System.gc();
				mData = postData();
				exeption = true;

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mData == null) {
				exeption = false;
			}
			if (mTaskHandler != null) {
				Message msg = mTaskHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", 1);
				b.putString("data", mData);
				b.putBoolean("exeption", exeption);
				msg.setData(b);
				mTaskHandler.sendMessage(msg);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (bview== true && progressDialogLoading!= null) {
				progressDialogLoading.dismiss();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (bview == true) {
				progressDialogLoading = new ProgressDialog(mContext);
				progressDialogLoading.setMessage("Loading...");
				progressDialogLoading.setCancelable(false);
				progressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialogLoading.show();
			}
		}
	}

	/**
	 * Needs jsData from a prior setAnalysisData call; listData is cleared first, so a missing
	 * array name leaves it empty, and a JSONException partway keeps the rows added before it.
	 */
	public void AnalysisData(String dataName) {
		if ((dataName.length() < 1) || (jsData == null)) {
			return;
		}
		if (listData != null) {
			listData.clear();
		} else {
			listData = new ArrayList<JSONObject>();
		}
		try {
			if (jsData.has(dataName)) {
				JSONArray jsDataName = jsData.getJSONArray(dataName);
				if (jsDataName != null) {
					int count = jsDataName.length();
					JSONObject jObj = null;
					for (int i = 0; i < count; i++) {
						jObj = jsDataName.getJSONObject(i);
						listData.add(jObj);
					}
					System.gc();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		int count = 0;
		if (listData != null) {
			count = listData.size();
		}
		return count;
	}

	/**
	 * rowNumber is incremented before use, so row 0 reads listData index 1 and row n reads index
	 * n+1; with getCount() returning 4, valid rows are 0 to 2. Out-of-range rows, an empty name or
	 * a missing key give an empty string.
	 */
	public String getData(int rowNumber, String ItemName) {
		String result = "";
		if ((++rowNumber >= 0) && (ItemName.length() >= 1) && (listData != null)) {
			try {
				if ((listData.size() > 0) && (listData.size() > rowNumber)) {
					String idofItem = Utils.getIdofItem(listData, ItemName);
					JSONObject jObj = listData.get(rowNumber);
					if (jObj.has(idofItem)) {
						result = jObj.getString(idofItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Parses the text and stores the object named by the block name given to Execute; text shorter
	 * than two characters is ignored, and when the block is absent or parsing fails jsData keeps
	 * its earlier value while listData is emptied.
	 */
	public void setAnalysisData(String data) {
		if (data == null) {			
			return;
		}
		if(data.length()>1){
			if (listData == null) {
				listData = new ArrayList<JSONObject>();
			} else{
				listData.clear();
			}		
			try {
				JSONObject jObject = new JSONObject(data);
				if (jObject.has(blockName)) {
					jsData = jObject.getJSONObject(blockName);
				}
				System.gc();
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}
	/**
	 * The previous list object is emptied before being replaced by the list Utils.getJsonList
	 * builds, so earlier references to it see it empty.
	 */
	public void setAnalysisDataToListJson(String data, String blockName) {

		if (listData == null) {
			listData = new ArrayList<JSONObject>();
		} else{
			listData.clear();
		}	
		listData = Utils.getJsonList(data, blockName);
	}
	/**
	 * Unlike the one-argument form, jsData is reset to null first, so null text, a missing block
	 * or a parse failure leaves it null.
	 */
	public void setAnalysisData(String data,String blockName) {
		jsData=null;
		if (data == null) {			
			return;
		}
		if(data.length()>1){
			if (listData == null) {
				listData = new ArrayList<JSONObject>();
			} else{
				listData.clear();
			}		
			try {
				JSONObject jObject = new JSONObject(data);
				if (jObject.has(blockName)) {
					jsData = jObject.getJSONObject(blockName);
				}
				System.gc();
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}
	/**
	 * Get the list of data search after calling function AnalysisData
	 * @Param1: Base list (Used when there is no data to return )
	 * @return List-data
	 */
	public List<JSONObject> getListData(List<JSONObject>mbaseList){
		// A non-empty listData is copied into a new list holding the same JSONObjects; otherwise
		// the base list itself is returned, not a copy.
		List<JSONObject> mListHistory=null;
		if(listData != null && listData.size()>0){
			mListHistory=new ArrayList<JSONObject>();
			mListHistory.addAll(listData);
		}else{
			return mbaseList;
		}
		return mListHistory;
	}
	/**
	 * Gets data containing all search
	 * @return
	 */
	public JSONObject getJsData(){
		return jsData;
	}
	/**
	 * Search information in the list DATA
	 * @Param1: List Json
	 * @Param2: Row of list
	 * @Param3: Item Name
	 * @return String result
	 */
	public String getListInfo(List<JSONObject>mListJsonObj,int rowNumber, String ItemName){
		// Delegates to the list form of getData, which uses rowNumber as given, unlike
		// getData(int, String), which shifts it by one.
		return getData(mListJsonObj,rowNumber, ItemName);
	}
	/**
	 * Get the number of records
	 * @param mListJsonObj
	 * @return
	 */
	public int getListCount(List<JSONObject>mListJsonObj){
		int count=0;
		if(mListJsonObj !=null){
			count=mListJsonObj.size();
		}
		return count;
	}
	
	public String getData(List<JSONObject>List1,int rowNumber, String ItemName) {
		String result = "";
		if ((rowNumber >= 0) && (ItemName.length() >= 1) && (List1 != null)) {
			String idofItem = Utils.getIdofItem(List1,ItemName);
			try {
				if ((List1.size() > 0) && (List1.size() > rowNumber)) {
					JSONObject jObj = List1.get(rowNumber);
					if (jObj.has(idofItem)) {
						result = jObj.getString(idofItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * A parse failure is ignored and leaves jsData unchanged.
	 */
	public void setJsData(String data){
		try {
			jsData=new JSONObject(data);
		} catch (JSONException e) {}
	}
	/**
	 * 
	 * @return true - view dialog
	 * */
	public boolean isBview() {
		return bview;
	}
	/**
	 * @param bview the bview to set
	 */
	public void setBview(boolean bview) {
		this.bview = bview;
	}


	public String postData() {

		HttpPost httppost = new HttpPost(url);
		HttpParams httpParameters=new BasicHttpParams();
		// Both the socket read timeout and the connect timeout are 30 000 ms.
		int timeOut=30*1000;
		int timeOut1=30*1000;
		HttpConnectionParams.setSoTimeout(httpParameters,timeOut);
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeOut1);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			
			Header auth=BasicScheme.authenticate(new UsernamePasswordCredentials("USERNAME_PLACEHOLDER","PASSWORD_PLACEHOLDER"), "UTF-8", false);
			httppost.addHeader(auth);
			
			if (pairs != null && pairs.size() > 0) {
				httppost.setEntity(new UrlEncodedFormEntity(pairs));
			}
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				// The body is always read through GZIPInputStream, so a response that is not
				// gzip-compressed throws and ends as a null result; the text is fully read before
				// the finally block shuts the connection manager down.
				InputStream instream1 = new GZIPInputStream(instream);
				return convertStreamToString(instream1);
			}
		} catch (ClientProtocolException e) {
			Logger.error("", "postData AAAA1="+e.getLocalizedMessage()
					);
		} catch (IOException e) {
			Logger.error("", "postData AAAA2="+e.getMessage());
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			
			Logger.error("", "postData AAAA2="+e.getLocalizedMessage()
					);
			Logger.error("", "postData AAAA2="+e.getMessage());
		}catch (Exception e) {
			Logger.error("", "postData AAAA3="+e.getLocalizedMessage()
					);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Null is returned after any exception or when the response has no entity.
		return null;
	}

	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Each line gets a trailing newline, so the result ends with one and carriage returns
			// are dropped; an IOException mid-read returns the text read so far.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
