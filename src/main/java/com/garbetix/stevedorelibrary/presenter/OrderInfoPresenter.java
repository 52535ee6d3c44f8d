/*
 * Fetches an order list and a single order's detail from the model, each driven by the caller's
 * string map. Both calls return early when no view is attached, bracket the request with
 * showLoading and hideLoading, and report failures through onError.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.OrderInfoModel;

import java.util.Map;

/**
 * Presenter for the order list and order detail. The two results go to onSuccess and onInfoSuccess.
 */
public class OrderInfoPresenter extends BasePresenter<MainCuntract.OrderInfoView> implements MainCuntract.OrderInfoPresenter {

    MainCuntract.OrderInfoModel model;

    public OrderInfoPresenter() {
        model=new OrderInfoModel();
    }

    @Override
    public void orders(Map<String, String> maps) {
        // The attachment check comes before showLoading, so a detached view is never called and
        // the request is never sent.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.orders(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void orderinfo(Map<String, String> maps) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.orderinfo(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(orderInfoBaseObjectBean -> {
                    // Detail results use onInfoSuccess, keeping them apart from list results even
                    // though both requests report errors on the same onError.
                    mView.onInfoSuccess(orderInfoBaseObjectBean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
