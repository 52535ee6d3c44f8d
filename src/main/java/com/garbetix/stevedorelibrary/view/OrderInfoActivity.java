/*
 * Binds an order-info screen to its presenter. The loading callbacks show and hide the base class
 * progress bar, and onError hides it too, so a failed request does not leave the bar on screen.
 */
package com.garbetix.stevedorelibrary.view;

import android.view.View;

import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.OrderInfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.presenter.OrderInfoPresenter;

public class OrderInfoActivity extends BaseMvpActivity<OrderInfoPresenter> implements MainCuntract.OrderInfoView, View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_info;
    }


    @Override
    public void initView() {
        // The presenter is created and attached here so that its result and loading callbacks
        // reach the methods below.
        mPresenter = new OrderInfoPresenter();
        mPresenter.attachView(this);
        initTitle("抢单", true);
    }

    @Override
    public void onInfoSuccess(BaseObjectBean<OrderInfoBean> responseBase) {
    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> responseBase) {

    }

    @Override
    public void showLoading() {
        showProgressBar("正在加载，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        hideProgressBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_pay_btn) {
        }
    }
}
