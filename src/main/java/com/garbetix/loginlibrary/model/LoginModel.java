/*
 * Supplies login, answered with a RegistrationBean, and the verification-code request, both
 * through the RetrofitClient singleton's token-free getApi; the maps are passed to the API as
 * given.
 */
package com.garbetix.loginlibrary.model;

import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.RegistrationBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class LoginModel implements MainCuntract.LoginModel{
    @Override
    public Flowable<BaseObjectBean<RegistrationBean>> login(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi().login(map);
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> getVerificationCode(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi().getVerificationCode(map);
    }
}
