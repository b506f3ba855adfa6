package fun.brariza.sdk.ad;

/**
 * ZJSDK.appInit installs ZAdImpl as NativeAdManager.instance.
 */
public interface ZAdInterface {
    /**
     * Opens the splash ad over the game's activity.
     */
    void jumpToSplash();

    /**
     * Called by the splash when it closes: control is back in the game.
     */
    void entryFromSplash();
}
