/*
 * Wraps one EmojiHelper, fixed at construction and exposed as a public final field.
 */
package app.core;

/**
 * Stands in for emoji2's EmojiProcessor and the metadata helper it holds.
 */
public final class EmojiProcessor {
    public final EmojiHelper helper;

    public EmojiProcessor(EmojiHelper helper) {
        this.helper = helper;
    }
}
