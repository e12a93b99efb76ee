/*
 * Forwards analytics events from game code to the static Talking Data SDK methods, with each event
 * passed in as a JSON string. onInit must run first: it stores the Application in mApplication,
 * which later SDK calls and every error report pass on, and it starts the SDK. Each event method
 * parses its JSON, reads the required keys and forwards them. A missing or mistyped key raises
 * JSONException, which is logged and sent to TalkingDataSDK.onError in place of the event. Order
 * events share state: onCreateOrder or addItem sets the pending mOrder and mOrderId, which
 * onOrderPaySucc and onCancelOrder read later.
 */
package com.tencent.tmgp.bluelaugh3k.talkingdata;

import android.app.Application;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGender;
import com.tendcloud.tenddata.TalkingDataOrder;
import com.tendcloud.tenddata.TalkingDataProfile;
import com.tendcloud.tenddata.TalkingDataProfileType;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tendcloud.tenddata.TalkingDataSearch;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将 JSON 格式的事件数据转发给 Talking Data SDK 的静态接口。
 */
public class talkingData {
    private static final String TK_APP_ID = "YOUR_TALKINGDATA_APP_ID";    //- Talking Data 的 App ID
    private static final String TK_PLATFORM = "小米";                           //- 渠道
    private static final String TAG = "TalkingData";

    // 用户属性
    private static final TalkingDataProfileType mProfileType = TalkingDataProfileType.TYPE1;             // 用户类型
    /**
     * Every profile built in onRegister, onLogin and onUpdate gets this same type and gender, and
     * the JSON input cannot change them.
     */
    private static final TalkingDataGender mProfileGender = TalkingDataGender.UNKNOWN;    // 性别

    /**
     * Null until onInit runs; it is kept so these static methods can hand a Context to
     * getDeviceId, onPageBegin, onPageEnd, onEvent and onError.
     */
    private static Application mApplication = null;
    /**
     * Holds the single pending order. Each onCreateOrder, or an addItem for another orderId, replaces
     * it, and onOrderPaySucc and onCancelOrder act only on the latest one.
     */
    private static TalkingDataOrder mOrder = null;
    /**
     * Always assigned together with mOrder, and compared against the incoming orderId in
     * onOrderPaySucc and addItem.
     */
    private static String mOrderId = null;

