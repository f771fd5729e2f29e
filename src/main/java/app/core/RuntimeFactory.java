/*
 * An immutable holder of three untyped inputs plus an int kind that tells which object they build.
 * Nothing in this class builds anything, so a reader must cast first, second and third according
 * to kind.
 */
package app.core;

/**
 * Stands in for datatransport's merged Dagger factories for the work scheduler (kind 19) and the
 * TransportRuntime (kind 23), holding the three things each is built from.
 */
public final class RuntimeFactory {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public RuntimeFactory(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }
}
