/*
 * Submits the caller's string map to the model to create a team, then hands the result or the
 * error to the view between showLoading and hideLoading.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.EstablishTeamModel;

import java.util.Map;

public class EstablishTeamPresenter extends BasePresenter<MainCuntract.EstablishTeamView>implements MainCuntract.EstablishTeamPresenter {

    MainCuntract.EstablishTeamModel model;

    public EstablishTeamPresenter() {
        model = new EstablishTeamModel();
    }

    @Override
    public void establish_team(Map<String, String> maps) {
        if (!isViewAttached()) return;
        mView.showLoading();
        // The request passes through the shared RxScheduler transformer and then the view's
        // auto-dispose converter before subscribing, so the view's binding decides when the
        // subscription ends.
        model.establish_team(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    mView.onSuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
