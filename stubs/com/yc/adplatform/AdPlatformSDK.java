// Stand-in for the ad platform SDK, which no registry here serves: no ad network is reached. Each
// slot answers on the main looper from the code id that the app's config gives it, banner and
// express ads with a plain placeholder.
package com.yc.adplatform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yc.adplatform.ad.core.AdCallback;
import com.yc.adplatform.ad.core.AdConfigInfo;
import com.yc.adplatform.ad.core.AdError;

public class AdPlatformSDK {
    private static final String TAG = "AdPlatformSDK";
    private static AdPlatformSDK instance;
    private AdConfigInfo adConfigInfo = new AdConfigInfo();

    public interface InitCallback {
        void onSuccess();

        void onFailure();

        void onAdInitSuccess();

        void onAdInitFailure();
    }

    public static AdPlatformSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AdPlatformSDK();
        }
        return instance;
    }

    public void setAdConfigInfo(AdConfigInfo adConfigInfo) {
        this.adConfigInfo = adConfigInfo;
    }

    public void init(Context context, final String appId, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (appId != null && !appId.isEmpty()) {
                    callback.onSuccess();
                    callback.onAdInitSuccess();
                } else {
                    callback.onFailure();
                    callback.onAdInitFailure();
                }
            }
        });
    }

    public void showBannerAd(Activity activity, int width, int height, AdCallback callback, FrameLayout container) {
        showInto(activity, "banner " + width + " x " + height, adConfigInfo.getBanner(), width, height, callback, container);
    }

    public void showExpressAd(Activity activity, AdCallback callback, FrameLayout container) {
        int wrap = FrameLayout.LayoutParams.WRAP_CONTENT;
        showInto(activity, "express", adConfigInfo.getBanner(), wrap, wrap, callback, container);
    }

    public void showInsertAd(Activity activity, int width, int height, AdCallback callback) {
        play("insert " + width + " x " + height, adConfigInfo.getInster(), callback);
    }

    public void showRewardVideoVerticalAd(Activity activity, AdCallback callback) {
        play("reward video", adConfigInfo.getRewardVideoVertical(), callback);
    }

    private static boolean requested(String slot, String codeId, final AdCallback callback) {
        Log.i(TAG, "request " + slot + " code " + codeId);
        if (codeId != null && !codeId.isEmpty()) {
            return true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onNoAd(new AdError());
            }
        });
        return false;
    }

    private static void showInto(Activity activity, String slot, String codeId, final int width, final int height,
                                 final AdCallback callback, final FrameLayout container) {
        if (!requested(slot, codeId, callback)) {
            return;
        }
        final TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0xa0));
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                container.addView(placeholder, new FrameLayout.LayoutParams(width, height));
                callback.onPresent();
                callback.onComplete();
            }
        });
    }

    /** Plays a full-screen ad as if watched to the end and closed. */
    private static void play(String slot, String codeId, final AdCallback callback) {
        if (!requested(slot, codeId, callback)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPresent();
                callback.onComplete();
                callback.onDismissed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
