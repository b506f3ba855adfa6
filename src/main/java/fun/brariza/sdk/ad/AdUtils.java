package fun.brariza.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import fun.brariza.sdk.Config;
import fun.brariza.sdk.NativeUtils;

public class AdUtils {
    private static final String TAG = "ZJSDK";

    /**
     * Logs and toasts the message, formatted with args when there are any, as Config's switches say.
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void makeToast(String format, Object... args) {
        // With no args the text is used as it is, so a literal % needs no escaping. With args, a
        // bad format throws from String.format.
        final String msg = args.length == 0 ? format : String.format(format, args);
        if (Config.LOG_DEBUG) {
            Log.d(TAG, msg);
        }
        if (Config.TOAST_DEBUG) {
            runAfterOnMain(new Runnable() {
                @Override
                public void run() {
                    // A toast needs a Looper thread, so it is posted to the main one even when the
                    // caller is a worker thread.
                    Toast.makeText(NativeUtils.context, msg, Toast.LENGTH_SHORT).show();
                }
            }, 0);
        }
    }

    public static void runAfterOnMain(Runnable runnable, long ms) {
        // Each call makes a Handler on the main looper, which is why any thread can post. ms is
        // the delay.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ms);
    }
}
