/*
 * Drives one order-detail screen through three model requests that share a pattern: skip when no
 * view is attached, show loading, subscribe with the scheduler transformer and the view's
 * auto-dispose binding, and hide loading after the result or error reaches the view. hzorder_info
 * reports to onSuccess, while zxorder_info and wc_order both report to onWcSuccess, so the view
 * treats those two results alike.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.HzOrderInfoModel;

import java.util.Map;

public class HzOrderInfoPresenter extends BasePresenter<MainCuntract.HzOrderInfoView>
        implements MainCuntract.HzOrderInfoPresenter {
    MainCuntract.HzOrderInfoModel model = new HzOrderInfoModel();
    @Override
    public void hzorder_info(Map<String, String> params) {
        // Returning here also skips showLoading, so no indicator is started for a detached view.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.hzorder_info(params)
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
    public void zxorder_info(Map<String, String> params) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.zxorder_info(params)
                .compose(RxScheduler.Flo_io_main())
                .as((mView.bindAutoDispose()))
                .subscribe(bean -> {
                    // Routed to onWcSuccess rather than onSuccess, matching wc_order below.
                    mView.onWcSuccess(bean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void wc_order(Map<String, String> params) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.wc_order(params)
                .compose(RxScheduler.Flo_io_main())
                .as((mView.bindAutoDispose()))
                .subscribe(bean -> {
                    mView.onWcSuccess(bean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
