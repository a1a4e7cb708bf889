package com.dalvebex.cube.platform.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Values are held weakly, and a mapping disappears once its value is collected. hash always stores
 * WeakValueRef wrappers, never raw values. Every operation drains the queue first so that sizes
 * and lookups skip collected entries.
 */
public class WeakValueHashMap extends AbstractMap implements Map {
    // Hash table
    private Map hash;

    // ReferenceQueue for cleared Entries
    private ReferenceQueue queue = new ReferenceQueue();

    // Changes in structure.
    @Override
    public Set entrySet() {
        processQueue();
        // This is a view of the backing map: entry values are the referenced values, not the
        // WeakValueRef objects, and removals pass through to the backing map.
        final Set entries = hash.entrySet();
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                final Iterator it = entries.iterator();
                return new Iterator() {
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    public Object next() {
                        Map.Entry e = (Map.Entry) it.next();
                        WeakReference ref = (WeakReference) e.getValue();
                        return new AbstractMap.SimpleImmutableEntry(e.getKey(), ref == null ? null : ref.get());
                    }

                    public void remove() {
                        it.remove();
                    }
                };
            }

            @Override
            public int size() {
                return entries.size();
            }
        };
    }

    // Construct a new, empty <code>WeakValueHashMap</code> with the default
    // capacity.

    public WeakValueHashMap() {
        hash = new HashMap();
    }

    // Construct a new, empty <code>WeakValueHashMap</code> with the given
    // initial
    // capacity.

    public WeakValueHashMap(int initialCapacity) {
        hash = new HashMap(initialCapacity);
    }

    // Construct a new, empty <code>WeakValueHashMap</code> with the given
    // initial
    // capacity and the given load factor.

    public WeakValueHashMap(int initialCapacity, float loadFactor) {
        hash = new HashMap(initialCapacity, loadFactor);
    }

    // Utility method to expunge cleared Entries from the Map.

    private void processQueue() {
        WeakValueRef ref;
        while ((ref = (WeakValueRef) queue.poll()) != null) {
            // A key may have been put again after its old value was queued. Comparing by identity
            // keeps the newer reference.
            if (ref == hash.get(ref.key)) {
                // only remove if it is the *exact* same WeakValueRef
                hash.remove(ref.key);
            }
        }
    }

    // Construct a new <code>WeakValueHashMap</code> with the same mappings and
    // default load factor as the specified <code>Map</code>.

    public WeakValueHashMap(Map t) {
        // Capacity is twice the source size, with a minimum of 11.
        this(Math.max(2 * t.size(), 11), 0.75f);
        putAll(t);
    }

    // Query and modification operations.


    @Override
    public int size() {
        processQueue();
        return hash.size();
    }


    /**
     * Test for empty.
     */
    @Override
    public boolean isEmpty() {
        processQueue();
        return hash.isEmpty();
    }


    /**
     * Does it contain a mapping for the specified key?
     */
    @Override
    public boolean containsKey(Object key) {
        processQueue();
        return hash.containsKey(key);
    }


    /**
     * Return the value mapped to the key, or null if it is absent or cleared.
     */
    @Override
    public Object get(Object key) {
        processQueue();
        // A value can be collected before its reference is queued; ref.get() then returns null.
        WeakReference ref = (WeakReference) hash.get(key);
        if (ref != null)
            return ref.get();
        return null;
    }


    /**
     * Add a new mapping.
     */
    @Override
    public Object put(Object key, Object value) {
        processQueue();
        // A null value is stored as a null reference, so containsKey stays true while get returns
        // null. The previous value is returned only if it is still reachable.
        Object rtn = hash.put(key, WeakValueRef.create(key, value, queue));
        if (rtn != null)
            rtn = ((WeakReference) rtn).get();
        return rtn;
    }


    /**
     * Remove a mapping.
     */
    @Override
    public Object remove(Object key) {
        processQueue();
        Object rtn = hash.remove(key);
        if (rtn != null)
            rtn = ((WeakReference) rtn).get();
        return rtn;
    }


    @Override
    public void clear() {
        processQueue();
        hash.clear();
    }


    private static class WeakValueRef extends WeakReference {
        public Object key;

        private WeakValueRef(Object key, Object val, ReferenceQueue queue) {
            super(val, queue);
            this.key = key;
        }

        private static WeakValueRef create(Object key, Object val, ReferenceQueue queue) {
            if (val == null)
                return null;
            else
                return new WeakValueRef(key, val, queue);
        }
    }
}
