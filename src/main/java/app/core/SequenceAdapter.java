/*
 * Wraps a sequence and hands out its iterator once; the second and every later call to iterator
 * throws IllegalStateException.
 */
package app.core;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * Stands in for kotlin's ConstrainedOnceSequence: a sequence that may be iterated only once.
 */
public final class SequenceAdapter implements Sequence {
    private Sequence sequence;

    public SequenceAdapter(Sequence sequence) {
        this.sequence = sequence;
    }

    /**
     * Synchronized so that two threads racing for the first iterator cannot both get one.
     */
    @Override
    public synchronized Iterator iterator() {
        Sequence once = sequence;
        if (once == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        // Clearing the field is what marks the sequence as used.
        sequence = null;
        return once.iterator();
    }
}
