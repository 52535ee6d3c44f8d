/*
 * Supplies two order-list requests, myorder_list and zxorder_list. Each forwards the caller's map
 * unchanged, yields FactoryOrderBean, and builds its Flowable from the API client with the current
 * user token.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryOrderBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class FactoryOrderModel implements MainCuntract.FactoryOrderModel {
    @Override
    public Flowable<BaseObjectBean<FactoryOrderBean>> myorder_list(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).myorder_list(map);
    }

    @Override
    public Flowable<BaseObjectBean<FactoryOrderBean>> zxorder_list(Map<String, String> map) {
        // The bean type is the same as myorder_list's, so a consumer has to track which request a
        // result answers.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).zxorder_list(map);
    }
}
