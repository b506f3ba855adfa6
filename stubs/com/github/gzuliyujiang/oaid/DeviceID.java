/*
 * Stand-in for the OAID library (a device's id service, not rebuilt here). Answers on the main looper
 * with an id made from the device's Android id, or with an error when the device has none.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, final IGetter getter) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (androidId == null) {
                getter.onOAIDGetError(new IllegalStateException("this device gives no id"));
            } else {
                getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString());
            }
        });
    }
}
