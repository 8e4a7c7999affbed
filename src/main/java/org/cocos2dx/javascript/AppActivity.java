/*
 * Keeps the running game activity in static fields that helper classes read: app for UI-thread
 * work and dialogs, context for system services. Both stay null until onCreate has run. Creation
 * also runs the cache version check, reports app entry to TalkingDataHelper and cancels pending
 * push reminders. msgExitApp shows a notice that cannot be cancelled, and its single button ends
 * the app through SDKHelper.onExit.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import net.sy599.common.SDKHelper;
import net.sy599.common.TalkingDataHelper;
import net.sy599.olupdate.tools.Utils;
import net.sy599.push.PushManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the helpers that the JS bridge calls reach Android through its statics.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;
    public static Context context;
    // 渠道号，空串为默认渠道
    public static String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        context = this;
        FileCacheCleanHelper.checkVersion(this);
        TalkingDataHelper.enterApp(this);
        // 回到游戏后取消退出时添加的推送
        PushManager.cancelPush(this);
    }

    public static boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(context);
    }

    /**
     * 网络不可用时提示并退出
     */
    public static void msgExitApp() {
        // The dialog has to be built on the UI thread, and this static method may be called from
        // another thread.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(app).setTitle("提示")
                        .setCancelable(false)
                        .setMessage("网络不可用，请检查网络后重新进入游戏。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SDKHelper.onExit();
                            }
                        }).create().show();
            }
        });
    }
}
