/*
 * A lookup outcome with no data; the private constructor leaves INSTANCE as its only object.
 */
package app.core;

/** The barcode matched more than one catalog item of the department. */
public final class DuplicateResult extends LookupResult {
    public static final DuplicateResult INSTANCE = new DuplicateResult();

    private DuplicateResult() {
    }
}
