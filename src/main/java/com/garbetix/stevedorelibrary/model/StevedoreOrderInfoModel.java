/*
 * Implements MainCuntract's stevedore order-detail model. wc_order submits the request map, and
 * order_info loads details. Both go through an API carrying ConstantUtils.userToken.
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

public class StevedoreOrderInfoModel implements MainCuntract.StevedoreOrderInfoModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> wc_order(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).wc_order(map);
    }

    @Override
    public Flowable<BaseObjectBean<OrderInfoBean>> order_info(Map<String, String> map) {
        // The contract method order_info is served by the API's zxorder_info call, not an
        // order_info call.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).zxorder_info(map);
    }
}
