/*
 * Starts AppActivity the way Robolectric sets an activity up, then checks what the start hands
 * TalkingData, the Xiaomi SDK, the Lua bridge and the ad SDK. Each is read back from the log tag
 * its class writes under. logs and start are shared with AppActivityTest and TalkingDataTest. A
 * second AppActivity that is not task root must set up nothing and leave mInstance on the first
 * activity.
 */
package com.tencent.tmgp.bluelaugh3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, as Android does it: the Application named in the manifest, then AppActivity built, created and
 * resumed. Run alone (see README) it prints what the app hands its hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns only the messages logged under one tag, in logging order. Callers compare whole
     * lists, so one extra line fails them.
     */
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static AppActivity start() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startInitialisesAnalyticsAgreesLogsInAndLoadsAnAd() throws Exception {
        AppActivity activity = start();
        // This runs main-thread work that was posted up to 3 s ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The Timer runs on its own thread, 3 s of real time after the start.
        String oaid = "getOAID [" + activity + ", ";
        // The test polls at most 100 times with 50 ms sleeps, 5 s in all, until two getOAID lines
        // for this activity have appeared.
        for (int i = 0; i < 100 && logs("TalkingDataSDK").stream().filter(l -> l.startsWith(oaid)).count() < 2; i++) {
            Thread.sleep(50);
        }
        // This prints every logged line, so running the test alone shows what the app hands its
        // hosts.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }

        String config = "{IMEIAndMEID=false, MAC=false, appList=false, location=false}";
        // The SDK must be configured before initSDK, which logs the config it holds. Crash
        // reporting is turned on after initSDK.
        assertEquals(List.of("setConfig [" + config + "]", "initSDK [YOUR_TALKINGDATA_APP_ID, 小米, , " + config + "]",
                "setReportUncaughtExceptions [true]"),
                logs("TalkingDataSDK").stream().filter(l -> !l.startsWith("getOAID")).collect(Collectors.toList()));
        List<String> oaids = logs("TalkingDataSDK").stream().filter(l -> l.startsWith(oaid)).collect(Collectors.toList());
        assertEquals(2, oaids.size());
        // One of the two OAID requests must come from the main thread. The other comes from the
        // Timer's thread, whose name is not checked.
        assertTrue(oaids.contains(oaid + Looper.getMainLooper().getThread().getName() + "]"));
        // With the default answer -102 the start's login fails, so Lua id 0 hears code failed and
        // is released.
        assertEquals(List.of("onUserAgreed AppActivity", "miLogin -102 null"), logs("MiCommplatform"));
        assertEquals(List.of("callLuaFunctionWithString 0 {\"code\":\"failed\"}", "releaseLuaFunction 0"),
                logs("Cocos2dxLuaJavaBridge"));
        assertEquals(List.of("loadAd YOUR_MIMO_REWARD_AD_ID"), logs("RewardVideoAd"));
        assertSame(activity, AppActivity.mInstance);
    }

    @Test
    public void activityThatIsNotTaskRootSetsNothingUp() {
        AppActivity first = start();
        ShadowLog.clear();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();

        // Nothing is logged under any of the three tags, so a second activity sets up nothing.
        assertTrue(logs("TalkingData").isEmpty());
        assertTrue(logs("MiCommplatform").isEmpty());
        assertTrue(logs("RewardVideoAd").isEmpty());
        assertSame(first, AppActivity.mInstance);
    }
}
