/*
 * Submits a payment order built from the caller's map. When a view is attached it shows loading,
 * sends the map to the model, and reports the bean or error back to the view, hiding loading
 * afterwards in both cases.
 */
package com.garbetix.factorylibrary.presenter;

import com.garbetix.baselib.base.BasePresenter;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RxScheduler;
import com.garbetix.factorylibrary.model.PayTypeModel;

import java.util.Map;

public class PayTypePresenter extends BasePresenter<MainCuntract.PayTypeView> implements MainCuntract.PayTypePresenter {

    MainCuntract.PayTypeModel model = new PayTypeModel();
    @Override
    public void payOrder(Map<String, String> map) {
        if (!isViewAttached()) return;
        mView.showLoading();
         model.payOrder(map).compose(RxScheduler.Flo_io_main())
                 .as(mView.bindAutoDispose())
                 .subscribe(bean -> {
                     mView.onSuccess(bean);
                     mView.hideLoading();
                 }, throwable -> {
                     mView.onError(throwable);
                     mView.hideLoading();
                 });
    }
}
