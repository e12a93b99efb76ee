// Stand-in for the Xiaomi game SDK's exit listener (sign-in service; there is none here).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
