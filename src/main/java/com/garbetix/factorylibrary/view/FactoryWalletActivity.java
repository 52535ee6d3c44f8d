/*
 * Shows the account's wallet balance, reloading it through the presenter each time the screen
 * starts and keeping the last value. The withdrawal button and an action-view menu item open
 * further screens through EventUtil.open: the button passes the balance as "money", the menu item
 * passes a type of 1.
 */
package com.garbetix.factorylibrary.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryWalletBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.FactoryWalletPresenter;

public class FactoryWalletActivity extends BaseMvpActivity<FactoryWalletPresenter> implements MainCuntract.FactoryWalletView {
    TextView zhanghuyue;
    /**
     * Balance text from the last successful load; null until then, so a tap before the first
     * result passes a null "money" extra.
     */
    String tixianMoney;

    @Override
    public int getLayoutId() {
        return R.layout.activity_factory_wallet;
    }

    @Override
    public void initView() {
        mPresenter = new FactoryWalletPresenter();
        mPresenter.attachView(this);
        initTitle("我的钱包", true);
        zhanghuyue = findViewById(R.id.zhanghuyue);
        findViewById(R.id.shenqing_tixian).setOnClickListener(v -> {
            EventUtil.open(this, "com.garbetix.factorylibrary.view.CashWithdrawalActivity", new Intent().putExtra("money", tixianMoney));
        });
    }

    @Override
    public void showLoading() {
        showProgressBar("正在加载，请稍后。。。");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart instead of initView refreshes the balance whenever the screen comes
        // back into view, for example on returning from another screen.
        mPresenter.get_wallet_info();
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        // Only the progress bar is hidden; the balance keeps its previous text.
        hideProgressBar();
    }

    @Override
    public void onSuccess(BaseObjectBean<FactoryWalletBean> bean) {
        if (bean.getErrorCode() == 1) {
            zhanghuyue.setText("￥" + bean.getResult().getMoney());
            tixianMoney = bean.getResult().getMoney();
        } else {
            ToastUtils.showShort(bean.getErrorMsg());
            // A failed code shows the message and then closes the screen.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_tean_member1, menu);
        MenuItem item_add_tean_member = menu.findItem(R.id.add_to_btn);
// 在MenuItem下设置一个按钮就好了
        item_add_tean_member.getActionView().setOnClickListener(v -> onOptionsItemSelected(item_add_tean_member));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 按钮的点击事件
        if (item.getItemId() == R.id.add_to_btn) {
            //此处进入账单界面
            EventUtil.open(this, "com.garbetix.factorylibrary.view.MyBillActivity", new Intent().putExtra("type", 1));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
