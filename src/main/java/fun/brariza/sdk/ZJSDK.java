/*
 * Static entry point that a host app calls at fixed lifecycle points to start the ad layer, Umeng
 * analytics and a set of HTTP reports to a backend. appInit builds the ad implementation and must
 * run first. preInit starts one background worker that drains a shared queue of ad-revenue
 * reports; the worker waits until NativeAdManager.uniqueAdId is set and re-queues a report when
 * the network fails. onCreate, onPause and onResume track session and pause times, decide when the
 * splash ad reappears, and send a session-duration report. REPORT_SOURCE chooses between the
 * signed form "video" endpoint (0) and the JSON "mj_callback" endpoint (1) throughout.
 */
package fun.brariza.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import fun.brariza.sdk.ad.AdUtils;
import fun.brariza.sdk.ad.ZAdInterface;
import fun.brariza.sdk.ad.impl.ZAdImpl;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static fun.brariza.sdk.ad.AdConstants.API_SERVER_URL;
import static fun.brariza.sdk.ad.AdConstants.APP_PACKAGE_NAME;
import static fun.brariza.sdk.ad.AdConstants.CHANNEL;
import static fun.brariza.sdk.ad.AdConstants.RANGERS_APP_CHANNEL_CODE;
import static fun.brariza.sdk.ad.AdConstants.REPORT_SOURCE;
import static fun.brariza.sdk.ad.AdConstants.RUN_MODE;
import static fun.brariza.sdk.ad.AdConstants.SHOW_SPLASH_IN_RESUME;
import static fun.brariza.sdk.ad.AdConstants.SPLASH_IDLE_TIME;
import static fun.brariza.sdk.ad.AdConstants.TEST_ENV;
import static fun.brariza.sdk.ad.AdConstants.TF_CHANNEL;
import static fun.brariza.sdk.ad.AdConstants.UMENG_APP_KEY;
import static fun.brariza.sdk.ad.AdConstants.UMENG_MESSAGE_SECRET;

public class ZJSDK {
    /**
     * Wall-clock millis of the latest onPause, or -1 before the first pause; onResume subtracts it
     * to measure how long the app was away.
     */
    private static long currentPauseTimestamp = -1;
    /**
     * Wall-clock millis of the latest onResume, or -1 before it; while it is not positive,
     * reportUserActivateLog sends a duration of 0.
     */
    private static long currentSessionStartTime = -1;
    /**
     * Ad implementation created in appInit and handed to NativeAdManager; null until appInit has
     * run.
     */
    private static ZAdInterface instance;

    /**
     * Unbounded queue shared by the producers (newReportVideoWatch and reportAdRevenueNebula with
     * a null callback, plus the worker's own retries) and the single worker started in preInit, so
     * put never waits for space; queued items are only sent once preInit has started the worker.
     */
    private static LinkedBlockingQueue<JSONObject> reportObjects = new LinkedBlockingQueue<>();
    /**
     * Set by the first preInit call so later calls reuse the running worker instead of starting
     * another.
     */
    private static Thread reportThread = null;

    public static String appName = null;
    public static String iconUrl = null;

    /**
     * Host-side hook with a single exit action; no method of this class invokes it.
     */
    public interface GameExitCallback {
        void exitGame();
    }

    /**
     * Must run before preInit, init, onCreate and openSplash, because those rely on
     * NativeAdManager already holding the instance created here. Umeng's logging follows
     * Config.LOG_DEBUG as it is read here, so setLogEnabled has to be called beforehand to affect
     * it.
     */
    public static void appInit(Application application) {
        NativeUtils.init(application);
        instance = new ZAdImpl();
        NativeAdManager.setInstance(instance);
        NativeAdManager.appInit(application);

        AdUtils.makeToast("初始化友盟统计组件， " + UMENG_APP_KEY + "    " + CHANNEL);
        UMConfigure.init(application, UMENG_APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        UMConfigure.setLogEnabled(Config.LOG_DEBUG);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);

    }

