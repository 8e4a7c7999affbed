/*
 * Receives WeChat's callback intent, lets SDKHelper.wxApi parse it and dispatch the result to
 * onResp, then closes itself at once.
 */
package com.cb.dtz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import net.sy599.common.SDKHelper;

/**
 * 微信回调入口：登录、分享、支付的结果经此交给 SDKHelper.WXCallBack
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxApi is created by SDKHelper.sdkInit, so that must have run first; handleIntent reports
        // the parsed response back through onResp.
        SDKHelper.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        SDKHelper.WXCallBack(resp);
    }
}
