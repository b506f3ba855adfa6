/*
 * Reads and writes single string and boolean values in the private "zj_settings"
 * shared-preferences file, opened each time through NativeUtils.context, which must already be set
 * when any method runs. Each save commits synchronously, so the value has been written when the
 * method returns. Each read returns the caller's default when the key is missing.
 */
package fun.brariza.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    public static void saveString(String key, String val){
        SharedPreferences preferences=NativeUtils.context.getSharedPreferences("zj_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(key, val);
        // commit() blocks until the write finishes and returns a success flag, which this method
        // does not return to its caller.
        editor.commit();
    }

    /**
     * Returns defVal when the key is absent from the "zj_settings" file.
     */
    public static String getString(String key, String defVal){
        SharedPreferences sharedPref = NativeUtils.context.getSharedPreferences("zj_settings", Context.MODE_PRIVATE);
        // Like any SharedPreferences read, this throws ClassCastException if the key holds a
        // non-string value, for example one stored through saveBoolean.
        return sharedPref.getString(key, defVal);
    }

    public static void saveBoolean(String key, boolean val){
        SharedPreferences preferences=NativeUtils.context.getSharedPreferences("zj_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Returns defVal only when the key is absent, so getBoolean("k", true) gives true until
     * saveBoolean("k", false) has run.
     */
    public static boolean getBoolean(String key, boolean defVal){
        SharedPreferences sharedPref = NativeUtils.context.getSharedPreferences("zj_settings", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defVal);
    }
}
