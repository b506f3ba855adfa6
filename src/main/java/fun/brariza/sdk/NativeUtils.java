package fun.brariza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import layaair.game.browser.ConchJNI;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJSBridge;

/**
 * The SDK context and the bridges to the game engine's JS. A game runs one engine, Cocos or Laya:
 * the other engine's classes are absent, so its call is skipped.
 */
public class NativeUtils {
    private static final String TAG = "ZJSDK";
    public static Context context;
    public static Activity activity;

    public static void init(Application application) {
        context = application;
    }

    public static void registerActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    /**
     * The js runs later on the Cocos GL thread, not the caller's. Without Cocos, the first touch
     * of its classes throws a LinkageError, which is logged and skipped.
     */
    public static void invokeCocosJS(Activity activity, final String js) {
        try {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJSBridge.evalString(js);
                }
            });
        } catch (LinkageError e) {
            Log.d(TAG, "No Cocos engine: " + e);
        }
    }

    /**
     * RunJS runs on the caller's thread; a missing Laya engine is logged, not thrown.
     */
    public static void invokeLayaJS(Activity activity, String js) {
        try {
            ConchJNI.RunJS(js);
        } catch (LinkageError e) {
            Log.d(TAG, "No Laya engine: " + e);
        }
    }
}
