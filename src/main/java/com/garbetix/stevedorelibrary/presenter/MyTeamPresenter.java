/*
 * Loads a team list and deletes teams through the model; each call is skipped when no view is
 * attached, otherwise it shows loading, runs the request, and hides loading after the result or
 * error is delivered.
 */
package com.garbetix.stevedorelibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.stevedorelibrary.model.MyTeamModel;

import java.util.Map;

public class MyTeamPresenter extends BasePresenter<MainCuntract.MyTeamView> implements MainCuntract.MyTeamPresenter {

    MainCuntract.MyTeamModel model;

    public MyTeamPresenter() {
        model=new MyTeamModel();
    }

    @Override
    public void getteam() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getteam()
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

    @Override
    public void del_teams(Map<String, String> maps) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.del_teams(maps)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // A deletion reports on onDelSuccess rather than onSuccess, so the view can
                    // tell a delete result from a list load; both calls send failures to the same
                    // onError.
                    mView.onDelSuccess(bean);
                    mView.hideLoading();
                },throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
