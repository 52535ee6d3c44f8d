/*
 * Lets the user pick one of three payment routes for an order, asks the server to pay it, then
 * completes the payment through the chosen route. initView reads the order id, price and balance
 * from the launching Intent. The selector buttons set payType, and the pay button sends it with
 * the order to the presenter. onSuccess branches on the same payType: type 3 finishes at once and
 * broadcasts "com.garbetix.pay", type 1 hands the server's signed fields to the WeChat SDK, and
 * type 2 runs the Alipay SDK on a worker thread and returns its result through mHandler.
 */
package com.garbetix.factorylibrary.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garbetix.baselib.AuthResult;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.PayBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.PayTypePresenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PayTypeActivity extends BaseMvpActivity<PayTypePresenter> implements MainCuntract.PayTypeView,View.OnClickListener {
    ImageView checked_wallet;
    ImageView checked_ali;
    ImageView checked_wx;
    TextView wallet_balance;
    TextView order_money;
    IWXAPI iwxapi;
    /**
     * Selected route: 0 means none yet, btn1 sets 3, btn2 sets 1 and btn3 sets 2. The value is
     * sent as "types" and read again in onSuccess, so both must agree.
     */
    int payType=0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_type;
    }
    @Override
    public void initView() {
        mPresenter=new PayTypePresenter();
        mPresenter.attachView(this);
        iwxapi = WXAPIFactory.createWXAPI(this,ConstantUtils.WXAPPKEY);
        iwxapi.registerApp(ConstantUtils.WXAPPKEY);
        initTitle("选择支付方式",true);
        checked_wallet=findViewById(R.id.checked_wallet);
        checked_ali=findViewById(R.id.checked_ali);
        checked_wx=findViewById(R.id.checked_wx);
        wallet_balance=findViewById(R.id.wallet_balance);
        // getStringExtra returns null for a missing extra, which string concatenation shows as the
        // text "null".
        wallet_balance.setText("可用余额"+getIntent().getStringExtra("money")+"元");
        order_money=findViewById(R.id.order_money);
        order_money.setText("￥"+getIntent().getStringExtra("payprice"));
        findViewById(R.id.to_pay_btn).setOnClickListener(this);
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garbetix.pay");
        // Registered here and unregistered in onDestroy; a "com.garbetix.pay" broadcast closes this
        // screen.
        registerReceiver(mReceiver,intentFilter);
    }


    @Override
    public void onSuccess(BaseObjectBean<PayBean> bean) {
        // An error code of 1 is the only case treated as accepted; anything else just shows the
        // server's message.
        if (bean.getErrorCode()==1){
            if (payType==3){
                ToastUtils.showShort(bean.getErrorMsg());
                Intent intent = new  Intent();
                // The broadcast also reaches this activity's own mReceiver, and any other instance
                // registered for the action, so those finish too.
                intent.setAction("com.garbetix.pay");
                sendBroadcast(intent);
                finish();
            }else if (payType==1){
                // Builds the WeChat request from the server's signed fields; timeStamp becomes a
                // string by concatenation because the request field is a String.
                Runnable payRunnable = () -> {
                    PayReq req = new PayReq();
                    req.appId =bean.getResult().getWeixin().getAppid();
                    req.partnerId = bean.getResult().getWeixin().getMch_id();
                    req.prepayId = bean.getResult().getWeixin().getPrepay_id();
                    req.packageValue= bean.getResult().getWeixin().getPackageX();
                    req.nonceStr= bean.getResult().getWeixin().getNonce_str();
                    req.timeStamp= bean.getResult().getWeixin().getTimestamp()+"";
                    req.sign= bean.getResult().getWeixin().getSign();
                    if (!iwxapi.sendReq(req)){
                        ToastUtils.showShort("支付异常");
                        return;
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }else if (payType==2){
                // The order string is read before the worker starts; payV2 blocks until the Alipay
                // flow ends, so it runs on its own thread.
                String ali=bean.getResult().getAli();
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(PayTypeActivity.this);
                    Map<String, String> result = alipay.payV2(ali, true);
                    // The result map travels back as message 1, so handleMessage on the main
                    // thread decides the outcome and calls finish.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }else {
            ToastUtils.showShort(bean.getErrorMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils.showShort("网络异常");
    }
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
    @Override
    public void onClick(View view) {
        // Tapping pay while payType is still 0 only shows a prompt, and nothing is sent.
        if (view.getId()==R.id.to_pay_btn){
            if (payType==0){
                ToastUtils.showShort("请选择支付方式");
                return;
            }
            // Example: after btn3 the request carries types "2", so onSuccess later takes the
            // Alipay branch for the same order id and price extras.
            Map map = new HashMap();
            map.put("order_id",getIntent().getStringExtra("orderid"));
            map.put("money",getIntent().getStringExtra("payprice"));
            map.put("types",payType+"");
            mPresenter.payOrder(map);
        }else if (view.getId()==R.id.btn1){
            payType=3;
            // Each selector checks exactly one of the three images and clears the other two,
            // keeping the display in step with payType.
            checked_ali.setImageResource(R.mipmap.unchecked_image);
            checked_wx.setImageResource(R.mipmap.unchecked_image);
            checked_wallet.setImageResource(R.mipmap.checked_image);
        }else if (view.getId()==R.id.btn2){
            payType=1;
            checked_ali.setImageResource(R.mipmap.unchecked_image);
            checked_wx.setImageResource(R.mipmap.checked_image);
            checked_wallet.setImageResource(R.mipmap.unchecked_image);
        }else if (view.getId()==R.id.btn3){
            payType=2;
            checked_ali.setImageResource(R.mipmap.checked_image);
            checked_wx.setImageResource(R.mipmap.unchecked_image);
            checked_wallet.setImageResource(R.mipmap.unchecked_image);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus 为“9000”或 resultCode 为“200”时视为支付成功
                    if (TextUtils.equals(resultStatus, "9000")||TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showLong("支付成功");
                        // Alipay success closes only this screen; unlike the type 3 branch, it
                        // sends no "com.garbetix.pay" broadcast.
                        finish();
                    } else {
                        ToastUtils.showLong("支付失败");

                    }
                    break;
            }
        };
    };
    BroadcastReceiver mReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "com.garbetix.pay")){
                PayTypeActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is assigned at construction, so this check always passes and the receiver
        // registered in initView is removed.
        if (mReceiver!=null) unregisterReceiver(mReceiver);

    }
}
