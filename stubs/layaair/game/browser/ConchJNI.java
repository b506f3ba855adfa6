/*
 * Stand-in for the Laya engine's JS bridge (a game engine, not rebuilt here): logs the script it gets.
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String js) {
        Log.i("Laya", "RunJS " + js);
    }
}
