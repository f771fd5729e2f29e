/*
 * Receives either the loaded metadata or the failure that ended the load.
 */
package app.core;

/**
 * Stands in for emoji2's EmojiCompat.MetadataRepoLoaderCallback.
 */
public interface LoaderCallback {
    void onLoaded(Object metadata);

    void onFailed(Throwable throwable);
}
