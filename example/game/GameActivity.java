package game;

import android.app.Activity;
import android.os.Bundle;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.ZJSDK;

/** The example game's main activity: calls the SDK from its lifecycle. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK calls run after each super call, in this order; preInit and init keep this
        // activity, which the splash is later started from.
        ZJSDK.preInit(this);
        ZJSDK.init(this);
        ZJSDK.onCreate(this);
        // a pretend login gives the game its report token and openId
        NativeAdManager.uniqueAdId = "example-token";
        NativeAdManager.openId = "player-42";
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZJSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZJSDK.onPause(this);
    }
}
