package com.banking.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Holds at most five entries. A put of a new key at capacity first evicts the earliest inserted key
 * still in the queue; putAll, putIfAbsent, merge, compute and computeIfAbsent go through put and
 * remove.
 */
public class BoundedHashMap<T, Y> extends HashMap<T, Y> {

    private final Queue<T> insertionOrder = new LinkedList<T>();
    private int maxSize = 5;

    public BoundedHashMap() {
        super(5);
    }

    @Override
    public Y put(T t, Y y) {
        // A key already present only takes the new value; the size does not grow.
        if (!containsKey(t)) {
            if (maxSize <= size()) {
                final T staleKey = insertionOrder.remove();
                evict(staleKey);
            }
            insertionOrder.add(t);
        }
        return super.put(t, y);
    }

    @Override
    public void putAll(Map<? extends T, ? extends Y> map) {
        for (Map.Entry<? extends T, ? extends Y> entry : map.entrySet())
            put(entry.getKey(), entry.getValue());
    }

    @Override
    public Y putIfAbsent(T key, Y value) {
        final Y old = get(key);
        return old == null ? put(key, value) : old;
    }

    @Override
    public Y merge(T key, Y value, BiFunction<? super Y, ? super Y, ? extends Y> remapping) {
        return compute(key, (k, old) -> old == null ? value : remapping.apply(old, value));
    }

    @Override
    public Y computeIfAbsent(T key, Function<? super T, ? extends Y> mapping) {
        return compute(key, (k, old) -> old != null ? old : mapping.apply(k));
    }

    @Override
    public Y compute(T key, BiFunction<? super T, ? super Y, ? extends Y> remapping) {
        final Y value = remapping.apply(key, get(key));
        if (value == null)
            remove(key);
        else
            put(key, value);
        return value;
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
