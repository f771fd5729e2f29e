/*
 * Holds an array of pending request slots with a count and a limit.
 */
package app.core;

public abstract class SlotBuffer {
   public PendingRequestHolder[] slots;
   public int count;
   public int limit;
}
