// Stand-in for the Cocos2d-x engine's activity: no engine, JS runtime or GL renderer is run here,
// only the members that the project calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxActivity extends Activity {

    public Context getContext() {
        return this;
    }

    /** There is no GL thread here, so the runnable goes to the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
