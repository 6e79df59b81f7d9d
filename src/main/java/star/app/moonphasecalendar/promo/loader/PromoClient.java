/*
 * Fetches a text body by HTTP GET from the promo_server string resource plus a path. It can either
 * block the caller or run on a new background thread and post its result back to the main looper.
 * The loaders use the asynchronous form, which hands null to its callback after an IOException;
 * TokenTask uses the blocking one.
 */
package star.app.moonphasecalendar.promo.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import star.app.moonphasecalendar.R;

/**
 * HTTP GET of the promo server, whose address is the string resource promo_server.
 */
public final class PromoClient {

    public interface Callback {
        // body is null when the request failed
        void onResponse(String body);
    }

    /**
     * Blocks on the network, so it must run off the main thread, where Android rejects network
     * calls; TokenTask calls it from doInBackground.
     */
    public static String get(Context context, String path) throws IOException {
        // The path is appended as given, so it must start with a slash, as adsLink and the token
        // path do.
        URL url = new URL(context.getString(R.string.promo_server) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // getInputStream throws an IOException for an error status such as 404, so only a
            // successful response body is read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so one newline is added back after each line.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            // Runs whether the read succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * Runs the request off the main thread and hands the body, or null, back on the main thread.
     */
    public static void get(final Context context, final String path, final Callback callback) {
        // Bound to the main looper whatever thread calls this, so the callback always runs on the
        // main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = get(context, path);
                } catch (IOException e) {
                    Log.e("PromoClient", "GET " + path + " failed", e);
                }
                // Copied into a final local for the inner Runnable, because body is reassigned
                // inside the try.
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Gets null after an IOException, so every listener must handle a missing
                        // body.
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }
}
