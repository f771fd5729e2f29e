/*
 * A singleton LookupResult with no fields; the private constructor makes INSTANCE its only value,
 * so identity comparison is enough.
 */
package app.core;

/** The barcode matched no catalog item of the department. */
public final class NotFoundResult extends LookupResult {
    public static final NotFoundResult INSTANCE = new NotFoundResult();

    private NotFoundResult() {
    }
}
