package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's Tracker. Nothing leaves the device: each hit sent is kept in
 * memory (hits), made of the fields set so far and the hit's own parameters.
 */
public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	/** The hits sent, oldest first. */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
	}
}
