/*
 * Declares the Retrofit endpoints of the app's backend, one abstract method per call, so that
 * RetrofitClient.getApi can turn the interface into a working client whose methods each send one
 * HTTP request. Most calls are form-encoded POSTs: the entries of the given map become the form
 * fields. Each of these returns a Flowable of BaseObjectBean wrapping a typed payload, with
 * NullBean where no data comes back. Two calls differ. One is a geocoding GET to an absolute
 * outside URL, with its query taken from a map. The other is a multipart upload to a URL given at
 * call time, which yields the raw response body.
 */
package com.garbetix.baselib.network;

import com.garbetix.baselib.bean.AddresssBean;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.CofirmBean;
import com.garbetix.baselib.bean.CurrentInformationBean;
import com.garbetix.baselib.bean.EvaluateDataBean;
import com.garbetix.baselib.bean.FactoryEvaluateBean;
import com.garbetix.baselib.bean.FactoryLogisticsBean;
import com.garbetix.baselib.bean.FactoryOrderBean;
import com.garbetix.baselib.bean.FactoryWalletBean;
import com.garbetix.baselib.bean.HzOrderInfoBean;
import com.garbetix.baselib.bean.MyBillBean;
import com.garbetix.baselib.bean.MyTeamBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.NumbersBean;
import com.garbetix.baselib.bean.OrderInfoBean;
import com.garbetix.baselib.bean.PayBean;
import com.garbetix.baselib.bean.RegistrationBean;
import com.garbetix.baselib.bean.StecedoreBean;
import com.garbetix.baselib.bean.WithdrawListBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * A path that starts with a slash resolves from the host root of the base URL, so any path segment
 * in the base URL is dropped. The absolute geocoding URL ignores the base URL altogether. The
 * Flowable and Observable types come from the RxJava 2 call adapter, which emits one item and
 * signals an HttpException for a non-2xx status. Retrofit rejects a null value in a FieldMap or
 * QueryMap when it builds the request. Methods with no parameters post an empty body. Every bean
 * response is parsed by the Gson converter, while the upload's ResponseBody is handed back raw by
 * Retrofit's built-in converter.
 */
public interface APIService {

    // 我的账单
    @POST("/api/myorder/hd_moneylist")
    Flowable<BaseObjectBean<MyBillBean>> hd_moneylist();

    // 当前地址详情
    @GET("https://restapi.amap.com/v3/geocode/regeo?parameters")
    Flowable<AddresssBean> parameters(@QueryMap Map<String, String> map);

    // 我的账单--装货  /api/myorder/myorder_zd
    @POST(" /api/myorder/myorder_zd")
    Flowable<BaseObjectBean<MyBillBean>> myorder_zd();

    // 我的评价-评价列表（装运）  /api/myorder/mypj_list
    @FormUrlEncoded
    @POST("/api/myorder/mypj_list")
    Flowable<BaseObjectBean<FactoryEvaluateBean>> mypj_list(@FieldMap Map<String, String> map);

    // 绑定微信（第三方登录）  /api/user/wx_open
    @FormUrlEncoded
    @POST("/api/user/wx_open")
    Flowable<BaseObjectBean<NullBean>> bindingWX(@FieldMap Map<String, String> map);

    // 工厂钱包--钱包信息  /api/wallet/get_wallet_info
    @POST("/api/wallet/get_wallet_info")
    Flowable<BaseObjectBean<FactoryWalletBean>> getMoneyinfo();

    // 工厂钱包--物流列表  /api/user/wl_list
    @FormUrlEncoded
    @POST("/api/user/wl_list")
    Flowable<BaseObjectBean<FactoryLogisticsBean>> wl_list(@FieldMap Map<String, String> map);

    // 工厂钱包--物流/货代装货完成订单  /api/myorder/wc_order
    @FormUrlEncoded
    @POST("/api/myorder/wc_order")
    Flowable<BaseObjectBean<NullBean>> wc_order(@FieldMap Map<String, String> map);

    // 货代装货--完成装货  /api/myorder/hzwc_order
    @FormUrlEncoded
    @POST("/api/myorder/hzwc_order")
    Flowable<BaseObjectBean<NullBean>> hzwc_order(@FieldMap Map<String, String> map);

    // 货代装货--取消  /api/myorder/cancel_order
    @FormUrlEncoded
    @POST("/api/myorder/cancel_order")
    Flowable<BaseObjectBean<NullBean>> cancel_order(@FieldMap Map<String, String> map);

    // 货代装货--订单信息  /api/myorder/hzorder_info
    @FormUrlEncoded
    @POST("/api/myorder/hzorder_info")
    Flowable<BaseObjectBean<HzOrderInfoBean>> hzorder_info(@FieldMap Map<String, String> map);

    // 货代装货--订单详情  /api/myorder/order_info
    @FormUrlEncoded
    @POST("/api/myorder/order_info")
    Flowable<BaseObjectBean<OrderInfoBean>> orderinfo(@FieldMap Map<String, String> map);

