/*
 * Wraps the API's getWithdraw request as a Flowable for CashWithdrawalPresenter, forwarding the
 * caller's map unchanged.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class CashWithdrawalModel implements MainCuntract.CashWithdrawalModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> getWithdraw(Map<String, String> map) {
        // This is the same endpoint BindingAlipayModel uses, and the token is read on each call.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).getWithdraw(map);
    }
}
