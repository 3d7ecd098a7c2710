// Stand-in for AndEngine (GLES2) LRUCache: a map that drops the least recently used entry past its capacity.
package org.andengine.util.adt.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> {
	private final LinkedHashMap<K, V> mMap;

	public LRUCache(final int pCapacity) {
		mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(final Map.Entry<K, V> pEldest) {
				return size() > pCapacity;
			}
		};
	}

	public V get(final K pKey) {
		return mMap.get(pKey);
	}

	public V put(final K pKey, final V pValue) {
		return mMap.put(pKey, pValue);
	}

	public void clear() {
		mMap.clear();
	}
}
