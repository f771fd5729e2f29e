package app.core;

/**
 * Stands in for emoji2's flatbuffer MetadataList (the root table of the emoji font metadata).
 */
public final class EmojiMetadata extends FlatTable {
}
