/*
 * Drives the example game through one Robolectric run. It points the SDK at a local report server
 * and launches GameActivity, then plays the splash that the launch opens. Next it fires ad,
 * activation and analytics reports, and sends the game to the background and back to get a second
 * splash. At the end it prints every report the server got. The game controller field is shared
 * between play and showSplash, and play must assign it before the first showSplash call. Lines
 * starting '>>>' trace each step on the console.
 */
package game;

import android.content.Intent;
import android.provider.Settings;

import apiserver.ReportServer;

import fun.brariza.sdk.ZJSDK;
import fun.brariza.sdk.ad.AdConstants;
import fun.brariza.sdk.ad.impl.CSJSplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Plays Android's part for the example game under Robolectric: run with `mvn test -Pexample`. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class RunExample {
    private ActivityController<GameActivity> game;

    private void showSplash() {
        // Takes the activity the game started most recently; if the game started none since the
        // last read, this is null and the lines below throw.
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        // Robolectric does not move the launching activity through its lifecycle by itself, so the
        // game is paused by hand, as the system would pause it behind the splash.
        game.pause();
        System.out.println(">>> splash opens: " + intent.getComponent().getShortClassName());
        ActivityController<CSJSplashActivity> splash = Robolectric.buildActivity(CSJSplashActivity.class, intent).setup();
        // Runs three simulated seconds of queued main-thread work, so the splash's delayed tasks
        // fire and it can finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println(">>> splash closed: " + splash.get().isFinishing() + "; back in the game");
        splash.pause().stop().destroy();
        game.resume();
    }

    @Test
    public void play() throws Exception {
        // Gives the device a known Android id, which DevUtils.getAndroidId reads.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        ReportServer server = ReportServer.start();
        // Report requests go to the local server, set before the game launches and sends anything.
        AdConstants.API_SERVER_URL = server.url();
        System.out.println(">>> report server at " + server.url() + "; the game launches");
        game = Robolectric.buildActivity(GameActivity.class).setup();
        showSplash();

        System.out.println(">>> ad revenue, video watch, activate");
        ZJSDK.reportAdRevenue(new JSONObject().put("ad_type", 1).put("position", "reward").put("ecpm", "35.2"));
        ZJSDK.reportVideoWatch("reward", "example-adv");
        ZJSDK.reportActivateEvent("1");
        // Lets main-thread tasks posted by the three report calls run for one simulated second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println(">>> the game goes to the background and comes back");
        // One real second passes so that the session has some length before the pause; the pause
        // and resume then lead to the second splash that showSplash plays.
        Thread.sleep(1000);
        game.pause();
        game.resume();
        showSplash();

        System.out.println(">>> analytics event, then exit");
        ZJSDK.onEvent("level_up");
        ZJSDK.onExit(game.get());

        // Drains reports until none arrives within two seconds, so reports still in flight after
        // the calls returned are printed too.
        for (Map<String, String> report; (report = server.received.poll(2, TimeUnit.SECONDS)) != null; ) {
            System.out.println(">>> server received " + report);
        }
        server.stop();
    }
}
