/*
 * Single-method contract: an implementation starts loading and hands the outcome to the given
 * LoaderCallback.
 */
package app.core;

/**
 * Stands in for emoji2's EmojiCompat.MetadataRepoLoader: loads emoji metadata and reports to a callback.
 */
public interface MetadataLoader {
    void initialize(LoaderCallback callback);
}
