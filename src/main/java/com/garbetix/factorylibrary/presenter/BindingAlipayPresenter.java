/*
 * Drives the withdraw request for a BindingAlipayView. It checks that the view is attached, shows
 * loading, subscribes to BindingAlipayModel's Flowable, then gives the bean or the error to the
 * view before hiding loading. Each presenter creates its own model.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.BindingAlipayModel;

import java.util.Map;

public class BindingAlipayPresenter extends BasePresenter<MainCuntract.BindingAlipayView> implements MainCuntract.BindingAlipayPresenter {
    MainCuntract.BindingAlipayModel model = new BindingAlipayModel();

    @Override
    public void getWithdraw(Map<String, String> map) {
        // If no view is attached, no request is made and loading is never shown.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.getWithdraw(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    mView.hideLoading();
                }, e -> {
                    mView.onError(e);
                    mView.hideLoading();
                });
    }
}
