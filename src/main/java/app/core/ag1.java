package app.core;

/**
 * Stands in for protobuf-lite's RawMessageInfo in ML Kit's shaded copy.
 */
public final class ag1 {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public ag1(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
