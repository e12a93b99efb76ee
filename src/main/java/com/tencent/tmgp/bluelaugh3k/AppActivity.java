/*
 * Hosts the Cocos2d-x game activity and bridges Lua script calls to the analytics, game-center
 * account and rewarded-ad SDKs. Static entry points such as getQuDao, loginXiaomiSDK and
 * exitXiaomiSDK are called from Lua with a callback id. They hop onto the UI thread through the
 * shared mInstance and reply by posting JSON strings to the GL thread via sendToLua. onCreate must
 * run first on the task root, since it sets mInstance and starts SDK setup, which also begins an
 * initial login. On the "xiaomi" channel the back key goes to the SDK's exit dialog, and default
 * back handling is suppressed.
 */
package com.tencent.tmgp.bluelaugh3k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.tmgp.bluelaugh3k.mimo.MiMoHelper;
import com.tencent.tmgp.bluelaugh3k.talkingdata.talkingData;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    public static final String TAG = "K3: ";

    /**
     * Lua function handles, one per request type. sendToLua releases a handle after one call, so
     * each id is good for a single reply. Only idCallbackInitQudao and idCallbackLogin are
     * assigned in this class.
     */
    public static int idCallbackInitQudao = 0;
    public static int idCallbackLogin = 0;
    public static int idCallbackPay = 0;
    public static int idCallbackShare = 0;
    public static int idCallbackLogout = 0;
    /**
     * Set in onCreate only when this activity is the task root. Every static entry point
     * dereferences it, so none of them may be called before that point.
     */
    protected static AppActivity mInstance;
    public static final int PERMISSION_REQUEST_CODE = 0;
    private CheckBox checkboxAgreement;
    private Button btnAgree;
    /**
     * Shared by the startup login in xiaomiAgree and by later Lua-requested logins. Every result
     * goes to whatever idCallbackLogin holds at that moment, and codes not listed below are
     * ignored.
     */
    private OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {
        @Override
        public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
            switch (code) {
                case 0: // 登录成功 返回session和uid
                    miAccountInfo.getUid();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Success reply is JSON with eventType, uid, sessionId and nikeName keys,
                        // so the Lua side must read the key spelled nikeName.
                        jsonObject.put("eventType", "success");
                        jsonObject.put("uid", miAccountInfo.getUid());
                        jsonObject.put("sessionId", miAccountInfo.getSessionId());
                        jsonObject.put("nikeName", miAccountInfo.getNikename());
                        String jsonString = jsonObject.toString();
                        sendToLua(idCallbackLogin, jsonString);
                    } catch (JSONException e) {

                    }
                    break;
                case -12: // 取消登录
                    toast("取消登录");
                    break;
                case -18006: // 正在执行，请不要重复操作
                    toast("正在执行，请不要重复操作");
                    break;
                case -102: // 登录失败
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Failure reply uses a different shape, a single code key set to "failed",
                        // so Lua must tell the two replies apart by their keys.
                        jsonObject.put("code", "failed");
                        String jsonString = jsonObject.toString();
                        sendToLua(idCallbackLogin, jsonString);
                    } catch (JSONException e) {

                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // A launch that lands on a non-root instance stops here. mInstance then keeps pointing at
        // the earlier activity, and SDK setup is not repeated.
        if (!isTaskRoot()) {
            return;
        }

        Log.d(TAG, "onCreate: java onCreate");
        mInstance = this;

        // 3rdSdk
        init3rdSdk();
    }

    /**
     * Runs its steps in order: analytics init, a delayed OAID request, agreement notice plus
     * initial login, then reward-ad config and preload of a first ad.
     */
    private void init3rdSdk() {
        // talkingdata
        talkingData.onInit(GameApplication.getInstance());
        // 获取oaid
        talkDataGetOaid();

        // xiaomi
        xiaomiAgree(0);

        // ad
        MiMoHelper.getInstance().initRewardConfig(this);
        MiMoHelper.getInstance().loadRewardAd();
    }

    /**
     * A main-thread Handler and a background Timer each request the OAID after 3000 ms, so getOAID
     * runs twice, once on each thread.
     */
    private void talkDataGetOaid() {
        // 第一种方法，使用主线程的handler，延迟3秒执行
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TalkingDataSDK.getOAID(AppActivity.this);
            }
        }, 3000);

        // 第二种方法，使用Timer
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                TalkingDataSDK.getOAID(AppActivity.this);
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 3000); // 延迟3秒执行
    }

    /**
     * Builds the agreement dialog from the dialog_agreement layout, and the checkbox toggles
     * whether the agree button is enabled.
     */
    private void showAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_agreement, null);
        builder.setView(view);

        checkboxAgreement = view.findViewById(R.id.checkboxAgreement);
        btnAgree = view.findViewById(R.id.btnAgree);

        checkboxAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> btnAgree.setEnabled(isChecked));

        btnAgree.setOnClickListener(v -> {
            // 不做任何响应
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // Width is set after show() by copying the window's current attributes and overriding only
        // the width. For example, a 1080-pixel-wide screen gives (int)(1080 * 0.6) = 648.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = (int) (screenWidth * 0.6);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Public, with a View parameter, which is the signature a layout onClick attribute requires.
     * It opens the link in whatever app handles ACTION_VIEW.
     */
    public void openUserAgreement(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://example.com/user-agreement")); // 替换为你的实际用户协议链接
        startActivity(intent);
    }

    public void openPrivacyPolicy(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://example.com/privacy-policy")); // 替换为你的实际隐私政策链接
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        // Only results for PERMISSION_REQUEST_CODE with at least one entry are handled. An empty
        // result array, as from a cancelled request, triggers nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // Stops at the first denied permission, so at most one toast is shown per result.
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {//如果有没有被允许的权限
                    hasPermissionDismiss = true;
                    Toast.makeText(this, "申请权限被拒绝", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // 处理权限结果
            onPermissionsIsOk(!hasPermissionDismiss);
        }
    }

    /**
     * Opens the system app-details screen for this package so the user can grant permissions by
     * hand.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Acts only on failure: the confirm button jumps to app settings and the cancel button just
     * closes the dialog. Success does nothing here.
     */
    private void onPermissionsIsOk(boolean isOk) {
        //这里处理许可结果
        if (!isOk) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("权限请求失败")
                    .setMessage("请在-应用信息-权限中，开启相应权限。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToAppSetting();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();

        }
    }

    /**
     * Posts to the GL thread, where the Lua state runs, then releases the handle. The same
     * idCallback must not be used again after this call.
     */
    public static void sendToLua(final int idCallback, final String data) {
        mInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(idCallback, data);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(idCallback);
            }
        });
    }

    /**
     * Same as sendToLua but keeps the handle alive, for callbacks that fire more than once.
     */
    public static void sendToLuaNoRelease(final int idCallback, final String data) {
        mInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(idCallback, data);
            }
        });
    }

    /**
     * Replies with the device language code and the manifest channel, e.g.
     * {"language":"zh","qudao":"xiaomi"}. The JSON is built on the caller's thread and delivered
     * on the GL thread.
     */
    public static void getQuDao(String param, int callback) {
        AppActivity.idCallbackInitQudao = callback;
        try {
            JSONObject jsonObject = new JSONObject();
            String language = Locale.getDefault().getLanguage();
            jsonObject.put("language", language);

            jsonObject.put("qudao", mInstance.getChannel(mInstance));

            String jsonString = jsonObject.toString();
            AppActivity.sendToLua(AppActivity.idCallbackInitQudao, jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getChannel(Context context) {
        String channel = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the K3_CHANNEL meta-data entry. On NameNotFoundException the initial value is
            // returned and the error is reported to analytics.
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = ai.metaData.getString("K3_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // talkingData
            TalkingDataSDK.onError(this, e);
        }
        return channel;
    }

    // 小米退出游戏
    public static void exitXiaomiSDK(final int callback) {
        mInstance.runOnUiThread(new Runnable() {
            public void run() {
                mInstance.xiaomiExit(callback);
            }
        });
    }

    private void xiaomiExit(final int callback) {
        MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: 用户确认退出
                if (code == 10001) {
                    // Kills the process outright rather than finishing the activity, so no further
                    // lifecycle callbacks run after the user confirms.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * Shows the agreement dialog on the UI thread.
     */
    public static void agreeXiaomiSDK(final int callback) {
        mInstance.runOnUiThread(new Runnable() {
            public void run() {
                mInstance.showAgreementDialog();
            }
        });
    }

    /**
     * Tells the SDK the user agreed, then starts a login at once. It is called from init3rdSdk
     * with 0 as the callback, and results arrive through loginProcessListener.
     */
    private void xiaomiAgree(final int callback) {
        // 用户同意协议之后 执行 onUserAgreed()
        MiCommplatform.getInstance().onUserAgreed(this);

        MiCommplatform.getInstance().miLogin(this, loginProcessListener);
    }

    // 小米登录
    public static void loginXiaomiSDK(final int callback) {
        // Stored before the UI-thread hop, so the listener already holds this id when the login
        // finishes.
        AppActivity.idCallbackLogin = callback;
        mInstance.runOnUiThread(new Runnable() {
            public void run() {
                mInstance.xiaomiLogin(callback);
            }
        });
    }

    private void xiaomiLogin(final int callback) {
        MiCommplatform.getInstance().miLogin(this, loginProcessListener);
    }

    /**
     * Runs on the caller's thread with no UI-thread hop and passes adType straight to MiMoHelper.
     */
    public static void playReward(final int adType) {
        Log.i(TAG, "playReward");
        MiMoHelper.getInstance().playRewardAd(adType);
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resource-id overload that resolves the string before showing it.
     */
    private void toast(int msg) {
        String strMsg = getResources().getString(msg);
        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The channel is read from package meta-data on every key press.
        String channel = mInstance.getChannel(mInstance);
        if (keyCode == KeyEvent.KEYCODE_BACK && "xiaomi".equals(channel)) {
            Log.d(TAG, "返回键------退出游戏");
            MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    if (code == 10001) {
                        Log.d(TAG, "返回键------退出游戏 xiaomi exit");
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
            return false;
        }
        // Other keys, and the back key on other channels, fall through to the base handler.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The empty override keeps back navigation from closing the activity. On the xiaomi channel,
     * leaving goes through the SDK dialog in onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
        // 阻止默认的返回键行为
    }
}
