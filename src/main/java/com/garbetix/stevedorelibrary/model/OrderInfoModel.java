/*
 * Implements MainCuntract's order-info model. orderinfo loads one order's details and orders
 * submits the given map. Both go through an API carrying ConstantUtils.userToken and hand back the
 * Flowable unchanged.
 */
package com.garbetix.stevedorelibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.OrderInfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class OrderInfoModel implements MainCuntract.OrderInfoModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> orders(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).orders(map);
    }

    @Override
    public Flowable<BaseObjectBean<OrderInfoBean>> orderinfo(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).orderinfo(map);
    }
}
