package star.app.moonphasecalendar.promo.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import star.app.moonphasecalendar.promo.config.AppConfig;
import star.app.moonphasecalendar.promo.model.AppItem;

/**
 * Fetches a promoted app list (splash or exit) from the promo server for the calling activity.
 */
public class AppLinkLoader {

    public interface AppLinkListener {
        void onAppsFetched(ArrayList<AppItem> items, boolean isExit);
    }

    /**
     * A splash response is stored as "splash_json" and its links go into AppConfig. The listener
     * gets null when the request or its JSON fails.
     */
    public void loadApps(final Context context, String path, final boolean isExit) {
        // context must implement AppLinkListener. The result arrives on the main thread, so the
        // listener may touch views.
        PromoClient.get(context, path, new PromoClient.Callback() {
            @Override
            public void onResponse(String body) {
                ArrayList<AppItem> items = null;
                if (body != null) {
                    try {
                        JSONObject rootObject = new JSONObject(body);
                        // Parsed before anything is stored, so a body without a valid data array
                        // leaves splash_json and the links as they were.
                        items = parseApps(rootObject.getJSONArray("data"));
                        // Exit responses are neither stored nor read for links. Only the splash
                        // response feeds AppConfig.
                        if (!isExit) {
                            AppConfig.setValue(context, "splash_json", body);
                            AppConfig.setLinks(rootObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ((AppLinkListener) context).onAppsFetched(items, isExit);
            }
        });
    }

    public ArrayList<AppItem> parseApps(JSONArray data) throws JSONException {
        ArrayList<AppItem> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            AppItem item = new AppItem();
            // Every entry needs name, image and link. One missing field throws, and the listener
            // gets null for the whole list.
            item.setName(object.getString("name"));
            item.setIconUrl(object.getString("image"));
            item.setLink(object.getString("link"));
            items.add(item);
        }
        return items;
    }
}
