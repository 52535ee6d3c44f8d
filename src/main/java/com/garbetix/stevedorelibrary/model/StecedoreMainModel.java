/*
 * Backs the stevedore main screen. order_list loads the order list from a request map, and
 * information and uploadFile issue the same API calls as MyModel. Each method builds the API with
 * ConstantUtils.userToken at call time, so a token changed later applies to the next request.
 */
package com.garbetix.stevedorelibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.StecedoreBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class StecedoreMainModel implements MainCuntract.StecedoreMainModel {
    @Override
    public Flowable<BaseObjectBean<StecedoreBean>> order_list(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).order_list(map);
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> information(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).information(map);
    }

    @Override
    public Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file) {
        // The URL is passed straight through, and the raw ResponseBody comes back as an Observable
        // rather than a Flowable.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).uploadFile(url,file);
    }
}
