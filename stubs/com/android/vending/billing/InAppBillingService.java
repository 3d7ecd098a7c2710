package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (the Play Store side). Nobody pays here: every
 * buy request is answered "cancelled by the user" (response 1), so no purchase completes. Only
 * test code may set paid; then the buy intent carries what Google Play's purchase screen returns
 * on a purchase (RESPONSE_CODE 0, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE) and the item is
 * owned until consumed. Google's signing key is not here: the signature is a SHA-256 digest of the
 * purchase data, Base64.
 */
public class InAppBillingService extends IInAppBillingService.Stub {

	/** Set by tests only. */
	public static boolean paid = false;
	private static InAppBillingService sInstance;
	/** Owned and not yet consumed: sku to purchase data. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	static synchronized InAppBillingService get() {
		if (sInstance == null) {
			sInstance = new InAppBillingService();
		}
		return sInstance;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle bundle = new Bundle();
		if (!paid) {
			bundle.putInt("RESPONSE_CODE", 1);
			return bundle;
		}
		if (owned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", 7);
			return bundle;
		}
		JSONObject purchase = new JSONObject();
		try {
			purchase.put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		owned.put(sku, purchase);
		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", 0);
		result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
		result.putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, result,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue().toString());
			signatures.add(sign(e.getValue().toString()));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	/**
	 * @return 0 when the token was owned and is consumed, 8 (item not owned) otherwise.
	 */
	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
			if (e.getValue().optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(e.getKey());
				return 0;
			}
		}
		return 8;
	}

	private static String sign(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
