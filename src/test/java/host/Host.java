/*
 * Prepares a Robolectric test process to run the app against a local HubServer and stands in for
 * the phone's services. start() must come first: it clears FileProvider's cached roots, starts a
 * hub on a free port, makes every HttpsURLConnection trust that hub's certificate, and writes the
 * hub's address into the app's preferences before any activity is built. phoneServices() then
 * marks the active network as online and gives WorkManager a synchronous executor. idleUntil() and
 * await() let test code wait for work on the main looper and for suspend calls.
 */
package host;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.SynchronousExecutor;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import hub.HubServer;
import keystore.AndroidKeyStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start runner, as the phone and its backend would provide it:
 * the stub hub on loopback (its certificate trusted), the stand-in Android keystore, and the app's
 * hub setting pointed at the stub.
 */
public final class Host {
    /**
     * The preferences file where start() stores hub_base_url; prefs() opens it with mode 0
     * (MODE_PRIVATE).
     */
    public static final String PREFS = "lannono_pcount_prefs_v1";

    /** Starts a fresh hub (state from the data file) and prepares the app to use it. */
    public static HubServer start() {
        // FileProvider keeps each authority's roots in a static cache, while every test gets a new
        // data dir in the same class loader (a phone has one): start it afresh, as a new process would.
        try {
            // Reads the private static field by name, so a FileProvider without sCache ends in the
            // AssertionError below rather than a silent skip.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            // Holds the map's own lock while clearing, so no other thread sees it half cleared.
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Every test starts a new hub: connections are not kept alive from one hub to the next.
        System.setProperty("http.keepAlive", "false");
        // Port 0 lets the OS pick a free port, so tests never clash over a fixed one. The data
        // path is resolved against the working directory.
        HubServer hub = HubServer.start(0, Path.of("stubs/hub/hub-data.json"));
        // This replaces the JVM-wide default, so from here on every HttpsURLConnection in the
        // process trusts the hub's self-signed certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(hub.clientContext().getSocketFactory());
        AndroidKeyStoreProvider.install();
        // commit() writes synchronously, unlike apply(), so the URL is already stored when the
        // caller builds its first activity.
        prefs().edit().putString("hub_base_url", hub.baseUrl()).commit();
        return hub;
    }

    /**
     * The phone's services the app expects: a default network that reaches the internet and is
     * validated, and WorkManager initialized with the app's process name (its start-up provider
     * doesn't run under Robolectric; its statics outlive a test, so later calls install a fresh one).
     */
    public static void phoneServices() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // SynchronousExecutor runs each piece of work on the thread that enqueues it.
        Configuration config = new Configuration.Builder().setDefaultProcessName(app.getPackageName())
                .setExecutor(new SynchronousExecutor()).build();
        // WorkManager.initialize throws if WorkManager was already initialized, so a later call
        // swaps in a new instance through setDelegate instead.
        if (WorkManagerImpl.isInitialized()) {
            WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, config));
        } else {
            WorkManager.initialize(app, config);
        }
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0);
    }

    /** Runs the main looper until the condition holds (background work finishes on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // The wall-clock deadline is 20 s from the first call and is checked only after the
        // condition, so a condition that holds on the first pass returns at once.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Runs every main-looper task that is due now. Passing () -> true therefore just
            // drains the looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                // The 20 ms pause gives background threads time to post results that the next
                // idle() will run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one of the app's suspend calls to its end, e.g. {@code await(c -> api.loadSessions(creds, c))}. */
    public static <T> T await(Function1<Continuation<? super T>, Object> call) {
        try {
            // runBlocking blocks this thread until the suspend call completes, handing it the
            // coroutine's continuation. The unchecked cast is what lets a Java lambda call a
            // Kotlin suspend function.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
