// Stand-in for the Cocos2d-x engine's activity: there is no engine, no GL view and no GL thread here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    public void setEnableVirtualButton(boolean value) {
        Log.d(TAG, "setEnableVirtualButton " + value);
    }

    /**
     * There is no GL thread here, so the task runs on the UI thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
