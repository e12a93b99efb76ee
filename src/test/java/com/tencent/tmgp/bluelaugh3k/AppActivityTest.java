/*
 * Drives AppActivity's static Lua entry points and its key and permission callbacks on an activity
 * started by StartTest.start. Each test checks what reaches the Lua bridge, the Xiaomi SDK,
 * toasts, dialogs and started intents. The test reads back the log lines those classes write under
 * their tags, through StartTest.logs. The @Before clears the log so the start's own lines stay
 * out. The @After restores the MiCommplatform singleton's login and exit answers, because several
 * tests change them and the singleton is shared.
 */
package com.tencent.tmgp.bluelaugh3k;

import static com.tencent.tmgp.bluelaugh3k.StartTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.tencent.tmgp.bluelaugh3k.mimo.MiMoHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Lua's calls on AppActivity and the host's calls on the activity, after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The bridge logs each call under this tag as "callLuaFunctionWithString <id> <json>",
     * "releaseLuaFunction <id>" or "callLuaGlobalFunctionWithString <name> <json>".
     */
    private static final String LUA = "Cocos2dxLuaJavaBridge";

    private AppActivity activity;

    @Before
    public void start() {
        activity = StartTest.start();
        // Without this clear, the start's login answer and ad load would appear in every expected
        // list below.
        ShadowLog.clear();
    }

    @After
    public void defaultAnswers() {
        // These are the answers the start relies on: -102 with no account gives "miLogin -102
        // null" and a failed login to Lua in StartTest.
        MiCommplatform.getInstance().setLoginAnswer(-102, null);
        // 10001 is the exit code that ends the process in the exit and back-key tests.
        MiCommplatform.getInstance().setExitCode(10001);
    }

    private boolean killed() {
        // ShadowProcess records a kill of the app's own pid instead of ending the test JVM, so
        // this reads whether the app asked to die.
        return ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void getQuDaoAnswersLanguageAndChannelOnce() {
        // Callback id 7 gets one answer holding the device language and the channel name "xiaomi".
        // The function is then released.
        AppActivity.getQuDao("", 7);

        assertEquals(List.of("callLuaFunctionWithString 7 {\"language\":\"" + Locale.getDefault().getLanguage()
                + "\",\"qudao\":\"xiaomi\"}", "releaseLuaFunction 7"), logs(LUA));
    }

    @Test
    public void loginAnswersLuaBySdkCode() {
        // Code 0 with an account gives eventType success, plus uid, sessionId and nikeName from
        // MiAccountInfo. The failure answer uses the key code rather than eventType. Both answers
        // release the function.
        MiCommplatform.getInstance().setLoginAnswer(0, new MiAccountInfo("u1", "s1", "nick"));
        AppActivity.loginXiaomiSDK(11);
        assertEquals(List.of("callLuaFunctionWithString 11 {\"eventType\":\"success\",\"uid\":\"u1\","
                + "\"sessionId\":\"s1\",\"nikeName\":\"nick\"}", "releaseLuaFunction 11"), logs(LUA));

        // Clearing here lets the second assertion see only the lines from login 12.
        ShadowLog.clear();
        MiCommplatform.getInstance().setLoginAnswer(-102, null);
        AppActivity.loginXiaomiSDK(12);
        assertEquals(List.of("callLuaFunctionWithString 12 {\"code\":\"failed\"}", "releaseLuaFunction 12"), logs(LUA));
    }

    @Test
    public void loginCancelledOrBusyOnlyToasts() {
        // -12 (cancelled) and -18006 (already running) each only show their toast. Nothing is
        // logged under the bridge tag, so id 13 is never answered or released.
        Object[][] cases = {{-12, "取消登录"}, {-18006, "正在执行，请不要重复操作"}};
        for (Object[] c : cases) {
            MiCommplatform.getInstance().setLoginAnswer((int) c[0], null);
            AppActivity.loginXiaomiSDK(13);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(logs(LUA).isEmpty());
    }

    @Test
    public void exitEndsTheProcessOnlyOnConfirm() {
        // 10002 must leave the process alive and 10001 must kill it. The no-kill case runs first,
        // before any kill has been recorded, because wasKilled is never reset here.
        MiCommplatform.getInstance().setExitCode(10002);
        AppActivity.exitXiaomiSDK(1);
        assertFalse(killed());

        MiCommplatform.getInstance().setExitCode(10001);
        AppActivity.exitXiaomiSDK(1);
        assertTrue(killed());
    }

    @Test
    public void agreementDialogEnablesAgreeWhileTickedAndOpensItsLinks() {
        // The dialog width is 60 percent of the screen width, truncated to an int: a 1080 px
        // screen gives 648. Agree stays disabled until the checkbox is ticked, and it follows the
        // box both ways.
        AppActivity.agreeXiaomiSDK(5);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6),
                dialog.getWindow().getAttributes().width);
        CheckBox box = dialog.findViewById(R.id.checkboxAgreement);
        Button agree = dialog.findViewById(R.id.btnAgree);
        assertFalse(agree.isEnabled());
        box.setChecked(true);
        assertTrue(agree.isEnabled());
        box.setChecked(false);
        assertFalse(agree.isEnabled());

        // The two links are found by position, as children 1 and 2 of the checkbox's parent. A
        // change to the layout order breaks this test.
        ViewGroup root = (ViewGroup) box.getParent();
        root.getChildAt(1).performClick();
        // Each getNextStartedActivity call takes the next recorded intent, so each intent is read
        // right after its own click.
        Intent user = shadowOf(activity).getNextStartedActivity();
        root.getChildAt(2).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, user.getAction());
        assertEquals("https://example.com/user-agreement", user.getDataString());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.com/privacy-policy", privacy.getDataString());
    }

    @Test
    public void backOnXiaomiRunsTheSdkExitAndIsNotPassedOn() {
        // On the default channel, back hands the current exit code to miAppExit and onKeyDown
        // returns false both times. Only 10001 kills the process.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        MiCommplatform.getInstance().setExitCode(10002);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(killed());

        MiCommplatform.getInstance().setExitCode(10001);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(killed());
        // Both presses reach the SDK, in order.
        assertEquals(List.of("miAppExit 10002", "miAppExit 10001"), logs("MiCommplatform"));
    }

    @Test
    public void backOnOtherChannelsTakesTheDefaultAndNeverFinishes() {
        // K3_CHANNEL is changed in the package meta-data after the activity has started, and the
        // test expects the new value to govern the back key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("K3_CHANNEL", "huawei");

        // On another channel onKeyDown returns true. Neither the key nor onBackPressed reaches the
        // Xiaomi SDK, kills the process or finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onBackPressed();

        assertTrue(logs("MiCommplatform").isEmpty());
        assertFalse(killed());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playRewardHandsTheRewardToLuaAndLoadsTheNextAd() {
        // The ad from the start's load is ready. In this build, RewardVideoAd.showAd calls
        // onReward and then onAdDismissed at once, so Lua hears reward with adType 3 and one new
        // load follows.
        AppActivity.playReward(3);

        assertEquals(List.of("callLuaGlobalFunctionWithString onRewardAdResult {\"eventType\":\"reward\",\"adType\":3}"),
                logs(LUA));
        assertEquals(List.of("showAd AppActivity", "loadAd YOUR_MIMO_REWARD_AD_ID"), logs("RewardVideoAd"));
    }

    @Test
    public void playRewardWithNoAdReadyTellsLuaItFailedAndLoads() {
        // initRewardConfig sets mAdReady back to false and makes a new RewardVideoAd, which drops
        // the ad loaded at start. playReward then takes the not-ready path: failed goes to Lua,
        // then one load starts.
        MiMoHelper.getInstance().initRewardConfig(activity);

        AppActivity.playReward(2);

        assertEquals(List.of("callLuaGlobalFunctionWithString onRewardAdResult {\"eventType\":\"failed\",\"adType\":2}"),
                logs(LUA));
        assertEquals(List.of("loadAd YOUR_MIMO_REWARD_AD_ID"), logs("RewardVideoAd"));
    }

    @Test
    public void deniedPermissionToastsAndOffersTheSettingsPage() {
        // One denied entry is enough for request code 0 to toast and offer the dialog, even when
        // other permissions were granted.
        activity.onRequestPermissionsResult(0, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals("申请权限被拒绝", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限请求失败", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work on the dialog is posted to the main looper. Idling runs it before the
        // intent and isShowing checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens the details page in Settings for this app's own package.
        assertEquals("package:com.tencent.tmgp.bluelaugh3k", settings.getDataString());
        assertFalse(dialog.isShowing());

        activity.onRequestPermissionsResult(0, new String[]{"a"}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog and starts no intent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedOtherCodeOrEmptyPermissionResultsDoNothing() {
        // None of these three results may toast or show a dialog: all permissions granted, a
        // request code other than 0, and empty arrays.
        activity.onRequestPermissionsResult(0, new String[]{"a"}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, new String[]{"a"}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);

        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sendToLuaReleasesTheFunctionAndNoReleaseKeepsIt() {
        // sendToLua calls the function and then releases it. sendToLuaNoRelease leaves id 6
        // unreleased.
        AppActivity.sendToLua(4, "a");
        AppActivity.sendToLuaNoRelease(6, "b");

        assertEquals(List.of("callLuaFunctionWithString 4 a", "releaseLuaFunction 4", "callLuaFunctionWithString 6 b"),
                logs(LUA));
    }
}
