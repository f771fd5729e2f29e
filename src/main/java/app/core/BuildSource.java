/*
 * Implementations return a finished ContentPayload from build.
 */
package app.core;

/** Builder role of a content payload. */
public interface BuildSource {
    ContentPayload build();
}
