/*
 * Receives WeChat's answer to a sign-in request and passes the result to LoginActivity through its
 * static fields, then closes at once. onCreate hands the launching intent to the shared API
 * object, which calls back into onReq or onResp; onReq ignores every request.
 */
package com.valsadex.smarthome.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.app.activity.LoginActivity;

/**
 * 微信回调页：取得授权code后关闭，LoginActivity.onResume继续登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response stores its code. Any other response type, or any
        // error code, clears isWXLogin and leaves WX_CODE unchanged.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginActivity.WX_CODE = ((SendAuth.Resp) resp).code;
        } else {
            //用户取消或拒绝，不再继续登录
            LoginActivity.isWXLogin = false;
        }
        // Both branches finish here, so the login screen underneath comes back on top.
        finish();
    }
}
