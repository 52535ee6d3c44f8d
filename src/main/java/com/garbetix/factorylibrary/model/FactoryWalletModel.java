/*
 * Fetches wallet information as a Flowable of FactoryWalletBean; the only input passed to the API
 * client is ConstantUtils.userToken.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryWalletBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

public class FactoryWalletModel implements MainCuntract.FactoryWalletModel {
    @Override
    public Flowable<BaseObjectBean<FactoryWalletBean>> get_wallet_info() {
        // The interface method get_wallet_info reaches the API's getMoneyinfo request.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).getMoneyinfo();
    }
}
