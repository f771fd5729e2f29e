package app.core;

/**
 * Stands in for an unidentified library base class holding a value and an int kind.
 */
public abstract class BaseNode {
    public final Object value;
    public final int kind;

    public BaseNode(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
