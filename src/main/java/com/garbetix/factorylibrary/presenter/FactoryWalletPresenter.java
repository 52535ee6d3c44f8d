/*
 * Loads wallet information for the attached view. It shows loading, requests the data through the
 * model with the shared scheduler transformer and the view's auto-dispose binding, then passes the
 * bean or the error to the view and hides loading in either case.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.FactoryWalletModel;

public class FactoryWalletPresenter extends BasePresenter<MainCuntract.FactoryWalletView>
        implements MainCuntract.FactoryWalletPresenter {
    MainCuntract.FactoryWalletModel model = new FactoryWalletModel();

    @Override
    public void get_wallet_info() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.get_wallet_info()
                .compose(RxScheduler.Flo_io_main())
                .as((mView.bindAutoDispose()))
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
