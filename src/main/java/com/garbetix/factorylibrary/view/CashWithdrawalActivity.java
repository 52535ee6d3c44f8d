/*
 * Lets the user enter a withdrawal amount, pick WeChat or Alipay, and start the withdrawal. The
 * balance arrives in the "money" extra and caps the amount. WeChat withdrawals go straight to the
 * presenter once getWx_open on the stored user info is non-empty. Alipay instead hands the amount
 * and balance to BindingAlipayActivity, which collects the account details and submits. A menu
 * action opens the withdrawal list screen.
 */
package com.garbetix.factorylibrary.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.CashWithdrawalPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class CashWithdrawalActivity extends BaseMvpActivity<CashWithdrawalPresenter>
        implements View.OnClickListener, MainCuntract.CashWithdrawalView {

    EditText tixianjiner;
    TextView tixian_tips;
    private ImageView ali_image, wx_image;
    /**
     * Selected channel, 1 for WeChat and 2 for Alipay; it starts at 1, and only the two option
     * views change it.
     */
    private int payType = 1;
    /**
     * Balance string from the intent, shown in the tips and compared against the entered amount.
     */
    private String money;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_withdrawal;
    }

    @Override
    public void initView() {
        initTitle("提现", true);
        mPresenter = new CashWithdrawalPresenter();
        mPresenter.attachView(this);

        tixianjiner = findViewById(R.id.tixianjiner);
        money = getIntent().getStringExtra("money");
        tixian_tips = findViewById(R.id.tixian_tips);
        tixian_tips.setText(String.format(getString(R.string.binding_money_str), money));

        findViewById(R.id.querentixian).setOnClickListener(this);
        findViewById(R.id.wx_pay_view).setOnClickListener(this);
        findViewById(R.id.ali_pay_view).setOnClickListener(this);

        ali_image = findViewById(R.id.ali_image);
        wx_image = findViewById(R.id.wx_image);
    }

    @Override
    public void showLoading() {
        showProgressBar("正在加载，请稍后……");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    /**
     * Errors are ignored here, so a failed request shows no message.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> bean) {
        ToastUtils.showShort(bean.getErrorMsg());
        // Only errorCode 1 closes the screen; other codes keep the entered amount.
        if (bean.getErrorCode() == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.querentixian) {
            String tixianmoney = tixianjiner.getText().toString().trim();
            if (TextUtils.isEmpty(tixianmoney)) {
                ToastUtils.showShort("请输入提现金额");
                return;
            }

            // The decimal keyboard also lets a lone decimal point through, which is no amount.
            if (tixianmoney.equals(".") || Double.parseDouble(tixianmoney) <= 0) {
                ToastUtils.showShort("请输入提现金额");
                return;
            }

            // Compares against the balance passed in: with balance "100.5", an input of "120" is
            // rejected, while "100.5" itself is allowed.
            if (Double.parseDouble(tixianmoney) > Double.parseDouble(money)) {
                ToastUtils.showShort("提现金额不能大于余额");
                return;
            }

            if (payType == 2) {// 支付宝
                EventUtil.open(this, "com.garbetix.factorylibrary.view.BindingAlipayActivity", new Intent()
                        .putExtra("money", getIntent().getStringExtra("money"))
                        .putExtra("tixianMoney", tixianmoney));
                // Closing this screen means that leaving the Alipay form returns to the screen
                // before this one.
                finish();
            } else {// 1 微信
                // An empty WeChat value sends the user to authorise first; no request is made, so
                // they must confirm again afterwards.
                if (TextUtils.isEmpty(ConstantUtils.mUserinfoBean.getWx_open())) {
                    EventUtil.open(this, "com.garbetix.packfull.EmpowerActivity");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("type", "1");
                params.put("price", tixianmoney);
                mPresenter.getWithdraw(params);
            }
        } else if (id == R.id.wx_pay_view) {
            // Each option sets payType and swaps the two check images, so one option shows as
            // selected.
            payType = 1;
            wx_image.setImageResource(R.mipmap.checked_image);
            ali_image.setImageResource(R.mipmap.unchecked_image);
        } else if (id == R.id.ali_pay_view) {
            payType = 2;
            wx_image.setImageResource(R.mipmap.unchecked_image);
            ali_image.setImageResource(R.mipmap.checked_image);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_tean_member2, menu);
        MenuItem addTo = menu.findItem(R.id.add_to_btn);
        // An item with its own action view does not pass clicks to onOptionsItemSelected by
        // itself, so this listener forwards them.
        addTo.getActionView().setOnClickListener(v -> onOptionsItemSelected(addTo));
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_to_btn) {
            EventUtil.open(this, "com.garbetix.stevedorelibrary.view.WithdrawListActivity");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
