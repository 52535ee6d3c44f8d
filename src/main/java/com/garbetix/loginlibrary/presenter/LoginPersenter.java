/*
 * Sends the login form and verification-code requests to LoginModel and reports back to the
 * LoginView. Each method does nothing when no view is attached, shows loading, then calls
 * onSuccess or onCodeSuccess on success and onError on failure. It hides loading afterwards in
 * both branches.
 */
package com.garbetix.loginlibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.loginlibrary.model.LoginModel;

import java.util.Map;

/**
 * Describe 登陆
 */
public class LoginPersenter extends BasePresenter<MainCuntract.LoginView> implements MainCuntract.LoginPresenter {
    /**
     * Each presenter builds its own model, and the maps from the view are handed to it unchanged.
     */
    private MainCuntract.LoginModel model = new LoginModel();
    @Override
    public void login(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.login(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(loginBean -> {
                    mView.onSuccess(loginBean);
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
