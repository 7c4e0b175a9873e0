/*
 * post() hands each call to a shared thread pool, where request() sends a URL-encoded form and
 * reads the whole body; post() then checks the JSON envelope and maps data onto the caller's type
 * with Gson. Every call ends in exactly one listener callback, posted to the main Looper.
 * setBaseUrl affects only requests that build their URL after it.
 */
package com.garrilix.common.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client. Every request is a form POST to {@code baseUrl + path}; the server answers
 * {@code {"code":0,"msg":"...","data":...}} where code 0 is success. The answer is parsed off the
 * main thread and handed to the listener on the main thread.
 */
public final class ApiClient {

    /** The server's base URL: a setting (system property {@code api.base.url}), never a fixed address. */
    private static String baseUrl = System.getProperty("api.base.url", "http://localhost:8080/");
    /**
     * A cached pool makes threads as needed and reuses idle ones, so concurrent posts run in
     * parallel with no queue limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public interface Listener<T> {
        void onSuccess(T data, int code, String msg);

        /** serverFailed: the server answered with a non-zero code; false when the request itself failed. */
        void onFailed(boolean serverFailed, int code, String msg);
    }

    private ApiClient() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        // A slash is appended when missing, so baseUrl + path has exactly one separator for paths
        // written without a leading slash.
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /** Form parameters from key/value pairs; a null value is left out. */
    public static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // Steps over pairs; with an odd count the last key has no value and is dropped: ("uid",
        // "7", "type", null, "x") gives {uid=7}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Returns at once. T must match dataType, since Gson builds the object from dataType and the
     * result is passed on unchecked.
     */
    public static <T> void post(String path, Map<String, String> params, Type dataType, Listener<T> listener) {
        EXECUTOR.execute(() -> {
            try {
                JsonObject answer = JsonParser.parseString(request(path, params)).getAsJsonObject();
                int code = answer.get("code").getAsInt();
                String msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                if (code != 0) {
                    MAIN.post(() -> listener.onFailed(true, code, msg));
                    return;
                }
                // Without a data member the listener gets null; a data shape that does not fit
                // dataType throws into the catch below.
                T data = answer.has("data") ? GSON.fromJson(answer.get("data"), dataType) : null;
                MAIN.post(() -> listener.onSuccess(data, code, msg));
            } catch (Exception e) {
                // Network errors, timeouts, HTTP error statuses (getInputStream throws on them), a
                // missing code and parse errors all arrive here with code -1; an exception without
                // a message gives the text null.
                MAIN.post(() -> listener.onFailed(false, -1, String.valueOf(e.getMessage())));
            }
        });
    }

    private static String request(String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The '&' goes before every pair but the first: {uid=7, type=1} becomes uid=7&type=1.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            // Decoding the collected bytes at once keeps multi-byte characters split across 4 KB
            // chunks whole.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
