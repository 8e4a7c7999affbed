/*
 * Covers SDKHelper's smaller bridges to the game under Robolectric. These include startup with and
 * without a network, the developer-options check, the clipboard, login parameters and the exit
 * flow. Device readings, the network class and TJDHelper.getIp are covered too. Each test calls a
 * static helper and runs pending main-looper work with idle. It then checks the JavaScript sent to
 * the game, the latest dialog or toast, a shadowed system service or the sy599 log.
 */
package net.sy599.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.GameTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SDKHelperTest extends GameTest {

    private static AlertDialog dialog() {
        // Runs pending work first so that a dialog posted to the UI thread has been built; the
        // result is null when no dialog was shown.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Where the device keeps the switch: Android reads it through Settings.Secure as well. */
    private void developerOptions(int on) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, on);
    }

    @Test
    public void sdkInitMakesTheApisAndCallsTheGameBack() {
        // Cleared first, so the assertions show that sdkInit creates both APIs rather than finding
        // them left over from an earlier test.
        SDKHelper.wxApi = null;
        SDKHelper.sgApi = null;
        SDKHelper.sdkInit();
        assertEquals("sy.assetsScene.sdkInitcb()", lastJs());
        assertNotNull(SDKHelper.wxApi);
        assertNotNull(SDKHelper.sgApi);
    }

    @Test
    public void sdkInitWithoutNetworkOffersOnlyToLeave() throws Exception {
        // A null active network makes the app count as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SDKHelper.sdkInit();
        AlertDialog exit = dialog();
        assertEquals("网络不可用，请检查网络后重新进入游戏。", shadowOf(exit).getMessage().toString());
        // No script reaches the game while offline, and the dialog's only button exits with status
        // 0.
        assertTrue(js().isEmpty());
        assertEquals(Integer.valueOf(0), exitStatus(() -> exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void rootCheckAsksToTurnDeveloperOptionsOff() {
        developerOptions(1);
        SDKHelper.sdkRootCheck("dev");
        // With developer options on, the check shows a dialog asking the player to turn them off.
        assertEquals("您的手机开启了开发者选项，请您关闭后进入游戏。", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void rootCheckIsQuietWhenDeveloperOptionsAreOffAndNoSuIsFound() {
        developerOptions(0);
        SDKHelper.sdkRootCheck("mixed");
        // No dialog appears when the switch is off and no su binary is found.
        assertNull(dialog());
    }

    @Test
    public void pasteAndCopyPutTheTextOnTheClipboard() {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // sdkPaste and sdkCopy both set the primary clip, and each call replaces the text before
        // it; the toast is checked only after sdkCopy.
        SDKHelper.sdkPaste("room 1");
        idle();
        assertEquals("room 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SDKHelper.sdkCopy("room 2");
        idle();
        assertEquals("room 2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginParamsDescribeTheDevice() throws Exception {
        // The test expects deviceid to come from this ANDROID_ID fallback, because telephony gives
        // no device id here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        JSONObject params = new JSONObject(SDKHelper.getLoginParams());
        assertEquals("a1b2", params.getString("deviceid"));
        assertEquals(Build.MODEL, params.getString("devicetype"));
        assertEquals(Build.VERSION.RELEASE, params.getString("os"));
        // Params built without a login code have no code key.
        assertFalse(params.has("code"));
    }

    @Test
    public void exitAsksFirstThenSchedulesTheReminderAndEnds() throws Exception {
        SDKHelper.sdkExit();
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button leaves the game running, so the activity is not finishing.
        assertFalse(app.isFinishing());

        SDKHelper.sdkExit();
        AlertDialog exit = dialog();
        assertEquals("您确定要退出游戏吗?", shadowOf(exit).getMessage().toString());
        // Confirming exits with status 0, finishes the activity and schedules exactly one alarm,
        // the reminder.
        assertEquals(Integer.valueOf(0), exitStatus(() -> exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertTrue(app.isFinishing());
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void deviceInfoForTheGame() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Level 37 of scale 50 is 74 percent.
        assertEquals(74, SDKHelper.batteryNum());
        assertEquals("1.0", SDKHelper.getVersionName());
        SDKHelper.apApi = null;
        install("com.eg.android.AlipayGphone", 125);
        // After apApi is cleared, getAlipayVersion returns the version the package was installed
        // with, 125.
        assertEquals(125, SDKHelper.getAlipayVersion());
        SDKHelper.setOrientation(1);
        // An argument of 1 requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        SDKHelper.msg("hi");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        SDKHelper.sdkSubmitData("{}");
        // Even an empty JSON object marks the login as complete.
        assertTrue(SDKHelper.hasLoginComplete);
        SDKHelper.sdkPay("{\"id\":1}");
        SDKHelper.sdkLog("done");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sy599")) {
            logged.add(item.msg);
        }
        // sdkPay logs its params with a prefix, and sdkLog logs its text as it is, both under the
        // sy599 tag.
        assertTrue(logged.containsAll(Arrays.asList("sdkPay params:{\"id\":1}", "done")));
    }

    @Test
    public void networkTypeIsTheMobileGenerationOrOne() {
        // Each row holds the connection type, the subtype and the expected result: 2, 3 or 4 for
        // the mobile generation and 1 for Wi-Fi.
        int[][] cases = {{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 4},
                {ConnectivityManager.TYPE_WIFI, 0, 1}};
        for (int[] c : cases) {
            network(c[0], c[1]);
            assertEquals(c[2], SDKHelper.getNetworkType());
        }
    }

    @Test
    public void securityServerAddressOrNothing() {
        // getIp renames host to ip and keeps the port; without a port it answers an empty object.
        assertEquals("{\"ip\":\"127.0.0.1\",\"port\":8080}", TJDHelper.getIp("{\"host\":\"127.0.0.1\",\"port\":8080}"));
        assertEquals("{}", TJDHelper.getIp("{\"host\":\"127.0.0.1\"}"));
    }
}
