/*
 * Robolectric tests of the SecondSplashScreen promo screen, run under the AppHost rule. Each test
 * calls AppHost.connect and then builds the screen. Results that arrive later are awaited with
 * AppHost.waitFor, which checks a condition over and over. The checks read state that the screen
 * leaves in static fields of AppConfig and PubAdInterstitial and in AppConfig's stored values. The
 * cases are a good fetch, offline start from a stored splash list, a stopped server, and the start
 * button's result round trip.
 */
package star.app.moonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import star.app.moonphasecalendar.SplashExit.activities.SecondSplashScreen;
import star.app.moonphasecalendar.SplashExit.activities.ThirdSplashScreen;
import star.app.moonphasecalendar.ads.PubAdInterstitial;
import star.app.moonphasecalendar.promo.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Rule
    public final AppHost host = new AppHost();

    private static int apps(RecyclerView grid) {
        // -1 means no adapter was set, kept apart from 0, an adapter with no apps; the server-down
        // test depends on this difference.
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    static SecondSplashScreen launch() {
        // connect runs before the activity is built, so whatever it sets up is in place when
        // setup() drives the screen through its lifecycle.
        AppHost.connect();
        return Robolectric.buildActivity(SecondSplashScreen.class).setup().get();
    }

    @Test
    public void onlineFetchesAndStoresThePromoContent() throws Exception {
        SecondSplashScreen activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_all_apps);
        // waitFor repeats the check until all four conditions hold, so the assertions below see
        // the finished state rather than a half-loaded one.
        AppHost.waitFor(() -> apps(grid) == 3 && AppConfig.exitApps.size() == 2
                && PubAdInterstitial.ads.size() == 2 && AppConfig.hasValue(activity, "token"));

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View cell = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Star Notes", ((TextView) cell.findViewById(R.id.tv_app_name)).getText().toString());
        // Robolectric records the started intent instead of opening it, so its data URI can be
        // read back.
        cell.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes",
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("https://example.com/apps", AppConfig.acLink);
        assertEquals("https://example.com/privacy", AppConfig.privacyLink);
        assertTrue(AppConfig.getValue(activity, "splash_json").contains("Star Tides"));
        assertTrue(AppConfig.getValue(activity, "ads_json").contains("ad2.png"));
        assertTrue(PubAdInterstitial.ads.get(0).getImageUrl().endsWith(".png"));
        assertTrue(PubAdInterstitial.ads.get(0).getLink().startsWith("https://play.google.com/"));

        // The container's only child is the native ad view, filled from the Facebook stub's
        // placeholder ad.
        NativeAdLayout adContainer = activity.findViewById(R.id.native_ad_container);
        assertEquals(1, adContainer.getChildCount());
        assertEquals("Placeholder advertiser",
                ((TextView) adContainer.findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void offlineRebuildsTheGridFromStoredSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A stored splash list with one app; the screen must fall back to it when there is no
        // network.
        AppConfig.setValue(app, "splash_json", "{\"status\":true,\"ac_link\":\"https://example.com/a\","
                + "\"privacy_link\":\"https://example.com/p\",\"data\":[{\"name\":\"Stored\",\"image\":\"\","
                + "\"link\":\"https://example.com/s\"}]}");
        // Null network info makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SecondSplashScreen activity = launch();

        assertEquals(1, apps(activity.findViewById(R.id.recycler_all_apps)));
        assertEquals("Stored", AppConfig.splashApps.get(0).getName());
        assertEquals("https://example.com/a", AppConfig.acLink);
        assertEquals("https://example.com/p", AppConfig.privacyLink);
    }

    @Test
    public void serverDownLeavesTheScreenUsable() throws Exception {
        host.server.stop(0);
        SecondSplashScreen activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler_all_apps);
        // 0, not -1: the grid gets an adapter even when the fetch fails, just an empty one.
        AppHost.waitFor(() -> apps(grid) == 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_response).getVisibility());
        assertNull(AppConfig.getValue(activity, "splash_json"));
        assertNull(AppConfig.acLink);
        // A failed fetch must not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startOpensTheHubAndBackIsIgnored() {
        SecondSplashScreen activity = launch();
        // The back press must be ignored; the screen keeps running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ll_start).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ThirdSplashScreen.class.getName(), started.intent.getComponent().getClassName());
        // The hub is started for a result with request code 1010.
        assertEquals(1010, started.requestCode);

        // The hub returns RESULT_OK when the user leaves through the exit screen
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // A RESULT_OK from the hub closes the splash screen as well.
        assertTrue(activity.isFinishing());
    }
}