    // 货代装货--发布技能  /api/publish/publish_skill
    @FormUrlEncoded
    @POST("/api/publish/publish_skill")
    Flowable<BaseObjectBean<CofirmBean>> publishSkill(@FieldMap Map<String, String> map);

    // 个人资料--当前用户信息  /api/user/userinfo
    @POST("/api/user/userinfo")
    Flowable<BaseObjectBean<CurrentInformationBean>> getUserinfo();

    // 个人资料--修改用户信息  /api/user/information
    @FormUrlEncoded
    @POST("/api/user/information")
    Flowable<BaseObjectBean<NullBean>> information(@FieldMap Map<String, String> map);

    // 个人资料--忘记密码  /api/user/forgetpwd
    @FormUrlEncoded
    @POST("/api/user/forgetpwd")
    Flowable<BaseObjectBean<NullBean>> forgetpassword(@FieldMap Map<String, String> map);

    // 个人资料--评价信息  /api/myorder/pjinfo
    @FormUrlEncoded
    @POST("/api/myorder/pjinfo")
    Flowable<BaseObjectBean<EvaluateDataBean>> mypj_info(@FieldMap Map<String, String> map);

    // 个人资料--我的团队  /api/team/team
    @POST("/api/team/team")
    Flowable<BaseObjectBean<MyTeamBean>> getteam();

    // 个人资料--创建团队  /api/team/add_team
    @FormUrlEncoded
    @POST("/api/team/add_team")
    Flowable<BaseObjectBean<NullBean>> establish_team(@FieldMap Map<String, String> map);

    // 个人资料--加入团队  /api/team/add_teams
    @FormUrlEncoded
    @POST("/api/team/add_teams")
    Flowable<BaseObjectBean<NullBean>> add_teams(@FieldMap Map<String, String> map);

    // 个人资料--退出团队  /api/team/del_teams
    @FormUrlEncoded
    @POST("/api/team/del_teams")
    Flowable<BaseObjectBean<NullBean>> del_teams(@FieldMap Map<String, String> map);

    // 个人资料--用户协议  /api/user/xy
    @POST("/api/user/xy")
    Flowable<BaseObjectBean<NumbersBean>> telephoneNumbers();

    // 个人资料--收益提现  /api/wallet/withdraw
    @FormUrlEncoded
    @POST("/api/wallet/withdraw")
    Flowable<BaseObjectBean<NullBean>> getWithdraw(@FieldMap Map<String, String> map);

    // 个人资料--提现列表 /api/wallet/money_log
    @FormUrlEncoded
    @POST("/api/wallet/money_log")
    Flowable<BaseObjectBean<WithdrawListBean>> money_log(@FieldMap Map<String, String> map);

    // 首页--支付订单
    @FormUrlEncoded
    @POST("/api/order/pay_order")
    Flowable<BaseObjectBean<PayBean>> payOrder(@FieldMap Map<String, String> map);

    // 首页--物流公司  /api/user/wltype
    @POST("/api/user/wltype")
    Flowable<BaseObjectBean<FactoryLogisticsBean>> wltype();

    // 搬运工--订单列表
    @FormUrlEncoded
    @POST("/api/myorder/order_list")
    Flowable<BaseObjectBean<StecedoreBean>> order_list(@FieldMap Map<String, String> map);

    // 搬运工--接单
    @FormUrlEncoded
    @POST("/api/myorder/orders")
    Flowable<BaseObjectBean<NullBean>> orders(@FieldMap Map<String, String> map);

    // 搬运工--绑定搬运信息
    @FormUrlEncoded
    @POST("/api/user/bind_userinfo")
    Flowable<BaseObjectBean<NullBean>> stevedore(@FieldMap Map<String, String> map);

    // 我的订单--列表
    @FormUrlEncoded
    @POST("/api/myorder/myorder_list")
    Flowable<BaseObjectBean<FactoryOrderBean>> myorder_list(@FieldMap Map<String, String> map);

    // 装货订单列表
    @FormUrlEncoded
    @POST("/api/myorder/zxorder_list")
    Flowable<BaseObjectBean<FactoryOrderBean>> zxorder_list(@FieldMap Map<String, String> map);

    // 装货订单详情
    @FormUrlEncoded
    @POST("/api/myorder/zxorder_info")
    Flowable<BaseObjectBean<OrderInfoBean>> zxorder_info(@FieldMap Map<String, String> map);

    // 我的订单--评价
    @FormUrlEncoded
    @POST("/api/myorder/pj")
    Flowable<BaseObjectBean<NullBean>> evaluate(@FieldMap Map<String, String> map);

    // 登录
    @FormUrlEncoded
    @POST("/api/user/login")
    Flowable<BaseObjectBean<RegistrationBean>> login(@FieldMap Map<String, String> map);

    // 注册
    @FormUrlEncoded
    @POST("/api/user/register")
    Flowable<BaseObjectBean<RegistrationBean>> register(@FieldMap Map<String, String> map);

    // 获取验证码
    @FormUrlEncoded
    @POST("/api/sms/send")
    Flowable<BaseObjectBean<NullBean>> getVerificationCode(@FieldMap Map<String, String> map);

    //上传文件
    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @Part MultipartBody.Part fileName);

}
