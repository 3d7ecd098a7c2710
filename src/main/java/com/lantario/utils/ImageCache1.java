package com.lantario.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded bitmaps, keyed by file path or resource id. It holds at most an eighth
 * of the heap; the least recently used bitmaps leave first.
 */
public class ImageCache1 {

	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * @return the cached bitmap, or null when there is none.
	 */
	public static Bitmap getImage(String key) {
		return key == null ? null : sCache.get(key);
	}

	/**
	 * A null bitmap (a failed decode) is not cached.
	 */
	public static void setImage(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			sCache.put(key, bitmap);
		}
	}

	public static void clearCache() {
		sCache.evictAll();
	}
}
