/*
 * Key-value cache contract that the resource dispatcher uses to store loaded values.
 */
package com.sec.android.mimage.photoretouching.Decoration.enhanced.utils;

public interface ICacheLoader<K, V> {
    V get(K key);
    void put(K key, V value);
    V remove(K key);
    void clear();
}
