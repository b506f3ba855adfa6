/*
 * Loads a splash ad through the Meizu ads SDK, then returns control to the host through
 * NativeAdManager.instance.entryFromSplash(). onCreate inflates the layout, logs device details
 * and builds the SplashAd into the container view. From then on the SDK drives the activity
 * through the SplashAdListener callbacks. Both closing and an error end in next(), which finishes
 * the activity before calling the manager. A separate permission path requests phone-state and
 * storage access and, once both are granted, loads the ad the same way.
 */
package fun.brariza.sdk.ad.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.meizu.ads.splash.SplashAd;
import com.meizu.ads.splash.SplashAdListener;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.R;
import fun.brariza.sdk.ad.AdConstants;
import fun.brariza.sdk.ad.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SplashAdListener, so every SDK event for mSplashAd arrives on this instance.
 */
public class CSJSplashActivity extends Activity implements SplashAdListener {
    private static final String TAG = "ZJSDK";

    /**
     * Tags the permission request so that onRequestPermissionsResult acts only on results carrying
     * this code.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private ViewGroup mAdContainer;
    /**
     * Filled by checkAndRequestPermissions and never cleared in this class, so entries from
     * repeated calls accumulate.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private Button mSkipView;
    private SplashAd mSplashAd;

    /**
     * Label format for the skip button. %d receives the whole seconds left, computed in onTick.
     */
    private static final String SKIP_TEXT = "跳过 | %d";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // Must be looked up before fetchSplashAd runs, because the SplashAd constructor receives
        // this container.
        mAdContainer = findViewById(R.id.container);
        Log.e(TAG, "brand:" + Build.BRAND);
        Log.e(TAG, "model:" + Build.MODEL);
        Log.e(TAG, "version:" + Build.VERSION.RELEASE);
        Log.e(TAG, "build-id:" + Build.ID);
        fetchSplashAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "on resume.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "on pause.");
    }

    // Swallow back and home keys while the splash ad is showing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Checks the two permissions one at a time and adds each missing one to mNeedRequestPMSList.
     * If none is missing it loads the ad at once; otherwise it requests only the missing ones, and
     * the answer arrives in onRequestPermissionsResult.
     */
    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        }else {
            // The presized array receives exactly the missing permissions, for example a single
            // entry when only storage is denied.
            ActivityCompat.requestPermissions(this, mNeedRequestPMSList.toArray(new String[mNeedRequestPMSList.size()]), REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * True only when both permissions are granted right now. It rechecks the system state instead
     * of reading grantResults, so a permission granted earlier also counts.
     */
    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()){
                fetchSplashAd();
            } else {
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI picks this app's own details page in system settings.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * finish() only schedules the close, so entryFromSplash still runs on this call while the
     * activity is finishing.
     */
    private void next() {
        finish();
        NativeAdManager.instance.entryFromSplash();
    }
    @Override
    public void onAdLoaded() {
        Log.v(TAG, "#onAdLoaded ");
    }

    @Override
    public void onAdShow() {
        Log.v(TAG, "onAdShow ");
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        Log.e("AdSDK", "onTick : " + millisUntilFinished);
        if (mSkipView != null) {
            // millisUntilFinished / 1000 is long division, so 4800 ms becomes 4 before Math.round
            // sees it, and the label shows "跳过 | 4". Nothing happens here unless mSkipView has
            // been set.
            mSkipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000)));
            mSkipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdClicked() {
        Log.v(TAG, "onAdClicked ");
    }

    @Override
    public void onAdClosed(int reason) {
        // The close reason is only logged; every reason leads to next().
        Log.v(TAG, "onAdClosed: " + reason);
        next();
    }

    @Override
    public void onAdError(int code, String message) {
        Log.v(TAG, "onAdError: " + code + "   " + message);
        AdUtils.makeToast("开屏广告失败: " + message, Toast.LENGTH_LONG);
        // Skips next() when the activity is already finishing, for example after onAdClosed has
        // run it, so entryFromSplash is not called twice for one splash.
        if (!isFinishing()) {
            next();
        }
    }

    private void fetchSplashAd() {
        // Builds the ad with NativeAdManager.activity rather than this activity, together with
        // mAdContainer, the Meizu splash ID from AdConstants and this as the listener. An empty
        // MEIZU_SPLASH_AD_ID is passed through unchanged.
        mSplashAd = new SplashAd(NativeAdManager.activity, mAdContainer, null, AdConstants.MEIZU_SPLASH_AD_ID, this);
    }

    private Context getContext() {
        return this;
    }

}
