/*
 * Receives string commands from the JavaScript game, reposts them to the UI thread and turns each
 * one into an ad display, an analytics event or an exit dialog. Results of video ads travel the
 * other way: the SDK callback builds a JSON message, and callBackToJS evaluates it on the GL
 * thread as a call to cc.javaCallBack. Banner and express ads render into two bottom-centred
 * FrameLayouts created in init, and after the first request they are only shown or hidden. The ad
 * callbacks report AppLog events, while gameEvent reports Umeng events.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.yc.adplatform.AdPlatformSDK;
import com.yc.adplatform.ad.core.AdCallback;
import com.yc.adplatform.ad.core.AdError;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the Cocos JS layer and the ad and analytics SDKs; all state lives in
 * static fields. initSDK and init(activity) must both run before jsToJava, because dispatch
 * dereferences mainActive and adPlatformSDK.
 */
public class JS2JAVA {
    /**
     * Created lazily by getInstance without locking. The instance holds no state of its own,
     * because every field is static.
     */
    private static JS2JAVA mInstance = null;
    private static AdPlatformSDK adPlatformSDK;
    /**
     * Set by init. It serves as the Android context for ads and dialogs, and it performs the hops
     * to the UI and GL threads.
     */
    private static AppActivity mainActive;
    private static MobclickAgent mobclickAgent;
    /**
     * Created by bannerContainerLayout during init and passed to showBannerAd as the view the
     * banner renders into.
     */
    private static FrameLayout bannerContainer;
    /**
     * Created by expressContainerLayout during init and passed to showExpressAd as the view the
     * express ad renders into.
     */
    private static FrameLayout expressContainer;
    /**
     * True from the moment an express request starts until the SDK reports no ad.
     */
    static boolean isExpress = false;
    static boolean isShowInsert = false;
    /**
     * True from the moment a banner request starts until the SDK reports no ad.
     */
    static boolean isShowBanner = false;
    private static Toast toast;
    /**
     * Created in init, so it is bound to the Looper of the thread that calls init, and
     * toastRunnable runs on that thread.
     */
    private static Handler mHandler;
    /**
     * Shows the single shared toast. playVideo posts it three times for each video that is
     * presented.
     */
    private static Runnable toastRunnable;
    private static int insertWidth = 950;
    private static int insertHeight = 260;

    public static JS2JAVA getInstance(){
        if (mInstance == null) {
            mInstance = new JS2JAVA();
        }
        return mInstance;
    }

