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

        public Drawable a() {
            return new ColorDrawable(color);
        }
    }

    /** Advertiser. */
    public String a() {
        return "Placeholder advertiser";
    }

    /** Body. */
    public String b() {
        return "A placeholder native ad of the Mobile Ads stand-in.";
    }

    /** Call to action. */
    public String c() {
        return "Open";
    }

    /** Headline. */
    public String d() {
        return "Placeholder ad";
    }

    /** Icon. */
    public Image e() {
        return new Image(Color.rgb(251, 188, 5));
    }

    /** Images. */
    public List<Image> f() {
        return Collections.singletonList(new Image(Color.rgb(66, 133, 244)));
    }

    /** Price. */
    public String g() {
        return "Free";
    }

    /** Star rating. */
    public Double h() {
        return 4.5;
    }

    /** Store. */
    public String i() {
        return "Store";
    }

    public VideoController j() {
        return new VideoController();
    }
}
