// Stand-in for the MiMo reward-ad SDK (an ad service; there are no ads here).
// Loading succeeds at once; showing plays through at once: the reward is earned, then the ad closes.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.util.Log;

public class RewardVideoAd {
    private static final String TAG = "RewardVideoAd";

    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onReward();

        void onAdDismissed();
    }

    public void loadAd(String upId, RewardVideoLoadListener listener) {
        Log.d(TAG, "loadAd " + upId);
        listener.onAdLoadSuccess();
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        Log.d(TAG, "showAd " + activity.getClass().getSimpleName());
        listener.onReward();
        listener.onAdDismissed();
    }
}
