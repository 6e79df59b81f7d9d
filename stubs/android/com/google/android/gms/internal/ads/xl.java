// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only what the app calls, under the names it calls.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The SDK's error log. */
public final class xl {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
