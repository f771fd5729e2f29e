package app.core;

import java.util.AbstractSet;

/**
 * Stands in for Guava's Maps.KeySet base of multimap key set views.
 */
public abstract class KeySetBase extends AbstractSet {
}
