// Stand-in for the TalkingData analytics SDK (an analytics service; nothing is sent anywhere here).
// Each report logs one line with the event name and every value it got.
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Every call only logs through report. setConfig keeps the config that initSDK later prints, and
 * initSDK keeps the context that the crash handler passes to onError; if initSDK has not run, that
 * context is null, which onError ignores.
 */
public class TalkingDataSDK {
    private static final String TAG = "TalkingDataSDK";

    private static TalkingDataSDKConfig config;
    private static Context context;
    private static boolean reportingCrashes = false;

    private static void report(String event, Object... values) {
        Log.d(TAG, event + " " + Arrays.asList(values));
    }

    public static void setConfig(TalkingDataSDKConfig sdkConfig) {
        config = sdkConfig;
        report("setConfig", sdkConfig);
    }

    public static void initSDK(Context ctx, String appId, String channel, String custom) {
        context = ctx;
        report("initSDK", appId, channel, custom, config);
    }

    /**
     * An uncaught crash is reported as onError does, then handed to the handler that was there.
     */
    public static void setReportUncaughtExceptions(boolean enabled) {
        report("setReportUncaughtExceptions", enabled);
        // Once the handler is installed, any later call, including one with false, only logs; the
        // chained handler stays in place.
        if (!enabled || reportingCrashes) {
            return;
        }
        reportingCrashes = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            onError(context, e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /**
     * An id made once and kept in the app's SharedPreferences.
     */
    public static String getDeviceId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * There is no OAID provider here: the request is only logged.
     */
    public static void getOAID(Context ctx) {
        report("getOAID", ctx, Thread.currentThread().getName());
    }

    public static void onError(Context ctx, Throwable throwable) {
        report("onError", throwable);
    }

    public static void onRegister(String accountId, TalkingDataProfile profile, String invitationCode) {
        report("onRegister", accountId, profile, invitationCode);
    }

    public static void onLogin(String accountId, TalkingDataProfile profile) {
        report("onLogin", accountId, profile);
    }

    public static void onProfileUpdate(TalkingDataProfile profile) {
        report("onProfileUpdate", profile);
    }

    public static void onPlaceOrder(TalkingDataOrder order, String accountId) {
        report("onPlaceOrder", order, accountId);
    }

    public static void onOrderPaySucc(TalkingDataOrder order, String paymentType, String profileId) {
        report("onOrderPaySucc", order, paymentType, profileId);
    }

    public static void onCancelOrder(TalkingDataOrder order) {
        report("onCancelOrder", order);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType,
                             String paymentType, String itemId, int itemCount) {
        report("onPay", accountId, orderId, amount, currencyType, paymentType, itemId, itemCount);
    }

    public static void onCreateCard(String accountId, String method, String content) {
        report("onCreateCard", accountId, method, content);
    }

    public static void onFavorite(String category, String content) {
        report("onFavorite", category, content);
    }

    public static void onShare(String accountId, String content) {
        report("onShare", accountId, content);
    }

    public static void onSearch(TalkingDataSearch search) {
        report("onSearch", search);
    }

    /**
     * The Context arguments of the page, event and error calls are not used in this stub.
     */
    public static void onPageBegin(Context ctx, String pageName) {
        report("onPageBegin", pageName);
    }

    public static void onPageEnd(Context ctx, String pageName) {
        report("onPageEnd", pageName);
    }

    public static void onReceiveDeepLink(String link) {
        report("onReceiveDeepLink", link);
    }

    public static void onEvent(Context ctx, String eventName, double eventValue, Map eventData) {
        report("onEvent", eventName, eventValue, eventData);
    }

    public static void onCreateRole(String name) {
        report("onCreateRole", name);
    }

    public static void onLevelPass(String accountId, String levelId) {
        report("onLevelPass", accountId, levelId);
    }

    public static void onGuideFinished(String accountId, String content) {
        report("onGuideFinished", accountId, content);
    }

    public static void onAchievementUnlock(String accountId, String achievementId) {
        report("onAchievementUnlock", accountId, achievementId);
    }
}
