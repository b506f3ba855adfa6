/*
 * Assigns the SDK's static ad settings and debug switches when the app process starts, and calls
 * ZJSDK.appInit only after all of them are set.
 */
package game;

import android.app.Application;

import fun.brariza.sdk.ZJSDK;
import fun.brariza.sdk.ad.AdConstants;

/** The example game's Application: assigns the SDK's settings and starts it. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdConstants.UMENG_APP_KEY = "example-umeng-key";
        AdConstants.CHANNEL = "example";
        AdConstants.MEIZU_SPLASH_AD_ID = "example-splash";
        AdConstants.SHOW_SPLASH_IN_RESUME = true;
        // Read from the running app, so the setting matches whatever package this build is
        // installed as.
        AdConstants.APP_PACKAGE_NAME = getPackageName();
        ZJSDK.setLogEnabled(true);
        ZJSDK.setToastEnabled(true);
        ZJSDK.appInit(this);
    }
}
