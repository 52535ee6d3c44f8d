/*
 * Presenter for the station-information screen that runs FactoryModel requests and reports the
 * results to the attached FactoryView. factory and getUserinfo follow one path: return at once
 * when no view is attached, show loading, pass the model's stream through RxScheduler.Flo_io_main
 * and the view's bindAutoDispose, then call the matching success callback or onError and hide
 * loading in either branch. uploadFile shows no loading and sends its results to the caller's
 * observer instead of the view.
 */
package com.garbetix.loginlibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.loginlibrary.model.FactoryModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class FactoryPresenter extends BasePresenter<MainCuntract.FactoryView> implements MainCuntract.FactoryPresenter {
    /**
     * One model instance serves every request this presenter makes.
     */
    MainCuntract.FactoryModel model = new FactoryModel();

    @Override
    public void factory(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.factory(map)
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
    public void getUserinfo() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getUserinfo()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseObjectBean -> {
                    mView.onUserInfoSuccess(baseObjectBean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }

    @Override
    public void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> observer) {
        if (!isViewAttached()) return;
        // Work is subscribed on the RxJava io scheduler and the observer is called on the Android
        // main thread. No view binding is applied, so the observer alone handles the reply.
        model.uploadFile(url,file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
