/*
 * Wraps Google Play's billing service interface behind callbacks. startSetup binds the service and
 * stores it in mService once onServiceConnected runs. Every later call goes through mService, so
 * setup has to have reported success first. A purchase runs in two halves: launchPurchaseFlow
 * starts Google Play's screen and keeps the request code and listener, then the activity's result
 * must be handed to handleActivityResult, which clears them and mAsyncInProgress.
 * queryInventoryAsync and both consumeAsync methods call the service on the calling thread and
 * only post their listeners to the main looper.
 */
package com.lantario.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API 3): binds Google Play's billing service, starts a purchase with
 * Google Play's buy intent, lists the items owned and consumes them. A purchase is reported bought
 * only when Google Play's answer says so; the purchase data and signature go to the game server,
 * which checks them, so the public key is not used here. Listeners are called on the main thread.
 */
public class IabHelper {

	/**
	 * Google Play's success code; package-visible so IabResult.isSuccess can compare against it.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// The helper's own codes.
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	/**
	 * Every service call asks for billing API 3, and setup reports failure if in-app items are not
	 * supported at that level.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String ITEM_TYPE_SUBS = "subs";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * True from the start of a purchase flow until its result is handled.
	 */
	public boolean mAsyncInProgress = false;
	private final Context mContext;
	/**
	 * Bound to the main looper, so posted listener calls run on the UI thread whichever thread
	 * started the operation.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until the service connects and again after it disconnects; every operation dereferences
	 * it.
	 */
	private IInAppBillingService mService;
	private boolean mSubscriptionsSupported = false;
	/**
	 * Request code of the pending purchase; handleActivityResult ignores results that carry any
	 * other code.
	 */
	private int mRequestCode;
	/**
	 * Set only after a buy intent is obtained and cleared once its result is delivered, so each
	 * purchase result reaches its listener at most once.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	/**
	 * Binds Google Play's billing service and checks that it supports API 3.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Android delivers these callbacks on the main thread, so the setup listener runs
				// there too.
				mService = IInAppBillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				int response;
				try {
					response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					// Subscriptions are checked only when the in-app check answered 0; otherwise
					// the second call is skipped and the flag stays false.
					mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK
							&& mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
				} catch (RemoteException e) {
					// A remote failure in either check reports -1001, even when the first check
					// had already answered.
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// bindService returns false when nothing answers the intent; the listener then runs at
		// once on the caller's thread with code 3, and onServiceConnected never follows.
		if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	/**
	 * Asks Google Play for the buy intent and starts it; the result comes back through
	 * handleActivityResult with the same request code.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Set before any service call; each early exit below clears it again before calling the
		// listener.
		mAsyncInProgress = true;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// Any nonzero code is passed to the listener unchanged with a null purchase, and no
			// Google Play screen is shown.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the screen starts so that handleActivityResult can match the coming
			// result to this flow.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// Fill-in intent and flag values of 0 leave Google Play's intent as it is; the
			// activity's onActivityResult must pass the result on to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * @return false when the result is not the one of the pending purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests, or any that arrive while no flow is pending, are left for the
		// caller to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		// A missing RESPONSE_CODE extra counts as 0, while no data intent at all counts as -1002.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// Only RESULT_OK with code 0 and purchase data makes a purchase; a missing signature extra
		// comes through as null and is passed on as it is.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			try {
				Purchase purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// RESULT_OK with a nonzero code reports that code; RESULT_OK with code 0 but no
			// purchase data reports -1002 instead.
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
					"Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// Leaving Google Play's screen with back gives RESULT_CANCELED, reported as -1005.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Lists the in-app items owned. SKU details are not read: the shop has its own prices.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		IabResult result;
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists are parallel: entry i of one belongs to entry i of
				// the other.
				for (int i = 0; i < dataList.size(); i++) {
					inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
				}
			}
			// The inventory is filled only on code 0; any other code gives an empty inventory
			// along with that code.
			result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		final IabResult finalResult = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(finalResult, inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Consumption runs here on the calling thread; only the callback is deferred to the main
		// looper.
		final IabResult result = consume(purchase);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		final List<IabResult> results = new ArrayList<IabResult>();
		// Purchases are consumed in list order, so results.get(i) belongs to purchases.get(i); a
		// remote failure on one does not stop the rest.
		for (Purchase purchase : purchases) {
			results.add(consume(purchase));
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private IabResult consume(Purchase purchase) {
		try {
			// Google Play finds the purchase by its token alone; the sku only goes into the
			// message.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
		}
	}
}
