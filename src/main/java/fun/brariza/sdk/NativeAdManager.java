package fun.brariza.sdk;

import android.app.Activity;
import android.app.Application;

import fun.brariza.sdk.ad.ZAdInterface;

/**
 * Holds the SDK's ad state. The game sets uniqueAdId (the report token) and openId after its own login.
 */
public class NativeAdManager {
    public static ZAdInterface instance;
    public static Activity activity;
    public static Application application;
    /**
     * An empty value means no login yet, and reports wait or are skipped until it is set.
     */
    public static String uniqueAdId = "";
    public static String openId = "";
    /**
     * True from ZAdImpl.jumpToSplash until the splash calls entryFromSplash.
     */
    public static boolean pausedBySplash = false;
    public static boolean showSplashNextResume = false;

    public static void setInstance(ZAdInterface adInterface) {
        instance = adInterface;
    }

    public static void appInit(Application app) {
        application = app;
    }

    /**
     * preInit and init both keep the activity that ZAdImpl.jumpToSplash starts the splash from.
     */
    public static void preInit(Activity gameActivity) {
        activity = gameActivity;
    }

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }
}
