/*
 * Implements MainCuntract's withdraw-list model. It passes the request map to money_log on an API
 * built from ConstantUtils.userToken and returns the Flowable of WithdrawListBean unchanged.
 */
package com.garbetix.stevedorelibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.WithdrawListBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class WithdrawListModel implements MainCuntract.WithdrawListModel {
    @Override
    public Flowable<BaseObjectBean<WithdrawListBean>> money_log(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).money_log(map);
    }
}
