/*
 * Robolectric tests of the application object that Android builds from the manifest before any
 * test runs. The first test uses reflection to check that App's start set up Umeng and stored the
 * one AdPlatformSDK instance, with its banner, insert and reward video code ids, in JS2JAVA. The
 * other two tests check when the SDK init outcome reaches the listener given to App. The outcome
 * arrives through the main looper, so only a listener set before the looper is drained receives
 * it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.yc.adplatform.AdPlatformSDK;
import com.yc.adplatform.ad.core.AdConfigInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App as Android creates it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Reads a field declared on owner itself, private or static alike; pass null as target for a
     * static field. getDeclaredField does not see inherited fields and throws NoSuchFieldException
     * for an absent name, so renaming these fields fails the tests.
     */
    private static Object read(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void appStartSetsUpUmengAndHandsTheConfiguredAdSdkToTheBridge() throws Exception {
        App app = App.getApp();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(UMConfigure.getInitStatus());
        // getInstance keeps one instance whatever the context, so this is the object App
        // configured.
        AdPlatformSDK sdk = AdPlatformSDK.getInstance(app);
        // The target is null because adPlatformSDK is a static field of JS2JAVA.
        assertSame(sdk, read(JS2JAVA.class, null, "adPlatformSDK"));
        AdConfigInfo config = (AdConfigInfo) read(AdPlatformSDK.class, sdk, "adConfigInfo");
        assertEquals("YOUR_BANNER_CODE_ID", config.getBanner());
        assertEquals("YOUR_INSERT_CODE_ID", config.getInster());
        assertEquals("YOUR_REWARD_VIDEO_CODE_ID", config.getRewardVideoVertical());
    }

    /**
     * Appends each callback's name in call order, so one assertEquals checks order and duplicates
     * together.
     */
    private static AdPlatformSDK.InitCallback recorder(final List<String> events) {
        return new AdPlatformSDK.InitCallback() {
            @Override
            public void onSuccess() {
                events.add("onSuccess");
            }

            @Override
            public void onFailure() {
                events.add("onFailure");
            }

            @Override
            public void onAdInitSuccess() {
                events.add("onAdInitSuccess");
            }

            @Override
            public void onAdInitFailure() {
                events.add("onAdInitFailure");
            }
        };
    }

    @Test
    public void initOutcomeReachesTheListenerSetOnTheApp() {
        List<String> events = new ArrayList<>();
        App.getApp().setInitCallback(recorder(events));
        // Draining runs the posted init outcome; the listener is already set, so it gets success
        // and then ad init success.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onSuccess", "onAdInitSuccess"), events);
    }

    @Test
    public void initOutcomeWithNoListenerIsDroppedNotReplayed() {
        // The outcome runs here, while App has no listener.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        App.getApp().setInitCallback(recorder(events));
        shadowOf(Looper.getMainLooper()).idle();
        // A listener set after the outcome ran gets no replay.
        assertTrue(events.isEmpty());
    }
}
