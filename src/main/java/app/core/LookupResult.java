package app.core;

/**
 * Outcome of looking a scanned barcode up in the department's catalog: FoundResult,
 * DuplicateResult or NotFoundResult.
 */
public abstract class LookupResult {
}
