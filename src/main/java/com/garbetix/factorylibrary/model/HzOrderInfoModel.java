/*
 * Groups three requests driven by the caller's map: hzorder_info loads HzOrderInfoBean details,
 * while zxorder_info and wc_order return NullBean payloads. Two of these interface names differ
 * from the API calls they reach.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.HzOrderInfoBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class HzOrderInfoModel implements MainCuntract.HzOrderInfoModel {
    @Override
    public Flowable<BaseObjectBean<HzOrderInfoBean>> hzorder_info(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).hzorder_info(map);
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> zxorder_info(Map<String, String> map) {
        // zxorder_info sends the API's cancel_order request.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).cancel_order(map);
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> wc_order(Map<String, String> map) {
        // wc_order sends the API's hzwc_order request.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).hzwc_order(map);
    }
}
