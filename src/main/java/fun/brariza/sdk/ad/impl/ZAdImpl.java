package fun.brariza.sdk.ad.impl;

import android.content.Intent;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.ad.ZAdInterface;

/**
 * The game's pause while the splash shows is marked pausedBySplash, so that ZJSDK.onPause does not
 * ask for another splash on the way back.
 */
public class ZAdImpl implements ZAdInterface {

    @Override
    public void jumpToSplash() {
        // Set before startActivity, because starting the splash pauses the game and ZJSDK.onPause
        // must already see the flag.
        NativeAdManager.pausedBySplash = true;
        // NativeAdManager.activity is null until preInit or init.
        NativeAdManager.activity.startActivity(new Intent(NativeAdManager.activity, CSJSplashActivity.class));
    }

    @Override
    public void entryFromSplash() {
        NativeAdManager.pausedBySplash = false;
    }
}
