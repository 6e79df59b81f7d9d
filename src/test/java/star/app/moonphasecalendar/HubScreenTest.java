/*
 * Robolectric tests of the hub screen, ThirdSplashScreen, and the exit and privacy screens it
 * opens, run against the promo server that AppHost starts for each test. Most tests reach the hub
 * the way a user does: they launch the splash screen, wait until its house ads and exit apps have
 * loaded, and press start. Others build the hub directly, one of them offline with stored JSON.
 * Each test drives clicks and the main looper, then checks the started intents, dialogs, toasts,
 * activity results and the static state in AppConfig and PubAdInterstitial.
 */
package star.app.moonphasecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import star.app.moonphasecalendar.SplashExit.activities.ExitSplashScreen;
import star.app.moonphasecalendar.SplashExit.activities.SecondSplashScreen;
import star.app.moonphasecalendar.SplashExit.activities.ThirdSplashScreen;
import star.app.moonphasecalendar.SplashExit.activities.WebSplashScreen;
import star.app.moonphasecalendar.ads.AdItem;
import star.app.moonphasecalendar.ads.PubAdInterstitial;
import star.app.moonphasecalendar.promo.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class HubScreenTest {
    /**
     * Prefix that every house-ad link is expected to start with; the items built in this file
     * append a suffix such as "missing" or "stored".
     */
    private static final String AD_LINKS = "https://play.google.com/store/apps/details?id=com.example.";
    /**
     * Before each test it resets the static lists and links in AppConfig and PubAdInterstitial and
     * tears down Glide, then runs the promo server on the port of the promo_server string; after
     * the test it stops the server.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Robolectric's application, used for resources, preferences and the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The hub as the splash screen's start button opens it, once the splash screen has loaded. */
    private static ThirdSplashScreen openHub() throws InterruptedException {
        SecondSplashScreen splash = SplashScreenTest.launch();
        // The wait needs both the two house ads and the two exit apps, so later checks, such as
        // the exit grid holding 2 items, see loaded data.
        AppHost.waitFor(() -> PubAdInterstitial.ads.size() == 2 && AppConfig.exitApps.size() == 2);
        splash.findViewById(R.id.ll_start).performClick();
        // The splash screen starts the hub for a result; that intent is replayed into a real hub,
        // and setup() runs it from create through resume.
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ThirdSplashScreen.class, intent).setup().get();
    }

    /**
     * Checks the house ad currently placed and returns its layout, so a caller can detect when it
     * is replaced.
     */
    private static View houseAd(ThirdSplashScreen hub) throws InterruptedException {
        FrameLayout placeholder = hub.findViewById(R.id.fl_adplaceholder);
        // waitFor polls up to 500 times with 20 ms sleeps and idles the main looper each time, so
        // callbacks posted by background loads get delivered.
        AppHost.waitFor(() -> placeholder.getChildCount() == 1);
        View layout = placeholder.getChildAt(0);
        // The casts fail unless the image view holds a BitmapDrawable, so this also pins the
        // drawable type and requires a decoded bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) layout.findViewById(R.id.contentad_image)).getDrawable()).getBitmap());
        layout.findViewById(R.id.contentad_call_to_action).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith(AD_LINKS));
        return layout;
    }

    /**
     * getNextStartedActivity consumes one recorded start, so each click is paired with its own
     * read, and a click that started nothing yields null.
     */
    private static Intent click(ThirdSplashScreen hub, int id) {
        hub.findViewById(id).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    private void offline() {
        // With no active network, AppConfig.isNetworkAvailable returns false, since it needs a
        // non-null NetworkInfo.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void houseAdIsShownAndRefreshed() throws Exception {
        ThirdSplashScreen hub = openHub();
        View first = houseAd(hub);

        // Moves the main looper's clock three seconds ahead so that any delayed refresh posted
        // there becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Compares by identity, so only a new view in the placeholder counts as a refresh.
        AppHost.waitFor(() -> ((FrameLayout) hub.findViewById(R.id.fl_adplaceholder)).getChildAt(0) != first);
        houseAd(hub);
    }

    @Test
    public void leavingTheHubStopsTheRefresh() {
        // Built directly, without the splash screen's intent or a connectivity broadcast sent by
        // this test.
        ActivityController<ThirdSplashScreen> hub = Robolectric.buildActivity(ThirdSplashScreen.class).setup();
        hub.pause().stop().destroy();
        // Cleared first, so only log lines written after the hub is destroyed count.
        ShadowLog.clear();
        // Six seconds of main-looper time, double the three seconds allowed for a refresh above,
        // lets any callback still posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // No entry may appear under the "adload 3" tag once the hub is gone.
        assertTrue(ShadowLog.getLogsForTag("adload 3").isEmpty());
    }

    @Test
    public void houseAdWhoseImageFailsReportsIt() throws Exception {
        // An ad whose image path the promo server is expected not to serve, added to the static
        // list that before() emptied.
        AdItem item = new AdItem();
        item.setImageUrl(app.getString(R.string.promo_server) + "/images/missing.png");
        item.assignLink(AD_LINKS + "missing");
        PubAdInterstitial.ads.add(item);
        // A one-element array lets the anonymous listener store the reason while the local
        // variable stays effectively final.
        String[] failure = new String[1];
        PubAdInterstitial ad = new PubAdInterstitial(app);
        ad.setListener(new PubAdInterstitial.PubAdListener() {
            @Override
            public void onAdFailed(String reason) {
                failure[0] = reason;
            }
        });
        ad.loadAd();
        // Passes once onAdFailed has been called with a non-null reason.
        AppHost.waitFor(() -> failure[0] != null);
    }

    @Test
    public void offlineHouseAdAndLinksComeFromStoredJson() throws Exception {
        String images = app.getString(R.string.promo_server) + "/images/";
        // Stored answers in the shape the loaders parse: a data array of image and link entries
        // for ads, and ac_link and privacy_link beside an empty data array for splash.
        AppConfig.setValue(app, "ads_json", "{\"status\":true,\"data\":[{\"image\":\"" + images + "ad1.png\","
                + "\"link\":\"" + AD_LINKS + "stored\"}]}");
        AppConfig.setValue(app, "splash_json", "{\"status\":true,\"ac_link\":\"https://example.com/a\","
                + "\"privacy_link\":\"https://example.com/p\",\"data\":[]}");
        // Goes offline first, then sends the sticky broadcast, so the hub created next receives it
        // when it registers and loads while AppConfig reports no network.
        offline();
        AppHost.connect();
        ThirdSplashScreen hub = Robolectric.buildActivity(ThirdSplashScreen.class).setup().get();

        // The ad here is expected to come from the stored ads_json entry, whose link ends in
        // "stored".
        houseAd(hub);
        // before() set both links to null, so these values are expected to come from the stored
        // splash_json.
        assertEquals("https://example.com/a", AppConfig.acLink);
        assertEquals("https://example.com/p", AppConfig.privacyLink);
    }

    @Test
    public void interstitialAndNativeAdsAreShown() throws Exception {
        ThirdSplashScreen hub = openHub();
        // The first dialog shown in this test is expected to be the loading dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading Ads..", shadowOf(loading).getMessage().toString());

        // One idle runs the work posted to the main looper; after it the loading dialog must be
        // gone and the interstitial shown.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(loading.isShowing());
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertEquals("Interstitial ad", shadowOf(interstitial).getTitle().toString());
        LinearLayout container = hub.findViewById(R.id.native_ad_container);
        // The native ad is expected to be inflated into the container and its card made visible.
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals("Placeholder ad", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cv_native_ad).getVisibility());
    }

    @Test
    public void buttonsDoTheirJobs() throws Exception {
        ThirdSplashScreen hub = openHub();
        // Lets pending main-looper work run before the buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Rate is expected to open the store page of this app's package.
        assertEquals(Uri.parse("market://details?id=star.app.moonphasecalendar"), click(hub, R.id.iv_rate).getData());

        // Counting dialogs before and after shows that opening MainActivity also shows exactly one
        // new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertEquals(MainActivity.class.getName(), click(hub, R.id.iv_create).getComponent().getClassName());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent chooser = click(hub, R.id.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared image travels as EXTRA_STREAM inside the chooser's EXTRA_INTENT, as a content
        // URI under the app's provider authority.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://star.app.moonphasecalendar.provider/cache/image.png", image.toString());

        assertEquals("https://example.com/apps", click(hub, R.id.iv_more).getDataString());
        assertEquals(WebSplashScreen.class.getName(), click(hub, R.id.iv_privacy).getComponent().getClassName());

        // Offline, the privacy button is expected to show a toast instead of opening the privacy
        // page.
        offline();
        hub.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensExitAndConfirmingLeaves() throws Exception {
        ThirdSplashScreen hub = openHub();
        // Back is expected to start the exit screen for a result with request code 1010 instead of
        // leaving.
        hub.onBackPressed();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);

        // Two exit screens are built from the same intent, one for each button, because the first
        // one finishes after its click.
        ExitSplashScreen stay = Robolectric.buildActivity(ExitSplashScreen.class, started.intent).setup().get();
        stay.findViewById(R.id.btn_stay).performClick();
        assertTrue(stay.isFinishing());
        // Stay never calls setResult, so the default RESULT_CANCELED remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stay).getResultCode());

        ExitSplashScreen exit = Robolectric.buildActivity(ExitSplashScreen.class, started.intent).setup().get();
        // The two exit apps loaded before openHub returned.
        assertEquals(2, ((RecyclerView) exit.findViewById(R.id.recycler_exit_apps)).getAdapter().getItemCount());
        exit.findViewById(R.id.btn_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        // Delivers the exit screen's RESULT_OK to the hub as onActivityResult would; the hub is
        // then expected to finish and pass RESULT_OK to its own caller.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
    }

    @Test
    public void privacyPageShowsThePrivacyLink() {
        // Set directly, since this test loads no splash answer.
        AppConfig.privacyLink = "https://example.com/privacy";
        WebSplashScreen page = Robolectric.buildActivity(WebSplashScreen.class).setup().get();
        // WebSplashScreen passes the WebView itself to setContentView, so it is the first child of
        // the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(web).getLastLoadedUrl());
    }
}
