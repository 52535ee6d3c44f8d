/*
 * Supplies the password-reset and verification-code requests through the RetrofitClient
 * singleton's getApi with no token, unlike the token-taking variant used by FactoryModel and
 * StevedoreModel.
 */
package com.garbetix.loginlibrary.model;

import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class ForgetModel implements MainCuntract.ForgetModel{
    @Override
    public Flowable<BaseObjectBean<NullBean>> forget(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi().forgetpassword(map);
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> getVerificationCode(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi().getVerificationCode(map);
    }
}
