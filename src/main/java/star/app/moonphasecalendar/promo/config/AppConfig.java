package star.app.moonphasecalendar.promo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import star.app.moonphasecalendar.promo.model.AppItem;

/**
 * Promo state shared by the splash, hub and exit screens, and the promo server's answers stored in
 * SharedPreferences ("token", "splash_json", "ads_json").
 */
public class AppConfig {
    /**
     * These statics last only as long as the process. initialize restores the links from storage
     * after the process is recreated.
     */
    public static String acLink;
    public static String privacyLink;
    public static ArrayList<AppItem> splashApps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    // Path of the house-ad list on the promo server
    public static String adsLink = "/app_link/star_ads/";

    /**
     * All promo keys share the one private "promo" preferences file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("promo", Context.MODE_PRIVATE);
    }

    public static boolean hasValue(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static String getValue(Context context, String key) {
        // Returns null when the key was never stored.
        return preferences(context).getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        // apply writes to disk asynchronously, but getValue sees the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network info counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Takes the non-empty "ac_link" and "privacy_link" of a splash response.
     */
    public static void setLinks(JSONObject splash) {
        // An absent or empty field keeps the previous link rather than clearing it.
        if (!TextUtils.isEmpty(splash.optString("ac_link")))
            acLink = splash.optString("ac_link");
        if (!TextUtils.isEmpty(splash.optString("privacy_link")))
            privacyLink = splash.optString("privacy_link");
    }

    /**
     * Restores the links from the stored "splash_json" when they are unset, as they are after
     * Android recreates a screen in a new process.
     */
    public static void initialize(Context context) {
        String splash = getValue(context, "splash_json");
        // Runs only when a link is missing and a splash response was stored. A malformed stored
        // body leaves the links unchanged.
        if ((acLink == null || privacyLink == null) && !TextUtils.isEmpty(splash)) {
            try {
                setLinks(new JSONObject(splash));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
