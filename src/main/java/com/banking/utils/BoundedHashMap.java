package com.banking.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Holds at most five entries. A put at capacity first evicts the earliest inserted key still in
 * the queue.
 */
public class BoundedHashMap<T, Y> extends HashMap<T, Y> {

    private final Queue<T> insertionOrder = new LinkedList<T>();
    private int maxSize = 5;

    public BoundedHashMap() {
        super(5);
    }

    @Override
    public Y put(T t, Y y) {
        if (maxSize <= size()) {
            final T staleKey = insertionOrder.remove();
            evict(staleKey);
        }
        insertionOrder.add(t);
        return super.put(t, y);
    }

    @Override
    public Y remove(Object key) {
        // Keeps the insertion queue in step with the map's keys.
        insertionOrder.remove(key);
        return super.remove(key);
    }

    @Override
    public void clear() {
        insertionOrder.clear();
        super.clear();
    }

    public void evict(T key) {
        remove(key);
    }
}
