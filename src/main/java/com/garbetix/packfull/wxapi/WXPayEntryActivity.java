/*
 * Handles the WeChat SDK callback that follows a payment. onCreate and onNewIntent pass the
 * delivered intent to an IWXAPI built with ConstantUtils.WXAPPKEY, and the SDK then calls onResp.
 * For pay-type responses, onResp shows a success, cancel or failure toast. Only on success does it
 * also send a broadcast. The activity finishes after every response, whatever its type.
 */
package com.garbetix.packfull.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.log.WLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    private IWXAPI  api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantUtils.WXAPPKEY);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest delivery when the existing activity is
        // reused instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        WLog.i(resp.errCode + "支付结果："+resp.getType());
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            // errCode 0 is treated as success and -2 as a user cancel; any other code, such as -1,
            // falls to the failure toast.
            if (resp.errCode == 0){
                ToastUtils.showLong("支付成功");
                Intent intent = new Intent();
                intent.setAction("com.garbetix.pay");
                // Setting the package limits the "com.garbetix.pay" broadcast to receivers inside
                // this app.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }else if (resp.errCode == -2){
                ToastUtils.showLong("已取消支付");
            }else {
                ToastUtils.showLong("支付失败");
            }
        }
        finish();
    }
}
