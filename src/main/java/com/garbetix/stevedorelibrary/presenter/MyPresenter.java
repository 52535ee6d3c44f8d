/*
 * Backs a personal page with three view-driven requests and one upload. The three requests share
 * one pattern: skip when no view is attached, show loading, run the model call through the
 * RxScheduler transformer and the view's auto-dispose converter, then deliver the result or error
 * and hide loading. The upload leaves threading to explicit schedulers and all reporting to the
 * caller's observer.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.MyModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Presenter for the personal page. Each request reports through its own view callback: onSuccess,
 * onMoneySuccess or onInformationSuccess.
 */
public class MyPresenter extends BasePresenter<MainCuntract.MyView> implements MainCuntract.MyPresenter {

    MainCuntract.MyModel model;

    public MyPresenter() {
        model=new MyModel();
    }


    @Override
    public void telephoneNumbers() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.telephoneNumbers()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    // hideLoading follows the result callback in both branches, so the indicator
                    // ends whether the request succeeds or fails.
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void getMoneyinfo() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getMoneyinfo()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    mView.onMoneySuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void information(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
        // The map is passed to the model unchanged; this presenter adds no keys and checks none.
        model.information(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    mView.onInformationSuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> observer) {
        // Uploads show no loading and skip the view's auto-dispose converter: the request is
        // subscribed on Schedulers.io, delivered on the Android main thread, and every event goes
        // to the supplied observer, which holds the subscription.
        if (!isViewAttached()) return;
        model.uploadFile(url,file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
