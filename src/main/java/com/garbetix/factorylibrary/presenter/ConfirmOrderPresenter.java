/*
 * Runs three order requests for a ConfirmOrderView, and all three follow one pattern. Each returns
 * early if no view is attached, shows loading, and subscribes to the ConfirmOrderModel Flowable.
 * It then passes the result to a request-specific callback or the error to onError, and hides
 * loading.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.ConfirmOrderModel;

import java.util.Map;

public class ConfirmOrderPresenter extends BasePresenter<MainCuntract.ConfirmOrderView> implements MainCuntract.ConfirmOrderPresenter {
    MainCuntract.ConfirmOrderModel model = new ConfirmOrderModel();

    @Override
    public void publishSkill(Map<String, String> map) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.publishSkill(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // publishSkill's CofirmBean result goes to onSuccess, and loading is hidden
                    // only after the view has handled it.
                    mView.onSuccess(bean);
                    mView.hideLoading();
                }, e -> {
                    // Failures from all three requests go to this same onError, so the callback
                    // alone does not say which request failed.
                    mView.onError(e);
                    mView.hideLoading();
                });
    }

    @Override
    public void orderinfo(Map<String, String> map) {
        // Same early return as publishSkill: without an attached view, no request starts.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.orderinfo(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // Order details go to onOrderInfoSuccess, not onSuccess, which publishSkill
                    // uses.
                    mView.onOrderInfoSuccess(bean);
                    mView.hideLoading();
                }, e -> {
                    mView.onError(e);
                    mView.hideLoading();
                });
    }

    @Override
    public void orders(Map<String, String> map) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.orders(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // Placing the order reports through onOrderSuccess, separately from the other
                    // two results.
                    mView.onOrderSuccess(bean);
                    mView.hideLoading();
                }, e -> {
                    mView.onError(e);
                    mView.hideLoading();
                });
    }
}
