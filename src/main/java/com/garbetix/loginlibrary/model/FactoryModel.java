/*
 * Supplies three server calls, each taken from the RetrofitClient singleton's API built with
 * ConstantUtils.userToken. The token is read anew on every call, so a changed token applies to
 * later requests.
 */
package com.garbetix.loginlibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.CurrentInformationBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class FactoryModel implements MainCuntract.FactoryModel{
    @Override
    public Flowable<BaseObjectBean<NullBean>> factory(Map<String,String> map) {
        // factory goes through the API's stevedore request, the same one StevedoreModel.stevedore
        // sends.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).stevedore(map);

    }

    @Override
    public Flowable<BaseObjectBean<CurrentInformationBean>> getUserinfo() {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).getUserinfo();
    }
    @Override
    public Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file) {
        // The upload answer comes back as a raw ResponseBody, not a BaseObjectBean, so the caller
        // parses it; url is passed through unchanged.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).uploadFile(url, file);
    }

}
