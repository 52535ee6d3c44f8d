/*
 * Runs two logistics requests for a FactoryLogisticsView: wl_list with a parameter map and wltype
 * with none. Both use the attach check, loading, subscribe, report and hide-loading sequence. Both
 * results carry a FactoryLogisticsBean and go to the same onSuccess, so the view cannot tell them
 * apart by callback and must use their content or the order of its own calls.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.FactoryLogisticsModel;

import java.util.Map;

public class FactoryLogisticsPresenter extends BasePresenter<MainCuntract.FactoryLogisticsView> implements MainCuntract.FactoryLogisticsPresenter {

    MainCuntract.FactoryLogisticsModel model = new FactoryLogisticsModel();

    @Override
    public void wl_list(Map<String, String> map) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.wl_list(map)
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
    public void wltype() {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        // wltype needs no parameters; the model calls the API with only the user token.
        model.wltype()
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
