package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryEvaluateBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

/**
 * Loads a page of the evaluation list.
 */
public class FactoryEvaluateModel implements MainCuntract.FactoryEvaluateModel {
    @Override
    public Flowable<BaseObjectBean<FactoryEvaluateBean>> mypj_list(Map<String, String> map) {
        // The list is scoped by the token in ConstantUtils.userToken; map holds the page_id.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).mypj_list(map);
    }
}
