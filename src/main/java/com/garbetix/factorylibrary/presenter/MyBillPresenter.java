/*
 * Loads two parameterless bill lists for the attached view. Each call shows loading and subscribes
 * to the model request through the scheduler transformer and the view's auto-dispose binding. On
 * either outcome it delivers the result or error before hiding loading, and both results go to the
 * same onSuccess callback.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.MyBillModel;

public class MyBillPresenter extends BasePresenter<MainCuntract.MyBillView> implements MainCuntract.MyBillPresenter {
    MainCuntract.MyBillModel model = new MyBillModel();

    @Override
    public void myorder_zd() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.myorder_zd().compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // Delivering before hiding keeps the indicator up until the view has handled
                    // the bill data.
                    mView.onSuccess(bean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void hd_moneylist() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.hd_moneylist().compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
