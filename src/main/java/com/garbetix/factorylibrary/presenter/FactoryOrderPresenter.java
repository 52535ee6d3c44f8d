/*
 * Fetches two kinds of order lists for an attached view and hands each result back to it. Both
 * methods follow the same sequence: return early when no view is attached, show loading, run the
 * model request through the scheduler transformer and the view's auto-dispose binding, then
 * deliver either the bean or the error before hiding the loading indicator.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.FactoryOrderModel;

import java.util.Map;

public class FactoryOrderPresenter extends BasePresenter<MainCuntract.FactoryOrderView>
        implements MainCuntract.FactoryOrderPresenter {
    /**
     * Model created with the presenter and shared by both list calls.
     */
    MainCuntract.FactoryOrderModel model = new FactoryOrderModel();
    @Override
    public void myorder_list(Map<String, String> params) {
        if (!isViewAttached()) return;

        mView.showLoading();
        model.myorder_list(params)
                .compose(RxScheduler.Flo_io_main())
                .as((mView.bindAutoDispose()))
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void zxorder_list(Map<String, String> params) {
        // Results land in the same onSuccess callback as myorder_list, so the view handles both
        // lists with one method.
        if (!isViewAttached()) return;

        mView.showLoading();
        model.zxorder_list(params)
                .compose(RxScheduler.Flo_io_main())
                .as((mView.bindAutoDispose()))
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
