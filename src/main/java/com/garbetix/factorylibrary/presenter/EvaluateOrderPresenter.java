/*
 * Handles submitting an evaluation and loading evaluation data for an EvaluateOrderView. Both go
 * through the same guarded sequence: skip if no view is attached, show loading, subscribe to the
 * EvaluateOrderModel Flowable, report the result or error, then hide loading.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.EvaluateOrderModel;

import java.util.Map;

public class EvaluateOrderPresenter extends BasePresenter<MainCuntract.EvaluateOrderView> implements MainCuntract.EvaluateOrderPresenter {

   /**
    * The model is created with the presenter and shared by both methods.
    */
   MainCuntract.EvaluateOrderModel model = new EvaluateOrderModel();

    @Override
    public void evaluate(Map<String, String> map) {
        if (!isViewAttached()){
            return;
        }
        mView.showLoading();

        model.evaluate(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // The submission result is a BaseObjectBean wrapping a NullBean.
                    mView.onSuccess(bean);
                    mView.hideLoading();
                },e -> {
                    // Both requests report failures through this same onError.
                    mView.onError(e);
                    mView.hideLoading();
                });
    }

    @Override
    public void evaluateData(Map<String, String> map) {
        if (!isViewAttached()){
            return;
        }
        mView.showLoading();
        model.evaluateData(map)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(bean -> {
                    // Evaluation data goes to onEvaluateDataSuccess, which is separate from
                    // onSuccess used after submitting.
                    mView.onEvaluateDataSuccess(bean);
                    mView.hideLoading();
                },e -> {
                    mView.onError(e);
                    mView.hideLoading();
                });
    }
}
