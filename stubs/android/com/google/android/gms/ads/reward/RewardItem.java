// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only what the app calls, under the names it calls.
package com.google.android.gms.ads.reward;

/** A rewarded ad's reward item. */
public interface RewardItem {
}
