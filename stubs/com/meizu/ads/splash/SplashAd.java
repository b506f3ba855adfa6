/*
 * Stand-in for the Meizu ad SDK's splash ad (an ad service, not rebuilt here). With a position id it
 * puts a solid orange placeholder in the container and plays a 3 s splash on the main looper:
 * onAdLoaded, onAdShow, one onTick a second, onAdClosed. With an empty id it calls onAdError.
 */
package com.meizu.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private static final int SECONDS = 3;

    public SplashAd(Activity activity, ViewGroup container, View skipView, String posId, final SplashAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(posId)) {
            main.post(() -> listener.onAdError(-1, "no ad position id"));
            return;
        }
        View placeholder = new View(container.getContext());
        placeholder.setBackgroundColor(Color.rgb(255, 140, 0));
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            listener.onAdLoaded();
            listener.onAdShow();
        });
        for (int i = 0; i < SECONDS; i++) {
            final long left = (SECONDS - i) * 1000L;
            main.postDelayed(() -> listener.onTick(left), i * 1000L);
        }
        main.postDelayed(() -> listener.onAdClosed(0), SECONDS * 1000L);
    }
}
