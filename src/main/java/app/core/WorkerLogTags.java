package app.core;

public abstract class WorkerLogTags {
    public static final String TAG;

    static {
        // Computed once at class initialization; every use shares this tag.
        String f = Logger.f("Data");
        Intrinsics.d("tagWithPrefix(\"Data\")", f);
        TAG = f;
    }
}
