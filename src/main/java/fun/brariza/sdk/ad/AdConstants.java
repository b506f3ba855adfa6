/*
 * Holds the SDK's runtime configuration as public static fields: the server address and test flag,
 * channel labels, and, grouped per ad network, app keys and ad placement IDs. No field is final,
 * so any code can assign a new value at runtime, and every reader sees whatever was assigned last.
 * Most of the ID and key fields start as empty strings and keep that value until something assigns
 * them. CSJSplashActivity, for example, reads MEIZU_SPLASH_AD_ID when it builds its splash ad.
 */
package fun.brariza.sdk.ad;

public class AdConstants {
    /**
     * Starts false and is a mutable process-wide switch, so its value depends on whether anything
     * assigned it before it is read.
     */
    public static boolean TEST_ENV = false;
    public static String API_SERVER_URL = "https://sdk-server.example";

    public static String APPS_FLYER_APP_ID = "";
    public static String APPS_FLYER_DEV_KEY = "";
    public static boolean SHOW_SPLASH_IN_RESUME = false;
    public static String APP_PACKAGE_NAME = "";
    public static String APP_NAME = "";
    /**
     * Default channel label. RANGERS_APP_LOG_CHANNEL copies this value once, when the class
     * initializes.
     */
    public static String CHANNEL = "channel";
    public static String TF_CHANNEL = "";
    public static String UMENG_APP_KEY = "";
    /**
     * Starts as null, not as the empty string used by the neighbouring keys, so a reader needs a
     * null check and not only an emptiness check before this field is assigned.
     */
    public static String UMENG_MESSAGE_SECRET = null;
    public static String M233_APP_KEY = "";
    public static String M233_APP_SECRET = "";
    public static int RUN_MODE = 0;
    public static int REPORT_SOURCE = 1;
    public static String RANGERS_APP_LOG_APP_ID = "";
    public static String RANGERS_APP_LOG_APP_NAME = "";
    /**
     * Copies CHANNEL's value only at class initialization. If CHANNEL is later set to "x", this
     * field still holds "channel" until it is assigned as well.
     */
    public static String RANGERS_APP_LOG_CHANNEL = CHANNEL;
    public static String RANGERS_APP_CHANNEL_CODE = "";

    public static String VIVO_APP_ID = "";
    public static String VIVO_APP_NAME = "";
    /**
     * The only vivo string field that starts with a non-empty value, a fixed description text.
     */
    public static String VIVO_APP_DESC = "娱乐休闲首选游戏";
    public static String VIVO_SPLASH_POS_ID = "";
    public static String VIVO_BANNER_POS_ID = "";
    public static String VIVO_INSERT_POS_ID = "";
    public static String VIVO_NATIVE_BANNER_POS_ID = "";
    public static String VIVO_NATIVE_INSERT_POS_ID = "";
    public static String VIVO_REWARDED_POS_ID = "";
    public static String VIVO_MEDIA_ID = "";
    public static int VIVO_BANNER_AD_TIME = 15;
    public static int VIVO_SPLASH_TIMEOUT = 5000;

    public static int SPLASH_IDLE_TIME = -1;

    public static String TAURUS_APP_ID = "";
    public static String TAURUS_APP_KEY = "";
    public static String TAURUS_SPLASH_PLACEMENT_ID = "";
    public static String TAURUS_INTERSTITIAL_PLACEMENT_ID = "";
    public static String TAURUS_FULLSCREEN_PLACEMENT_ID = "";
    public static String TAURUS_BANNER_600_90_PLACEMENT_ID = "";
    public static String TAURUS_BANNER_600_150_PLACEMENT_ID = "";
    public static String TAURUS_NATIVE_PLACEMENT_ID = "";
    public static String TAURUS_REWARDED_VIDEO_PLACEMENT_ID = "";

    public static String TOPON_APP_ID = "";
    public static String TOPON_APP_KEY = "";
    public static String TOPON_NATIVE_PLACEMENT_ID = "";
    public static String TOPON_SPLASH_PLACEMENT_ID = "";
    public static String TOPON_BANNER_600_90_PLACEMENT_ID = "";
    public static String TOPON_BANNER_600_150_PLACEMENT_ID = "";
    public static String TOPON_INTERSTITIAL_PLACEMENT_ID = "";
    public static String TOPON_FULLSCREEN_PLACEMENT_ID = "";
    public static String TOPON_REWARDED_VIDEO_PLACEMENT_ID = "";
    public static String TOPON_REWARDED_VIDEO_PLACEMENT_ID_N = "";

    /**
     * Starts true, the only boolean in this class that does.
     */
    public static boolean REWARDED_VIDEO_NEEDS_SERVER_VERIFY = true;

    public static String CSJ_APP_ID = "";
    public static String CSJ_SPLASH_ID = "";
    public static String CSJ_INTERACTION_ID = "";
    public static String CSJ_BANNER_600_90_ID = "";
    public static String CSJ_BANNER_600_150_ID = "";
    public static String CSJ_REWARDED_VIDEO_ID = "";
    public static String CSJ_REWARDED_VIDEO_CALLBACK_ID = "";
    /**
     * Pairs with CSJ_REWARDED_VIDEO_REWARD_NAME, so by default the reward reads as 3 of the unit
     * named there.
     */
    public static int CSJ_REWARDED_VIDEO_REWARD_AMOUNT = 3;
    public static String CSJ_REWARDED_VIDEO_REWARD_NAME = "金币";

    //穿山甲MSDK射线聚合
    public static String CSJ_MSDK_APP_ID = "";
    public static String CSJ_MSDK_SPLASH_ID = "";
    public static String CSJ_MSDK_INTERACTION_ID = "";
    public static String CSJ_MSDK_BANNER_600_90_ID = "";
    public static String CSJ_MSDK_BANNER_600_150_ID = "";
    public static String CSJ_MSDK_REWARDED_VIDEO_ID = "";
    public static String CSJ_MSDK_REWARDED_VIDEO_CALLBACK_ID = "";
    public static String CSJ_MSDK_FULL_SCREEN_ID = "";
    public static String CSJ_MSDK_NATIVE_ID = "";
    public static String CSJ_MSDK_REWARDED_VIDEO_REWARD_NAME = "金币";
    /**
     * Starts with the same value as CSJ_REWARDED_VIDEO_REWARD_AMOUNT but is a separate field, so
     * assigning one pair leaves the other unchanged.
     */
    public static int CSJ_MSDK_REWARDED_VIDEO_REWARD_AMOUNT = 3;

    public static float NATIVE_FEED_AD_WIDTH = 0.8F;

    public static String MEIZU_APP_KEY = "";
    /**
     * Read by CSJSplashActivity.fetchSplashAd as the splash position ID. It is passed on empty
     * unless something assigns it before that activity is created.
     */
    public static String MEIZU_SPLASH_AD_ID = "";
    public static String MEIZU_BANNER_AD_ID = "";
    public static String MEIZU_REWARED_VIDEO_AD_ID = "";
    public static String MEIZU_INTERSTITIAL_AD_ID = "";
    public static String MEIZU_NATIVE_AD_ID = "";
}
