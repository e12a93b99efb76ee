package com.tencent.tmgp.bluelaugh3k.mimo;

import android.util.Log;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频广告：加载、播放，并把结果交给 Lua。
 */
public class MiMoHelper {
    private static final String TAG = "MiMoHelper";
    /**
     * The reward ad unit from the MiMo console; ads are only served for the real ID.
     */
    private static final String REWARD_AD_ID = "YOUR_MIMO_REWARD_AD_ID";     //- 激励视频广告位 ID
    /**
     * The global Lua function that hears every reward result, since playReward takes no callback.
     */
    private static final String LUA_REWARD_CALLBACK = "onRewardAdResult";    //- Lua 全局回调

    private Cocos2dxActivity mActivity;
    private RewardVideoAd mRewardVideoAd;
    // 是否有已加载好的广告
    private boolean mAdReady = false;

    private MiMoHelper() {
    }

    // 单例模式
    public static MiMoHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 初始化激励视频广告
    public void initRewardConfig(Cocos2dxActivity activity) {
        mActivity = activity;
        mRewardVideoAd = new RewardVideoAd();
        mAdReady = false;
    }

    // 加载激励视频广告
    public void loadRewardAd() {
        mRewardVideoAd.loadAd(REWARD_AD_ID, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                Log.d(TAG, "loadRewardAd success");
                mAdReady = true;
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "loadRewardAd failed " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Shows the loaded ad; the reward reaches Lua with adType, and the next ad loads once it closes.
     * With none ready, Lua hears it failed and a load starts.
     */
    public void playRewardAd(final int adType) {
        if (!mAdReady) {
            Log.d(TAG, "playRewardAd no ad ready");
            sendToLua("failed", adType);
            loadRewardAd();
            return;
        }
        // An ad plays once.
        mAdReady = false;
        mRewardVideoAd.showAd(mActivity, new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onReward() {
                sendToLua("reward", adType);
            }

            @Override
            public void onAdDismissed() {
                loadRewardAd();
            }
        });
    }

    // Lua is told on the GL thread.
    private void sendToLua(String eventType, int adType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType", eventType);
            jsonObject.put("adType", adType);
            final String jsonString = jsonObject.toString();
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_REWARD_CALLBACK, jsonString);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 静态内部类实现单例模式
    private static class SingletonHolder {
        private static final MiMoHelper INSTANCE = new MiMoHelper();
    }
}
