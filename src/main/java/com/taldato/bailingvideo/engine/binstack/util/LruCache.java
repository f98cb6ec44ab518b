package com.taldato.bailingvideo.engine.binstack.util;

import java.util.HashMap;

/**
 * Keyed cache whose values are also kept in insertion order and can be walked with a cursor.
 */
public class LruCache<K, V> {

    private CacheList<V> list = new CacheList<V>();
    private HashMap<K, ListNode<V>> index = new HashMap<K, ListNode<V>>();

    public synchronized void put(K key, V value) {
        // Re-putting an existing key appends a new node and unlinks the one it replaces.
        ListNode<V> old = index.put(key, list.add(value));
        if (old != null) {
            list.remove(old);
        }
    }

    public synchronized ListNode<V> remove(K key) {
        // An unknown key gives a null node, which CacheList.remove rejects, so this returns null.
        ListNode<V> node = index.remove(key);
        list.remove(node);
        return node;
    }

    public synchronized V get(K key) {
        ListNode<V> node = index.get(key);
        if (node == null || node.getValue() == null) {
            return null;
        } else {
            return node.getValue();
        }
    }

    /**
     * Only rewinds the cursor for next(); no entries are dropped and size() is unchanged.
     */
    public void clear() {
        list.rewind();
    }

    /**
     * Not synchronized on this cache; ordering relies on CacheList's own lock.
     */
    public V next() {
        ListNode<V> node = list.next();
        if (node == null || node.getValue() == null) {
            return null;
        } else {
            return node.getValue();
        }
    }

    public long size() {
        return list.size();
    }
}
