// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only what the app calls, under the names it calls.
package com.google.android.gms.ads;

/** a: closed, c: left the app, d: opened, e: loaded. */
public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
