/*
 * Exposes two requests that both yield FactoryLogisticsBean: wl_list takes the caller's parameter
 * map and wltype takes none. FactoryLogisticsPresenter subscribes to both and sends each result to
 * the same view callback.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryLogisticsBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.Map;

public class FactoryLogisticsModel implements MainCuntract.FactoryLogisticsModel {
    @Override
    public Flowable<BaseObjectBean<FactoryLogisticsBean>> wl_list(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).wl_list(map);
    }

    @Override
    public Flowable<BaseObjectBean<FactoryLogisticsBean>> wltype() {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).wltype();
    }
}
