// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): only what the app calls.
// A load succeeds on the main looper's next turn; show() puts up a plain dialog in the ad's place.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            adLoaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /** Releases the ad: no later event reaches its listener. */
    public void destroy() {
        listener = null;
        adLoaded = false;
    }

    /**
     * Shows and returns true even with no ad loaded; the real SDK returns false then.
     */
    public boolean show() {
        adLoaded = false;
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Interstitial ad");
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
        dialog.show();
        listener.onInterstitialDisplayed(this);
        return true;
    }
}
