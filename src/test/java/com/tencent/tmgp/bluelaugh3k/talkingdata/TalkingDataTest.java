/*
 * Feeds each talkingData handler the JSON Lua would send. Each handler must produce exactly one
 * expected report under its tag, and JSON that lacks a field or has the wrong type must produce
 * only onError. Orders are kept in the static mOrder, which outlives each start. It is reset to
 * null by reflection before every test. Pay success and cancel act only while an order exists, and
 * pay success also needs a matching orderId.
 */
package com.tencent.tmgp.bluelaugh3k.talkingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.tmgp.bluelaugh3k.StartTest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Lua's calls on talkingData after the start, and what the TalkingData SDK receives.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkingDataTest {
    /**
     * Every player handler builds this profile. level 5.7 and '5' both read as the int 5, in
     * property1, and gameserver goes to property2. The type and gender shown are fixed values.
     */
    private static final String PROFILE = "{name=n, type=TYPE1, gender=UNKNOWN, property1=5, property2=s1}";
    /**
     * Total 6 in CNY with no items. paySuccess derives the o2 order from this by text replacement.
     */
    private static final String ORDER = "{orderId=o1, total=6, currencyType=CNY, items=[]}";

    /** Handler, its JSON, the tag the SDK logs under, and the report it gets. */
    private static final Object[][] HANDLERS = {
            {(Consumer<String>) talkingData::onRegister,
                    "{accountId:a1,invitationCode:inv,name:n,level:5.7,gameserver:s1}", "TalkingDataSDK",
                    "onRegister [a1, " + PROFILE + ", inv]"},
            {(Consumer<String>) talkingData::onLogin, "{accountId:a1,name:n,level:5,gameserver:s1}", "TalkingDataSDK",
                    "onLogin [a1, " + PROFILE + "]"},
            {(Consumer<String>) talkingData::onUpdate, "{name:n,level:'5',gameserver:s1}", "TalkingDataSDK",
                    "onProfileUpdate [" + PROFILE + "]"},
            {(Consumer<String>) talkingData::onCreateOrder, "{accountId:a1,orderId:o1,total:6,currencyType:CNY}",
                    "TalkingDataSDK", "onPlaceOrder [" + ORDER + ", a1]"},
            {(Consumer<String>) talkingData::onPay,
                    "{accountId:a1,orderId:o1,amount:6,currencyType:CNY,paymentType:wx,itemId:i1,itemCount:2}",
                    "TalkingDataSDK", "onPay [a1, o1, 6, CNY, wx, i1, 2]"},
            {(Consumer<String>) talkingData::onCreateCard, "{accountId:a1,method:m,content:c}", "TalkingDataSDK",
                    "onCreateCard [a1, m, c]"},
            {(Consumer<String>) talkingData::onFavorite, "{category:cat,content:c}", "TalkingDataSDK",
                    "onFavorite [cat, c]"},
            {(Consumer<String>) talkingData::onShare, "{accountId:a1,content:c}", "TalkingDataSDK", "onShare [a1, c]"},
            {(Consumer<String>) talkingData::onPunch, "{accountId:a1,punchId:p1}", "TalkingDataSDK", "onShare [a1, p1]"},
            {(Consumer<String>) talkingData::onSearch, "{category:cat,content:c}", "TalkingDataSDK",
                    "onSearch [{category=cat, content=c}]"},
            {(Consumer<String>) talkingData::addItem,
                    "{accountId:a1,orderId:o1,total:6,currencyType:CNY,itemId:i1,category:cat,name:n,unitPrice:3,amount:2}",
                    "TalkingDataOrder", "addItem {orderId=o1, total=6, currencyType=CNY, items=[{itemId=i1, category=cat,"
                    + " name=n, unitPrice=3, amount=2}]}"},
            {(Consumer<String>) talkingData::onBegin, "{missionId:m1}", "TalkingDataSDK", "onPageBegin [m1]"},
            {(Consumer<String>) talkingData::onCompleted, "{missionId:m1}", "TalkingDataSDK", "onPageEnd [m1]"},
            {(Consumer<String>) talkingData::onReceiveDeepLink, "{linkDeep:'k3://x'}", "TalkingDataSDK",
                    "onReceiveDeepLink [k3://x]"},
            {(Consumer<String>) talkingData::onCreateRole, "{name:n}", "TalkingDataSDK", "onCreateRole [n]"},
            {(Consumer<String>) talkingData::onLevelPass, "{accountId:a1,levelId:l1}", "TalkingDataSDK",
                    "onLevelPass [a1, l1]"},
            {(Consumer<String>) talkingData::onGuideFinished, "{accountId:a1,content:c}", "TalkingDataSDK",
                    "onGuideFinished [a1, c]"},
            {(Consumer<String>) talkingData::onAchievementUnlock, "{accountId:a1,achievementId:ach}", "TalkingDataSDK",
                    "onAchievementUnlock [a1, ach]"},
    };

    @Before
    public void startWithNoOrder() throws Exception {
        StartTest.start();
        Field order = talkingData.class.getDeclaredField("mOrder");
        order.setAccessible(true);
        // An order left by an earlier test would change which pay and cancel calls report, so each
        // test starts with none.
        order.set(null, null);
        ShadowLog.clear();
    }

    /** What the SDK received, without the start's OAID requests. */
    private static List<String> reports(String tag) {
        // The start's Timer asks for the OAID 3 s after the start on its own thread, so those
        // lines can land mid-test. They are dropped here.
        return StartTest.logs(tag).stream().filter(l -> !l.startsWith("getOAID")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void eachHandlerReportsItsFields() {
        for (Object[] h : HANDLERS) {
            ShadowLog.clear();
            ((Consumer<String>) h[0]).accept((String) h[1]);
            assertEquals((String) h[1], List.of((String) h[3]), reports((String) h[2]));
        }

        ShadowLog.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        // The float 1.5f widens exactly to the double 1.5 that onEvent logs.
        talkingData.trackEventAF("evt", map, 1.5f);
        assertEquals(List.of("onEvent [evt, 1.5, {k=v}]"), reports("TalkingDataSDK"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void missingOrIllTypedFieldGoesToOnErrorAndNothingIsReported() {
        for (Object[] h : HANDLERS) {
            ShadowLog.clear();
            ((Consumer<String>) h[0]).accept("{}");
            List<String> reports = reports("TalkingDataSDK");
            assertEquals((String) h[3], 1, reports.size());
            assertTrue(reports.get(0), reports.get(0).startsWith("onError [org.json.JSONException: No value for "));
            assertTrue(reports("TalkingDataOrder").isEmpty());
        }

        ShadowLog.clear();
        // Here level is present but not a number: getInt on "high" fails with "Value high at
        // level".
        talkingData.onLogin("{accountId:a1,name:n,level:high,gameserver:s1}");
        List<String> reports = reports("TalkingDataSDK");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("onError [org.json.JSONException: Value high at level"));
    }

    @Test
    public void paySuccessIsReportedOnlyForTheLatestOrder() {
        // The trace goes as follows. o1 is placed. Paying o2 reports nothing because it does not
        // match. Paying o1 reports. The cancel still reports o1, so pay success left the order in
        // place. o2 is placed. Paying o1 is now ignored.
        talkingData.onCreateOrder("{accountId:a1,orderId:o1,total:6,currencyType:CNY}");
        talkingData.onOrderPaySucc("{orderId:o2,paymentType:wx,profileId:p1}");
        talkingData.onOrderPaySucc("{orderId:o1,paymentType:wx,profileId:p1}");
        talkingData.onCancelOrder();
        talkingData.onCreateOrder("{accountId:a1,orderId:o2,total:6,currencyType:CNY}");
        talkingData.onOrderPaySucc("{orderId:o1,paymentType:wx,profileId:p1}");

        assertEquals(List.of("onPlaceOrder [" + ORDER + ", a1]", "onOrderPaySucc [" + ORDER + ", wx, p1]",
                "onCancelOrder [" + ORDER + "]", "onPlaceOrder [" + ORDER.replace("o1", "o2") + ", a1]"),
                reports("TalkingDataSDK"));
    }

    @Test
    public void addedItemIsReportedWithItsOrder() {
        talkingData.onCreateOrder("{accountId:a1,orderId:o1,total:6,currencyType:CNY}");
        // HANDLERS[10] is the addItem case. The added item must show up in the order that pay
        // success reports next.
        talkingData.addItem((String) HANDLERS[10][1]);
        talkingData.onOrderPaySucc("{orderId:o1,paymentType:wx,profileId:p1}");

        String item = "{itemId=i1, category=cat, name=n, unitPrice=3, amount=2}";
        assertEquals(List.of("onPlaceOrder [" + ORDER + ", a1]",
                "onOrderPaySucc [" + ORDER.replace("[]", "[" + item + "]") + ", wx, p1]"), reports("TalkingDataSDK"));
    }

    @Test
    public void payOrCancelBeforeAnyOrderOnlyLogs() {
        // With no order in place even "not json" gives no onError. Both calls only log a warning
        // under the TalkingData tag.
        talkingData.onOrderPaySucc("not json");
        talkingData.onCancelOrder();

        assertTrue(reports("TalkingDataSDK").isEmpty());
        assertTrue(StartTest.logs("TalkingData").contains("onOrderPaySucc 还没有下订单！"));
        assertTrue(StartTest.logs("TalkingData").contains("onCancelOrder 还没有下订单！"));
    }
}
