/*
 * Walks ints from start toward end by a fixed step, positive or negative, and stops at the last
 * value the step lands on. An empty range reports no elements from the start.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {

	public final int last;
	public final int step;
	public boolean hasMore;

	public int current;

    public IntRangeIterator(int start, int end, int instep) {
      this.step = instep;
      // The last value the steps land on, e.g. 4 for start 0, end 5, step 2.
      this.last = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(start, end, instep);
      // A range is empty when the step points away from end, for example start 5, end 0, step 1.
      boolean inRange;
      if (instep > 0) {
         if (start <= end) {
            inRange = true;
         } else {
            inRange = false;
         }
      } else if (start >= end) {
         inRange = true;
      } else {
         inRange = false;
      }

      this.hasMore = inRange;
      int current;
      // An empty range stores end in current, but hasNext is already false.
      if (this.hasMore) {
    	  current = start;
      } else {
    	  current = end;
      }

      this.current = current;
   }

   @Override
   public final boolean hasNext() {
      return this.hasMore;
   }

   @Override
   public final Object next() {
      int value = this.current;
      // For start 0, end 5, step 2, calls return 0 and 2, then 4 equals last and clears hasMore.
      if (value != this.last) {
         this.current = this.step + value;
      } else {
         if (!this.hasMore) {
            throw new NoSuchElementException();
         }

         // After last is returned, a further call throws NoSuchElementException.
         this.hasMore = false;
      }

      // The int is boxed to Integer because the iterator is raw.
      return value;
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
