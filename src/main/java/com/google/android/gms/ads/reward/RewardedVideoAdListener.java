/*
 * Callback interface for a rewarded video ad: load failure with an int code, the reward,
 * completion, and five other no-argument calls.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdFailedToLoad(int code);

    void onRewarded(RewardItem reward);

    void a0();

    void b0();

    void c0();

    void g0();

    void i();

    void onRewardedVideoCompleted();
}
