/*
 * Checks ZJSDK's behaviour under Robolectric for lifecycle, splash, permissions, fullscreen,
 * engine bridges, oaid, analytics, debug toasts and stored settings. A nested GameActivity calls
 * the SDK from its lifecycle as a game would. launchSplash builds that activity once per test,
 * reads the splash intent it started and builds the splash with the game paused behind it. Calls
 * into analytics and the two engines are checked through the lines logged under the tags Umeng,
 * Cocos and Laya, found by logged. setUp resets the static settings each test depends on before
 * calling appInit.
 */
package fun.brariza.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import fun.brariza.sdk.ad.AdConstants;
import fun.brariza.sdk.ad.AdUtils;
import fun.brariza.sdk.ad.impl.CSJSplashActivity;
import fun.brariza.sdk.ad.impl.ZAdImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZJSDKTest {

    /** The game's main activity, calling the SDK from its lifecycle as a game does. */
    public static class GameActivity extends Activity {
        /**
         * preInit, init and onCreate run in the order a game calls them; launchSplash expects this
         * launch to start the splash activity.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ZJSDK.preInit(this);
            ZJSDK.init(this);
            ZJSDK.onCreate(this);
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

    private Application app;
    /**
     * Null at the start of each test, because JUnit makes a new test instance per test method;
     * launchSplash builds it on first use.
     */
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdConstants.UMENG_APP_KEY = "umeng-key";
        AdConstants.CHANNEL = "test-channel";
        AdConstants.MEIZU_SPLASH_AD_ID = "splash-1";
        AdConstants.SHOW_SPLASH_IN_RESUME = true;
        // -1 makes any time away from the game long enough to earn a splash on return, which
        // returningToGameShowsSplashOnceAfterIdleTime relies on.
        AdConstants.SPLASH_IDLE_TIME = -1;
        NativeAdManager.uniqueAdId = "";
        NativeAdManager.pausedBySplash = false;
        NativeAdManager.showSplashNextResume = false;
        Config.LOG_DEBUG = false;
        Config.TOAST_DEBUG = false;
        // Runs after the values above are assigned, so each test starts from the same SDK state.
        ZJSDK.appInit(app);
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    private static int reportWorkers() {
        int count = 0;
        // Counts threads running any frame from one of ZJSDK's nested or anonymous classes, whose
        // names hold '$'; the break counts each thread only once.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ZJSDK.class.getName() + "$")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /** Launches the game and returns the splash it opened, the game paused behind it. */
    private CSJSplashActivity launchSplash() {
        if (game == null) game = Robolectric.buildActivity(GameActivity.class).setup();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        // Fails the test if the game opened anything but the splash, and throws if it opened
        // nothing.
        assertEquals(CSJSplashActivity.class.getName(), intent.getComponent().getClassName());
        // Paused by hand as the system would pause it behind the splash, so ZJSDK.onPause runs
        // while pausedBySplash, set by jumpToSplash, is true.
        game.pause();
        return Robolectric.buildActivity(CSJSplashActivity.class, intent).setup().get();
    }

    @Test
    public void appInitSetsContextAdImplAndAnalytics() {
        // Logging is switched on and appInit is run again, so the analytics setup lines are
        // written and can be found.
        Config.LOG_DEBUG = true;
        ZJSDK.appInit(app);
        assertSame(app, NativeUtils.context);
        assertSame(app, NativeAdManager.application);
        assertTrue(NativeAdManager.instance instanceof ZAdImpl);
        assertTrue(logged("Umeng", "init appKey=umeng-key channel=test-channel deviceType=1"));
        assertTrue(logged("Umeng", "setLogEnabled true"));
        assertTrue(logged("Umeng", "setPageCollectionMode AUTO"));
    }

    @Test
    public void preInitKeepsActivityAndStartsOneWorker() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ZJSDK.preInit(activity);
        ZJSDK.init(activity);
        // Short sleeps give the worker time to start before threads are counted; the second
        // preInit must not add another.
        Thread.sleep(100);
        int workers = reportWorkers();
        ZJSDK.preInit(activity);
        Thread.sleep(100);
        assertSame(activity, NativeAdManager.activity);
        assertEquals(1, workers);
        assertEquals(1, reportWorkers());
    }

    @Test
    public void launchShowsSplashAndHandsBackWhenItCloses() {
        CSJSplashActivity splash = launchSplash();
        assertTrue(logged("Umeng", "onEvent ZJ onCreate"));
        // The splash is expected to hold one child view in its container and to consume the back
        // key without closing.
        ViewGroup container = splash.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // Three simulated seconds close the splash, which clears pausedBySplash, so the resume
        // that follows starts no further splash.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertFalse(NativeAdManager.pausedBySplash);
        game.resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    @Test
    public void splashWithoutPositionToastsErrorAndHandsBack() {
        // An empty splash id is expected to fail at once with a toast, which needs TOAST_DEBUG on,
        // and the splash then closes.
        AdConstants.MEIZU_SPLASH_AD_ID = "";
        Config.TOAST_DEBUG = true;
        CSJSplashActivity splash = launchSplash();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("开屏广告失败: no ad position id"));
        assertTrue(splash.isFinishing());
        assertFalse(NativeAdManager.pausedBySplash);
    }

    @Test
    public void permissionAnswerFetchesAgainOrOpensSettings() {
        // Request code 100 for both permissions. With both granted, a second fetch adds a second
        // child view. With one denied, the splash toasts, opens this app's details page in
        // Settings and closes.
        String[] both = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(both);
        CSJSplashActivity splash = launchSplash();
        splash.onRequestPermissionsResult(100, both, new int[]{0, 0});
        assertEquals(2, ((ViewGroup) splash.findViewById(R.id.container)).getChildCount());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(100, both, new int[]{0, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少SDK运行必须的"));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningToGameShowsSplashOnceAfterIdleTime() throws Exception {
        // Round one: the launch splash closes and the game resumes. Round two: with
        // SPLASH_IDLE_TIME -1, an immediate pause and resume gives a second splash, and the resume
        // after it closes gives none.
        launchSplash();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        game.resume();

        game.pause();
        game.resume();
        CSJSplashActivity splash = launchSplash();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        game.resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // 60000 ms blocks a splash on a quick return, while 50 ms with 60 ms of real sleep lets
        // one through, so time away is measured in milliseconds.
        AdConstants.SPLASH_IDLE_TIME = 60000;
        game.pause();
        game.resume();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        AdConstants.SPLASH_IDLE_TIME = 50;
        game.pause();
        Thread.sleep(60);
        game.resume();
        assertNotNull(shadowOf(game.get()).getNextStartedActivity());
    }

    @Test
    public void permissionCheckNeedsBothPermissions() {
        // preInit gives the SDK an activity before the permission check.
        ZJSDK.preInit(Robolectric.buildActivity(Activity.class).create().get());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(ZJSDK.hasNecessaryPMSGranted());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(ZJSDK.hasNecessaryPMSGranted());
    }

    @Test
    public void fullscreenHidesSystemUiAndReappliesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ZJSDK.setFullscreen(activity);
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // The three flags that must all stay set; masking ignores any other visibility bits.
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);

        // Showing the system UI and sending the change event is expected to bring the three hidden
        // flags back, so setFullscreen keeps reacting after its first call.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void exitReachesBothEngines() {
        // Both engines' classes are present on the test classpath, so each bridge writes its
        // QuitHint log line instead of being skipped.
        ZJSDK.onExit(Robolectric.buildActivity(Activity.class).create().get());
        assertTrue(logged("Cocos", "evalString cc.director.emit(\"QuitHint\");"));
        assertTrue(logged("Laya", "RunJS window['CustomEventMgr'].emit('QuitHint');"));
    }

    @Test
    public void oaidIsAskedAgainAfterAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A null Android id is expected to make the oaid request fail and leave oaid null. Once
        // the id is set, two simulated seconds bring a retry that stores a non-empty oaid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        DevUtils.oaid = null;
        ZJSDK.acquireOaid(activity);
        ShadowLooper.idleMainLooper();
        assertNull(DevUtils.oaid);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(DevUtils.oaid);
        assertFalse(DevUtils.oaid.isEmpty());
    }

    @Test
    public void eventsReachAnalyticsOnlyWithAppKey() {
        ZJSDK.preInit(Robolectric.buildActivity(Activity.class).create().get());
        ZJSDK.onEvent("level_up");
        ZJSDK.onEvent("shop", Collections.singletonMap("item", "sword"));
        assertTrue(logged("Umeng", "onEvent ZJ level_up"));
        assertTrue(logged("Umeng", "onEvent shop {item=sword}"));

        AdConstants.UMENG_APP_KEY = "";
        // With an empty app key, no analytics event is expected, the two-string form included.
        ZJSDK.onEvent("key", "no-key-event");
        assertFalse(logged("Umeng", "onEvent key no-key-event"));
    }

    @Test
    public void makeToastLogsAndToastsFormattedFromAnyThread() throws Exception {
        // The first run has both switches off, so there is no log and no toast. Formatting %d with
        // 1 gives the expected message. The worker thread shows that makeToast can be called off
        // the main thread, and idleMainLooper runs the toast it posts.
        String msg = "Activate AdConstants.REPORT_SOURCE == 1";
        Thread worker = new Thread(() -> AdUtils.makeToast("Activate AdConstants.REPORT_SOURCE == %d", 1));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertFalse(logged("ZJSDK", msg));
        assertFalse(ShadowToast.showedToast(msg));

        // These are expected to turn on Config's two switches, so the same call now logs and
        // toasts.
        ZJSDK.setLogEnabled(true);
        ZJSDK.setToastEnabled(true);
        worker = new Thread(() -> AdUtils.makeToast("Activate AdConstants.REPORT_SOURCE == %d", 1));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("ZJSDK", msg));
        assertTrue(ShadowToast.showedToast(msg));
    }

    @Test
    public void settingsAreReadBackWithDefaults() {
        // Stored values are read back over the defaults, and keys never written give back the
        // default that was passed in.
        PrefUtils.saveString("name", "player");
        PrefUtils.saveBoolean("first_rewarded_video_watched", true);
        assertEquals("player", PrefUtils.getString("name", "none"));
        assertTrue(PrefUtils.getBoolean("first_rewarded_video_watched", false));
        assertEquals("none", PrefUtils.getString("absent", "none"));
        assertFalse(PrefUtils.getBoolean("absent", false));
    }
}
