/*
 * Supplies two parameterless bill requests, myorder_zd and hd_moneylist, each yielding MyBillBean
 * and passing only ConstantUtils.userToken, read when the method runs, to the API client.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.MyBillBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

public class MyBillModel implements MainCuntract.MyBillModel {
    @Override
    public Flowable<BaseObjectBean<MyBillBean>> myorder_zd() {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).myorder_zd();
    }

    @Override
    public Flowable<BaseObjectBean<MyBillBean>> hd_moneylist() {
        // The bean type is the same as myorder_zd's, so consumers cannot tell the two results
        // apart by type.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).hd_moneylist();
    }
}
