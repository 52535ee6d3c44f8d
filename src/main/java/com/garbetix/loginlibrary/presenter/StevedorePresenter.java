/*
 * Presenter for the stevedore-information screen, mirroring the station presenter with
 * StevedoreModel. stevedore and getUserinfo guard on an attached view, show loading, route the
 * model's stream through RxScheduler.Flo_io_main and the view's bindAutoDispose, then call
 * onSuccess or onUserInfoSuccess, or onError on failure, and hide loading in both branches.
 * uploadFile skips loading and the view callbacks, and its results go only to the observer the
 * caller supplies.
 */
package com.garbetix.loginlibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.loginlibrary.model.StevedoreModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class StevedorePresenter extends BasePresenter<MainCuntract.StevedoreView> implements MainCuntract.StevedorePresenter {
    /**
     * One model instance serves all three requests of this presenter.
     */
    MainCuntract.StevedoreModel model = new StevedoreModel();

    @Override
    public void stevedore(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.stevedore(map).compose(RxScheduler.Flo_io_main())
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
        // Subscribes on the RxJava io scheduler and delivers to the observer on the Android main
        // thread. Nothing ties this stream to the view's lifecycle, unlike the other two methods.
        model.uploadFile(url, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
