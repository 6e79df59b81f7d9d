// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The ad's options marker: a plain "AdChoices" label here. */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout adLayout) {
        super(context);
        setText("AdChoices");
    }
}
