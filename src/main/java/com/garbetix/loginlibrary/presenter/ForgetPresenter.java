/*
 * Presenter for the password-reset screen. forget submits the reset form and getVerificationCode
 * asks for a code, each passing its map to ForgetModel as given. Both return early when no view is
 * attached and otherwise show loading. On completion each calls either its own success callback
 * (onSuccess or onCodeSuccess) or onError, then hideLoading, so the indicator clears on either
 * outcome.
 */
package com.garbetix.loginlibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.loginlibrary.model.ForgetModel;

import java.util.Map;

public class ForgetPresenter extends BasePresenter<MainCuntract.ForgetView> implements MainCuntract.ForgetPresenter {
    /**
     * One model instance serves both requests for the life of the presenter.
     */
    private MainCuntract.ForgetModel model = new ForgetModel();
    @Override
    public void forget(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.forget(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseObjectBean -> {
                    mView.onSuccess(baseObjectBean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void getVerificationCode(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getVerificationCode(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseObjectBean -> {
                    mView.onCodeSuccess(baseObjectBean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
