/*
 * A single method returning an Object, which callers may ignore, as ShutterClickListener does.
 */
package app.core;

/**
 * An action run from a click.
 */
public interface Task {
    Object execute();
}
