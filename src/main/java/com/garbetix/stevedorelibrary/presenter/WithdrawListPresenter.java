/*
 * Requests a money log from the model with the caller's string map and passes the result to
 * onSuccess or the error to onError, hiding loading after either outcome.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.WithdrawListModel;

import java.util.Map;

public class WithdrawListPresenter extends BasePresenter<MainCuntract.WithdrawListView> implements MainCuntract.WithdrawListPresenter {

    MainCuntract.WithdrawListModel model;

    public WithdrawListPresenter() {
        model=new WithdrawListModel();
    }

    @Override
    public void money_log(Map<String, String> maps) {
        // With no view attached the call returns silently, with no request and no loading
        // indicator.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.money_log(maps)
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
}
