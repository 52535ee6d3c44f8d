/*
 * Gives FactoryMainPresenter two calls: information, a Flowable of a NullBean-wrapped response,
 * and uploadFile, an Observable of the raw ResponseBody. The presenter runs the first through its
 * loading flow and subscribes to the second with an observer that its own caller supplies.
 */
package com.garbetix.factorylibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class FactoryMainModel implements MainCuntract.FactoryMainModel {
    @Override
    public Flowable<BaseObjectBean<NullBean>> information(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).information(map);
    }

    @Override
    public Observable<ResponseBody> uploadFile(String url, MultipartBody.Part body) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).uploadFile(url,body);
    }
}