    /**
     * Talking Data SDK 初始化。
     *
     * @param application 应用实例
     */
    public static void onInit(Application application) {
        mApplication = application;
        Log.d(TAG, "初始化 Talking Data SDK");
        // Starts the SDK with the fixed app ID and channel and an empty fourth argument. Until
        // this method has run, mApplication is null in every call below that passes it.
        TalkingDataSDK.initSDK(mApplication, TK_APP_ID, TK_PLATFORM, "");
        // Turns on the SDK's own reporting of uncaught exceptions, alongside the onError calls
        // made in each catch below.
        TalkingDataSDK.setReportUncaughtExceptions(true);
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 注册
     *
     * @param data JSON数据，包括：accountId, name, invitationCode, level, gameserver
     */
    public static void onRegister(String data) {
        // The raw JSON is logged before parsing, so input that fails to parse still shows up in
        // the log.
        Log.d(TAG, data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");                     //账号（用户唯一标识）
            // Every key is read with a required getter, so if any of the five is absent the
            // JSONException skips the whole registration. For example,
            // {"accountId":"a1","name":"n","level":3,"gameserver":"s1"} has no invitationCode and
            // produces only an error report.
            final String invitationCode = jRawData.getString("invitationCode");     //邀请码

            Log.d(TAG, "onRegister " + accountId);
            TalkingDataProfile prof = TalkingDataProfile.createProfile();
            String name = jRawData.getString("name");                               //昵称
            // getInt also accepts a numeric string or truncates a decimal, so "7" and 7.9 both
            // give 7; non-numeric text throws.
            final int level = jRawData.getInt("level");                                 //等级级别
            final String gameserver = jRawData.getString("gameserver");             //区服
            prof.setName(name);
            prof.setType(mProfileType);
            prof.setGender(mProfileGender);
            // Level goes in custom property 1 and the server in property 2. onLogin and onUpdate
            // fill the slots the same way, so all three must stay aligned.
            prof.setProperty1(level);
            prof.setProperty2(gameserver);

            TalkingDataSDK.onRegister(accountId, prof, invitationCode);

            // The device ID is fetched only for the log line; it is not sent with the
            // registration.
            final String deviceId = TalkingDataSDK.getDeviceId(mApplication);
            Log.d(TAG, "onRegister 获取设备信息 " + deviceId);
        } catch (JSONException e) {
            // Every catch here prints the stack trace and forwards the exception to the SDK error
            // report, so a JSON error never reaches the caller.
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 登录
     *
     * @param data JSON数据，包括：accountId, name, level, gameserver
     */
    public static void onLogin(String data) {
        Log.d(TAG, data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");                     //账号（用户唯一标识）

            Log.d(TAG, "onLogin " + accountId);
            TalkingDataProfile prof = TalkingDataProfile.createProfile();
            String name = jRawData.getString("name");                               //昵称
            final int level = jRawData.getInt("level");                                 //等级级别
            final String gameserver = jRawData.getString("gameserver");             //区服
            prof.setName(name);
            prof.setType(mProfileType);
            prof.setGender(mProfileGender);
            prof.setProperty1(level);
            prof.setProperty2(gameserver);

            // Unlike onRegister, no invitation code is read or sent; the profile is otherwise
            // built identically.
            TalkingDataSDK.onLogin(accountId, prof);

            final String deviceId = TalkingDataSDK.getDeviceId(mApplication);
            Log.d(TAG, "onLogin 获取设备信息 " + deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }


    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 更新用户信息
     *
     * @param data JSON数据包括：name, level, gameserver
     */
    public static void onUpdate(String data) {
        Log.d(TAG, "onUpdate " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String name = jRawData.getString("name");           //昵称
            final int level = jRawData.getInt("level");             //等级级别
            final String gameserver = jRawData.getString("gameserver");//区服

            // 更新用户信息
            TalkingDataProfile prof = TalkingDataProfile.createProfile();
            prof.setName(name);
            prof.setType(mProfileType);
            prof.setGender(mProfileGender);
            prof.setProperty1(level);
            prof.setProperty2(gameserver);

            // The update is sent without an account ID, unlike onRegister and onLogin.
            TalkingDataSDK.onProfileUpdate(prof);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 创建订单事件
     *
     * @param data JSON数据包括：accountId, orderId, total, currencyType
     */
    public static void onCreateOrder(String data) {
        Log.d(TAG, "onCreateOrder " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");                 //账号（用户唯一标识）
            String orderId = jRawData.getString("orderId");                     //订单号
            final int total = jRawData.getInt("total");                             //订单总价
            final String currencyType = jRawData.getString("currencyType");         //货币类型
            // Assigned only after all four keys have parsed, so a malformed call leaves the
            // previous pending order and its ID untouched.
            mOrderId = orderId;

            // The new order replaces any pending one, including one built up by addItem. For
            // example, addItem for "A" followed by onCreateOrder for "A" leaves a fresh order
            // without that item.
            mOrder = TalkingDataOrder.createOrder(orderId, total, currencyType);
            TalkingDataSDK.onPlaceOrder(mOrder, accountId);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 订单支付成功
     *
     * @param data JSON数据包括：orderId, paymentType, profileId
     */
    public static void onOrderPaySucc(final String data) {
        Log.d(TAG, "onOrderPaySucc " + data);
        try {
            // JSON is parsed only when an order is pending, so with no order even malformed data
            // only produces a log line and no onError report.
            if (mOrder != null) {
                JSONObject jRawData = new JSONObject(data);
                String orderId = jRawData.getString("orderId");                 //订单号
                String paymentType = jRawData.getString("paymentType");         //支付方式
                String profileId = jRawData.getString("profileId");             //用户信息
                // Payment is reported only for the latest order: with "A" pending, data carrying
                // orderId "B" logs a mismatch and sends nothing. mOrderId is non-null here because
                // it is set whenever mOrder is.
                if (mOrderId.equals(orderId)) {
                    // mOrder stays set after this report, so a repeated call with the same orderId
                    // reports the payment again.
                    TalkingDataSDK.onOrderPaySucc(mOrder, paymentType, profileId);
                } else {
                    Log.d(TAG, "onOrderPaySucc 订单号不一致！");
                }
            } else {
                Log.d(TAG, "onOrderPaySucc 还没有下订单！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 取消订单
     */
    public static void onCancelOrder() {
        Log.d(TAG, "onCancelOrder");
        if (mOrder != null) {
            // Cancels whichever order is pending without checking an orderId. mOrder is not
            // cleared, so onOrderPaySucc can still match that order afterwards.
            TalkingDataSDK.onCancelOrder(mOrder);
        } else {
            Log.d(TAG, "onCancelOrder 还没有下订单！");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 直接支付
     *
     * @param data JSON数据包括:  accountId, orderId, amount, currencyType, paymentType, itemId, itemCount
     */
    public static void onPay(String data) {
        Log.d(TAG, "onPay " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");
            String orderId = jRawData.getString("orderId");             //订单号
            final int amount = jRawData.getInt("amount");               //金额
            String currencyType = jRawData.getString("currencyType");     //货币类型
            String paymentType = jRawData.getString("paymentType");     //支付方式
            String itemId = jRawData.getString("itemId");               //产品Id
            final int itemCount = jRawData.getInt("itemCount");             //产品数量

            // Reports a one-step payment straight to the SDK. It neither reads nor changes mOrder,
            // so it is independent of the onCreateOrder flow.
            TalkingDataSDK.onPay(accountId, orderId, amount, currencyType, paymentType, itemId, itemCount);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * onCreateCard 事件
     *
     * @param data JSON数据包括:   accountId, method, content
     */
    public static void onCreateCard(String data) {
        Log.d(TAG, "onCreateCard " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");
            String method = jRawData.getString("method");
            String content = jRawData.getString("content");

            // All three strings are required keys and are forwarded unchanged.
            TalkingDataSDK.onCreateCard(accountId, method, content);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 收藏事件
     *
     * @param data JSON数据包括:    category, content
     */
    public static void onFavorite(String data) {
        Log.d(TAG, "onFavorite " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String category = jRawData.getString("category");
            String content = jRawData.getString("content");

            // A favorite is sent without any account ID, unlike onShare.
            TalkingDataSDK.onFavorite(category, content);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 分享事件
     *
     * @param data JSON数据包括：accountId, content
     */
    public static void onShare(String data) {
        Log.d(TAG, "onShare " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");
            String content = jRawData.getString("content");

            TalkingDataSDK.onShare(accountId, content);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 打卡事件（作为分享事件上报）
     *
     * @param data JSON数据包括:   accountId, punchId
     */
    public static void onPunch(String data) {
        Log.d(TAG, "onPunch " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");
            String punchId = jRawData.getString("punchId");

            // Sent through onShare with punchId in the content position, so a punch with punchId
            // "p1" goes out exactly like onShare with content "p1".
            TalkingDataSDK.onShare(accountId, punchId);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 搜索
     *
     * @param data JSON数据包括：category, content
     */
    public static void onSearch(String data) {
        Log.d(TAG, "onSearch " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            TalkingDataSearch search = TalkingDataSearch.createSearch();
            search.setCategory(jRawData.getString("category"));
            // Keys are read inside the setter calls, so a missing content key throws after the
            // category is set but before onSearch, and nothing is sent.
            search.setContent(jRawData.getString("content"));
            TalkingDataSDK.onSearch(search);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 增加订单元素
     *
     * @param data JSON数据包括： accountId, orderId, total, currencyType, itemId, category, name, unitPrice, amount
     */
    public static void addItem(String data) {
        Log.d(TAG, "addItem " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            // Read only so the key is required: a call without accountId throws and adds nothing.
            jRawData.getString("accountId");                            //必填，但未使用
            String orderId = jRawData.getString("orderId");             //订单号
            // total and currencyType matter only when a new order is created. A pending order with
            // this ID keeps its own values, so "A" created with total 100 stays at 100 even if
            // addItem sends 250.
            final int total = jRawData.getInt("total");                   //金额
            String currencyType = jRawData.getString("currencyType");     //货币类型
            String itemId = jRawData.getString("itemId");               //产品Id
            String category = jRawData.getString("category");           //类型
            String name = jRawData.getString("name");                   //产品名称
            final int unitPrice = jRawData.getInt("unitPrice");           //产品单价
            final int amount = jRawData.getInt("amount");                 //产品数量

            // The item goes on the pending order when it has this orderId; otherwise a new order with
            // this item becomes the pending one, so onOrderPaySucc and onCancelOrder report it.
            TalkingDataOrder order = mOrder != null && mOrderId.equals(orderId) ? mOrder
                    : TalkingDataOrder.createOrder(orderId, total, currencyType);
            // Nothing here calls onPlaceOrder, so an order started by addItem reaches the SDK only
            // through onOrderPaySucc or onCancelOrder.
            order.addItem(itemId, category, name, unitPrice, amount);
            // Assigned after the item is added. Because all JSON reads come first, a missing key
            // leaves the pending order unchanged.
            mOrderId = orderId;
            mOrder = order;
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    public static void onBegin(String data) {
        Log.d(TAG, "onBegin " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String missionId = jRawData.getString("missionId");
            // Reports the start of a page named by missionId; onCompleted sends the matching end
            // for the same missionId.
            TalkingDataSDK.onPageBegin(mApplication, missionId);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    public static void onCompleted(String data) {
        Log.d(TAG, "onCompleted " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String missionId = jRawData.getString("missionId");
            // Ends the page that onBegin started under this missionId, so both calls must send
            // identical strings.
            TalkingDataSDK.onPageEnd(mApplication, missionId);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    public static void onReceiveDeepLink(String data) {
        Log.d(TAG, "onReceiveDeepLink " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String linkDeep = jRawData.getString("linkDeep");
            // The link is read from the key linkDeep and forwarded unchanged.
            TalkingDataSDK.onReceiveDeepLink(linkDeep);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    public static void trackEventAF(String name, HashMap map, float value) {
        Log.d(TAG, "trackEventAF: " + map);
        // Unlike the JSON-based methods, the name, value and raw map go straight to onEvent with
        // no parsing and no try block.
        TalkingDataSDK.onEvent(mApplication, name, value, map);
    }

    /**
     * 创建角色
     *
     * @param data JSON数据包括：name
     */
    public static void onCreateRole(String data) {
        Log.d(TAG, "onCreateRole " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String name = jRawData.getString("name");
            // Only the role name is sent; no account ID is read here.
            TalkingDataSDK.onCreateRole(name);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    /**
     * 关卡通关
     *
     * @param data JSON数据包括:accountId, levelId
     */
    public static void onLevelPass(String data) {
        Log.d(TAG, "onLevelPass " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");
            String levelId = jRawData.getString("levelId");

            // Both required strings go straight to the SDK; a missing key becomes an onError
            // report instead.
            TalkingDataSDK.onLevelPass(accountId, levelId);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    /**
     * 新手引导事件
     *
     * @param data JSON数据包括：accountId, content
     */
    public static void onGuideFinished(String data) {
        Log.d(TAG, "onGuideFinished " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");
            String content = jRawData.getString("content");
            // The accountId is logged under the label profileId, and each value is logged
            // separately before forwarding.
            Log.d(TAG, "onGuideFinished--- profileId " + accountId);
            Log.d(TAG, "onGuideFinished--- content " + content);
            TalkingDataSDK.onGuideFinished(accountId, content);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }

    /**
     * 成就
     *
     * @param data JSON数据包括:accountId, achievementId
     */
    public static void onAchievementUnlock(String data) {
        Log.d(TAG, "onAchievementUnlock " + data);
        try {
            JSONObject jRawData = new JSONObject(data);
            String accountId = jRawData.getString("accountId");
            String achievementId = jRawData.getString("achievementId");

            // Same shape as onLevelPass: the account ID comes first and the achievement ID second,
            // both forwarded unchanged.
            TalkingDataSDK.onAchievementUnlock(accountId, achievementId);
        } catch (JSONException e) {
            e.printStackTrace();
            TalkingDataSDK.onError(mApplication, e);
        }
    }
}
