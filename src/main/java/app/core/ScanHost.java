/*
 * Holds one Delegate, fixed at construction, whose refresh is the only operation it declares.
 */
package app.core;

/** Host whose refresh is passed on to its delegate. */
public class ScanHost {
    public interface Delegate {
        void refresh();
    }

    public final Delegate delegate;

    public ScanHost(Delegate delegate) {
        this.delegate = delegate;
    }
}
