/*
 * Drives the withdraw request for a CashWithdrawalView with its own CashWithdrawalModel instance.
 * It follows the same sequence as BindingAlipayPresenter: attach check, loading, subscribe,
 * report, hide loading.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.CashWithdrawalModel;

import java.util.Map;

public class CashWithdrawalPresenter extends BasePresenter<MainCuntract.CashWithdrawalView> implements MainCuntract.CashWithdrawalPresenter {
    MainCuntract.CashWithdrawalModel model = new CashWithdrawalModel();

    @Override
    public void getWithdraw(Map<String, String> map) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();

        // hideLoading follows both the success and the error callback, so the indicator clears
        // whichever way the request ends. If the view's bindAutoDispose converter disposes the
        // stream first, neither callback runs.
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
