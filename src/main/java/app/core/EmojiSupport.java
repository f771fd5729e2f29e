/*
 * A process-wide holder published through a volatile static field; get throws until some code
 * assigns that field.
 */
package app.core;

/**
 * Stands in for emoji2's EmojiCompat singleton: its load state (1 is LOAD_STATE_SUCCEEDED) and processor.
 */
public final class EmojiSupport {
    public static volatile EmojiSupport instance;

    public int loadState;
    public EmojiProcessor processor;

    public static EmojiSupport get() {
        // Read once into a local so the null check and the return use the same instance.
        EmojiSupport current = instance;
        if (current == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return current;
    }

    public int getLoadState() {
        return loadState;
    }
}
