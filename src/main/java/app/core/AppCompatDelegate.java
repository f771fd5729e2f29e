/*
 * Keeps process-wide locale settings and a registry of active delegates in static fields, and
 * declares the content, title and lifecycle operations that subclasses implement.
 * isAutoStoreLocalesEnabled reads its flag from the manifest metadata of LocalesMetadataService
 * once, then serves the cached value. destroyActivityDelegate prunes the registry under its lock.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArraySet;
import androidx.core.os.LocaleListCompat;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {
    /**
     * Null until the first isAutoStoreLocalesEnabled call resolves it.
     */
    public static Boolean autoStoreLocales = null;
    public static final SerialTaskQueue localeListCache = new SerialTaskQueue(new TaskRunner(0));
    public static final int defaultNightMode = -100;
    public static LocaleListCompat requestedLocales = null;
    public static LocaleListCompat pendingLocales = null;
    public static boolean localesStored = false;
    /**
     * Holds WeakReference entries, as the cast in destroyActivityDelegate shows; guard every
     * access with activeDelegatesLock.
     */
    public static final ArraySet activeDelegates = new ArraySet(0);
    public static final Object activeDelegatesLock = new Object();
    public static final Object storeLocalesLock = new Object();

    /**
     * Only the first call queries the PackageManager; later calls return the cached Boolean.
     */
    public static boolean isAutoStoreLocalesEnabled(Context context) {
        if (autoStoreLocales == null) {
            try {
                int i = LocalesMetadataService.code;
                // 128 is PackageManager.GET_META_DATA; without it serviceInfo.metaData is not
                // filled in.
                ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(new ComponentName(context, (Class<?>) LocalesMetadataService.class), ServiceFlags.defaultFlags() | 128);
                if (serviceInfo.metaData != null) {
                    // Bundle.getBoolean yields false when the key is absent, so metadata without
                    // the key caches false.
                    autoStoreLocales = Boolean.valueOf(serviceInfo.metaData.getBoolean("autoStoreLocales"));
                }
            } catch (PackageManager.NameNotFoundException unused) {
                // A service missing from the manifest is treated as auto-store disabled, and that
                // answer is cached too.
                autoStoreLocales = Boolean.FALSE;
            }
        }
        return autoStoreLocales.booleanValue();
    }

    /**
     * One pass removes the given delegate and any entry whose referent has been collected, so
     * stale references do not pile up.
     */
    public static void destroyActivityDelegate(ActivityDelegateImpl delegate) {
        synchronized (activeDelegatesLock) {
            ArraySet delegates = activeDelegates;
            delegates.getClass();
            Iterator iterator = delegates.iterator();
            while (iterator.hasNext()) {
                AppCompatDelegate appCompatDelegate = (AppCompatDelegate) ((WeakReference) iterator.next()).get();
                if (appCompatDelegate == delegate || appCompatDelegate == null) {
                    // Removing through the iterator keeps the ArraySet consistent while it is
                    // being walked.
                    iterator.remove();
                }
            }
        }
    }

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract boolean requestWindowFeature(int i);

    public abstract void setContentLayout(int layoutResId);

    public abstract void setContentView(View view);

    public abstract void setTitle(CharSequence charSequence);
}
