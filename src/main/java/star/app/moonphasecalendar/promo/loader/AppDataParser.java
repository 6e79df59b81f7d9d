package star.app.moonphasecalendar.promo.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import star.app.moonphasecalendar.ads.AdItem;
import star.app.moonphasecalendar.promo.config.AppConfig;

/**
 * Fetches the house-ad list from the promo server for the calling activity.
 */
public class AppDataParser {

    public interface AppDataListener {
        void onItemsLoaded(ArrayList<AdItem> items);
    }

    /**
     * The response is stored as "ads_json" for the offline path. The listener gets null when the
     * request or its JSON fails.
     */
    public void loadAds(final Context context, String path) {
        // context must implement AppDataListener, or the cast in the callback throws
        // ClassCastException. The callback runs on the main thread.
        PromoClient.get(context, path, new PromoClient.Callback() {
            @Override
            public void onResponse(String body) {
                ArrayList<AdItem> items = null;
                if (body != null) {
                    try {
                        // The body is stored only after the whole list parses, so a malformed
                        // response never replaces the previous ads_json.
                        items = parseAds(new JSONObject(body).getJSONArray("data"));
                        AppConfig.setValue(context, "ads_json", body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ((AppDataListener) context).onItemsLoaded(items);
            }
        });
    }

    public ArrayList<AdItem> parseAds(JSONArray data) throws JSONException {
        ArrayList<AdItem> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            AdItem item = new AdItem();
            // A missing "image" or "link" in any entry throws, so the whole list fails and the
            // listener gets null.
            item.setImageUrl(object.getString("image"));
            item.assignLink(object.getString("link"));
            items.add(item);
        }
        return items;
    }
}
