package com.brinetor.mobile.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by URL, held softly so that memory pressure can free them. A null key finds nothing.
 */
public class MemoryCache {
	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public synchronized Bitmap get(String key) {
		SoftReference<Bitmap> ref = key == null ? null : cache.get(key);
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	public synchronized void clear() {
		cache.clear();
	}
}
