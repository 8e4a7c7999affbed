/*
 * Bridges the Cocos2d-x JavaScript game layer to Android and to several share and login SDKs
 * through static methods that script code calls by name. Most entry points move to the UI thread
 * for Android work. They report results back by evaluating JavaScript strings on the GL thread
 * through Cocos2dxJavascriptJavaBridge. The SDK handles are static fields shared by all methods:
 * wxApi and sgApi are built in sdkInit, so login and sharing through them need sdkInit to have run
 * first, while apApi and ddApi are created on first use. Share requests enter through sdkFeed,
 * which parses JSON and dispatches by the session number; SDK replies come back through WXCallBack
 * and XLCallBack.
 */
package net.sy599.common;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.cb.dtz.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sy599.common.utils.WeixinUtil;
import net.sy599.push.PushManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.dordario.im.sdk.api.ISGAPI;
import org.dordario.im.sdk.api.SGAPIFactory;
import org.dordario.im.sdk.modelbase.BaseResp;
import org.dordario.im.sdk.modelmsg.InvitationResp;
import org.dordario.im.sdk.modelmsg.SGGameObject;
import org.dordario.im.sdk.modelmsg.SGImageObject;
import org.dordario.im.sdk.modelmsg.SGMediaMessage;
import org.dordario.im.sdk.modelmsg.SendMessageToSG;

public class SDKHelper {
    public static final String APP_ID = "YOUR_WX_APP_ID";//微信
    private static final String partnerId = "YOUR_PARTNER_ID";
    private static final int THUMB_SIZE = 150;


    //闲聊appId
    public static final String SG_APP_ID ="YOUR_SG_APP_ID";

    //支付宝appId
    public static final String AP_APP_ID ="YOUR_AP_APP_ID";
    //钉钉分享id
    public static final String DD_APP_ID ="YOUR_DD_APP_ID";

    /**
     * Shared SDK handles. apApi and ddApi are created lazily by the methods that need them. wxApi
     * and sgApi stay null until the UI-thread block posted by sdkInit has run, and every method
     * that dereferences them assumes that has happened.
     */
    public static IAPApi apApi;
    public static IWXAPI wxApi;
    public static IDDShareApi ddApi;
    public static ISGAPI sgApi;

    //标记登录是否完成
    public static Boolean hasLoginComplete = false;

