/*
 * Stand-in for the Cocos engine's JS bridge (a game engine, not rebuilt here): logs the script it gets.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJSBridge {

    public static void evalString(String js) {
        Log.i("Cocos", "evalString " + js);
    }
}
