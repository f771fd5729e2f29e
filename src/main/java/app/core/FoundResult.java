/*
 * The lookup outcome that carries its one matched CatalogItem, fixed at construction.
 */
package app.core;

/** The barcode matched exactly one catalog item. */
public final class FoundResult extends LookupResult {
    public final CatalogItem item;

    public FoundResult(CatalogItem item) {
        this.item = item;
    }
}
