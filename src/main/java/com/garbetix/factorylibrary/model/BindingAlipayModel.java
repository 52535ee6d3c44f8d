/*
 * Wraps the API's getWithdraw request as a Flowable for BindingAlipayPresenter, forwarding the
 * caller's map unchanged; CashWithdrawalModel calls the same endpoint.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class BindingAlipayModel implements MainCuntract.BindingAlipayModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> getWithdraw(Map<String, String> map) {
        // ConstantUtils.userToken is read on every call, so a changed token applies to the next
        // request.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).getWithdraw(map);
    }
}
