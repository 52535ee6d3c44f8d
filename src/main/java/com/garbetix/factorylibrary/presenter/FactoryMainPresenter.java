/*
 * Sends the information request through the guarded loading flow and starts file uploads for a
 * FactoryMainView. information reports through onSuccess or onError and then hides loading, while
 * uploadFile hands its response stream to an observer the caller supplies.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.FactoryMainModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class FactoryMainPresenter extends BasePresenter<MainCuntract.FactoryMainView> implements MainCuntract.FactoryMainPresenter {

    MainCuntract.FactoryMainModel model = new FactoryMainModel();

    @Override
    public void information(Map<String, String> map) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.information(map)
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

    @Override
    public void uploadFile(String url, MultipartBody.Part body, FileDownLoadObserver<ResponseBody> callBack) {
        // A detached view still stops the upload from starting, even though the result goes to
        // callBack rather than to the view.
        if (!isViewAttached()) {
            return;
        }
        // The upload is subscribed on Schedulers.io() and delivered on the Android main thread.
        // There is no loading indicator and no bindAutoDispose here, so callBack alone handles the
        // ResponseBody or the error.
        model.uploadFile(url,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }
}
