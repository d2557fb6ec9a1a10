/*
 * Sets up analytics and the ad platform once when the process starts, and keeps a static handle to
 * itself for getApp. The ad SDK reports four init outcomes, and each is passed on to whatever
 * callback setInitCallback last registered. An outcome that arrives while no callback is
 * registered is dropped, because each relay checks for null. Finally the SDK instance is handed to
 * JS2JAVA, which still needs its own init(activity) before it can serve the game.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yc.adplatform.AdPlatformSDK;
import com.yc.adplatform.ad.core.AdConfigInfo;

public class App extends Application {
    private static final String TAG = "App";
    /**
     * Assigned in onCreate, so getApp returns null if it is called before the Application is
     * created.
     */
    private static App app;
    /**
     * Holds a single listener, and each call to setInitCallback replaces the previous one. The
     * adapter passed to init reads this field at the moment each callback fires, so a listener
     * registered after init started still receives the outcomes that arrive later.
     */
    private AdPlatformSDK.InitCallback initCallback;

    public static App getApp() {
        return app;
    }

    public void setInitCallback(AdPlatformSDK.InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getApp already works for any code that runs during the rest of
        // onCreate.
        app = this;

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng",UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        AdPlatformSDK adPlatformSDK = AdPlatformSDK.getInstance(this);
        UMConfigure.setLogEnabled(true);
        // The ad unit ids for each format are put on the SDK through setAdConfigInfo before init
        // is called.
        AdConfigInfo adConfigInfo = new AdConfigInfo();
        adConfigInfo.setAppId("YOUR_AD_APP_ID");
        adConfigInfo.setAppName("超级拼一拼");
        adConfigInfo.setBanner("YOUR_BANNER_CODE_ID");
        adConfigInfo.setInster("YOUR_INSERT_CODE_ID");
        adConfigInfo.setRewardVideoVertical("YOUR_REWARD_VIDEO_CODE_ID");
        adConfigInfo.setSplash("YOUR_SPLASH_CODE_ID");
        adConfigInfo.setFullScreenVideoVertical("YOUR_FULL_SCREEN_VIDEO_CODE_ID");
        adPlatformSDK.setAdConfigInfo(adConfigInfo);
        // A pure forwarding adapter: every SDK init outcome goes unchanged to initCallback when
        // one is set.
        adPlatformSDK.init(this, "YOUR_AD_PLATFORM_APP_ID", new AdPlatformSDK.InitCallback() {
            @Override
            public void onSuccess() {
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (initCallback != null) {
                    initCallback.onFailure();
                }
            }

            @Override
            public void onAdInitSuccess() {
                if (initCallback != null) {
                    initCallback.onAdInitSuccess();
                }
            }

            @Override
            public void onAdInitFailure() {
                if (initCallback != null) {
                    initCallback.onAdInitFailure();
                }
            }
        });
        // Only stores the SDK. Ads cannot be shown until JS2JAVA.init has also received the
        // activity.
        JS2JAVA.getInstance().initSDK(adPlatformSDK);
    }


}
