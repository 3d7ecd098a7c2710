package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's MapBuilder: builds the parameters of a hit under the
 * Measurement Protocol's names ("&t" hit type, "&ec" event category...). Null values are left out.
 */
public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().put("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label)
				.put("&ev", value);
	}

	public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue, Double tax,
			Double shipping, String currencyCode) {
		return new MapBuilder().put("&t", "transaction").put("&ti", transactionId).put("&ta", affiliation)
				.put("&tr", revenue).put("&tt", tax).put("&ts", shipping).put("&cu", currencyCode);
	}

	public static MapBuilder createItem(String transactionId, String name, String sku, String category, Double price,
			Long quantity, String currencyCode) {
		return new MapBuilder().put("&t", "item").put("&ti", transactionId).put("&in", name).put("&ic", sku)
				.put("&iv", category).put("&ip", price).put("&iq", quantity).put("&cu", currencyCode);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}

	private MapBuilder put(String key, Object value) {
		if (value != null) {
			map.put(key, String.valueOf(value));
		}
		return this;
	}
}
