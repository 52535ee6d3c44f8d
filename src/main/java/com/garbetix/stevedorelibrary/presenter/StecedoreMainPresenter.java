/*
 * Drives a main screen that loads an order list, loads information, and uploads a file through the
 * model. The two loads show loading, pass the model call through the RxScheduler transformer and
 * the view's auto-dispose converter, then report and hide loading; the upload sets its own
 * threading and reports only to the caller's observer.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.StecedoreMainModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class StecedoreMainPresenter extends BasePresenter<MainCuntract.StecedoreMainView>implements MainCuntract.StecedoreMainPresenter {

    MainCuntract.StecedoreMainModel model;

    public StecedoreMainPresenter() {
        model=new StecedoreMainModel();
    }

    @Override
    public void order_list(Map<String, String> maps) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.order_list(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // Order-list results and errors both end with hideLoading, so the indicator
                    // clears on either outcome.
                    mView.onSuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void information(Map<String, String> maps) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.information(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // The information result goes to onInformationSuccess, separate from the
                    // order-list onSuccess.
                    mView.onInformationSuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> observer) {
        if (!isViewAttached()) return;
        // The upload makes no showLoading call and uses no view converter; the request is
        // subscribed on Schedulers.io and observed on the Android main thread, so the observer's
        // callbacks run on the main thread and may update views directly.
        model.uploadFile(url,file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
