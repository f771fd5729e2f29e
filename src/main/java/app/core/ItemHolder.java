/*
 * A mutable box that listeners capture. value stays null until it is assigned.
 */
package app.core;

/**
 * Holds a value set after the listeners that read it are built, such as a dialog shown later.
 */
public final class ItemHolder {
    public Object value;
}
