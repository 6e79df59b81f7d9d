package star.app.moonphasecalendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import promo.PromoServer;
import star.app.moonphasecalendar.ads.PubAdInterstitial;
import star.app.moonphasecalendar.promo.config.AppConfig;

/**
 * The host's part under Robolectric: the promo server stand-in at the app's setting, Android's
 * sticky connectivity broadcast, and waiting on the main looper for the app's loads.
 */
final class AppHost extends ExternalResource {
    HttpServer server;

    /** Clears the app's static promo state left by an earlier test, and starts the promo server. */
    @Override
    protected void before() throws IOException {
        AppConfig.acLink = null;
        AppConfig.privacyLink = null;
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        PubAdInterstitial.ads = new ArrayList<>();
        // Glide keeps one instance per process. Tearing it down keeps an earlier test's engine and
        // caches out of this test.
        Glide.tearDown();
        Application app = RuntimeEnvironment.getApplication();
        // Listens on the port of the promo_server address, so the app's requests reach it
        // unchanged.
        server = PromoServer.start(URI.create(app.getString(R.string.promo_server)).getPort());
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Sent by Android; delivered to each receiver registered for it. */
    static void connect() {
        // Being sticky, it also reaches receivers that register after it is sent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds. Each round runs the callbacks that
        // PromoClient's threads posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }
}
