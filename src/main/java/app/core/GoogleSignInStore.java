/*
 * Reads string values from the sign-in SharedPreferences file, opened in private mode, with each
 * read serialized by a per-store lock.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

public final class GoogleSignInStore {

    public static GoogleSignInStore instance;

    public static final ReentrantLock instanceLock = new ReentrantLock();

    public final ReentrantLock lock = new ReentrantLock();

    public final SharedPreferences prefs;

    public GoogleSignInStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Returns null when the key is absent; the lock is released in finally even if the read
     * throws.
     */
    public final String readString(String s) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            String string = this.prefs.getString(s, null);
            return string;
        } finally {
            reentrantLock.unlock();
        }
    }
}
