package host;

import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;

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
    public static final String PREFS = "lannono_pcount_prefs_v1";

    /** Starts a fresh hub (state from the data file) and prepares the app to use it. */
    public static HubServer start() {
        HubServer hub = HubServer.start(0, Path.of("stubs/hub/hub-data.json"));
        HttpsURLConnection.setDefaultSSLSocketFactory(hub.clientContext().getSocketFactory());
        AndroidKeyStoreProvider.install();
        prefs().edit().putString("hub_base_url", hub.baseUrl()).commit();
        return hub;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0);
    }

    /** Runs the main looper until the condition holds (background work finishes on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one of the app's suspend calls to its end, e.g. {@code await(c -> api.loadSessions(creds, c))}. */
    public static <T> T await(Function1<Continuation<? super T>, Object> call) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