    /**
     * Must run on the activity before any jsToJava call. Each call adds another pair of containers
     * to the content view and overwrites the references, so earlier containers stay on screen but
     * can no longer be reached.
     */
    public static void init(AppActivity context){
        mainActive = context;
        bannerContainerLayout();
        expressContainerLayout();

        // The toast is built once and reused by every post of toastRunnable. Gravity.CENTER with a
        // y offset of 900 moves it 900 pixels below the centre of the screen.
        toast = Toast.makeText(mainActive, "点击广告并下载试玩3分钟就能永久获得VIP", Toast. LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 900);


        mHandler = new Handler();
        toastRunnable = new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        };
    }

    public static void initSDK(AdPlatformSDK adPlatformSDK){
        JS2JAVA.adPlatformSDK = adPlatformSDK;
    }

    /**
     * type selects the action. json is read only by gameEvent and login, and callBackKey is used
     * only by playVideo and showscreen, which echo it back so JS can match the reply to its
     * request. type is compared with equals inside the posted runnable, so a null type throws
     * there on the UI thread, not in the caller.
     */
    public static void jsToJava(final String type,final String json, final String callBackKey) {
        Log.e("java调用: tyep=",type);
        // Everything is posted to the UI thread, because the ad views, the containers and
        // AlertDialog must be used on the main thread, whatever thread the call came from.
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equals("showBanner")) {
                    showBanner();
                } else if (type.equals("hideBanner")) {
                    hideBanner();
                } else if (type.equals("playVideo")) {
                    playVideo(callBackKey);
                } else if (type.equals("showInsert")) {
                    showInsert();
                } else if(type.equals("gameEvent")) {
                    gameEvent(json);
                }else if(type.equals("showscreen")) {
                    showRewardVideo(callBackKey);
                }else if(type.equals("login")) {//js登录
                    login(json);
                }else if(type.equals("exit")) {//退出游戏提醒退出
                    // The dialog needs a UI context, which is why it is built inside the UI-thread
                    // runnable.
                    AlertDialog.Builder adb = new AlertDialog.Builder(mainActive.getContext());
                    adb.setTitle("退出程序");
                    adb.setMessage("是否退出程序");
                    adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The game exits only on the positive button.
                            mainActive.exitGame();
                        }
                    });
                    // The negative listener has an empty body: AlertDialog buttons dismiss the
                    // dialog by themselves, so cancelling just closes it.
                    adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    adb.create().show();
                } else {
                    Log.e("======>", "不支持的类型" + type);
                }
            }
        });
    }

    private static void showExpress () {

        // Only the first call requests an ad into expressContainer. isExpress is reset only when no
        // ad is returned, so later calls only make the existing container visible again.
        if (!isExpress) {
            isExpress = true;
            // The loaded ad is placed into expressContainer, the last argument, so hideExpress and
            // later showExpress calls act on it through the container's visibility.
            adPlatformSDK.showExpressAd(mainActive, new AdCallback() {
                @Override
                public void onDismissed() {

                }

                @Override
                public void onNoAd(AdError adError) {
                    isExpress = false;
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onPresent() {

                }
            },expressContainer);
        }else {
            expressContainer.setVisibility(View.VISIBLE);
        }

    }

    private static void hideExpress () {
        // INVISIBLE keeps the loaded ad and its layout space, so a later showExpress can reveal it
        // again without a new request.
        expressContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Replies to JS through rewardVideoToJs with val 0 when the video is dismissed, -1 when there
     * is no ad and 1 when it completes. If the SDK fires both onComplete and onDismissed, JS
     * receives two messages with the same callBackKey.
     */
    private static void showRewardVideo(final String callBackKey) {
        adPlatformSDK.showRewardVideoVerticalAd(mainActive, new AdCallback() {
            @Override
            public void onDismissed() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("onDismissed_showRewardVideo", "onDismissed_showRewardVideo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The AppLog event name and its single property are the same string, here and in
                // every other AppLog call in this class.
                AppLog.onEventV3("onDismissed_showRewardVideo", jsonObject);// 激励视频关闭发送打点
                //关闭回传事件
                rewardVideoToJs(callBackKey, 0);
            }

            @Override
            public void onNoAd(AdError adError) {
                //广告播放异常，回传异常
                rewardVideoToJs(callBackKey, -1);
            }

            @Override
            public void onComplete() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("onComplete_showRewardVideo", "onComplete_showRewardVideo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("onComplete_showRewardVideo", jsonObject); // 激励视频播放完成发送打点
                //播放完成回传事件
                rewardVideoToJs(callBackKey, 1);
            }

            @Override
            public void onClick() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("onClick_showRewardVideo", "onClick_showRewardVideo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("onClick_showRewardVideo", jsonObject); // 激励视频点击发送打点
            }

            @Override
            public void onPresent() {

            }
        });
    }

    private static void showInsert () {
        // Requests an interstitial of 350 by 300 with no guard flag, so each call asks for a new
        // ad. Nothing is sent back to JS, and its callbacks only log.
        adPlatformSDK.showInsertAd(mainActive, 350, 300, new AdCallback() {
            @Override
            public void onDismissed() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("showInsert_showInsert", "showInsert_showInsert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("showInsert_showInsert", jsonObject); // 插屏关闭发送打点
                Log.d("adLog", "showInsert onDismissed: ===============================================>打印");
            }

            @Override
            public void onNoAd(AdError adError) {
                Log.d("adLog", "showInsert onNoAd: ===============================================>打印");
            }

            @Override
            public void onComplete() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Complete_showInsert", "Complete_showInsert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("Complete_showInsert", jsonObject); // 播放完成发送打点
            }

            @Override
            public void onClick() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("onClick_showInsert", "onClick_showInsert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("onClick_showInsert", jsonObject); // 点击打点
            }

            @Override
            public void onPresent() {

            }
        });
    }

    /**
     * Parses json and branches on eventType, and each branch reads its own required keys.
     * getString throws JSONException for a missing key, which skips the Umeng call and the success
     * log. For example, {"eventType":"lvRunning","lv":"3","type":"a"} has no itemName, so no event
     * is sent and the failure is logged instead.
     */
    private static void gameEvent(final String json) {
        try {
            JSONObject mJsonObject = new JSONObject(json);
            String  eventType = mJsonObject.getString("eventType");
            // The chain uses separate ifs rather than else-if, but the eventType values differ, so
            // at most one branch matches. An unknown eventType sends nothing and is still logged
            // as if it succeeded.
            if(eventType.equals("lvGegin")) {
                String lv = mJsonObject.getString("lv");
                String type = mJsonObject.getString("type");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("lv", lv);
                map.put("type", type );
                mobclickAgent.onEventObject(mainActive, "lvGegin_Event", map);
            }
            if(eventType.equals("lvComplete")) {
                String lv = mJsonObject.getString("lv");
                String type = mJsonObject.getString("type");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("lv", lv);
                map.put("type", type );
                mobclickAgent.onEventObject(mainActive, "lvComplete_Event", map);
            }
            if(eventType.equals("lvFailed")) {
                String lv = mJsonObject.getString("lv");
                String type = mJsonObject.getString("type");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("lv", lv);
                map.put("type", type );
                mobclickAgent.onEventObject(mainActive, "lvFailed_Event", map);
            }
            if(eventType.equals("lvRunning")) {
                String lv = mJsonObject.getString("lv");
                String type = mJsonObject.getString("type");
                String itemName = mJsonObject.getString("itemName");

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("lv", lv);
                map.put("type", type );
                map.put("itemName", itemName);
                mobclickAgent.onEventObject(mainActive, "lvRunning_Event", map);
            }
            if(eventType.equals("showBanner")) {
                String type = mJsonObject.getString("type");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", type );
                mobclickAgent.onEventObject(mainActive, "showBanner_Event", map);
            }
            if(eventType.equals("showInsert")) {
                String type = mJsonObject.getString("type");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", type );
                mobclickAgent.onEventObject(mainActive, "showInsert_Event", map);
            }
            if(eventType.equals("showscreen")) {
                String type = mJsonObject.getString("type");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", type );
                mobclickAgent.onEventObject(mainActive, "showscreen_Event", map);
            }
            if(eventType.equals("showVD")) {
                String type = mJsonObject.getString("type");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", type );
                mobclickAgent.onEventObject(mainActive, "showVD_Event", map);
            }
            // For custom events, a param of exactly "param1" is left out of the map. Any other
            // value is sent as well: for example, param "shop" adds param=shop next to eventID and
            // type.
            if(eventType.equals("custom")) {
                String param = mJsonObject.getString("param");
                if("param1".equals(param)) {
                    String eventID = mJsonObject.getString("eventID");
                    String type = mJsonObject.getString("type");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("eventID", eventID );
                    map.put("type", type );
                    mobclickAgent.onEventObject(mainActive, "custom_Event", map);
                }else {
                    String eventID = mJsonObject.getString("eventID");
                    String type = mJsonObject.getString("type");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("eventID", eventID );
                    map.put("type", type );
                    map.put("param", param);
                    mobclickAgent.onEventObject(mainActive, "custom_Event", map);
                }
            }
            // Reached only when parsing and the chosen branch succeed, because a JSONException
            // jumps straight to the catch.
            Log.e("play_Event------->", eventType);
        } catch(JSONException e) {
            e.printStackTrace();
            Log.e("play_Event------->", "失败", e);
        }
    }

    /**
     * Same pattern as showExpress: one request at 300 x 90, then only visibility toggles.
     * isShowBanner is reset only when no ad is returned, so the next call requests again.
     */
    private static void showBanner () {
        if (!isShowBanner) {
            isShowBanner = true;
            adPlatformSDK.showBannerAd(mainActive, 300, 90, new AdCallback() {
                @Override
                public void onDismissed() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("onDismissed_banner", "onDismissed_banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("onDismissed_banner", jsonObject);// banner关闭发送打点
                }

                @Override
                public void onNoAd(AdError adError) {
                    isShowBanner = false;
                }

                @Override
                public void onComplete() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Show_banner", "Show_banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("Show_banner", jsonObject);// banner播放完成发送打点
                }

                @Override
                public void onClick() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Click_banner", "Click_banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("Click_banner", jsonObject);// banner点击发送打点
                    // On a click the banner is hidden and then shown again 200 ms later. If
                    // hideBanner runs within those 200 ms, the delayed runnable still makes the
                    // banner visible.
                    bannerContainer.setVisibility(View.INVISIBLE);
                    // new Handler() binds to the Looper of the thread running onClick, so the
                    // delayed runnable runs on that thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }

                @Override
                public void onPresent() {

                }
            }, bannerContainer);
            Log.d("adLog", "Showbanner===============================================>打印");
        } else {
            // An earlier request already placed the banner in bannerContainer, so only its
            // visibility changes.
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    private static void hideBanner () {
        // INVISIBLE keeps the banner loaded and its layout space reserved, so showBanner can
        // reveal it without a new request.
        bannerContainer.setVisibility(View.INVISIBLE);
        Log.d("adLog", "hidebanner===============================================>打印");
    }

    /**
     * Plays the same vertical reward video as showRewardVideo, but replies through videoToJs (type
     * playVideo) and schedules the VIP toast while the video is on screen.
     */
    private static void playVideo (final String callBackKey){
        adPlatformSDK.showRewardVideoVerticalAd(mainActive, new AdCallback() {
            @Override
            public void onDismissed() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("playVideo_Video", "playVideo_Video");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("playVideo_Video", jsonObject);// 视频广告关闭发送打点
                //关闭回传事件
                videoToJs(callBackKey, 0);
            }

            @Override
            public void onNoAd(AdError adError) {
                //广告播放异常，回传异常
                videoToJs(callBackKey, -1);

            }

            @Override
            public void onComplete() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("show_Video", "show_Video");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("show_Video", jsonObject);// 视频广告播放完成发送打点
                //播放完成回传事件
                videoToJs(callBackKey, 1);
            }

            @Override
            public void onPresent() {
                // Posts the same toast runnable 3, 10 and 17 seconds after the ad appears. Nothing
                // removes these posts, so they still fire if the video is closed earlier, and two
                // videos close together stack their posts.
                mHandler.postDelayed(toastRunnable,3000);
                mHandler.postDelayed(toastRunnable,10000);
                mHandler.postDelayed(toastRunnable,17000);

            }

            @Override
            public void onClick() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("onClick_Video", "onClick_Video");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.onEventV3("onClick_Video", jsonObject);// 视频广告点击发送打点
            }
        });
        System.out.println("playVideo==================================================>打印");
    }

    private static void login(String json) {
        try {
            JSONObject mJsonObject = new JSONObject(json);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the reply that callBackToJS sends. For example, status 1 with key "k1" gives an
     * object with type "playVideo", val 1 and callBackKey "k1".
     */
    private static void videoToJs(final String callBackKey, final int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "playVideo");
            jsonObject.put("val", status);
            jsonObject.put("callBackKey", callBackKey);
            callBackToJS(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same format as videoToJs but with type "showRewardVideo", so JS can tell which command the
     * reply belongs to.
     */
    private static void rewardVideoToJs(final String callBackKey, final int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "showRewardVideo");
            jsonObject.put("val", status);
            jsonObject.put("callBackKey", callBackKey);
            callBackToJS(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void bannerContainerLayout() {

        // WRAP_CONTENT lets the container take the size of whatever banner the SDK places in it.
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerContainer = new FrameLayout(mainActive);
        // addContentView layers the container above the existing content, so the banner floats
        // over the game view instead of resizing it.
        mainActive.addContentView(bannerContainer, bannerLayoutParams);
        Log.d("banner", "bannerFrameLayout");

    }

    private static void expressContainerLayout() {

        FrameLayout.LayoutParams expressLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Uses the same bottom-centre position as the banner container, so a visible express ad
        // and a visible banner overlap.
        expressLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        expressContainer = new FrameLayout(mainActive);
        mainActive.addContentView(expressContainer, expressLayoutParams);
        Log.d("SplashView", "cerateFrameLayout");

    }

    public static void callBackToJS(final String json){
        // The reply is evaluated on the GL thread, where the Cocos JavaScript engine runs.
        mainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.e("返回JS = ", json);
                // json is pasted into the script as an object literal, so it must be valid JSON.
                // For example, it evaluates
                // cc.javaCallBack({"type":"playVideo","val":-1,"callBackKey":"k1"}).
                Cocos2dxJavascriptJavaBridge.evalString("cc.javaCallBack("+ json + ")");
            }
        });
    }
}
