package com.lantario.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * The items Google Play says the user owns and has not consumed yet.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * @return the purchase of the sku, or null when it is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
