/*
 * Stand-in for the Meizu ad SDK's splash listener (an ad service, not rebuilt here): the callbacks
 * that SplashAd calls.
 */
package com.meizu.ads.splash;

public interface SplashAdListener {
    void onAdLoaded();

    void onAdShow();

    void onTick(long millisUntilFinished);

    void onAdClicked();

    void onAdClosed(int reason);

    void onAdError(int code, String message);
}
