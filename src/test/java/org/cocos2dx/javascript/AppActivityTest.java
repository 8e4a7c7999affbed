package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import java.io.File;
import java.nio.file.Files;

import net.sy599.push.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppActivityTest extends GameTest {

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "cached".getBytes());
        return file;
    }

    @Test
    public void startSetsTheStaticsReportsTheInstallAndDropsTheReminder() throws Exception {
        assertSame(app, AppActivity.app);
        assertSame(app, AppActivity.context);
        assertTrue(post("install").contains("\"channelid\":\"wexin\""));
        assertTrue(post("startup").contains("\"resolution\""));
        assertEquals("1", new DBHelper(app).get("versionCode"));

        PushManager.addPush(app);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void cachesAreCleanedOncePerVersionCode() throws Exception {
        File files = app.getFilesDir();
        File[] caches = {write(new File(files, "src/main.js")), write(new File(files, "res/a.png")),
                write(new File(files, "version.manifest")), write(new File(files, "project.manifest"))};
        File save = write(new File(files, "save.txt"));

        Robolectric.buildActivity(AppActivity.class).setup();
        for (File cache : caches) {
            assertTrue(cache.exists());
        }

        new DBHelper(app).add("versionCode", "0");
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(new File(files, "src").exists());
        assertFalse(new File(files, "res").exists());
        assertFalse(caches[2].exists());
        assertFalse(caches[3].exists());
        assertTrue(save.exists());
        assertEquals("1", new DBHelper(app).get("versionCode"));
    }
}
