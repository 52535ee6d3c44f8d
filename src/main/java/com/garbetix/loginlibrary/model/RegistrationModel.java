/*
 * Supplies registration, answered with a RegistrationBean as login is, and the same
 * verification-code request LoginModel uses, both through the RetrofitClient singleton's
 * token-free getApi.
 */
package com.garbetix.loginlibrary.model;

import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.RegistrationBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class RegistrationModel implements MainCuntract.RegistrationModel{
    @Override
    public Flowable<BaseObjectBean<RegistrationBean>> registration(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi().register(map);
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> getVerificationCode(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi().getVerificationCode(map);
    }
}
