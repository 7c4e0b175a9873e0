/*
 * JUnit rule that starts a BackendServer before each test, points ApiClient at its base URL and
 * stops the server afterwards. waitUntil polls a condition while idling the main looper.
 */
package com.garrilix.hicd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrilix.common.network.ApiClient;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the backend replacement on 127.0.0.1 for one test and points the app's ApiClient at it. */
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(0);
        server.start();
        ApiClient.setBaseUrl(server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from ApiClient's threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The limit is 10 seconds of wall-clock time, since answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping 10 ms between polls lets ApiClient's threads post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
