/*
 * Robolectric tests that start AppActivity through the launcher intent, then drive it with the
 * type, JSON and callback key calls the game script makes through JS2JAVA.jsToJava. After each
 * call the main looper is drained, so posted ad answers, view changes and replies run before the
 * assertions. Results are read where they land: views in the activity's content frames, toasts,
 * alert dialogs and lines logged under the AppLog, AdPlatformSDK and engine bridge tags. Replies
 * to the script are the strings handed to the bridge's evalString, read back from its log.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yc.adplatform.AdPlatformSDK;
import com.yc.adplatform.ad.core.AdConfigInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * AppActivity started as the launcher starts it, then the game's script's calls through JS2JAVA,
 * read where the script, the player or the service sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class JS2JAVATest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * Runs before every test: it checks that the manifest's launcher intent names AppActivity,
     * then setup() takes the activity through create, start and resume, so JS2JAVA.init has run.
     */
    @Before
    public void launch() {
        App app = App.getApp();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        // isShowBanner is static, so it is reset here rather than kept from an earlier test's
        // banner calls.
        JS2JAVA.isShowBanner = false;
        controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        activity = controller.get();
    }

    /**
     * Drains the main looper after the call so immediate posts, such as SDK answers, have run;
     * delayed posts stay queued until a test advances the clock with idleFor.
     */
    private static void call(String type, String json, String callBackKey) {
        JS2JAVA.jsToJava(type, json, callBackKey);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Each string the Java side gave the engine to evaluate, in order.
     */
    private static List<String> repliesToScript() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /**
     * Child of android.R.id.content by index; index 0 is the frame the banner goes into.
     */
    private FrameLayout frame(int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(index);
    }

    @Test
    public void gameScreenStartAddsBannerAndExpressFramesAtBottomCentre() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        for (int i = 0; i < 2; i++) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame(i).getLayoutParams();
            assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        }
    }

    @Test
    public void showBannerPutsA300By90BannerIntoTheBannerFrame() {
        call("showBanner", "{}", "k");
        assertEquals(1, frame(0).getChildCount());
        TextView banner = (TextView) frame(0).getChildAt(0);
        // The placeholder takes the width and height passed to showBannerAd as its layout size.
        assertEquals(300, banner.getLayoutParams().width);
        assertEquals(90, banner.getLayoutParams().height);
        assertEquals("AD", banner.getText().toString());
        assertTrue(logs("AppLog").contains("Show_banner {\"Show_banner\":\"Show_banner\"}"));
    }

    @Test
    public void hideBannerMakesTheBannerFrameInvisible() {
        call("showBanner", "{}", "k");
        call("hideBanner", "{}", "k");
        assertEquals(View.INVISIBLE, frame(0).getVisibility());
    }

    @Test
    public void bannerIsRequestedOnceThenOnlyShownAgain() {
        call("showBanner", "{}", "k");
        call("hideBanner", "{}", "k");
        call("showBanner", "{}", "k");
        assertEquals(View.VISIBLE, frame(0).getVisibility());
        assertEquals(1, frame(0).getChildCount());
        // A single request line shows the second showBanner made the frame visible again instead
        // of asking for a new ad.
        assertEquals(List.of("request banner 300 x 90 code YOUR_BANNER_CODE_ID"), logs("AdPlatformSDK"));
    }

    @Test
    public void bannerIsRequestedAgainAfterANoAdAnswer() {
        AdPlatformSDK sdk = AdPlatformSDK.getInstance(activity);
        // An empty config has no banner code id, so the request ends in onNoAd.
        sdk.setAdConfigInfo(new AdConfigInfo());
        call("showBanner", "{}", "k");
        AdConfigInfo config = new AdConfigInfo();
        config.setBanner("YOUR_BANNER_CODE_ID");
        sdk.setAdConfigInfo(config);
        call("showBanner", "{}", "k");
        assertEquals(1, frame(0).getChildCount());
        // After a no-ad answer the next showBanner requests again: first with a null code, then
        // with the configured one.
        assertEquals(List.of("request banner 300 x 90 code null", "request banner 300 x 90 code YOUR_BANNER_CODE_ID"),
                logs("AdPlatformSDK"));
    }

    @Test
    public void bannerClickHidesItFor200Ms() {
        call("showBanner", "{}", "k");
        // The click reaches the SDK callback's onClick; the frame must hide at once and log a
        // click event.
        frame(0).getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, frame(0).getVisibility());
        assertTrue(logs("AppLog").contains("Click_banner {\"Click_banner\":\"Click_banner\"}"));
        // Advancing the clock by 200 ms runs the delayed post that shows the frame again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, frame(0).getVisibility());
    }

    @Test
    public void playVideoRepliesCompleteThenDismissAndQueuesTheVipToast() {
        call("playVideo", "{}", "k1");
        // Two replies in order, val 1 then val 0, both with the caller's key; the SDK fires
        // present, complete and dismissed.
        assertEquals(List.of("cc.javaCallBack({\"type\":\"playVideo\",\"val\":1,\"callBackKey\":\"k1\"})",
                "cc.javaCallBack({\"type\":\"playVideo\",\"val\":0,\"callBackKey\":\"k1\"})"), repliesToScript());
        // No toast at 2999 ms; the first appears at exactly 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("点击广告并下载试玩3分钟就能永久获得VIP", ShadowToast.getTextOfLatestToast());
        // By 17 seconds in, three toasts have been shown, so the message is queued more than once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void showscreenRepliesAsShowRewardVideo() {
        // Same reward video flow, but the replies carry type showRewardVideo rather than the type
        // the script sent.
        call("showscreen", "{}", "k2");
        assertEquals(List.of("cc.javaCallBack({\"type\":\"showRewardVideo\",\"val\":1,\"callBackKey\":\"k2\"})",
                "cc.javaCallBack({\"type\":\"showRewardVideo\",\"val\":0,\"callBackKey\":\"k2\"})"), repliesToScript());
    }

    @Test
    public void noRewardVideoGivesTheScriptMinusOne() {
        // With no reward video code id the SDK answers onNoAd, and the script gets one reply with
        // val -1.
        AdPlatformSDK.getInstance(activity).setAdConfigInfo(new AdConfigInfo());
        call("playVideo", "{}", "k3");
        assertEquals(List.of("cc.javaCallBack({\"type\":\"playVideo\",\"val\":-1,\"callBackKey\":\"k3\"})"),
                repliesToScript());
    }

    @Test
    public void showInsertRequests350By300AndReportsOnlyToAppLog() {
        call("showInsert", "{}", "k");
        assertEquals(List.of("request insert 350 x 300 code YOUR_INSERT_CODE_ID"), logs("AdPlatformSDK"));
        assertEquals(List.of("Complete_showInsert {\"Complete_showInsert\":\"Complete_showInsert\"}",
                "showInsert_showInsert {\"showInsert_showInsert\":\"showInsert_showInsert\"}"), logs("AppLog"));
        // Unlike the reward video, the insert ad sends the script nothing; only the two AppLog
        // events record it.
        assertTrue(repliesToScript().isEmpty());
    }

    @Test
    public void loginParsesItsJsonAndCatchesAMalformedOne() {
        // Both calls must return without throwing and send no reply; the second one feeds
        // malformed JSON.
        call("login", "{\"uid\":\"1\"}", "k");
        call("login", "{not json", "k");
        assertTrue(repliesToScript().isEmpty());
    }

    private static AlertDialog exitDialog() {
        call("exit", "{}", "k");
        // Null here would mean exit showed no dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("退出程序", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void exitDialogCancelOnlyClosesIt() {
        AlertDialog dialog = exitDialog();
        // The negative button closes the dialog but leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogConfirmEndsTheGame() {
        // The positive button must lead to finish(), which shows as isFinishing.
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTypeIsOnlyLoggedAsUnsupported() {
        call("other", "{}", "k");
        // The log line is the fixed text with the type name appended; no reply and no ad request
        // follow.
        assertEquals(List.of("不支持的类型other"), logs("======>"));
        assertTrue(repliesToScript().isEmpty());
        assertTrue(logs("AdPlatformSDK").isEmpty());
    }

    @Test
    public void callBackToJsEvaluatesTheReplyInTheEngine() {
        // The argument is wrapped in cc.javaCallBack(...) unchanged and handed to the engine.
        JS2JAVA.callBackToJS("{\"type\":\"login\"}");
        assertEquals(List.of("cc.javaCallBack({\"type\":\"login\"})"), repliesToScript());
    }
}
