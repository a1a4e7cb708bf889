package com.galdarix.hfapp.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe set.
 */
public class ConcurrentHashSet<E> {
    private final ConcurrentHashMap<E, Boolean> map = new ConcurrentHashMap<>();

    /** True when the element was not yet in the set. */
    public boolean add(E e) {
        return map.putIfAbsent(e, Boolean.TRUE) == null;
    }

    public boolean contains(E e) {
        return map.containsKey(e);
    }

    public boolean remove(E e) {
        return map.remove(e) != null;
    }

    public void clear() {
        map.clear();
    }
}