    /**
     * Registers the activity with the ad and native layers, then lazily starts the report worker;
     * the worker loops for the life of the process and is never stopped.
     */
    public static void preInit(final Activity activity) {
        NativeAdManager.preInit(activity);
        NativeUtils.registerActivity(activity);

        if (reportThread == null) {
            reportThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // Every report is stamped with the ad token, so the worker polls once a
                        // second until the token exists; reports pile up in the queue meanwhile
                        // instead of being lost.
                        if (TextUtils.isEmpty(NativeAdManager.uniqueAdId)) {
                            AdUtils.makeToast("Wait 1000ms Before Recheck AdRevenue Report");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        try {
                            // take blocks until a report arrives; the token is written at send
                            // time, so items queued before the token was known still go out with
                            // the current one.
                            JSONObject reportContent = reportObjects.take();
                            try {
                                reportContent.put("token", NativeAdManager.uniqueAdId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AdUtils.makeToast("AdRevenue Report Content: " + reportContent.toString());

                            String apiUrl = "";
                            // Only REPORT_SOURCE values 0 and 1 pick an endpoint and, below, a
                            // body.
                            if (REPORT_SOURCE == 0) {
                                apiUrl = API_SERVER_URL + "/api/people_dfw/video";
                            } else if (REPORT_SOURCE == 1) {
                                apiUrl = API_SERVER_URL + "/api/people_dfw/mj_callback";
                            }
                            AdUtils.makeToast("AdRevenue Report API URL: " + apiUrl);
                            RequestBody body = null;

                            if (REPORT_SOURCE == 0) {
                                // Source 0 only sends items whose ad_type is 1; optInt reads a
                                // missing ad_type as 0, so such items are dropped too. continue
                                // discards the item instead of re-queuing it.
                                if (reportContent.optInt("ad_type") != 1) {
                                    AdUtils.makeToast("ad_type != 1，跳过上报");
                                    continue;
                                }
                                // Signature scheme shared with the other video reports: data is
                                // JSON holding only position, and sign is Utils.md5 of data + "j"
                                // + timestamps. For position "p1" and timestamps "1000", data is
                                // {"position":"p1"} and the hash input is {"position":"p1"}j1000.
                                JSONObject dataObject = new JSONObject();
                                dataObject.put("position", reportContent.optString("position"));
                                String data = dataObject.toString();
                                String timestamps = "" + System.currentTimeMillis();
                                String sign = Utils.md5(data + "j" + timestamps);
                                FormBody.Builder formBuilder = new FormBody.Builder();
                                formBuilder.add("token", NativeAdManager.uniqueAdId);
                                formBuilder.add("data", data);
                                formBuilder.add("timestamps", timestamps);
                                formBuilder.add("sign", sign);
                                // Each key of the item is also sent as its own form field; since
                                // the item already carries token, the form holds a token field
                                // from both places.
                                Iterator<String> keyIterator = reportContent.keys();
                                while (keyIterator.hasNext()) {
                                    String key = keyIterator.next();
                                    formBuilder.add(key, "" + reportContent.opt(key));
                                }
                                AdUtils.makeToast(formBuilder.toString());
                                body = formBuilder.build();
                            } else if (REPORT_SOURCE == 1) {
                                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                // Source 1 sends the whole item, token included, as a JSON body.
                                body = RequestBody.create(JSON, reportContent.toString());
                            }

                            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                    .build();
                            AdUtils.makeToast("AdRevenue Report POST URL: " + apiUrl);
                            Request request = new Request.Builder()
                                    .url(apiUrl)
                                    .post(body)
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            Response response;
                            String content;
                            try {
                                // Synchronous call, which is fine because this runs on the worker
                                // thread. Any HTTP status counts as delivered; only an IOException
                                // leads to a retry.
                                response = call.execute();
                                content = response.body().string();
                                AdUtils.makeToast("AdRevenue Report POST response: " + content);
                            } catch (IOException e) {
                                e.printStackTrace();
                                AdUtils.makeToast("AdRevenue Report POST Fail, Retry Later");
                                // The failed item goes to the back of the queue, a Umeng event is
                                // logged, and the worker sleeps 30 s, so an unreachable server
                                // gets at most one attempt every 30 s.
                                reportObjects.put(reportContent);
                                onEvent("广告收益日志上报失败");
                                Thread.sleep(30000);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            reportThread.start();
        }

    }

    /**
     * Forwards to NativeAdManager.init; appInit must already have run.
     */
    public static void init(final Activity activity) {
        NativeAdManager.init(activity);
    }

    /**
     * Up to API 22 permissions are granted at install time, so this returns true at once. From API
     * 23 both phone-state and external-storage write access must be granted, and
     * NativeAdManager.activity must already be set for the check.
     */
    public static boolean hasNecessaryPMSGranted() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        boolean hasPhoneStatePermission = ActivityCompat.checkSelfPermission(NativeAdManager.activity,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(NativeAdManager.activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        return hasPhoneStatePermission && hasWriteExternalStoragePermission;
    }

    /**
     * Sends an activation GET carrying the token and three device identifiers; eventType is not
     * sent and is only passed on to retries. The call is asynchronous and retries itself every 30
     * s for as long as the network keeps failing.
     */
    public static void reportActivateEvent(final String eventType) {
        AdUtils.makeToast("Activate AdConstants.REPORT_SOURCE == %d", REPORT_SOURCE);

        // HttpUrl.parse returns null for an invalid address, so API_SERVER_URL must be a valid
        // http or https URL or newBuilder throws a NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(API_SERVER_URL + "/api/people_dfw/activate").newBuilder();
        //添加请求参数
        urlBuilder.addQueryParameter("token", NativeAdManager.uniqueAdId);
        urlBuilder.addQueryParameter("imei", DevUtils.getDevId());
        urlBuilder.addQueryParameter("oaid", DevUtils.getOaid());
        urlBuilder.addQueryParameter("android_id", DevUtils.getAndroidId());

        HttpUrl url = urlBuilder.build();
        AdUtils.makeToast("REPORT ACTIVATE API URL: " + url.toString());

        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp runs callbacks on its own background thread; the retry is scheduled on
                // the main thread after 30 s and starts a fresh request.
                AdUtils.runAfterOnMain(new Runnable() {
                    @Override
                    public void run() {
                        reportActivateEvent(eventType);
                    }
                }, 30000);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String content = response.body().string();
                Log.d("ZJSDK", "ZJ activate GET response: " + content);
                // Any HTTP response, error statuses included, sets the saved flag.
                PrefUtils.saveBoolean("first_rewarded_video_watched", true);
            }
        });
    }

    @Keep
    public static void reportJuliangRegister(final int eventType) {
        reportJuliangRegister("" + eventType);
    }

    @Keep
    public static void reportJuliangRegister(final String eventType) {
        AdUtils.makeToast("Register AdConstants.REPORT_SOURCE == %d", REPORT_SOURCE);
        if (REPORT_SOURCE == 0) {
            return;
        }
        //先上报点击，成功后再上报激活事件
        String apiUrl = String.format(TEST_ENV ?
                        ("https://ch-test.adtrack.example/ad/oe/log/click/%s?" +
                                "AID=__AID__&" +
                                "AID_NAME=__AID_NAME__&" +
                                "ADVERTISER_ID=__ADVERTISER_ID__&" +
                                "CID=__CID__&" +
                                "CID_NAME=__CID_NAME__&" +
                                "CAMPAIGN_ID=__CAMPAIGN_ID__&" +
                                "CAMPAIGN_NAME=__CAMPAIGN_NAME__&" +
                                "CTYPE=__CTYPE__&" +
                                "CSITE=__CSITE__&" +
                                "CONVERT_ID=__CONVERT_ID__&" +
                                "REQUEST_ID=__REQUEST_ID__&" +
                                "SL=__SL__&" +
                                "IMEI=__IMEI__&" +
                                "IDFA=__IDFA__&" +
                                "ANDROIDID=__ANDROIDID__&" +
                                "OAID=__OAID__&" +
                                "OAID_MD5=__OAID_MD5__&" +
                                "OS=__OS__&" +
                                "IP=__IP__&" +
                                "UA=__UA__&" +
                                "GEO=__GEO__&" +
                                "TS=__TS__&" +
                                "MODEL=__MODEL__&" +
                                "CALLBACK_PARAM=__CALLBACK_PARAM__&" +
                                "CALLBACK_URL=__CALLBACK_URL__&" +
                                "UNION_SITE=__UNION_SITE__") :
                        ("https://ch.adtrack.example/ad/oe/log/click/%s?" +
                                "AID=__AID__&" +
                                "AID_NAME=__AID_NAME__&" +
                                "ADVERTISER_ID=__ADVERTISER_ID__&" +
                                "CID=__CID__&" +
                                "CID_NAME=__CID_NAME__&" +
                                "CAMPAIGN_ID=__CAMPAIGN_ID__&" +
                                "CAMPAIGN_NAME=__CAMPAIGN_NAME__&" +
                                "CTYPE=__CTYPE__&" +
                                "CSITE=__CSITE__&" +
                                "CONVERT_ID=__CONVERT_ID__&" +
                                "REQUEST_ID=__REQUEST_ID__&" +
                                "SL=__SL__&" +
                                "IMEI=__IMEI__&" +
                                "IDFA=__IDFA__&" +
                                "ANDROIDID=__ANDROIDID__&" +
                                "OAID=__OAID__&" +
                                "OAID_MD5=__OAID_MD5__&" +
                                "OS=__OS__&" +
                                "IP=__IP__&" +
                                "UA=__UA__&" +
                                "GEO=__GEO__&" +
                                "TS=__TS__&" +
                                "MODEL=__MODEL__&" +
                                "CALLBACK_PARAM=__CALLBACK_PARAM__&" +
                                "CALLBACK_URL=__CALLBACK_URL__&" +
                                "UNION_SITE=__UNION_SITE__")
                , RANGERS_APP_CHANNEL_CODE);

        AdUtils.makeToast("Nebula API URL: " + apiUrl);

        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Request request = new Request.Builder()
                .url(apiUrl)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                AdUtils.runAfterOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ZJSDK.reportJuliangRegister(eventType);
                    }
                }, 30000);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String content = response.body().string();
                Log.d("ZJSDK", "Nebula click POST response: " + content);
                // Activation is only sent after the click request gets a response, matching the
                // order the inline comment describes.
                ZJSDK.reportJuliangActivate(eventType);
            }
        });
    }

    @Keep
    public static void reportJuliangActivate(final String eventType) {
        AdUtils.makeToast("Activate AdConstants.REPORT_SOURCE == %d", REPORT_SOURCE);
        if (REPORT_SOURCE == 0) {
            return;
        }
        if (DevUtils.oaid == null) {
            AdUtils.runAfterOnMain(new Runnable() {
                @Override
                public void run() {
                    reportJuliangActivate(eventType);
                }
            }, 5000);
            return;
        }
        String apiUrl = API_SERVER_URL + "/api/people_dfw/mj_callback";

        AdUtils.makeToast("REPORT ACTIVATE API URL: " + apiUrl);

        // The literal is a fallback used only if MD5 is unavailable; normally the nonce is the
        // first 16 characters of DevUtils.toMD5 of the current millis, so it changes on each call.
        String nonce = "aaaabbbbccccdddd";
        try {
            nonce = DevUtils.toMD5("" + System.currentTimeMillis()).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        JSONObject reportContent = new JSONObject();
        try {
            reportContent.put("token", NativeAdManager.uniqueAdId);
            reportContent.put("callback_type", "activate");
            if (TEST_ENV) {
                reportContent.put("is_test", 1);
            }
            reportContent.put("nonce", nonce);
            // The timestamp is in whole seconds, e.g. 1234567 ms becomes 1234.
            reportContent.put("timestamp", System.currentTimeMillis() / 1000);
            reportContent.put("game_code", RANGERS_APP_CHANNEL_CODE);
            reportContent.put("uin", DevUtils.getDevId());
            reportContent.put("tf_channel", TF_CHANNEL);
            reportContent.put("imei", DevUtils.getIMEI());
            reportContent.put("android_id", DevUtils.getAndroidId());
            reportContent.put("oaid", DevUtils.getOaid());
            reportContent.put("idfa", "");
            reportContent.put("mac", DevUtils.getMAC());
            reportContent.put("os", 0);
            reportContent.put("event_type", eventType);
            reportContent.put("source", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdUtils.makeToast("Nebula API Content: " + reportContent.toString());

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, reportContent.toString());

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        Request request = new Request.Builder()
                .url(apiUrl)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        // A failure retries every 30 s without limit; any response is just logged.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                AdUtils.runAfterOnMain(new Runnable() {
                    @Override
                    public void run() {
                        reportJuliangActivate(eventType);
                    }
                }, 30000);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                String content = response.body().string();
                Log.d("ZJSDK", "Nebula activate POST response: " + content);
            }
        });
    }

    /**
     * Builds a userVideoLog report. position and channel default to "", and adParams is copied
     * last, so its keys override any earlier field, token and timestamp included; adParams must
     * not be null. A null callback queues the object for the worker, which rebuilds the form and
     * applies the ad_type filter. Otherwise the signed form is posted at once, the caller's
     * callback gets the result, and there is no retry or filtering.
     */
    public static void newReportVideoWatch(JSONObject adParams, final Callback callback) {
        JSONObject reportContent = new JSONObject();
        try {
            reportContent.put("position", "");
            reportContent.put("channel", "");
            reportContent.put("token", NativeAdManager.uniqueAdId);
            reportContent.put("callback_type", "userVideoLog");
            if (TEST_ENV) {
                reportContent.put("is_test", 1);
            }
            // Unlike the other reports, this one always uses the fixed nonce.
            reportContent.put("nonce", "aaaabbbbccccdddd");
            reportContent.put("pkgname", APP_PACKAGE_NAME);
            reportContent.put("openId", NativeAdManager.openId);
            reportContent.put("uin", DevUtils.getDevId());
            reportContent.put("timestamp", System.currentTimeMillis() / 1000);
            reportContent.put("idfa", "");
            reportContent.put("imei", DevUtils.getIMEI());
            reportContent.put("oaid", DevUtils.getOaid());
            reportContent.put("tf_channel", TF_CHANNEL);
            reportContent.put("version", DevUtils.getVersionName());
            Iterator<String> keyIterator = adParams.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                reportContent.put(key, adParams.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject dataObject = new JSONObject();
        try {
            // position is read after the merge, so adParams decides what gets signed, e.g.
            // {"position":"home"} gives data {"position":"home"}.
            dataObject.put("position", reportContent.optString("position"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = dataObject.toString();
        String timestamps = "" + System.currentTimeMillis();
        String sign = Utils.md5(data + "j" + timestamps);
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("token", NativeAdManager.uniqueAdId);
        formBuilder.add("data", data);
        formBuilder.add("timestamps", timestamps);
        formBuilder.add("sign", sign);
        // The form is built from the object as it is here, so the later token put only changes the
        // logged content, not what is posted.
        Iterator<String> keyIterator = reportContent.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            formBuilder.add(key, "" + reportContent.opt(key));
        }
        AdUtils.makeToast(formBuilder.toString());

        if (callback == null) {
            try {
                reportObjects.put(reportContent);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                reportContent.put("token", NativeAdManager.uniqueAdId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdUtils.makeToast("AdRevenue Report Content: " + reportContent.toString());

            String apiUrl = API_SERVER_URL + "/api/people_dfw/video";
            AdUtils.makeToast("AdRevenue Report API URL: " + apiUrl);

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .build();
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(formBuilder.build())
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
        }
    }

    /**
     * Gives a video report five attempts in total.
     */
    public static void reportVideoWatch(final String position, final String advertiseId) {
        reportVideoWatch(position, advertiseId, 5);
    }

    /**
     * count is the number of attempts left: 5 means one try plus up to four retries 30 s apart,
     * and a call with count 0 or less sends nothing. Unlike newReportVideoWatch, the signed data
     * holds both position and channel.
     */
    public static void reportVideoWatch(final String position, final String advertiseId, final int count) {
        if (count <= 0) return;
        String apiUrl = API_SERVER_URL + "/api/people_dfw/video";

        AdUtils.makeToast("REPORT VIDEO WATCH API URL: " + apiUrl);

        JSONObject reportContent = new JSONObject();
        try {
            reportContent.put("position", position);
            reportContent.put("channel", advertiseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdUtils.makeToast("REPORT VIDEO WATCH API Content: " + reportContent.toString());

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        String data = reportContent.toString();
        String timestamps = "" + System.currentTimeMillis();
        // Here the signature covers the full JSON, so both position and channel are part of the
        // hash input.
        String sign = Utils.md5(data + "j" + timestamps);
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("token", NativeAdManager.uniqueAdId);
        formBuilder.add("data", data);
        formBuilder.add("timestamps", timestamps);
        formBuilder.add("sign", sign);
        Request request = new Request.Builder()
                .url(apiUrl)
                .post(formBuilder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                AdUtils.runAfterOnMain(new Runnable() {
                    @Override
                    public void run() {
                        reportVideoWatch(position, advertiseId, count - 1);
                    }
                }, 30000);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String content = response.body().string();
                Log.d("ZJSDK", "REPORT VIDEO WATCH POST response: " + content);
            }
        });
    }

    /**
     * 用户激活上报
     */
    public static void reportUserActivateLog() {
        // Sends the session report only when REPORT_SOURCE is 1, a token exists and RUN_MODE is 0;
        // each skip is logged as a toast. It is called from onPause, so it measures the time since
        // the last onResume. A failure is only logged, with no retry.
        AdUtils.makeToast("Activate AdConstants.REPORT_SOURCE == %d", REPORT_SOURCE);
        if (REPORT_SOURCE == 0) {
            return;
        }
        if (TextUtils.isEmpty(NativeAdManager.uniqueAdId)) {
            AdUtils.makeToast("token为空，跳过上报用户activate");
            return;
        }
        if (RUN_MODE != 0) {
            AdUtils.makeToast("RUNMODE!=0，跳过上报用户activate");
            return;
        }
        String apiUrl = API_SERVER_URL + "/api/people_dfw/mj_callback";

        AdUtils.makeToast("REPORT USER ACTIVATE API URL: " + apiUrl);

        String nonce = "aaaabbbbccccdddd";
        try {
            nonce = DevUtils.toMD5("" + System.currentTimeMillis()).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        long duration = 0;
        // Without a recorded resume the duration stays 0. For example, a resume at 10000 ms and a
        // pause at 73500 ms give 63500 ms.
        if (currentSessionStartTime > 0) {
            duration = System.currentTimeMillis() - currentSessionStartTime;
        }
        AdUtils.makeToast("currentSessionStartTime: " + currentSessionStartTime + "  duration: " + duration);
        // Integer division truncates to whole seconds, so 63500 ms is sent as 63, and anything
        // under 1000 ms as 0.
        duration /= 1000;
        JSONObject reportContent = new JSONObject();
        try {
            reportContent.put("token", NativeAdManager.uniqueAdId);
            reportContent.put("callback_type", "userActivateLog");
            if (TEST_ENV) {
                reportContent.put("is_test", 1);
            }
            reportContent.put("nonce", nonce);
            reportContent.put("openId", NativeAdManager.openId);
            reportContent.put("uin", DevUtils.getDevId());
            reportContent.put("sessionDuration", duration);
            reportContent.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdUtils.makeToast("reportUserActivateLog API Content: " + reportContent.toString());

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, reportContent.toString());
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        Request request = new Request.Builder()
                .url(apiUrl)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("ZJSDK", "mtj POST fail: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                Log.d("ZJSDK", "mtj POST response: " + content);
            }
        });
    }

    /**
     * With no callback the report always goes through the queue and the worker.
     */
    public static void reportAdRevenue(JSONObject reportContent) {
        reportAdRevenue(reportContent, null);
    }

    /**
     * REPORT_SOURCE 0 uses the form "video" path and 1 the JSON "mj_callback" path; any other
     * value sends nothing.
     */
    public static void reportAdRevenue(JSONObject reportContent, final Callback callback) {
        if (REPORT_SOURCE == 0) {
            newReportVideoWatch(reportContent, callback);
        } else if (REPORT_SOURCE == 1) {
            reportAdRevenueNebula(reportContent, callback);
        }
    }

    public static void reportAdRevenueNebula(final JSONObject adParams, final Callback callback) {
        // Builds the same userVideoLog fields as newReportVideoWatch, but with a fresh nonce and
        // no default position or channel; RUN_MODE 1 skips the report entirely. A null callback
        // queues it, and otherwise it is posted once as JSON and the result goes to the caller's
        // callback.
        if (RUN_MODE == 1) {
            AdUtils.makeToast("模式1，跳过上报广告回报");
            return;
        }

        String nonce = "aaaabbbbccccdddd";
        try {
            nonce = DevUtils.toMD5("" + System.currentTimeMillis()).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        final JSONObject reportContent = new JSONObject();
        try {
            reportContent.put("token", NativeAdManager.uniqueAdId);
            reportContent.put("callback_type", "userVideoLog");
            if (TEST_ENV) {
                reportContent.put("is_test", 1);
            }
            reportContent.put("nonce", nonce);
            reportContent.put("pkgname", APP_PACKAGE_NAME);
            reportContent.put("openId", NativeAdManager.openId);
            reportContent.put("uin", DevUtils.getDevId());
            reportContent.put("timestamp", System.currentTimeMillis() / 1000);
            reportContent.put("idfa", "");
            reportContent.put("imei", DevUtils.getIMEI());
            reportContent.put("oaid", DevUtils.getOaid());
            reportContent.put("tf_channel", TF_CHANNEL);
            reportContent.put("version", DevUtils.getVersionName());
            Iterator<String> keyIterator = adParams.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                reportContent.put(key, adParams.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (callback == null) {
            try {
                reportObjects.put(reportContent);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Written after the adParams merge and before the body is built, so the sent token
                // is always the current uniqueAdId even if adParams carried its own.
                reportContent.put("token", NativeAdManager.uniqueAdId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdUtils.makeToast("AdRevenue Report Content: " + reportContent.toString());

            String apiUrl = API_SERVER_URL + "/api/people_dfw/mj_callback";
            AdUtils.makeToast("AdRevenue Report API URL: " + apiUrl);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, reportContent.toString());
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .build();
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .build();
            okHttpClient.newCall(request).enqueue(callback);
        }
    }

    /**
     * window.requestFeature only works before content is added, so this must run before
     * setContentView on API 27 and up. From API 28 content also spreads into the short-edge
     * display cutout.
     */
    public static void setFullscreen(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Installs the listener that re-hides the system bars; the API 16 block below then
            // replaces the visibility flags with its own set, which adds LAYOUT_STABLE.
            setFullScreenWithSystemUi(window, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // setSystemUiVisibility replaces the whole flag set rather than adding to it, so these
            // flags are what stays in effect on every version that reaches this line.
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Starts the OAID lookup, logs a Umeng event when an app key is configured, then opens the
     * splash ad. appInit must have run, because openSplash calls through NativeAdManager.instance.
     */
    public static void onCreate(final Activity activity) {
        AdUtils.makeToast("NativeAdManager.application == null?   " + (NativeAdManager.application == null));
        AdUtils.makeToast("AdConstants.UMENG_APP_KEY  " + UMENG_APP_KEY);
        AdUtils.makeToast("AdConstants.CHANNEL   " + CHANNEL);
        acquireOaid(activity);
        if (!TextUtils.isEmpty(UMENG_APP_KEY)) {
            MobclickAgent.onEvent(NativeAdManager.application, "ZJ", "onCreate");
        }
        openSplash();
    }

    public static void openSplash() {
        NativeAdManager.instance.jumpToSplash();
        // The flag marks the coming pause as caused by the splash itself, so onPause does not arm
        // another splash for the next resume.
        NativeAdManager.pausedBySplash = true;
    }

    /**
     * Sends the session report, then arms the splash for the next resume only when
     * SHOW_SPLASH_IN_RESUME is on and the splash did not cause this pause. The pause time is
     * recorded last for onResume's idle check.
     */
    public static void onPause(Activity activity) {
        AdUtils.makeToast("ZJ onPause, activity == null? " + (activity == null));
        AdUtils.makeToast("进行用户停留上报");
        reportUserActivateLog();

        AdUtils.makeToast("NativeAdManager.pausedBySplash == " + NativeAdManager.pausedBySplash);
        if (SHOW_SPLASH_IN_RESUME && !NativeAdManager.pausedBySplash) {
            NativeAdManager.showSplashNextResume = true;
            AdUtils.makeToast("Set showSplashNextResume = true");
        } else {
            NativeAdManager.showSplashNextResume = false;
            AdUtils.makeToast("Set showSplashNextResume = false");
        }
        currentPauseTimestamp = System.currentTimeMillis();
    }

    public static void onResume(final Activity activity) {
        AdUtils.makeToast("ZJ onResume, activity == null? " + (activity == null));
        AdUtils.makeToast("记录本次停留时间");
        // A new session starts on every resume, whether or not a splash is shown.
        currentSessionStartTime = System.currentTimeMillis();
        // The flag is not cleared here; each onPause sets it again.
        if (NativeAdManager.showSplashNextResume) {
            // With a positive SPLASH_IDLE_TIME the splash needs that many millis away: with 30000,
            // an absence of 45000 ms shows it and one of 10000 ms does not. Zero or less shows it
            // on every armed resume.
            if (SPLASH_IDLE_TIME > 0) {
                long cd = System.currentTimeMillis() - currentPauseTimestamp;
                if (cd >= SPLASH_IDLE_TIME) {
                    NativeAdManager.instance.jumpToSplash();
                }
            } else {
                NativeAdManager.instance.jumpToSplash();
            }
        }
    }

    /**
     * Sends the same QuitHint event through both the Cocos and the Laya script bridges, so the
     * running game decides how to handle quitting.
     */
    public static void onExit(final Activity activity) {
        NativeUtils.invokeCocosJS(activity, "cc.director.emit(\"QuitHint\");");
        NativeUtils.invokeLayaJS(activity, "window['CustomEventMgr'].emit('QuitHint');");
    }

    public static void exitGame() {
        // Ends the whole process at once with status 0, so later activity lifecycle callbacks do
        // not run.
        System.exit(0);
    }

    /**
     * 获取oaid
     */
    public static void acquireOaid(final Activity activity) {
        // Keeps retrying every 2 s until an OAID string arrives. A null result first sets
        // DevUtils.oaid to "", which already lets reportJuliangActivate go ahead while the retries
        // continue; an error leaves DevUtils.oaid unchanged.
        AdUtils.makeToast("Before Acquire OAID");
        DeviceID.getOAID(activity, new IGetter() {
            @Override
            public void onOAIDGetComplete(@NonNull String oaid) {
                if (oaid == null) {
                    DevUtils.oaid = "";
                    AdUtils.runAfterOnMain(new Runnable() {
                        @Override
                        public void run() {
                            acquireOaid(activity);
                        }
                    }, 2000);
                } else {
                    AdUtils.makeToast("OAID Success: " + oaid);
                    DevUtils.oaid = oaid;
                }
            }

            @Override
            public void onOAIDGetError(@NonNull Throwable error) {
                //获取oaid失败
                AdUtils.makeToast("OAID Error: " + error.getMessage());
                AdUtils.runAfterOnMain(new Runnable() {
                    @Override
                    public void run() {
                        acquireOaid(activity);
                    }
                }, 2000);
            }
        });
    }

    /**
     * 改变LOG显示
     */
    public static void setLogEnabled(boolean flag) {
        // appInit reads this flag once for Umeng, so a change made after appInit only affects code
        // that reads Config.LOG_DEBUG later.
        Config.LOG_DEBUG = flag;
    }

    /**
     * 改变Toast显示
     */
    public static void setToastEnabled(boolean flag) {
        // Sets the Config.TOAST_DEBUG flag.
        Config.TOAST_DEBUG = flag;
    }

    @Keep
    public static void onEvent(String name) {
        // Uses "ZJ" as the event id and the name as its value.
        onEvent("ZJ", name);
    }

    @Keep
    public static void onEvent(String key, String value) {
        AdUtils.makeToast("事件上报, eventId: [ZJ], eventValue: [" + value + "]");
        // Umeng calls are skipped when no app key is set; NativeAdManager.activity is used as the
        // context, so it should be set by then.
        if (!TextUtils.isEmpty(UMENG_APP_KEY)) {
            MobclickAgent.onEvent(NativeAdManager.activity, key, value);
        }
    }

    @Keep
    public static void onEvent(String eventId, Map<String, String> map) {
        if (!TextUtils.isEmpty(UMENG_APP_KEY)) {
            // Same guard as the two-string version; the map is passed to Umeng as the event's
            // attributes.
            MobclickAgent.onEvent(NativeAdManager.activity, eventId, map);
        }
    }

    public static void setFullScreenWithSystemUi(final Window window, boolean doFullScreen) {
        // Below API 16 the flags are 0, which shows the bars again; the sticky immersive bit is
        // only added from API 19.
        int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);

        // Only the first call installs the listener. Re-applying with false keeps that listener
        // and does not add another.
        if (doFullScreen) {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags are re-applied only when visibility is exactly
                    // SYSTEM_UI_FLAG_VISIBLE (0), that is when every hidden bar has come back.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        setFullScreenWithSystemUi(window, false);
                    }
                }
            });
        }
    }

    @Keep
    public static boolean isTestEnv() {
        // Returns the TEST_ENV constant, the same flag that decides is_test and which tracking URL
        // is used.
        return TEST_ENV;
    }

    @Keep
    public static String getTfChannel() {
        // Returns TF_CHANNEL, the value sent as tf_channel in the reports.
        return TF_CHANNEL;
    }
}
