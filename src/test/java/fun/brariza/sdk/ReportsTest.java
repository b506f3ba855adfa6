/*
 * Checks the SDK's network reports against a local ReportServer whose received queue holds one map
 * per request, with its endpoint and fields. setUp starts a live server and a second one that it
 * stops at once, so sends can be made to fail by switching AdConstants.API_SERVER_URL. Static
 * AdConstants, NativeAdManager and DevUtils values are reset in setUp, and each test changes only
 * those it studies. next waits for one report. logs counts the SDK's log lines by prefix, for
 * outcomes the server never sees.
 */
package fun.brariza.sdk;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import apiserver.ReportServer;

import fun.brariza.sdk.ad.AdConstants;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Passed where a report call takes a callback; it drops failures and closes each response so
     * its connection is released.
     */
    private static final Callback IGNORE = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    private ReportServer server;
    private ReportServer dead;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ReportServer.start();
        // Started and then stopped only to get a url on which nothing listens.
        dead = ReportServer.start();
        dead.stop();
        AdConstants.API_SERVER_URL = server.url();
        // Source 1, run mode 0 and no splash on resume are the baseline the tests change from.
        AdConstants.REPORT_SOURCE = 1;
        AdConstants.RUN_MODE = 0;
        AdConstants.SHOW_SPLASH_IN_RESUME = false;
        AdConstants.RANGERS_APP_CHANNEL_CODE = "game-7";
        // Logging is on because logs() counts the SDK's own log lines; toasts stay off.
        Config.LOG_DEBUG = true;
        Config.TOAST_DEBUG = false;
        // Known device ids let report fields be compared exactly: uin, imei and android_id all
        // expect android-1, and oaid expects oaid-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        ZJSDK.appInit(app);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        ZJSDK.preInit(activity);
        // Static fields keep their values across tests, so state left by an earlier test is
        // cleared here.
        NativeAdManager.showSplashNextResume = false;
        NativeAdManager.uniqueAdId = "token-1";
        NativeAdManager.openId = "open-1";
        DevUtils.oaid = "oaid-1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> next() throws InterruptedException {
        // Five seconds covers a send that finishes after the calling method returns; null means
        // nothing came and the test fails.
        Map<String, String> report = server.received.poll(5, TimeUnit.SECONDS);
        assertNotNull(report);
        return report;
    }

    private static int logs(String prefix) {
        int count = 0;
        // Matches a prefix, so messages with further text after it also count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZJSDK")) {
            if (item.msg.startsWith(prefix)) count++;
        }
        return count;
    }

    @Test
    public void pauseReportsSessionSeconds() throws Exception {
        ZJSDK.onResume(activity);
        // 1.1 s of real time between resume and pause gives a session just over one second, and
        // the report is expected to carry sessionDuration "1".
        Thread.sleep(1100);
        ZJSDK.onPause(activity);
        Map<String, String> report = next();
        assertEquals("mj_callback", report.get("endpoint"));
        assertEquals("userActivateLog", report.get("callback_type"));
        assertEquals("token-1", report.get("token"));
        assertEquals("open-1", report.get("openId"));
        assertEquals("android-1", report.get("uin"));
        assertEquals("1", report.get("sessionDuration"));
        assertEquals(16, report.get("nonce").length());
    }

    @Test
    public void reportsAreSkippedBySourceTokenAndRunMode() throws Exception {
        // Four blocked calls, then one allowed: source 0, an empty token and run mode 2 each stop
        // the activate log, and run mode 1 stops ad revenue. The only report expected is from the
        // last call, and the 500 ms poll shows that nothing else came.
        AdConstants.REPORT_SOURCE = 0;
        ZJSDK.reportUserActivateLog();
        AdConstants.REPORT_SOURCE = 1;
        NativeAdManager.uniqueAdId = "";
        ZJSDK.reportUserActivateLog();
        NativeAdManager.uniqueAdId = "token-1";
        AdConstants.RUN_MODE = 2;
        ZJSDK.reportUserActivateLog();
        AdConstants.RUN_MODE = 1;
        ZJSDK.reportAdRevenue(new JSONObject().put("ecpm", "1"), IGNORE);
        AdConstants.RUN_MODE = 0;
        ZJSDK.reportUserActivateLog();
        assertEquals("userActivateLog", next().get("callback_type"));
        assertNull(server.received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void adRevenueGoesAsJsonOrSignedForm() throws Exception {
        JSONObject ad = new JSONObject().put("position", "p1").put("ad_type", 1).put("ecpm", "12.5");
        ZJSDK.reportAdRevenue(ad, IGNORE);
        Map<String, String> report = next();
        assertEquals("mj_callback", report.get("endpoint"));
        assertEquals("userVideoLog", report.get("callback_type"));
        assertEquals("12.5", report.get("ecpm"));
        assertEquals("oaid-1", report.get("oaid"));

        // With source 0 the same ad goes to the video endpoint instead: only position is expected
        // inside data, while ecpm and token travel as separate fields.
        AdConstants.REPORT_SOURCE = 0;
        ZJSDK.reportAdRevenue(ad, IGNORE);
        report = next();
        assertEquals("video", report.get("endpoint"));
        assertEquals("{\"position\":\"p1\"}", report.get("data"));
        assertEquals("12.5", report.get("ecpm"));
        assertEquals("token-1", report.get("token"));
    }

    @Test
    public void queuedAdRevenueWaitsForTokenAndIsQueuedAgainAfter30sOnFailure() throws Exception {
        // With no token, the ad_type 2 report named skipped is expected never to arrive, and the
        // ad_type 1 one is expected to be held; the 1.5 s poll shows neither has gone out.
        AdConstants.REPORT_SOURCE = 0;
        NativeAdManager.uniqueAdId = "";
        ZJSDK.reportAdRevenue(new JSONObject().put("position", "skipped").put("ad_type", 2));
        ZJSDK.reportAdRevenue(new JSONObject().put("position", "p2").put("ad_type", 1));
        assertNull(server.received.poll(1500, TimeUnit.MILLISECONDS));

        // The token appears while the url points at the dead server, so the held report's first
        // send fails.
        AdConstants.API_SERVER_URL = dead.url();
        NativeAdManager.uniqueAdId = "token-2";
        // Polls up to 100 times at 50 ms, five seconds in all, for the first failure log, then
        // waits one more second and asserts exactly one failure, so no retry follows at once.
        for (int i = 0; i < 100 && logs("AdRevenue Report POST Fail") == 0; i++) Thread.sleep(50);
        Thread.sleep(1000);
        assertEquals(1, logs("AdRevenue Report POST Fail"));
        // The url is restored before the 30 s retry, so the 35 s poll catches the second attempt
        // still carrying token-2; the last poll shows it is sent only once.
        AdConstants.API_SERVER_URL = server.url();
        Map<String, String> report = server.received.poll(35, TimeUnit.SECONDS);
        assertEquals("{\"position\":\"p2\"}", report.get("data"));
        assertEquals("token-2", report.get("token"));
        assertNull(server.received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void videoWatchSendsSignedForm() throws Exception {
        ZJSDK.reportVideoWatch("p3", "adv-1");
        Map<String, String> report = next();
        assertEquals("video", report.get("endpoint"));
        assertEquals("{\"position\":\"p3\",\"channel\":\"adv-1\"}", report.get("data"));
        assertEquals("token-1", report.get("token"));
    }

    @Test
    public void activateIsStoredInSettingsOnAnswer() throws Exception {
        // Cleared first, so the flag can only be true if the activate answer stores it; the loop
        // below waits up to five seconds for that.
        PrefUtils.saveBoolean("first_rewarded_video_watched", false);
        ZJSDK.reportActivateEvent("1");
        Map<String, String> report = next();
        assertEquals("activate", report.get("endpoint"));
        assertEquals("token-1", report.get("token"));
        // The imei is expected to equal the Android id, which matches getDevId's fallback when the
        // device gives no IMEI.
        assertEquals("android-1", report.get("imei"));
        assertEquals("oaid-1", report.get("oaid"));
        assertEquals("android-1", report.get("android_id"));
        for (int i = 0; i < 100 && !PrefUtils.getBoolean("first_rewarded_video_watched", false); i++) Thread.sleep(50);
        assertTrue(PrefUtils.getBoolean("first_rewarded_video_watched", false));
    }

    @Test
    public void failedSendsAreTriedAgainAfter30s() throws Exception {
        // All three sends go to the dead server and fail.
        AdConstants.API_SERVER_URL = dead.url();
        // Only one video report and one activate report are expected on retry, so of the two
        // watches, passed 1 and 2 as the third argument, one is not sent again.
        ZJSDK.reportVideoWatch("last-try", "adv-1", 1);
        ZJSDK.reportVideoWatch("p4", "adv-1", 2);
        ZJSDK.reportActivateEvent("1");
        // One real second lets the failing sends finish before the url is switched back.
        Thread.sleep(1000);
        AdConstants.API_SERVER_URL = server.url();
        // Nothing is expected after 29 simulated seconds and the retries after the 30th, so
        // retries are expected to be posted on the main looper 30 s after the failure.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertNull(server.received.poll(500, TimeUnit.MILLISECONDS));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Set<String> endpoints = new HashSet<>(Arrays.asList(next().get("endpoint"), next().get("endpoint")));
        assertEquals(new HashSet<>(Arrays.asList("video", "activate")), endpoints);
        assertNull(server.received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void registerGetsClickUrlAndRetriesAfter30s() throws Exception {
        // Register reports never reach the local server, so the test counts log lines that
        // announce the click url, built with the channel code game-7 from setUp.
        String click = "Nebula API URL: https://ch.adtrack.example/ad/oe/log/click/game-7?";
        AdConstants.REPORT_SOURCE = 0;
        // Source 0 logs no click url; source 1 logs one at once and a second one, the retry, after
        // 30 simulated seconds.
        ZJSDK.reportJuliangRegister(1);
        assertEquals(0, logs(click));

        AdConstants.REPORT_SOURCE = 1;
        ZJSDK.reportJuliangRegister(1);
        assertEquals(1, logs(click));
        // One real second lets the first attempt finish before the looper is advanced.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(2, logs(click));
    }

    @Test
    public void juliangActivateWaitsForOaid() throws Exception {
        // With no oaid the activation is held, and five simulated seconds send nothing. Once oaid
        // is set, five more seconds deliver it, so the test expects a check that repeats on the
        // main looper.
        DevUtils.oaid = null;
        ZJSDK.reportJuliangActivate("2");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(server.received.poll(500, TimeUnit.MILLISECONDS));

        DevUtils.oaid = "oaid-2";
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Map<String, String> report = next();
        // game_code comes from RANGERS_APP_CHANNEL_CODE and android_id from the id written in
        // setUp.
        assertEquals("activate", report.get("callback_type"));
        assertEquals("2", report.get("event_type"));
        assertEquals("game-7", report.get("game_code"));
        assertEquals("oaid-2", report.get("oaid"));
        assertEquals("android-1", report.get("android_id"));
    }
}
