/*
 * Collects an Alipay account and name and submits a withdrawal for the amount chosen on the
 * previous screen. initView must run first, since it attaches the presenter and reads the
 * "tixianMoney" and "money" extras used for display and for the request. A click on the withdraw
 * button checks both fields, builds the request map and passes it to the presenter. The server
 * reply then shows as a toast and closes the screen on success.
 */
package com.garbetix.factorylibrary.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.BindingAlipayPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定支付宝
 */
public class BindingAlipayActivity extends BaseMvpActivity<BindingAlipayPresenter> implements MainCuntract.BindingAlipayView, View.OnClickListener {

    private EditText ali_pay_account, ali_pay_name;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_alipay;
    }

    @Override
    public void initView() {
        // The presenter is attached before the button listener is set, so onClick can rely on
        // mPresenter being present.
        mPresenter = new BindingAlipayPresenter();
        mPresenter.attachView(this);
        initTitle("提现到支付宝", true);

        ali_pay_account = findViewById(R.id.ali_pay_account);
        ali_pay_name = findViewById(R.id.ali_pay_name);

        TextView tixianjiner = findViewById(R.id.tixianjiner);
        tixianjiner.setText(getIntent().getStringExtra("tixianMoney"));

        TextView zhanghuyuer = findViewById(R.id.zhanghuyuer);
        zhanghuyuer.setText("当前账户余额" + getIntent().getStringExtra("money") + "元");

        findViewById(R.id.tixian_btn).setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        showProgressBar("请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> bean) {
        ToastUtils.showShort(bean.getErrorMsg());
        // Only errorCode 1 closes the screen; any other code leaves the entered account and name
        // in place to correct.
        if (bean.getErrorCode() == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tixian_btn) {
            String alipay_number = ali_pay_account.getText().toString().trim();
            String alipay_name = ali_pay_name.getText().toString().trim();

            if (TextUtils.isEmpty(alipay_number)) {
                ToastUtils.showShort("支付宝账号不能为空");
                return;
            }
            if (TextUtils.isEmpty(alipay_name)) {
                ToastUtils.showShort("支付宝姓名不能为空");
                return;
            }

            Map<String, String> params = new HashMap<>();
            // Type "2" goes with the Alipay account fields; the WeChat path in
            // CashWithdrawalActivity sends "1" with only a price.
            params.put("type", "2");
            params.put("price", getIntent().getStringExtra("tixianMoney"));
            params.put("zfb", alipay_number);
            params.put("zfbname", alipay_name);

            mPresenter.getWithdraw(params);
        }
    }

}
