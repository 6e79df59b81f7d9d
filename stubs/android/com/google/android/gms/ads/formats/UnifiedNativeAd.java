// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only what the app calls, under the names it calls.
// The placeholder ad that the stand-in loader hands out: texts, and solid colours for its images.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }

    public String getAdvertiser() {
        return "Placeholder advertiser";
    }

    public String getBody() {
        return "A placeholder native ad of the Mobile Ads stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getHeadline() {
        return "Placeholder ad";
    }

    public Image getIcon() {
        return new Image(Color.rgb(251, 188, 5));
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(Color.rgb(66, 133, 244)));
    }

    public String getPrice() {
        return "Free";
    }

    /**
     * Always 4.5 here; the real ad gives null when it has no rating.
     */
    public Double getStarRating() {
        return 4.5;
    }

    public String getStore() {
        return "Store";
    }

    public VideoController getVideoController() {
        return new VideoController();
    }
}
