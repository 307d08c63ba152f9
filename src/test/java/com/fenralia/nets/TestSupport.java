package com.fenralia.nets;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend in a known state, the main looper run until a condition holds. */
public class TestSupport {

    /** Starts the replacement backend if needed, reloads its seed state and ends the previous run's screens. */
    public static void fresh() throws Exception {
        backend.Backend.ensureStarted();
        admin("POST", "admin/reset");
        // Their fragments (some are app-wide singletons) and observers would otherwise outlive them.
        for (int i = StartApp.stack.size() - 1; i >= 0; i--) {
            StartApp.stack.get(i).get().finish();
            StartApp.stack.get(i).pause().stop().destroy();
        }
        StartApp.stack.clear();
    }

    /** Runs the main looper (Volley answers on it) until the condition holds or ten seconds pass. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** The backend's whole state, as its admin endpoint shows it. */
    public static JsonObject backendState() throws Exception {
        return JsonParser.parseString(admin("GET", "admin/state")).getAsJsonObject();
    }

    public static String admin(String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(com.fenralia.nets.extra.Const.HOST + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
