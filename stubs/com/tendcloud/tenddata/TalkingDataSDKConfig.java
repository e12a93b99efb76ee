// Stand-in for the TalkingData SDK's config: the switches are kept and shown when the SDK starts.
package com.tendcloud.tenddata;

/**
 * All four switches start true in this stub, and setting them only changes what toString shows.
 */
public class TalkingDataSDKConfig {
    private boolean imeiAndMeidEnabled = true;
    private boolean macEnabled = true;
    private boolean appListEnabled = true;
    private boolean locationEnabled = true;

    public TalkingDataSDKConfig setIMEIAndMEIDEnabled(boolean enabled) {
        imeiAndMeidEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setMACEnabled(boolean enabled) {
        macEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setAppListEnabled(boolean enabled) {
        appListEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
        return this;
    }

    @Override
    public String toString() {
        return "{IMEIAndMEID=" + imeiAndMeidEnabled + ", MAC=" + macEnabled + ", appList=" + appListEnabled
                + ", location=" + locationEnabled + "}";
    }
}
