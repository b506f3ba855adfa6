/*
 * Stand-in for the Cocos engine's helper (a game engine, not rebuilt here): it has no GL thread, so
 * the runnable runs at once.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
