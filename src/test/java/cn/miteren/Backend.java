package cn.miteren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;

import java.util.concurrent.Callable;

import stub.BackendServer;

/** Test support: the backend stand-in on the loopback host setting, and waiting for its replies. */
public class Backend {
    private static BackendServer server;

    /** Starts the stand-in once, unless one already answers on the port (started from the README). */
    public static BackendServer start() {
        if (server == null) {
            try {
                server = BackendServer.start(BackendServer.portFromSetting());
            } catch (RuntimeException alreadyRunning) {
                return null;
            }
        }
        server.reset();
        return server;
    }

    /** Stops the stand-in, so that requests fail until the next start(). */
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void login(String username, boolean visitor) {
        PrefsHelper.put(AppHelper.getContext(), "username", username);
        PrefsHelper.put(AppHelper.getContext(), "IsVisitor", visitor);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the view isn't there yet
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
