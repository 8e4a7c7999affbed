/*
 * Tests the WeChat and IM login paths and the IM room invitation from start to finish. SDKHelper
 * starts the other app with an Intent. The test then plays that app by launching the matching
 * entry activity with the extras its SDK sends. Finally it checks the JavaScript handed to the
 * game, or the toast. sdkInit runs before each test so that wxApi and sgApi exist when the entry
 * activities use them.
 */
package net.sy599.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cb.dtz.sgapi.SGEntryActivity;
import com.cb.dtz.wxapi.WXEntryActivity;

import org.cocos2dx.javascript.GameTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {
    private static final String WECHAT = "com.tencent.mm";
    private static final String IM = "org.dordario.im";

    @Before
    public void sdkInit() {
        SDKHelper.sdkInit();
        idle();
    }

    /** What the game asked of the other app. */
    private Intent sentTo(String packageName) {
        // Takes the next intent the game started and checks its package; when nothing was started
        // this fails on the null intent.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(packageName, sent.getPackage());
        return sent;
    }

    /** The other app answers through the game's entry activity, as its SDK sends it. */
    private static Activity answer(Class<? extends Activity> entry, int type, int errCode, String key, String value) {
        // type selects the kind of answer (these tests use 1 for a WeChat login, 10002 for an IM
        // login and 10003 for an IM invitation); errCode 0 is success and -2 a cancel.
        Intent intent = new Intent().putExtra("type", type).putExtra("errCode", errCode).putExtra(key, value);
        // setup runs onCreate, which passes the intent to the SDK and finishes the activity; idle
        // then runs what was posted.
        Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
        idle();
        return activity;
    }

    private static JSONObject loginParams() throws Exception {
        String script = lastJs();
        assertTrue(script, script.startsWith("SdkUtil.sdkLogincb('"));
        // 20 is the length of the prefix SdkUtil.sdkLogincb(' and the last two characters are the
        // closing quote and parenthesis, so only the JSON string is left.
        return new JSONObject(script.substring(20, script.length() - 2));
    }

    @Test
    public void wechatLoginSendsTheCodeToTheGame() throws Exception {
        install(WECHAT, 1);
        SDKHelper.sdkLogin();
        idle();
        assertEquals("snsapi_userinfo", sentTo(WECHAT).getStringExtra("scope"));

        Activity entry = answer(WXEntryActivity.class, 1, 0, "code", "c0de");
        assertEquals("c0de", loginParams().getString("code"));
        // The entry activity finishes itself after handing on the answer.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatLoginWithoutTheAppOrCancelledSaysSo() {
        SDKHelper.sdkLogin();
        idle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without WeChat installed, the attempt shows a toast and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        answer(WXEntryActivity.class, 1, -2, "code", null);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        // The single script is the sdkInit callback from setup, so a cancelled login sends nothing
        // to the game.
        assertEquals(1, js().size());
    }

    @Test
    public void imLoginSendsTheCodeMarkedAsIm() throws Exception {
        install(IM, 1);
        SDKHelper.sdkXLLogin();
        idle();
        assertEquals("none", sentTo(IM).getStringExtra("state"));

        answer(SGEntryActivity.class, 10002, 0, "code", "xl");
        JSONObject params = loginParams();
        assertEquals("xl", params.getString("code"));
        // An IM login carries isXL 1 alongside the code.
        assertEquals(1, params.getInt("isXL"));
    }

    @Test
    public void imLoginWithoutTheAppSaysSo() {
        SDKHelper.sdkXLLogin();
        idle();
        assertEquals("您还未安装闲聊客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imInvitationTakesThePlayerIntoTheRoom() {
        answer(SGEntryActivity.class, 10003, 0, "roomId", " 4021 ");
        // The room id is trimmed before it goes into the script, and the join event is dispatched
        // 100 ms later.
        assertEquals("PlayerModel.urlSchemeRoomId=4021;setTimeout(function(){SyEventManager.dispatchEvent(SyEvent.DIRECT_JOIN_ROOM);},100);", lastJs());
    }

    @Test
    public void invitationToARoomThatIsNoNumberIsDropped() {
        answer(SGEntryActivity.class, 10003, 0, "roomId", "40a1");
        // "40a1" is not a number, so nothing is added after the sdkInit callback.
        assertEquals(1, js().size());
    }
}
