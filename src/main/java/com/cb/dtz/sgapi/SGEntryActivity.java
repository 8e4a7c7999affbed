/*
 * Receives the IM app's callback intent, lets SDKHelper.sgApi parse it and dispatch the result to
 * onResp, then closes itself at once.
 */
package com.cb.dtz.sgapi;

import android.app.Activity;
import android.os.Bundle;

import net.sy599.common.SDKHelper;

import org.dordario.im.sdk.api.ISGAPIEventHandler;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * 闲聊回调入口：登录与邀请进入房间经此交给 SDKHelper.XLCallBack
 */
public class SGEntryActivity extends Activity implements ISGAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sgApi is created by SDKHelper.sdkInit, so that must have run first; handleIntent reports
        // the parsed response back through onResp.
        SDKHelper.sgApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        SDKHelper.XLCallBack(resp);
    }
}
