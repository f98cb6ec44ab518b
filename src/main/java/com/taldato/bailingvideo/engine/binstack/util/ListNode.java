/*
 * Node of CacheList; prev, next and owner are package-private so that CacheList can link them
 * directly.
 */
package com.taldato.bailingvideo.engine.binstack.util;

public class ListNode<K> {

    ListNode<K> prev;
    ListNode<K> next;
    CacheList<K> owner;

    private K value;

    public ListNode(K value) {
        this.value = value;
    }

    public K getValue() {
        return value;
    }
}
