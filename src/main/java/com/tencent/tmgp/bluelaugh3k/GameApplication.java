/*
 * Records the application in a static field and turns off IMEI/MEID, MAC, installed-app-list and
 * location collection in the analytics SDK.
 */
package com.tencent.tmgp.bluelaugh3k;

import android.app.Application;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tendcloud.tenddata.TalkingDataSDKConfig;

public class GameApplication extends Application {

    public static GameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TalkingDataSDKConfig config = new TalkingDataSDKConfig();
        config.setIMEIAndMEIDEnabled(false)
                .setMACEnabled(false)
                .setAppListEnabled(false)
                .setLocationEnabled(false);
        // Applied in Application.onCreate, which runs before any activity's onCreate, so these
        // settings are in place before AppActivity initialises analytics.
        TalkingDataSDK.setConfig(config);
    }

    public static GameApplication getInstance() {
        return instance;
    }
}
