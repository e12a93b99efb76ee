// Stand-in for the Xiaomi game SDK (a sign-in service; there is no account service here).
// It answers through the listener at once: login -102 (failed) by default and always before onUserAgreed,
// exit 10001 (the player confirms) by default. Only a test's own call sets other answers.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private boolean agreed = false;
    private int loginCode = -102;
    private MiAccountInfo account = null;
    private int exitCode = 10001;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        Log.d(TAG, "onUserAgreed " + activity.getClass().getSimpleName());
        agreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = agreed ? loginCode : -102;
        MiAccountInfo info = agreed ? account : null;
        Log.d(TAG, "miLogin " + code + " " + info);
        listener.finishLoginProcess(code, info);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.d(TAG, "miAppExit " + exitCode);
        listener.onExit(exitCode);
    }

    /**
     * For tests only: the answer the next logins get once the user has agreed.
     */
    public void setLoginAnswer(int code, MiAccountInfo account) {
        this.loginCode = code;
        this.account = account;
    }

    /**
     * For tests only: the code the next exits get.
     */
    public void setExitCode(int code) {
        this.exitCode = code;
    }
}
