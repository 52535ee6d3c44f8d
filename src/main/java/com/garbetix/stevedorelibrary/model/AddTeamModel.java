/*
 * Implements MainCuntract's add-team model. It forwards the request map to add_teams on an API
 * built with the current ConstantUtils.userToken and returns that call's Flowable directly.
 */
package com.garbetix.stevedorelibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class AddTeamModel implements MainCuntract.AddTeamModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> add_teams(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).add_teams(map);
    }
}
