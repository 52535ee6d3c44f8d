/*
 * Groups three order requests, publishSkill, orderinfo and orders, that ConfirmOrderPresenter
 * subscribes to. Each one builds its Flowable from the API client using the current
 * ConstantUtils.userToken and passes the caller's map through.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.CofirmBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.OrderInfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class ConfirmOrderModel implements MainCuntract.ConfirmOrderModel {
    @Override
    public Flowable<BaseObjectBean<CofirmBean>> publishSkill(Map<String, String> map) {
        // The result carries a CofirmBean, while orders returns a NullBean payload.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).publishSkill(map);
    }

    @Override
    public Flowable<BaseObjectBean<OrderInfoBean>> orderinfo(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).orderinfo(map);
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> orders(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).orders(map);
    }
}
