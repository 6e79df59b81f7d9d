// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): only what the app calls.
// A load never goes to a network: it succeeds on the main looper's next turn with a placeholder ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    /**
     * Does nothing here, so click listeners stay set; the real SDK detaches them.
     */
    public void unregisterView() {
    }

    /** The placeholder ad's media and icon are solid colours; a tap on a clickable view counts as a click. */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView,
                                           List<View> clickableViews) {
        mediaView.setBackgroundColor(Color.rgb(66, 103, 178));
        iconView.setBackgroundColor(Color.rgb(255, 160, 0));
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
    }

    public String getAdvertiserName() {
        return "Placeholder advertiser";
    }

    public String getAdBodyText() {
        return "A placeholder native ad of the Audience Network stand-in.";
    }

    public String getAdSocialContext() {
        return "Placeholder";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
