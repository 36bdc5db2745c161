/*
 * Receives the WeChat SDK's result intent, passes it to onResp through handleIntent, then
 * finishes, opening a recharge result screen for payment responses.
 */
package com.yf.nn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yf.nn.my.wallet.RechargeActivity;
import com.yf.nn.my.wallet.RechargeFaildActivity;

/** 微信支付结果回调: 成功到充值成功页, 否则到充值失败页 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses act: errCode 0 opens RechargeActivity, and any other code opens
        // RechargeFaildActivity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            startActivity(new Intent(this, resp.errCode == 0 ? RechargeActivity.class : RechargeFaildActivity.class));
        }
    }
}
