package com.garbetix.packfull;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat to authorise the app so that withdrawals can go to WeChat; WeChat answers
 * WXEntryActivity, which binds the returned code.
 */
public class EmpowerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, ConstantUtils.WXAPPKEY, true);
        api.registerApp(ConstantUtils.WXAPPKEY);
        // Without WeChat installed, the request has no app to go to.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("请先安装微信");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "packfull_bind";
            api.sendReq(req);
        }
        // Finishes in both branches. This screen has no view, and WeChat's answer goes to
        // WXEntryActivity, not here.
        finish();
    }
}
