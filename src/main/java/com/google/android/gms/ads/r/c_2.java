package com.google.android.gms.ads.r;

/**
 * Each method is a separate callback; implementations must provide all of them.
 */
public interface c_2 {

    void a(int code);

    void a(b_2 ad);

    void a0();

    void b0();

    void c0();

    void g0();

    void i();

    void onRewardedVideoCompleted();
}
