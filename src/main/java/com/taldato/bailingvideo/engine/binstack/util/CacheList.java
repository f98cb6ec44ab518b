/*
 * Keeps values in a doubly linked list between two sentinel nodes, appends at the tail and walks
 * forward with one shared cursor that rewind resets to the head. Every method locks the list, and
 * remove moves the cursor back to the removed node's predecessor so that a walk in progress
 * resumes at the following node.
 */
package com.taldato.bailingvideo.engine.binstack.util;

public class CacheList<K> {
    private ListNode<K> head;
    private ListNode<K> tail;
    private ListNode<K> cursor;
    private long count;

    public CacheList() {
        head = new ListNode<K>(null);
        tail = new ListNode<K>(null);
        head.next = tail;
        tail.prev = head;
        cursor = head;
        count = 0;
    }

    public synchronized long size() {
        return count;
    }

    public synchronized ListNode<K> add(K value) {
        ListNode<K> node = new ListNode<K>(value);
        tail.prev.next = node;
        node.prev = tail.prev;
        tail.prev = node;
        node.next = tail;
        node.owner = this;
        ++count;
        return node;
    }

    public synchronized void rewind() {
        cursor = head;
    }

    public synchronized ListNode<K> next() {
        // The tail sentinel marks the end, so on an empty list the first call returns null.
        if (cursor.next.equals(tail)) {
            return null;
        } else {
            cursor = cursor.next;
            return cursor;
        }
    }

    /**
     * Unlinks the node from this list in one step.
     *
     * @return false if the node is null, not linked or belongs to another list
     */
    public synchronized boolean remove(ListNode<K> node) {
        if (null == node) {
            return false;
        }
        if (null == node.next) {
            return false;
        }
        if (node.owner != this) {
            return false;
        }
        // Example: with A, B, C and the cursor on B, removing B sets the cursor to A, so the next
        // call to next() returns C.
        if (cursor.equals(node)) {
            cursor = node.prev;
        }
        node.prev.next = node.next;
        node.next.prev = node.prev;
        // Cleared links mark the node as unlinked, so removing it a second time returns false at
        // the next == null check.
        node.prev = null;
        node.next = null;
        --count;
        return true;
    }
}
