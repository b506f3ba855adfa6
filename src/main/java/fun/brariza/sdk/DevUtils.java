/*
 * Reads device and app identifiers through the application context in NativeUtils.context, which
 * must be set before any getter other than getOaid runs. The IMEI and version-name reads catch
 * their one expected failure, a missing permission or an unknown package, and answer an empty
 * string instead. getDevId chooses between two ids, and toMD5 turns any string into a digest in
 * hex. The oaid is only stored and returned here, and it is filled from elsewhere.
 */
package fun.brariza.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device ids read through NativeUtils.context. A value that the device refuses is read as "".
 */
public class DevUtils {
    /**
     * Null until ZJSDK.acquireOaid has an answer.
     */
    public static String oaid = null;

    public static String getOaid() {
        return oaid;
    }

    public static String getIMEI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) NativeUtils.context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone-state permission, caught
            // below; a null answer is also mapped to an empty string.
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMEI, or the Android id where the device gives no IMEI.
     */
    public static String getDevId() {
        String imei = getIMEI();
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    public static String getAndroidId() {
        // Null where the setting has no value, so getDevId can return null when there is no IMEI
        // either.
        return Settings.Secure.getString(NativeUtils.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMAC() {
        WifiManager wifiManager = (WifiManager) NativeUtils.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getVersionName() {
        try {
            return NativeUtils.context.getPackageManager().getPackageInfo(NativeUtils.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String toMD5(String s) throws NoSuchAlgorithmException {
        // Hashing the UTF-8 bytes gives the same digest whatever the platform's default charset
        // is.
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The 0xff mask turns a negative byte such as -1 into 255, printed "ff" with no sign,
            // and %02x pads 10 to "0a", so 16 digest bytes always give 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