    /**
     * sdk初始化
     */
    public static void sdkInit() {
        Log.d("sy599", "调用sdk初始化");
        // Without a network the app goes to AppActivity.msgExitApp and the method returns before
        // any SDK handle is created or sdkInitcb is posted, so the script never gets its init
        // callback in that case.
        if (!AppActivity.isNetworkAvailable()) {
            AppActivity.msgExitApp();
            return;
        }
        // Runs on the UI thread: the WeChat handle is created and then registered under APP_ID,
        // and the SG handle is created from the activity context.
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wxApi = WXAPIFactory.createWXAPI(AppActivity.app, APP_ID);
                wxApi.registerApp(APP_ID);

                sgApi = SGAPIFactory.createSGAPI(AppActivity.context,SG_APP_ID);
            }
        });
        // Tells the script layer that initialisation is done. It is posted to the GL thread, where
        // script evaluation runs, separately from the UI-thread block above.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("sy.assetsScene.sdkInitcb()");
            }
        });
    }
    /**
     * Checks developer options, su, or both, chosen by checkType "dev", "root" or "mixed"; any
     * other value runs neither check and shows nothing. When a check trips, a non-cancelable
     * dialog appears whose only button calls onExit, so the game cannot continue past it.
     */
    public static void sdkRootCheck(final String checkType) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 检测出错时按开启了开发者选项处理
                int devSetting = 1;
                boolean hasRoot = false;
                try {
                    int dev = 0;
                    // On API 17 and later the key name comes from Settings.Global, on API 16 from
                    // Settings.Secure, and both are read through Settings.Secure.getInt. Below API
                    // 16 the flag is taken as on, so a "dev" or "mixed" check always blocks on
                    // those devices. getInt without a default throws when the key is absent, which
                    // lands in the catch below.
                    if (checkType.equals("dev") || checkType.equals("mixed")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            dev = Settings.Secure.getInt(AppActivity.app.getContentResolver(),
                                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            dev = Settings.Secure.getInt(AppActivity.app.getContentResolver(),
                                    Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED);
                        } else {
                            dev = 1;
                        }
                    }
                    // Root is reported only when a su file exists at one of the probed paths and
                    // isCanExecute sees an execute or setuid bit in its listing.
                    if (checkType.equals("root") || checkType.equals("mixed")) {
                        File file = checkRootFile();
                        if (file != null) {
                            hasRoot = isCanExecute(file.getPath());
                        }
                    }
                    // devSetting is overwritten only after both checks finish, so any exception
                    // keeps its starting value of 1 and the developer-options dialog is shown. A
                    // "root"-only check sets it to 0 because dev keeps its initial 0.
                    devSetting = dev;
                } catch (Exception e) {
                }

                // When both conditions hold, the developer-options message wins because it is
                // tested first.
                if (devSetting > 0 || hasRoot) {
                    String str = "";
                    if (devSetting > 0) {
                        str = "您的手机开启了开发者选项，请您关闭后进入游戏。";
                    } else if (hasRoot) {
                        str = "您的手机开启了root权限，请您关闭后进入游戏。";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.app).setTitle("提示")
                            .setCancelable(false)
                            .setMessage(str)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A failing dismiss is swallowed so onExit still runs and the
                                    // process ends.
                                    try {
                                        dialog.dismiss();
                                    } catch (RuntimeException e) {
                                    }
                                    onExit();
                                }
                            });
                    builder.create().show();
                }

            }

        });
    }

    /**
     * 通过which su检测su文件
     */
    private static boolean checkSuFile() {
        // Runs "which su" and treats any first line of output as a hit. Any error, including a
        // missing which binary, counts as no su. The process is destroyed in finally on both
        // paths.
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable e) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * 逐个检测常见路径下的su文件，都不存在时返回最后检测的路径
     */
    private static File checkRootFile() {
        String[] SU_PATHS = {"/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        File results = null;
        // results is reassigned on each pass and the array is non-empty, so the method never
        // returns null even when nothing is found.
        for (String p : SU_PATHS) {
            results = new File(p);
            if (results.exists()) {
                break;
            }
        }
        return results;
    }

    /**
     * 检测su文件是否具有可执行权限
     *
     * @param filePath su的绝对路径
     */
    private static boolean isCanExecute(String filePath) {
        // Reads the first line of ls -l for the path and checks the character at index 3, the
        // owner execute slot of the mode string. For "-rwsr-xr-x" it is 's' (setuid plus execute)
        // and for "-rwxr-xr-x" it is 'x', and both count as root. A missing file prints its error
        // to stderr, so readLine returns null and the result is false.
        Process mProcess = null;
        try {
            mProcess = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader mReader = new BufferedReader(new InputStreamReader(
                    mProcess.getInputStream()));
            String str = mReader.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    Runtime.getRuntime().exec("su ");
                    return true;
                }
            }
        } catch (IOException e) {
        } finally {
            // Only IOException is caught above. Other runtime exceptions still pass through this
            // finally and reach the catch in sdkRootCheck, which then keeps the developer flag at
            // 1.
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
        return false;
    }

    /**
     * sdk登录
     */
    public static void sdkLogin() {
        Log.d("sy599", "调用sdk login");
        // Needs wxApi from sdkInit. The request asks for the snsapi_userinfo scope with state
        // "login". The reply arrives asynchronously through WXCallBack, not through this method.
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // send oauth request
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login";
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(AppActivity.app, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    wxApi.sendReq(req);
                }
            }
        });
    }


    /**
     * 闲聊sdk登录
     */
    public static void sdkXLLogin(){
        Log.d("sy599", "调用sdk login");
        // Same flow for the SG client: state "none" and an install check before sending.
        // XLCallBack handles the login reply under type 10002.
        AppActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                org.dordario.im.sdk.modelmsg.SendAuth.Req req = new org.dordario.im.sdk.modelmsg.SendAuth.Req();
                req.state = "none";
                if(!sgApi.isSGAppInstalled()){
                    Toast.makeText(AppActivity.app, "您还未安装闲聊客户端", Toast.LENGTH_SHORT).show();
                }else{
                    sgApi.sendReq(req);
                }
            }
        });
    }

    /**
     * 粘贴板
     *
     * @param content
     */
    public static void sdkPaste(final String content) {
        // Writes content to the clipboard as plain text. It differs from sdkCopy only in the clip
        // label and in showing no toast.
        AppActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager cmb = (ClipboardManager) AppActivity.context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
            }
        });
    }
    /**
     * 提交游戏数据
     *
     * @param str
     */
    public static void sdkSubmitData(String str) {
        // Only sets hasLoginComplete to true; the string argument is not read.
        hasLoginComplete = true;

    }

    /**
     * sdk支付
     *
     * @param val 支付参数
     */
    public static void sdkPay(String val) {
        // Logs the raw payment parameters and returns.
        Log.d("sy599", "sdkPay params:" + val);
    }

    /**
     * 微信分享
     */
    private static void wxShare(int shareType, int session, String callURL, String title, String desc, String png) {
        // Builds a WeChat request for a link (shareType 1) or an image (any other shareType) and
        // sends it to a chat or the timeline. sdkFeed calls it on the UI thread, which the direct
        // Toast calls below rely on.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage msg = null;
        Bitmap bmp = null;
        // Link shares carry the app icon resource as thumbnail and read callURL, title and desc;
        // png is ignored.
        if (shareType == 1) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = callURL;
            msg = new WXMediaMessage(webpage);


            msg.title = title;
            msg.description = desc;
            msg.setThumbImage(BitmapFactory.decodeResource(AppActivity.app.getResources(), R.drawable.icon));
        } else {

            // Image source order: when png is non-empty, a file of that name in the app files
            // directory is preferred and the APK asset of the same name is the fallback. When png
            // is empty, share_pdk.jpg in the files directory is used.
            String apkPath = AppActivity.app.getFilesDir().getPath();
            String path = apkPath + "/share_pdk.jpg";

            if (!png.equals("")){
                String pngPath = apkPath + "/"+png;
                if (new File(pngPath).exists()) {
                    bmp = BitmapFactory.decodeFile(pngPath);
                } else {
                    // Asset open or decode failures are swallowed, so bmp stays null and the check
                    // below reports it.
                    try{
                        InputStream  inputStream  = AppActivity.app.getAssets().open(png);
                        if (inputStream != null) {
                            bmp = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        }
                    }catch(Exception ex){

                    }
                }
            } else if (new File(path).exists()) {
                bmp = BitmapFactory.decodeFile(path);
            }

            // A missing or undecodable image ends the share with a toast, and no request is sent.
            if(bmp==null){
                AppActivity.app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppActivity.app, "截图失败", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("sy599", "分享图片不存在");
                return;
            }
            WXImageObject imageObj = new WXImageObject(bmp);
            msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            float scale = 0;
            Bitmap thumbBmp =null;
            // Screenshots (png empty) are scaled to 198 px wide and named images to 198 px tall,
            // keeping the aspect ratio. For example, a 1080x1920 screenshot uses scale 198/1080 ≈
            // 0.183 and becomes about 198x352. The source bitmap is recycled once the scaled copy
            // exists.
            if (png.equals("")){
                scale = 198f / bmp.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                thumbBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                bmp.recycle();
            }else{
                scale = 198f / bmp.getHeight();
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                thumbBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                bmp.recycle();
            }
            // The thumbnail is re-encoded as JPEG until it is at most 31 KB (31744 bytes) or the
            // quality steps run out, as traced in compressImage.
            Bitmap compressedBmp = compressImage(thumbBmp, (1024*31));

            byte[] thumbData = WeixinUtil.bmpToByteArray(compressedBmp, true);
            // thumbBmp can be recycled here because compressImage returned a newly decoded bitmap.
            thumbBmp.recycle();
            msg.thumbData = thumbData;
        }

        // Link shares use an empty transaction; image shares get "img" plus the current time in
        // milliseconds.
        req.transaction = shareType == 1 ? "" : "img" + System.currentTimeMillis();
        req.message = msg;
        // session 1 targets the timeline and any other value a chat session; sdkFeed only passes 0
        // or 1 here.
        req.scene = (session == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(AppActivity.app, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            wxApi.sendReq(req);
        }
    }

    /**
     * 支付宝分享
     */
    private static void alipayShare(int shareType, int session, String callURL, String title, String desc, String png) {

        // 通过appId得到IAPAPI对象
        if (apApi == null) {
            // apApi is shared with getAlipayVersion; whichever runs first creates it and the other
            // reuses it.
            apApi = APAPIFactory.createZFBApi(AppActivity.context, AP_APP_ID,false);
        }

        // 检查是否支持分享到支付宝好友
        if (!apApi.isZFBAppInstalled()) {
            Toast.makeText(AppActivity.app, "您还未安装支付宝客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The install check runs before the API-support check, so a missing client gets the
        // install message rather than the version message.
        if (!apApi.isZFBSupportAPI()) {
            Toast.makeText(AppActivity.app, "您的支付宝客户端版本过低，不支持分享功能", Toast.LENGTH_SHORT).show();
            return;
        }

        if (shareType == 1) {
            // 填写分享到支付宝生活圈、好友的网页地址
            APWebPageObject webPageObject = new APWebPageObject();
            webPageObject.webpageUrl = callURL;
            APMediaMessage mediaMessage = new APMediaMessage();
            mediaMessage.mediaObject = webPageObject;
            mediaMessage.title = title;
            mediaMessage.description = desc;
            mediaMessage.setThumbImage(BitmapFactory.decodeResource(AppActivity.context.getResources(), R.drawable.icon));

            // 填写分享到支付宝生活圈、好友的请求
            SendMessageToZFB.Req mReq =  new SendMessageToZFB.Req();
            mReq.message = mediaMessage;
            mReq.transaction = "WebShare" + System.currentTimeMillis();
            // 发送请求
            apApi.sendReq(mReq);
        } else {
            // Image mode here always reads share_pdk.jpg; the png argument is not consulted.
            String apkPath = AppActivity.app.getFilesDir().getPath();
            String path = apkPath + "/share_pdk.jpg";
            if (!new File(path).exists()) {
                AppActivity.app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppActivity.app, "截图失败", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("sy599", "分享图片不存在");
                return;
            }
            // 填写分享到支付宝生活圈、好友的图片
            Bitmap bmp = BitmapFactory.decodeFile(path);
            // The screenshot is scaled to 798 px wide, so a 1080x1920 image uses 798/1080 ≈ 0.739
            // and becomes about 798x1419. It is then re-encoded until at most 700 KB (716800
            // bytes), and those bytes go straight into imageData.
            float scale = 798f / bmp.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap bmp_r = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            byte[] bitData = WeixinUtil.bmpToByteArray(compressImage(bmp_r, 700*1024), true);
            bmp_r.recycle();
            bmp.recycle();

            final APImageObject imageObject = new APImageObject();
            imageObject.imageData = bitData;

            // 填写分享到支付宝生活圈、好友的消息对象
            APMediaMessage mediaMessage = new APMediaMessage();
            mediaMessage.mediaObject = imageObject;

            // 填写分享到支付宝生活圈、好友的请求
            SendMessageToZFB.Req mReq =  new SendMessageToZFB.Req();
            mReq.message = mediaMessage;
            mReq.transaction = "ImageShare" + System.currentTimeMillis();
            // 发送请求
            apApi.sendReq(mReq);
        }
    }
    /**
     * 钉钉分享
     */
    private static void ddShare(int shareType, int session, String callURL, String title, String desc, String png) {
        // ddApi is created once on the first share and reused afterwards.
        if (ddApi == null) {
            ddApi = DDShareApiFactory.createDDShareApi(AppActivity.app, DD_APP_ID, false);
        }
        if (!ddApi.isDDAppInstalled()) {
            Toast.makeText(AppActivity.app, "您还未安装钉钉客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (shareType==1) {
            DDWebpageMessage webpage = new DDWebpageMessage();
            webpage.mUrl = callURL;
            DDMediaMessage msg = new DDMediaMessage();
            msg.mMediaObject = webpage;
            msg.mTitle = title;
            msg.mContent = desc;
            msg.setThumbImage(BitmapFactory.decodeResource(AppActivity.context.getResources(), R.drawable.icon));//缩略图

            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = msg;
            ddApi.sendReq(req);
        }else {

            String apkPath = AppActivity.app.getFilesDir().getPath();
            String path = apkPath + "/share_pdk.jpg";
            if (!new File(path).exists()) {
                AppActivity.app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppActivity.app, "截图失败", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("sy599", "分享图片不存在");
                return;
            }
            // Unlike the other targets, the screenshot is passed to DDImageMessage at full size
            // with no scaling or compression. The title, desc and png arguments are not read in
            // this branch.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            DDImageMessage imageObj = new DDImageMessage(bmp);
            DDMediaMessage msg = new DDMediaMessage();
            msg.mMediaObject = imageObj;
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = msg;
            ddApi.sendReq(req);
        }
    }

    /**
     * 闲聊分享
     */
    private static void xlShare(int shareType, int session, String callURL, String title, String desc, String png,int tableId) {

        // Both the install check and the API-support check run before anything is built. A link
        // share becomes a game invitation card rather than a web page, and callURL is not read.
        sdkLog("xian liao 1..............");
        if(!sgApi.isSGAppInstalled()){
            Toast.makeText(AppActivity.app, "您还未安装闲聊客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!sgApi.isSGAppSupportAPI()){
            Toast.makeText(AppActivity.app, "您的闲聊客户端版本过低，不支持分享功能", Toast.LENGTH_SHORT).show();
            return;
        }

        if (shareType == 1) {
            sdkLog("xian liao 2..............");
            Bitmap bmp = BitmapFactory.decodeResource(AppActivity.context.getResources(), R.drawable.icon);


            // roomId and roomToken both carry tableId as a decimal string. When the JSON has no
            // tableId, the default 0 is sent as "0".
            SGGameObject sgGameObject = new SGGameObject(bmp);
            sgGameObject.roomId = String.valueOf(tableId);
            sgGameObject.roomToken = String.valueOf(tableId);
            sdkLog("xian liao 3..............");
            SGMediaMessage mediaMsg = new SGMediaMessage();
            mediaMsg.mediaObject = sgGameObject;
            mediaMsg.title = title;
            mediaMsg.description = desc;


            SendMessageToSG.Req sendReq = new SendMessageToSG.Req();
            sendReq.transaction = "t_game";
            sendReq.mediaMessage = mediaMsg;
            // scene is set to 0 explicitly for the game card.
            sendReq.scene = 0;
            sgApi.sendReq(sendReq);
            sdkLog("xian liao 4..............");
        } else {
            String apkPath = AppActivity.app.getFilesDir().getPath();
            String path = apkPath + "/share_pdk.jpg";
            if (!new File(path).exists()) {
                AppActivity.app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppActivity.app, "截图失败", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("sy599", "分享图片不存在");
                return;
            }

            // Uses the same 798 px width scaling as alipayShare, but the target is 31 KB (31744
            // bytes) as for WeChat thumbnails. Both the compressed bitmap and its bytes are
            // attached to the image object.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            float scale = 798f / bmp.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap bmp_r = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            Bitmap compressedBmp = compressImage(bmp_r, (1024*31));
            byte[] bitData = WeixinUtil.bmpToByteArray(compressedBmp, true);
            bmp_r.recycle();
            bmp.recycle();
            SGImageObject imageObject = new SGImageObject(compressedBmp);
            imageObject.imageData = bitData;

            SGMediaMessage mediaMessage = new SGMediaMessage();
            mediaMessage.mediaObject = imageObject;

            SendMessageToSG.Req mReq =  new SendMessageToSG.Req();
            mReq.mediaMessage = mediaMessage;
            mReq.transaction = "t_image";
            sgApi.sendReq(mReq);
        }
    }

    /**
     * 分享
     *
     * @param param params参数
     */
    public static void sdkFeed(final String param) {
        // Entry point for all shares: it parses the JSON parameter on the UI thread and dispatches
        // to one share method by session.
        Log.d("sy599", "解析参数：" + param);
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int shareType = 0;
                int session = 0;
                String png = "";
                String title = "", desc = "", callURL = "";
                int tableId = 0;
                // 解析失败时保留已解析的参数，其余取默认值继续分享
                try {
                    JSONObject jsonParams = new JSONObject(param);
                    // shareType is required. session, png and tableId are optional with defaults
                    // 0, "" and 0. callURL, title and description are read last, so a JSON without
                    // callURL still has the earlier fields set. If shareType itself is missing,
                    // nothing else is read and the call falls through to a WeChat chat share of
                    // share_pdk.jpg.
                    shareType = jsonParams.getInt("shareType");
                    if (jsonParams.has("session"))
                        session = jsonParams.getInt("session");

                    if (jsonParams.has("png"))
                        png = jsonParams.getString("png");
                    if (jsonParams.has("tableId"))
                        tableId = jsonParams.getInt("tableId");
                    callURL = jsonParams.getString("callURL");
                    title = jsonParams.getString("title");
                    desc = jsonParams.getString("description");
                } catch (Exception e) {
                    Log.d("sy599", "0解析参数失败：" + e.toString());
                }
                // Values 0 and 1 go to WeChat, 2 to Alipay, 3 to the SG client and 5 to DingTalk;
                // 4 and any other value match no case, and nothing is shared.
                switch (session) {
                    case 0://微信好友
                    case 1://微信朋友圈
                        wxShare(shareType, session, callURL, title, desc, png);
                        break;
                    case 2://支付宝
                        alipayShare(shareType, session, callURL, title, desc, png);
                        break;
                    case 3://闲聊
                        xlShare(shareType, session, callURL, title, desc, png,tableId);
                        break;
                    case 5://钉钉
                        ddShare(shareType, session, callURL, title, desc, png);
                        break;
                }

            }
        });
    }

    /**
     * 获得支付宝版本号
     */
    public static int getAlipayVersion() {
        // Returns the installed Alipay client's version code through the lazily created apApi that
        // alipayShare also uses.
        if (apApi == null) {
            apApi = APAPIFactory.createZFBApi(AppActivity.context, AP_APP_ID,false);
        }
        return apApi.getZFBVersionCode();
    }

    /**
     * 压缩图片
     */
    private static Bitmap compressImage(Bitmap image, long smallSize) {
        // Encodes the bitmap as JPEG at quality 100 and, while the bytes exceed smallSize, retries
        // 10 points lower. The last encoding is decoded into a new bitmap, and the input bitmap is
        // left for the caller to recycle.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        Log.d("sy599", "压缩+:" + baos.toByteArray().length);
        int options = 100;
        // Qualities tried are 100, 90, …, 10, 0, and the step after 0 gives -10, which breaks out,
        // so the result can still exceed smallSize. For example, a 40 KB encode at 100 against a
        // 31 KB limit is retried at 90 and stops there if that yields 30 KB.
        while (baos.toByteArray().length > smallSize) {
            options -= 10;
            if (options < 0) {
                break;
            }
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            Log.d("sy599", "压缩-:" + baos.toByteArray().length);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Handles SG SDK replies by numeric type: 10002 carries the login result and 10003 a room
     * invitation. Other types are only logged.
     */
    public static void XLCallBack(BaseResp resp) {
        Log.d("sy599", "闲聊返回 resp:" + resp.getType());
        switch (resp.getType()) {
            case 10002://授权登录

                // Only errCode 0 with a non-null code goes on. GetLoginParam.get turns the code
                // into the login JSON, and a null result ends the handling without telling the
                // script.
                if (resp.errCode == 0) {
                    org.dordario.im.sdk.modelmsg.SendAuth.Resp sendAuthResp = (org.dordario.im.sdk.modelmsg.SendAuth.Resp) resp;
                    if (sendAuthResp.code != null) {
                        final JSONObject jsonExData = GetLoginParam.get(sendAuthResp.code);
                        if (jsonExData == null) {
                            return;
                        }
                        try {
                            // isXL = 1 marks the login as coming from the SG client. The WeChat
                            // path in WXCallBack does not add this key.
                            jsonExData.put("isXL",1);
                        } catch (Exception ex) {

                        }
                        Log.d("sy599", "闲聊平台登陆成功:" + jsonExData.toString());
                        AppActivity.app.runOnGLThread(new Runnable() {
                            public void run() {
                                // The JSON is embedded in a single-quoted JavaScript string
                                // literal and evaluated on the GL thread.
                                Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.sdkLogincb('" + jsonExData.toString() + "')");
                            }
                        });
                    }
                }
                break;

            case 10003://邀请进入房间
                InvitationResp invitationResp = (InvitationResp)resp;

                sdkLog("InvitationResp::"+invitationResp.roomId);
                long roomId;
                try {
                    // A null or non-numeric roomId throws a RuntimeException (NullPointerException
                    // or NumberFormatException), and the invitation is dropped. Parsing to long
                    // also means only digits reach the script string below; for example, " 123456
                    // " trims to 123456.
                    roomId = Long.parseLong(invitationResp.roomId.trim());
                } catch (RuntimeException e) {
                    break;
                }
                // Stores the room id for the script and dispatches DIRECT_JOIN_ROOM 100 ms later
                // through setTimeout, so the dispatch runs after the current script turn.
                final String code = "PlayerModel.urlSchemeRoomId="+roomId+";setTimeout(function(){SyEventManager.dispatchEvent(SyEvent.DIRECT_JOIN_ROOM);},100);";
                AppActivity.app.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(code);
                    }
                });
                break;

        }
    }

    /**
     * Handles WeChat SDK replies. Login results call SdkUtil.sdkLogincb and share results call
     * SdkUtil.sdkFeedcb. Payment results, which the switch passes over, get a toast after it.
     */
    public static void WXCallBack(com.tencent.mm.sdk.modelbase.BaseResp resp) {
        Log.d("sy599", "微信返回 resp:" + resp.getType());
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // Login success follows the same code-to-JSON path as XLCallBack, without the isXL
                // flag. A user cancel or any other error only shows a toast, and the script is not
                // told.
                if (resp.errCode == com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_OK) {

                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    if (sendAuthResp.code != null) {
                        final JSONObject jsonExData = GetLoginParam.get(sendAuthResp.code);
                        if (jsonExData == null) {
                            return;
                        }
                        Log.d("sy599", "平台登陆成功:" + jsonExData.toString());
                        AppActivity.app.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.sdkLogincb('" + jsonExData.toString() + "')");
                            }
                        });
                    }
                } else if (resp.errCode == com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL) {
                    Toast.makeText(AppActivity.app, "登录取消", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppActivity.app, "登录失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // The share result sent to the script is just {"code": errCode}, so the script
                // sees 0 for success and the SDK's error codes otherwise, including cancel.
                final JSONObject jsonExData2 = new JSONObject();
                try {
                    jsonExData2.put("code", resp.errCode);
                } catch (Exception ex) {

                }
                Log.d("sy599", "微信分享返回 resp:" + jsonExData2.toString());
                AppActivity.app.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.sdkFeedcb('" + jsonExData2.toString() + "')");
                    }
                });
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                break;
        }
        // Payment replies are handled after the switch: success does nothing, while cancel and
        // failure show toasts, with the SDK's error text appended when present.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_OK) {
            } else if (resp.errCode == com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(AppActivity.app, "支付取消", Toast.LENGTH_SHORT).show();
            } else {
                if (resp.errStr != null) {
                    Toast.makeText(AppActivity.app, "支付失败," + resp.errStr, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppActivity.app, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // 获取登录参数
    public static String getLoginParams() {
        // Calls GetLoginParam.get with no code and returns its JSON as a string. The result is
        // dereferenced, so get must not return null for this call.
        JSONObject jsonParams = GetLoginParam.get(null);
        Log.d("sy599", "get login params:" + jsonParams.toString());
        return jsonParams.toString();
    }

    /**
     * 退出
     */
    public static void sdkExit() {
        // Asks for confirmation in a non-cancelable dialog. Only the confirm button reaches
        // onExit; the neutral button just closes the dialog.
        Log.d("sy599", "退出开始");
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.app).setTitle("退出")
                        .setCancelable(false)
                        .setMessage("您确定要退出游戏吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onExit();
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * Finishes the activity, runs PushManager.addPush with the context, then ends the process with
     * System.exit(0). addPush must come before the exit because nothing after System.exit runs.
     */
    public static void onExit() {
        AppActivity.app.finish();
        PushManager.addPush(AppActivity.context);
        System.exit(0);
    }

    /**
     * 复制
     *
     * @param str
     */
    public static void sdkCopy(final String str) {
        // Same clipboard write as sdkPaste, but labelled "text" and followed by a long toast
        // confirming the copy.
        AppActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager cmb = (ClipboardManager) AppActivity.context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", str));
                Toast.makeText(AppActivity.app, "复制成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Log日志输出
     *
     * @param msg
     */
    public static void sdkLog(String msg) {
        Log.d("sy599", msg);
    }

    /**
     * 提示
     *
     * @param str
     */
    public static void msg(final String str) {
        // Shows a short toast from any thread by posting to the UI thread.
        AppActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(AppActivity.app, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取电量
     */
    public static int batteryNum() {
        // Passing a null receiver to registerReceiver returns the sticky ACTION_BATTERY_CHANGED
        // intent without registering anything. level and scale default to 0 and 100 when absent.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = AppActivity.app.registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percent: level 45 on scale 50 gives 45*100/50 = 90. The division truncates, so
        // 33 of 70 gives 47.
        return level * 100 / scale;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType() {
        // Maps the string from GetLoginParam.getNetWorkType2 by substring, tested in the order 2G,
        // 3G, 4G; any other string returns 1.
        String type = GetLoginParam.getNetWorkType2(AppActivity.app);
        if (type.indexOf("2G") > -1) {
            return 2;
        } else if (type.indexOf("3G") > -1) {
            return 3;
        } else if (type.indexOf("4G") > -1) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * 获取版本名
     */
    public static String getVersionName() {
        // Returns the versionName from the package manager, or an empty string when the lookup
        // throws; the error is logged under the OnlineUpdateHelper tag.
        String version = "";
        try {
            version = AppActivity.context.getPackageManager().getPackageInfo(AppActivity.context.getPackageName(),
                    0).versionName;
        } catch (Exception e) {
            Log.e("OnlineUpdateHelper", "exception", e);
        }
        return version;
    }

    /**
     * 横竖屏切换
     * (1切换到横屏，2切换到竖屏)
     *
     * @param orientation
     */
    public static int setOrientation(int orientation) {
        // 1 requests landscape and 2 portrait; any other value leaves the orientation unchanged.
        // The return value is always 0.
        if (orientation == 1) {
            AppActivity.app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 2) {
            AppActivity.app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return 0;
    }

}
