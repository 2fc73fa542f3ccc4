package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import stubserver.StubServer;

/**
 * The stand-in server for the app's tests: started once on the port that Maven reserved (stub.port; the
 * build points the app's hosts at it through rallabex.api.url), and a wait that lets the main looper
 * deliver the app's network answers.
 */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    /** Starts the server once and reloads its seed, so each test begins from the same data. */
    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(Integer.parseInt(System.getProperty("stub.port", "0")));
            if (System.getProperty("rallabex.api.url") == null) {
                System.setProperty("rallabex.api.url", server.baseUrl());
            }
        } else {
            server.reset();
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
