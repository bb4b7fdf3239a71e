package com.cyvevik.uml2hdl.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * ArrayList that tells its item listeners of every change of its contents made element by
 * element; a bulk {@code addAll} fills the list quietly, as a new port's widths are filled before
 * the port has an owner to resolve them against. The listeners are
 * not part of the list's state: they are neither saved with a document nor carried over by
 * {@link #clone()}, so a copy never notifies the owner of the original.
 */
public class TransparentArrayList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    private static final String ITEM_STATE_CHANGED = "itemStateChanged";

    /**
     * Transient, so listeners are never serialized with the list's elements.
     */
    private transient ArrayList<ActionListener> itemStateListeners = new ArrayList<ActionListener>();

    public TransparentArrayList() {
        super();
    }

    /**
     * Adds a listener that receives an ActionEvent, with this list as source, after each change.
     */
    public void addItemStateListener(ActionListener listener) {
        itemStateListeners.add(listener);
    }

    protected void fireItemStateChanged() {
        // No event is built when nobody listens.
        if (itemStateListeners.isEmpty()) {
            return;
        }
        // Listeners get no detail of the change, only this list as source, and must read the
        // contents themselves.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ITEM_STATE_CHANGED);
        // A copy, so a listener may remove itself while being notified.
        for (ActionListener listener : new ArrayList<ActionListener>(itemStateListeners)) {
            listener.actionPerformed(event);
        }
    }

    @Override
    public boolean add(E element) {
        boolean changed = super.add(element);
        // Fired after the change, so listeners already see the new contents.
        fireItemStateChanged();
        return changed;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        fireItemStateChanged();
    }

    @Override
    public E set(int index, E element) {
        E previous = super.set(index, element);
        fireItemStateChanged();
        return previous;
    }

    @Override
    public E remove(int index) {
        E removed = super.remove(index);
        fireItemStateChanged();
        return removed;
    }

    @Override
    public boolean remove(Object element) {
        boolean changed = super.remove(element);
        // Nothing removed means no event; the bulk removals below follow the same rule.
        if (changed) {
            fireItemStateChanged();
        }
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> elements) {
        boolean changed = super.removeAll(elements);
        if (changed) {
            fireItemStateChanged();
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> elements) {
        boolean changed = super.retainAll(elements);
        if (changed) {
            fireItemStateChanged();
        }
        return changed;
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        boolean changed = super.removeIf(filter);
        if (changed) {
            fireItemStateChanged();
        }
        return changed;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        // An empty range changes nothing, so it fires no event.
        if (fromIndex < toIndex) {
            fireItemStateChanged();
        }
    }

    @Override
    public void replaceAll(UnaryOperator<E> operator) {
        super.replaceAll(operator);
        // Fires even when the operator leaves every element as it was.
        fireItemStateChanged();
    }

    @Override
    public void sort(Comparator<? super E> comparator) {
        super.sort(comparator);
        // Fires even when the order does not change.
        fireItemStateChanged();
    }

    @Override
    public void clear() {
        // Taken before clearing, since afterwards the list is always empty.
        boolean changed = !isEmpty();
        super.clear();
        if (changed) {
            fireItemStateChanged();
        }
    }

    /**
     * The copy holds the same elements but no listeners.
     */
    @Override
    public Object clone() {
        @SuppressWarnings("unchecked")
        TransparentArrayList<E> copy = (TransparentArrayList<E>) super.clone();
        // The clone from super copies the field's reference; without a new list, the copy would
        // share and notify the original's listeners.
        copy.itemStateListeners = new ArrayList<ActionListener>();
        return copy;
    }
}
