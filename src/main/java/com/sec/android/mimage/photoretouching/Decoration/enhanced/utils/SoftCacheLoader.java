/*
 * Caches values behind soft references in a hash map, so the garbage collector may reclaim them
 * under memory pressure. Every operation synchronizes on the instance, and entries whose reference
 * has been cleared are dropped when looked up.
 */
package com.sec.android.mimage.photoretouching.Decoration.enhanced.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SoftCacheLoader<K, V> implements ICacheLoader<K, V> {
	protected Map<K, SoftReference<V>> mCacheMap;

	public SoftCacheLoader() {
		mCacheMap = new HashMap<>();
	}

	@Override
	public synchronized V get(K key) {
		if (mCacheMap.containsKey(key)) {
			V retVal;
			SoftReference<V> cachedVal = mCacheMap.get(key);
			retVal = cachedVal.get();

			// remove for null value
			if (retVal == null) {
				mCacheMap.remove(key);
			}
			return retVal;
		}
		return null;
	}

	@Override
	public synchronized void put(K key, V value) {
		// A null value is ignored, so putting null never replaces or removes an existing entry.
		if (value != null) mCacheMap.put(key, new SoftReference<>(value));
	}

	@Override
	public synchronized V remove(K key) {
		if (mCacheMap.containsKey(key)) {
			SoftReference<V> cachedVal = mCacheMap.remove(key);
			// Returns null when the referent was already collected.
			if (cachedVal != null) return cachedVal.get();
		}
		return null;
	}

	@Override
	public synchronized void clear() {
		for (final SoftReference<V> cachedItem : mCacheMap.values()) {
			cachedItem.clear();
		}
		mCacheMap.clear();
	}
}
