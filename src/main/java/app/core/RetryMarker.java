/*
 * A stateless Retry result: any two instances of exactly this class are equal, and the hash comes
 * from the class name, so all instances share it.
 */
package app.core;

public final class RetryMarker extends ActionResult {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes keeps subclasses from ever matching.
        if (obj == null || RetryMarker.class != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return RetryMarker.class.getName().hashCode();
    }

    @Override
    public final String toString() {
        return "Retry";
    }
}
