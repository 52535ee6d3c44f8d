/*
 * Provides EvaluateOrderPresenter with two requests: submitting an evaluation, which has a
 * NullBean payload, and loading EvaluateDataBean data. Each builds its Flowable from the API
 * client using ConstantUtils.userToken.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.EvaluateDataBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class EvaluateOrderModel implements MainCuntract.EvaluateOrderModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> evaluate(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).evaluate(map);
    }

    @Override
    public Flowable<BaseObjectBean<EvaluateDataBean>> evaluateData(Map<String, String> map) {
        // The interface method evaluateData reaches the API's mypj_info request.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).mypj_info(map);
    }
}
