/*
 * Implements MainCuntract's team model with two calls. getteam fetches the team and del_teams
 * removes members by request map. Both use an API built from ConstantUtils.userToken as it stands
 * at call time and return the Flowable directly.
 */
package com.garbetix.stevedorelibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.MyTeamBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class MyTeamModel implements MainCuntract.MyTeamModel {
    @Override
    public Flowable<BaseObjectBean<MyTeamBean>> getteam() {
      return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).getteam();
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> del_teams(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).del_teams(map);
    }
}
