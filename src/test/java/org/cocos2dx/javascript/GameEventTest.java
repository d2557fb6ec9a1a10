package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Game events reach Umeng, the real package. Umeng binds to the first App of a process, so this
 * class runs alone in its JVM (surefire's reuseForks=false) and holds a single test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEventTest {

    private static void gameEvent(String json) {
        JS2JAVA.jsToJava("gameEvent", json, "k");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameEventsAreStoredByUmengAndOneWithAMissingKeyIsNot() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        gameEvent("{\"eventType\":\"lvRunning\",\"lv\":\"3\",\"type\":\"normal\"}");
        gameEvent("{\"eventType\":\"custom\",\"param\":\"param1\",\"eventID\":\"e\",\"type\":\"t\"}");
        gameEvent("{\"eventType\":\"custom\",\"param\":\"p\",\"eventID\":\"e\",\"type\":\"t\"}");
        gameEvent("{\"eventType\":\"lvGegin\",\"lv\":\"3\",\"type\":\"normal\"}");
        assertEquals("失败", ShadowLog.getLogsForTag("play_Event------->").get(0).msg);

        // Umeng stores its events when the game goes to the background, on a thread of its own.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        File file = controller.get().getDatabasePath("ua.db");
        for (int tries = 0; tries < 100 && count(file, "lvGegin_Event") == 0; tries++) {
            Thread.sleep(100);
        }
        assertEquals(1, count(file, "lvGegin_Event"));
        assertEquals(2, count(file, "custom_Event"));
        assertEquals(0, count(file, "lvRunning_Event"));
    }

    private static long count(File file, String event) {
        if (!file.exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "__et", "__e = ?", new String[]{event});
        } finally {
            db.close();
        }
    }
}
