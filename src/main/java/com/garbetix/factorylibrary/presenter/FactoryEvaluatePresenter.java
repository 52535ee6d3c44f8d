/*
 * Loads a page of evaluations for a FactoryEvaluateView. When a view is attached, it shows loading
 * and subscribes to FactoryEvaluateModel.mypj_list with the caller's map. It then sends the bean
 * or the error to the view and hides loading afterwards.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.FactoryEvaluateModel;

import java.util.Map;

public class FactoryEvaluatePresenter extends BasePresenter<MainCuntract.FactoryEvaluateView> implements MainCuntract.FactoryEvaluatePresenter {
    MainCuntract.FactoryEvaluateModel model = new FactoryEvaluateModel();

    @Override
    public void mypj_list(Map<String, String> map) {
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        // The map is passed through untouched, so paging values come entirely from the caller.
        model.mypj_list(map)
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
