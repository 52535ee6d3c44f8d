package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryEvaluateBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

/**
 * Loads the evaluation list, which takes no parameters beyond the user token.
 */
public class FactoryEvaluateModel implements MainCuntract.FactoryEvaluateModel {
    @Override
    public Flowable<BaseObjectBean<FactoryEvaluateBean>> mypj_list() {
        // The list is scoped only by the token in ConstantUtils.userToken.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).mypj_list();
    }
}
