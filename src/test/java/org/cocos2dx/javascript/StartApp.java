package org.cocos2dx.javascript;

import net.sy599.common.SDKHelper;

import org.junit.Test;

/**
 * The start: Android (Robolectric) launches AppActivity, the game's JS calls SDKHelper.sdkInit(),
 * and what reached the JS bridge and the analytics server is printed.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends GameTest {

    @Test
    public void start() throws Exception {
        System.out.println("running: " + app + (app.isFinishing() ? " (finishing)" : ""));
        System.out.println("analytics: " + post("install"));
        System.out.println("analytics: " + post("startup"));
        SDKHelper.sdkInit();
        for (String script : js()) {
            System.out.println("JS bridge: " + script);
        }
    }
}
