/*
 * Helpers the Robolectric tests share to start from a known backend and app state and to wait for
 * asynchronous work. `fresh()` runs first in each test. It starts the local backend once per JVM
 * and finishes the screens StartApp tracked. It stops the previous application's Volley queue,
 * waits until no request is pending and then has the backend reset. Waiting is done by
 * `idleUntil`, which drives the main looper because Volley delivers answers there; `pending()` and
 * the queue shutdown read private fields through reflection. `admin()` talks to the backend
 * directly over `HttpURLConnection`, outside the app's queue.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceBase;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Shared by the tests: the backend in a known state, the main looper run until a condition holds. */
public class TestSupport {

    /**
     * Application seen by the previous `fresh()`; null before the first call, when `field()` gives
     * null and the shutdown step is skipped.
     */
    private static NetsApplication previous;

    /** Starts the replacement backend if needed, ends the previous run's screens and requests, reloads the seed state. */
    public static void fresh() throws Exception {
        backend.Backend.ensureStarted();
        endScreens();
        // The previous run's requests still out would change the backend after the reset: they are
        // cancelled, none more is sent and those on the wire are waited for.
        RequestQueue old = (RequestQueue) field(previous, NetsApplication.class, "requestQueue");
        // Only the queue of an application that has since been replaced is stopped; the current
        // application's queue keeps serving this test.
        if (old != null && previous != NetsApplication.getInstance()) {
            old.cancelAll(r -> true);
            old.stop();
            // Waits up to ten seconds for each dispatcher thread, so a request already on the wire
            // finishes before the reset.
            for (Thread t : (Thread[]) field(old, RequestQueue.class, "mDispatchers")) t.join(10000);
        }
        // Requests of the current application still awaiting an answer are run out first.
        // `idleUntil`'s result is ignored, so after ten seconds the reset goes ahead regardless.
        idleUntil(() -> pending() == 0);
        // Recorded before the reset so the next call can tell whether Robolectric made a new
        // application.
        previous = NetsApplication.getInstance();
        admin("POST", "admin/reset");
    }

    /** Ends the screens a run left open: their fragments (some are app-wide singletons) and observers would outlive them. */
    public static void endScreens() {
        // Finished from the top of the stack down, each entry then taken through pause, stop and
        // destroy so its fragments and observers are released.
        for (int i = StartApp.stack.size() - 1; i >= 0; i--) {
            StartApp.stack.get(i).get().finish();
            StartApp.stack.get(i).pause().stop().destroy();
        }
        StartApp.stack.clear();
        StartApp.services.clear();
    }

    /** Requests the app has sent that are not yet answered on the main looper. */
    public static int pending() {
        RequestQueue queue = (RequestQueue) field(NetsApplication.getInstance(), NetsApplication.class, "requestQueue");
        int[] n = {0};
        // `cancelAll` shows the filter every queued request. `n[0]++ < 0` compares the old count,
        // which is never negative, so each request is counted and none is cancelled. A null queue
        // counts as zero.
        if (queue != null) queue.cancelAll(r -> n[0]++ < 0); // each counted, none cancelled
        return n[0];
    }

    /**
     * Reads a field declared directly on `type`; a missing field or failed access becomes
     * `IllegalStateException`.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            // The field is looked up even for a null owner, so a wrong name fails at once, but the
            // value given is null.
            return owner == null ? null : f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (Volley answers on it) until the condition holds or ten seconds pass. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Idles before testing, so a condition already true after one pass returns at once. The 10
        // ms sleep lets Volley's network threads work between passes, and false comes back after
        // ten seconds of host clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs one of the app's requests and waits for its answer, which must be a success. */
    public static void call(Function<ServiceListener, ServiceBase> request) throws InterruptedException {
        // One-element array so the anonymous listener can hand back the answer it receives on the
        // main looper.
        ServiceResponse[] out = new ServiceResponse[1];
        request.apply(new ServiceListener() {
            @Override
            public void onCompleted(ServiceResponse r) {
                out[0] = r;
            }

            @Override
            public ServiceListener getServiceListener() {
                return this;
            }
        }).run();
        // The answer must arrive within ten seconds with result code 200; its message becomes the
        // failure text otherwise.
        assertTrue(idleUntil(() -> out[0] != null));
        assertEquals(out[0].getMessage(), 200, out[0].getResultCode());
    }

    /** The backend's whole state, as its admin endpoint shows it. */
    public static JsonObject backendState() throws Exception {
        return JsonParser.parseString(admin("GET", "admin/state")).getAsJsonObject();
    }

    /**
     * Sends a bodiless request to `Const.HOST` plus the path and returns the body as UTF-8. An
     * error status makes `getInputStream` throw an `IOException`, which fails the calling test.
     */
    public static String admin(String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(com.fenralia.nets.extra.Const.HOST + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
