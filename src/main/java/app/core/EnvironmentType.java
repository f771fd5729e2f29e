/*
 * Names the two environments, live and demo, each with a lowercase key and an uppercase label.
 */
package app.core;

public enum EnvironmentType {
    LIVE("live", "LIVE"),
    DEMO("demo", "DEMO");

    public final String key;
    public final String label;

    EnvironmentType(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
