/*
 * Supplies the same three requests as FactoryModel, each through the RetrofitClient singleton's
 * API built with ConstantUtils.userToken. The token is read on every call, so a changed token
 * applies to later requests.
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

public class StevedoreModel implements MainCuntract.StevedoreModel{
    @Override
    public Flowable<BaseObjectBean<NullBean>> stevedore(Map<String,String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).stevedore(map);

    }

    @Override
    public Flowable<BaseObjectBean<CurrentInformationBean>> getUserinfo() {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).getUserinfo();
    }

    @Override
    public Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file) {
        // Unlike the other two calls, the upload returns an Observable of the raw ResponseBody,
        // which the caller must parse itself.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).uploadFile(url, file);
    }
}
