/*
 * Walks an OrderedMap's entries as one sequence: first the entry list by index, then the entry map
 * through an entry-set iterator created on first use. remove() first calls checkMutable, then
 * deletes either from the list through removeEntryAt or through the map iterator, and allows one
 * removal per call to next().
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates the entries of the list part first, then those of the map part.
 */
public final class EntryIterator
implements Iterator {
    /**
     * Set by next() and cleared by remove(), so two removes in a row throw IllegalStateException.
     */
    public boolean canRemove;
    public Iterator mapIterator;
    public final OrderedMap orderedMap;
    /**
     * List position of the last entry returned; starts at -1 and keeps growing past the list size
     * once map entries are being returned.
     */
    public int index;

    public EntryIterator(OrderedMap orderedMap) {
        this.orderedMap = orderedMap;
        this.canRemove = false;
        this.mapIterator = null;
        this.index = -1;
    }

    /**
     * The marker argument is ignored.
     */
    public EntryIterator(OrderedMap orderedMap, IteratorMarker iteratorMarker) {
        this(orderedMap);
    }

    public final Iterator mapIterator() {
        if (this.mapIterator == null) {
            this.mapIterator = OrderedMap.getEntryMap(this.orderedMap).entrySet().iterator();
        }
        return this.mapIterator;
    }

    @Override
    public final boolean hasNext() {
        if (this.index + 1 < OrderedMap.getEntryList(this.orderedMap).size()) return true;
        if (OrderedMap.getEntryMap(this.orderedMap).isEmpty()) return false;
        if (!this.mapIterator().hasNext()) return false;
        return true;
    }

    @Override
    public final Object next() {
        this.canRemove = true;
        if (++this.index < OrderedMap.getEntryList(this.orderedMap).size()) {
            return (Map.Entry)OrderedMap.getEntryList(this.orderedMap).get(this.index);
        }
        return (Map.Entry)this.mapIterator().next();
    }

    @Override
    public final void remove() {
        if (!this.canRemove) throw new IllegalStateException("remove() was called before next()");
        this.canRemove = false;
        OrderedMap.checkMutable(this.orderedMap);
        if (this.index < OrderedMap.getEntryList(this.orderedMap).size()) {
            // The post-decrement steps index back so the entry shifted into the freed slot comes
            // next: removing at 2 leaves index 1, and next() then reads slot 2 again.
            OrderedMap.removeEntryAt(this.orderedMap, this.index--);
            return;
        }
        this.mapIterator().remove();
    }
}
