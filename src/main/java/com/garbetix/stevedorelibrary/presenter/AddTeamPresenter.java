/*
 * Sends a team-addition request built from the caller's string map through the model, and reports
 * the result or error to the attached view while a loading indicator is shown.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.AddTeamModel;

import java.util.Map;

public class AddTeamPresenter extends BasePresenter<MainCuntract.AddTeamView> implements MainCuntract.AddTeamPresenter {

    MainCuntract.AddTeamModel model;

    public AddTeamPresenter() {
        model=new AddTeamModel();
    }

    @Override
    public void add_teams(Map<String, String> maps) {
        // Without an attached view the call returns at once, so no request is made and no loading
        // is shown.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.add_teams(maps)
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
