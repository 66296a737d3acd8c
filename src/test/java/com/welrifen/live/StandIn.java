/*
 * Holds one StandInServer for the JVM, started on first use, and points the app's four host
 * properties at it. waitFor lets tests block until asynchronous HTTP work has been delivered
 * through the main looper.
 */
package com.welrifen.live;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The stand-in server for the tests: one per run, with every host setting pointed at it.
 */
public class StandIn {

    /**
     * Null until the first server() call and never reset, so every test in the run talks to the
     * same server and its state.
     */
    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                // The server is started on port 0 and the address is built afterwards from port(),
                // so it names whichever port the server reports.
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String address = "http://127.0.0.1:" + server.port();
            for (String host : new String[]{"live.api.host", "live.league.host", "live.place.host", "live.upload.host"}) {
                System.setProperty(host, address);
            }
        }
        return server;
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Runs the main looper, and its clock, until the condition holds (HTTP answers come back on it), for
     * about 10 s at most.
     */
    public static void waitFor(Condition condition) {
        // Counted in steps: the clock that the sandbox's code reads stands still between looper runs.
        for (int step = 0; !condition.met(); step++) {
            // Each step advances the looper by 10 ms and sleeps 10 ms, so 1001 unmet checks take
            // about 10 s of real time before the wait fails.
            if (step > 1000) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                // The real sleep lets threads outside the looper, such as the server's, make
                // progress between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
