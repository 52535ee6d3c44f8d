/*
 * Implements MainCuntract's establish-team model. It passes the request map to establish_team on
 * an API built from ConstantUtils.userToken, read at each call, and returns the Flowable
 * unchanged.
 */
package com.garbetix.stevedorelibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class EstablishTeamModel implements MainCuntract.EstablishTeamModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> establish_team(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).establish_team(map);
    }
}
