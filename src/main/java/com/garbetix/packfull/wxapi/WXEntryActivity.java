/*
 * Receives WeChat's answer to an authorisation request and sends the returned code to the server
 * with bindingWX. On a reply with errorCode 1, it writes the code into the first stored user's
 * wx_open, saves it, and replaces ConstantUtils.mUserinfoBean with that row. Every path shows a
 * toast and then finishes the screen.
 */
package com.garbetix.packfull.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.baselib.network.RetrofitClient;
import com.garbetix.baselib.network.RxScheduler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

/**
 * WeChat's answer to EmpowerActivity: an authorised code is bound to the user with wx_open, and the
 * stored user is marked as bound so that withdrawals to WeChat can go ahead.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantUtils.WXAPPKEY);
        // handleIntent routes the incoming intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the held intent so later calls to getIntent see the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type, or a non-OK code such as a user cancel, ends here without a
        // request.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showShort("微信授权失败");
            finish();
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        // The request runs on io threads and the result comes back on the main thread, so the
        // toast and finish in the callbacks run on the UI thread.
        RetrofitClient.getInstance().getApi(ConstantUtils.userToken)
                .bindingWX(Collections.singletonMap("code", code))
                .compose(RxScheduler.Flo_io_main())
                .subscribe(bean -> {
                    // The server's message is shown whatever the code, so a refusal is also
                    // reported.
                    ToastUtils.showShort(bean.getErrorMsg());
                    // Only errorCode 1 changes the stored user; any other code just shows the
                    // message and finishes.
                    if (bean.getErrorCode() == 1) {
                        List<UserinfoBean> users = LitePal.findAll(UserinfoBean.class);
                        if (!users.isEmpty()) {
                            // The value saved is the authorisation code itself, set on the first
                            // stored row only.
                            users.get(0).setWx_open(code);
                            users.get(0).save();
                            // Keeps the in-memory user in step with the saved row, so screens read
                            // the new wx_open without reloading.
                            ConstantUtils.mUserinfoBean = users.get(0);
                        }
                    }
                    // Finishes after both the success and the refusal cases, once the stored user
                    // has been updated.
                    finish();
                }, throwable -> {
                    ToastUtils.showShort("绑定失败");
                    finish();
                });
    }
}
