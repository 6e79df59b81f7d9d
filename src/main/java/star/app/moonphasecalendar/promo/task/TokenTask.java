package star.app.moonphasecalendar.promo.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONObject;

import star.app.moonphasecalendar.promo.config.AppConfig;
import star.app.moonphasecalendar.promo.loader.PromoClient;

/**
 * Asks the promo server for a token for the app name it is run with, and stores it as "token".
 */
public class TokenTask extends AsyncTask<String, Void, String> {
    private final Context context;

    public TokenTask(Context context) {
        // The application context, so a running task does not keep the starting activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... appName) {
        try {
            // Uri.encode escapes the name for the query string. Only the first argument is used.
            return new JSONObject(PromoClient.get(context, "/token/?app=" + Uri.encode(appName[0]))).getString("token");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        // A failed request keeps any token stored earlier.
        if (token != null) {
            AppConfig.setValue(context, "token", token);
        }
    }
}
