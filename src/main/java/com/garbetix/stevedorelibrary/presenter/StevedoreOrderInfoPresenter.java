/*
 * Serves an order-detail screen: order_info fetches one order's detail and wc_order sends a second
 * order request, both passing the caller's string map to the model as given. Each call returns
 * early without a view, wraps the request in showLoading and hideLoading, and sends failures to
 * onError.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.StevedoreOrderInfoModel;

import java.util.Map;

public class StevedoreOrderInfoPresenter extends BasePresenter<MainCuntract.StevedoreOrderInfoView> implements MainCuntract.StevedoreOrderInfoPresenter {

    MainCuntract.StevedoreOrderInfoModel model;

    public StevedoreOrderInfoPresenter() {
        model=new StevedoreOrderInfoModel();
    }

    @Override
    public void wc_order(Map<String, String> maps) {
        // The check precedes showLoading, so a detached view is never called and no request goes
        // out.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.wc_order(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // The wc_order result goes to onSuccess and the detail goes to
                    // onOrderInfoSuccess, so each reaches its own handler.
                    mView.onSuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void order_info(Map<String, String> maps) {
        if (!isViewAttached()) return;
        mView.showLoading();
        // The request runs through the same RxScheduler transformer and auto-dispose converter as
        // wc_order, so both are scheduled and disposed the same way.
        model.order_info(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(orderInfoBaseObjectBean -> {
                    mView.onOrderInfoSuccess(orderInfoBaseObjectBean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
