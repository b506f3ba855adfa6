package fun.brariza.sdk;

/**
 * Debug switches: AdUtils.makeToast logs when LOG_DEBUG is on and shows a toast when TOAST_DEBUG is on.
 */
public class Config {
    /**
     * Both start off; ZJSDK.setLogEnabled and setToastEnabled turn them on.
     */
    public static boolean LOG_DEBUG = false;
    public static boolean TOAST_DEBUG = false;
}
