// Stand-in for the Fast Android Networking library: an HTTP GET run off the main thread, answered on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest<T> {

    /** When set, request URLs for the API host are sent to this base URL instead. */
    private static final String BASE_URL_PROPERTY = "api.base.url";
    private static final String API_HOST = "https://www.googleapis.com";

    /**
     * At most two requests run at once in this stub, and later ones wait in submission order,
     * whatever priority they were given.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "ANRequest");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;

    private ANRequest(GetRequestBuilder builder) {
        this.url = builder.url;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final String target = rewrite(url);
        EXECUTOR.execute(() -> {
            JSONObject response = null;
            ANError error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try {
                    int code = connection.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    if (ok) {
                        try {
                            response = new JSONObject(body);
                        } catch (JSONException e) {
                            error = new ANError(body, code, e);
                        }
                    } else {
                        error = new ANError(body, code, null);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                // No answer at all gives error code 0 and a null body, as in the library. This
                // stub also turns any RuntimeException, such as a malformed URL, into that same
                // error instead of letting it escape.
                error = new ANError(null, 0, e);
            }
            final JSONObject result = response;
            final ANError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) {
                    listener.onError(failure);
                } else {
                    listener.onResponse(result);
                }
            });
        });
    }

    private static String rewrite(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base != null && !base.isEmpty() && url.startsWith(API_HOST)) {
            return base + url.substring(API_HOST.length());
        }
        return url;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> {

        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** This stand-in runs every request the same way, whatever its priority. */
        @SuppressWarnings("unchecked")
        public T setPriority(Priority priority) {
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
