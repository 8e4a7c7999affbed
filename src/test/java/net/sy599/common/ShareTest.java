/*
 * Tests SDKHelper.sdkFeed, which reads shareType and session from the game's JSON. shareType 1
 * shares a web page and 2 an image. session picks the target: 0 and 1 go to WeChat as its scene, 2
 * to Alipay, 3 to the IM app and 5 to DingTalk. Each share is checked through the extras of the
 * intent addressed to that app's package. Also covered are the toasts for a missing file or app,
 * bad JSON, the WeChat answer reaching the game, and the IM objects' size limits.
 */
package net.sy599.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cb.dtz.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.cocos2dx.javascript.GameTest;
import org.dordario.im.sdk.modelmsg.SGGameObject;
import org.dordario.im.sdk.modelmsg.SGImageObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends GameTest {
    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final String IM = "org.dordario.im";
    private static final String DINGTALK = "com.alibaba.android.rimet";
    /**
     * Web-page fields shared by the tests; the WeChat web test strips tableId, and the IM share
     * sends it as game_room_id.
     */
    private static final String PAGE = "\"tableId\":7,\"callURL\":\"http://game/room\",\"title\":\"T\",\"description\":\"D\"";

    @Before
    public void sdkInit() {
        SDKHelper.sdkInit();
        SDKHelper.apApi = null;
        SDKHelper.ddApi = null;
        idle();
    }

    /** What the game handed to the app for that share. */
    private Intent share(String packageName, String json) {
        // The target is installed first, because sdkFeed only shows a toast and sends nothing when
        // the app is missing.
        install(packageName, 1);
        SDKHelper.sdkFeed(json);
        idle();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(json, sent);
        assertEquals(packageName, sent.getPackage());
        return sent;
    }

    private void screenshot(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            // A 400x300 JPEG written into the files directory, where the image shares read it.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void wechatWebShareAndItsAnswer() {
        Intent sent = share(WECHAT, "{\"shareType\":1,\"session\":1," + PAGE.replace("\"tableId\":7,", "") + "}");
        // session 1 becomes WeChat scene 1, and a web share carries the title, the description,
        // the page URL and a thumbnail.
        assertEquals(1, sent.getIntExtra("scene", -1));
        assertEquals("T", sent.getStringExtra("message.title"));
        assertEquals("D", sent.getStringExtra("message.description"));
        assertEquals("http://game/room", sent.getStringExtra("message.mediaObject.webpageUrl"));
        assertNotNull(sent.getByteArrayExtra("message.thumbData"));

        // Type 2 with errCode 0 is a share result, and it reaches the game as sdkFeedcb with code
        // 0.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("type", 2).putExtra("errCode", 0)).setup();
        assertEquals("SdkUtil.sdkFeedcb('{\"code\":0}')", lastJs());
    }

    @Test
    public void webPagesToAlipayImAndDingTalk() {
        assertEquals("http://game/room", share(ALIPAY, "{\"shareType\":1,\"session\":2," + PAGE + "}")
                .getStringExtra("message.mediaObject.webpageUrl"));
        Intent im = share(IM, "{\"shareType\":1,\"session\":3," + PAGE + "}");
        // The IM share takes its room from tableId, as the string "7", and sends image data even
        // for a web page.
        assertEquals("7", im.getStringExtra("game_room_id"));
        assertNotNull(im.getByteArrayExtra("game_image_data"));
        assertEquals("T", im.getStringExtra("mediaMessage.title"));
        assertEquals("http://game/room", share(DINGTALK, "{\"shareType\":1,\"session\":5," + PAGE + "}")
                .getStringExtra("mMediaMessage.mMediaObject.mUrl"));
    }

    @Test
    public void imageSharesCarryTheScreenshot() throws Exception {
        // share_pdk.jpg is the file that image shares read when no png is named.
        screenshot("share_pdk.jpg");
        Intent wechat = share(WECHAT, "{\"shareType\":2,\"session\":0," + PAGE + "}");
        assertEquals(0, wechat.getIntExtra("scene", -1));
        assertNotNull(wechat.getByteArrayExtra("message.mediaObject.imageData"));
        assertNotNull(wechat.getByteArrayExtra("message.thumbData"));
        assertNotNull(share(ALIPAY, "{\"shareType\":2,\"session\":2," + PAGE + "}").getByteArrayExtra("message.mediaObject.imageData"));
        assertNotNull(share(IM, "{\"shareType\":2,\"session\":3," + PAGE + "}").getByteArrayExtra("image_image_data"));
        assertNotNull(share(DINGTALK, "{\"shareType\":2,\"session\":5," + PAGE + "}").getByteArrayExtra("mMediaMessage.mMediaObject.mImageData"));
    }

    @Test
    public void aNamedPngIsSharedInsteadOfTheScreenshot() throws Exception {
        // Only win.png exists in this test, so the image must come from the named file.
        screenshot("win.png");
        Intent sent = share(WECHAT, "{\"shareType\":2,\"session\":0,\"png\":\"win.png\"," + PAGE + "}");
        assertNotNull(sent.getByteArrayExtra("message.mediaObject.imageData"));
    }

    @Test
    public void badJsonSharesTheScreenshotToAWechatFriend() throws Exception {
        screenshot("share_pdk.jpg");
        // JSON that cannot be parsed falls back to an image share of the screenshot to scene 0.
        Intent sent = share(WECHAT, "{oops");
        assertEquals(0, sent.getIntExtra("scene", -1));
        assertNotNull(sent.getByteArrayExtra("message.mediaObject.imageData"));
    }

    @Test
    public void missingScreenshotOrAppIsToldAndNothingIsSent() {
        install(WECHAT, 1);
        // No screenshot file exists yet, so the image share fails with a toast.
        SDKHelper.sdkFeed("{\"shareType\":2,\"session\":0," + PAGE + "}");
        idle();
        assertEquals("截图失败", ShadowToast.getTextOfLatestToast());
        SDKHelper.sdkFeed("{\"shareType\":1,\"session\":5," + PAGE + "}");
        idle();
        assertEquals("您还未安装钉钉客户端", ShadowToast.getTextOfLatestToast());
        // Neither the failed screenshot nor the missing DingTalk app started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imMediaWithoutARoomOrTooLargeIsRefused() throws Exception {
        // A game object needs both roomId and roomToken.
        SGGameObject game = new SGGameObject(new byte[16]);
        game.roomId = "7";
        assertFalse(game.checkArgs());
        game.roomToken = "7";
        assertTrue(game.checkArgs());
        // 65537 bytes, one more than 64 KiB, is too large an image for a game object.
        game.imageData = new byte[65537];
        assertFalse(game.checkArgs());

        SGImageObject image = new SGImageObject();
        // An image object with neither data nor a path is refused.
        assertFalse(image.checkArgs());
        image.imageData = new byte[0x80001];
        // 0x80001 bytes, one more than 512 KiB, is refused whether the bytes are held in memory or
        // read from a file of that length.
        assertFalse(image.checkArgs());
        File big = new File(app.getFilesDir(), "big.jpg");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(0x80001);
        }
        image.imageData = null;
        image.imagePath = big.getPath();
        assertFalse(image.checkArgs());
    }
}
