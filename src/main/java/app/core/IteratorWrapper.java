/*
 * A sequence over a single iterator that is returned as is on every call, so the sequence can be
 * walked only once and all walks share one position.
 */
package app.core;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * Stands in for kotlin's Iterator.asSequence() wrapper.
 */
public final class IteratorWrapper implements Sequence {
    public final Iterator iterator;

    public IteratorWrapper(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        return iterator;
    }
}
