package star.app.moonphasecalendar.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import star.app.moonphasecalendar.SplashExit.activities.SecondSplashScreen;
import star.app.moonphasecalendar.SplashExit.activities.ThirdSplashScreen;

/**
 * Registered for CONNECTIVITY_ACTION by the splash and hub screens. Android delivers the sticky
 * broadcast at registration, so this starts the registering screen's loading, and each
 * connectivity change loads again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Context activity;

    public NetworkChangeReceiver(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other registering context is ignored. Every broadcast starts a fresh load, including
        // repeated broadcasts and the sticky one delivered at registration.
        if (activity instanceof SecondSplashScreen) {
            ((SecondSplashScreen) activity).loadSplashContent();
        } else if (activity instanceof ThirdSplashScreen) {
            ((ThirdSplashScreen) activity).loadAds();
        }
    }
}
