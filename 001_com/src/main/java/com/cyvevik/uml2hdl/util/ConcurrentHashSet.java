package com.cyvevik.uml2hdl.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe set backed by a {@link ConcurrentHashMap}. Its iterators never throw
 * ConcurrentModificationException, so a set may be changed while it is walked. Instances are
 * saved inside documents; being a plain collection with a public no-argument constructor, it is
 * written and read back as a series of add calls.
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The values are only markers. Membership is the key set.
     */
    private final ConcurrentHashMap<E, Boolean> map = new ConcurrentHashMap<E, Boolean>();

    public ConcurrentHashSet() {
    }

    @Override
    public boolean add(E element) {
        // putIfAbsent returns null only for a new key, so a duplicate returns false and leaves the
        // set unchanged. A null element throws NullPointerException, here and in contains and
        // remove.
        return map.putIfAbsent(element, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object element) {
        return map.remove(element) != null;
    }

    @Override
    public boolean contains(Object element) {
        return map.containsKey(element);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Iterator<E> iterator() {
        // This iterator supports remove.
        return map.keySet().iterator();
    }
}
