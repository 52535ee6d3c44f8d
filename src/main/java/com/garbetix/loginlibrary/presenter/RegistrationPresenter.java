/*
 * Presenter for the registration screen. registration submits the sign-up form and
 * getVerificationCode requests a code, both through RegistrationModel. Each returns without a
 * request when no view is attached. Otherwise it shows loading, reports onSuccess or
 * onCodeSuccess, or onError on failure, and hides loading after either outcome.
 */
package com.garbetix.loginlibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.loginlibrary.model.RegistrationModel;

import java.util.Map;

public class RegistrationPresenter extends BasePresenter<MainCuntract.RegistrationView> implements MainCuntract.RegistrationPresenter {
    /**
     * A model per presenter instance; the view's maps are passed to it without checks here.
     */
    MainCuntract.RegistrationModel model = new RegistrationModel();
    @Override
    public void registration(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.registration(map)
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
