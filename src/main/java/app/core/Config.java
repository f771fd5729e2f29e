/*
 * Immutable record of one int kind, two booleans and two ints, with no behavior and no range
 * checks on any field.
 */
package app.core;

/** A fixed set of five configuration values; PCountPreferences.defaultConfig is the all-zero one. */
public final class Config {
    public final int kind;
    public final boolean flag1;
    public final boolean flag2;
    public final int value1;
    public final int value2;

    public Config(int kind, boolean flag1, boolean flag2, int value1, int value2) {
        this.kind = kind;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.value1 = value1;
        this.value2 = value2;
    }
}
