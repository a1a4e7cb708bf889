/*
 * handleIntent hands each incoming intent to onReq or onResp, and both of them end in finish. Only
 * a successful auth response leaves anything behind: a stored code and a broadcast sent to this
 * package.
 */
package com.galdarix.hfapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权登录成功时保存 code（wx_code）并发送广播 authlogin，由等待中的登录页继续登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, NormalConfig.WXAPP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step when the running activity is reused with a new intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Failed or cancelled responses, and responses that are not auth responses, save and send
        // nothing.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SharedPrefrenceUtils.saveString(this, "wx_code", ((SendAuth.Resp) baseResp).code);
            Intent intent = new Intent("authlogin");
            // setPackage keeps the broadcast inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        finish();
    }
}
