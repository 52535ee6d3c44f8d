/*
 * Wraps the API's payOrder request, sending the caller's map and returning a Flowable of PayBean;
 * the client is obtained with ConstantUtils.userToken on each call.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.PayBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class PayTypeModel implements MainCuntract.PayTypeModel {
    @Override
    public Flowable<BaseObjectBean<PayBean>> payOrder(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).payOrder(map);
    }
}
