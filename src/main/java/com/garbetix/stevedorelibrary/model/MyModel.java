/*
 * Supplies the personal-page data calls of MainCuntract.MyModel: phone numbers, wallet info,
 * profile updates and file upload. Each method fetches the RetrofitClient singleton's API and
 * returns its reactive result as is, without threading or error handling.
 */
package com.garbetix.stevedorelibrary.model;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryWalletBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.NumbersBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.network.RetrofitClient;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class MyModel implements MainCuntract.MyModel {
    @Override
    public Flowable<BaseObjectBean<NumbersBean>> telephoneNumbers() {
        // Unlike the other three calls, this one asks for the API without ConstantUtils.userToken.
        return RetrofitClient.getInstance().getApi().telephoneNumbers();
    }

    @Override
    public Flowable<BaseObjectBean<FactoryWalletBean>> getMoneyinfo() {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).getMoneyinfo();
    }

    @Override
    public Flowable<BaseObjectBean<NullBean>> information(Map<String, String> map) {
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).information(map);
    }

    @Override
    public Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file) {
        // The upload takes a caller-supplied URL plus one multipart part and yields the raw
        // ResponseBody as an Observable, so parsing is left to the caller.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken).uploadFile(url,file);
    }
}
