/*
 * Parses one purchase record from Google Play's JSON into final fields, keeping the raw JSON and
 * signature beside them; IabHelper builds it from purchase results and owned-item lists, and
 * consumes it by its token.
 */
package com.lantario.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the purchase data (JSON) and its signature, both passed on
 * unchanged to the game server, which checks them.
 */
public class Purchase {

	private final String mOrderId;
	private final String mPackageName;
	private final String mSku;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	/**
	 * Only text that is not a JSON object throws; a missing key gives an empty string, or 0 for
	 * purchaseState.
	 */
	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		// The signature covers these exact characters, so the text is kept as received instead of
		// being rebuilt from the fields.
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public String getSku() {
		return mSku;
	}
	public int getPurchaseState() {
		return mPurchaseState;
	}
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
	public String getToken() {
		return mToken;
	}
	public String getOriginalJson() {
		return mOriginalJson;
	}
	public String getSignature() {
		return mSignature;
	}
}
