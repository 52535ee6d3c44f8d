/*
 * Declares, screen by screen, a Model, View and Presenter interface for the app's server calls.
 * Model methods take request parameters as a string map and return an RxJava Flowable of
 * BaseObjectBean wrapping a typed payload, with NullBean where no payload is expected; uploads
 * instead return an Observable of the raw ResponseBody. Presenter methods mirror those calls but
 * return void. That leaves the callbacks of the matching View, which extends BaseView, and for
 * uploads the FileDownLoadObserver passed in, as the declared paths for results. Several bean
 * types recur across screens, such as OrderInfoBean and FactoryWalletBean.
 */
package com.garbetix.baselib.cuntract;

import com.garbetix.baselib.base.BaseView;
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
import com.garbetix.baselib.down.FileDownLoadObserver;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface MainCuntract {


    interface LoginModel {

        /**
         * login returns the same RegistrationBean payload as RegistrationModel.registration.
         */
        Flowable<BaseObjectBean<RegistrationBean>> login(Map<String, String> map);

        /**
         * The code request carries no payload. NullBean is an empty class that only fills the type
         * slot of BaseObjectBean.
         */
        Flowable<BaseObjectBean<NullBean>> getVerificationCode(Map<String, String> map);
    }

   interface LoginView extends BaseView {

       void onSuccess(BaseObjectBean<RegistrationBean> result);

       /**
        * The code request gets a callback apart from onSuccess because its payload type differs
        * from the login result.
        */
       void onCodeSuccess(BaseObjectBean<NullBean> baseBean);
    }

    interface LoginPresenter{

        void login(Map<String, String> map);

        void getVerificationCode(Map<String, String> map);
    }


    /**
     * Both forget calls yield NullBean results. ForgetView still keeps them apart through
     * onSuccess and onCodeSuccess, since the types alone cannot tell them apart.
     */
    interface ForgetModel {

        Flowable<BaseObjectBean<NullBean>> forget(Map<String, String> map);

        Flowable<BaseObjectBean<NullBean>> getVerificationCode(Map<String, String> map);
    }

    interface ForgetView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);

        void onCodeSuccess(BaseObjectBean<NullBean> baseBean);
    }

    interface ForgetPresenter{

        void forget(Map<String, String> map);

        void getVerificationCode(Map<String, String> map);
    }


    interface RegistrationModel {

        Flowable<BaseObjectBean<RegistrationBean>> registration(Map<String, String> map);

        Flowable<BaseObjectBean<NullBean>> getVerificationCode(Map<String, String> map);
    }

   interface RegistrationView extends BaseView {

        void onSuccess(BaseObjectBean<RegistrationBean> result);

        void onCodeSuccess(BaseObjectBean<NullBean> baseBean);
    }

    interface RegistrationPresenter{

        void registration(Map<String, String> map);

        void getVerificationCode(Map<String, String> map);
    }





    /**
     * getUserinfo takes no parameter map. The other two calls need either a map or a file part.
     */
    interface StevedoreModel {

        Flowable<BaseObjectBean<NullBean>> stevedore(Map<String, String> map);

        Flowable<BaseObjectBean<CurrentInformationBean>> getUserinfo();

        /**
         * The upload returns a raw ResponseBody inside an Observable rather than a BaseObjectBean,
         * so its reply is untyped at this level. url names the upload target.
         */
        Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file);

    }

   /**
    * This view declares no upload callback. The upload result goes to the FileDownLoadObserver
    * handed to the presenter instead.
    */
   interface StevedoreView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);

        void onUserInfoSuccess(BaseObjectBean<CurrentInformationBean> data);



    }

    interface StevedorePresenter{

        void stevedore(Map<String, String> map);

        void getUserinfo();

        /**
         * This is the only presenter method here that takes an observer. The model's Observable is
         * expected to be delivered to it.
         */
        void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> subscriber);


    }


    /**
     * Same shape as the Stevedore triple: a submit call, getUserinfo and uploadFile, with
     * identical types.
     */
    interface FactoryModel {

        Flowable<BaseObjectBean<NullBean>> factory(Map<String, String> map);

        Flowable<BaseObjectBean<CurrentInformationBean>> getUserinfo();

        Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file);

    }

    interface FactoryView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);

        void onUserInfoSuccess(BaseObjectBean<CurrentInformationBean> data);



    }

    interface FactoryPresenter{

        void factory(Map<String, String> map);

        void getUserinfo();

        void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> subscriber);


    }


    /**
     * Unlike FactoryModel, this triple has no getUserinfo. information returns no payload.
     */
    interface FactoryMainModel {

        Flowable<BaseObjectBean<NullBean>> information(Map<String, String> map);

        Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file);

    }

    interface FactoryMainView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);


    }

    interface FactoryMainPresenter{

        void information(Map<String, String> map);


        void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> subscriber);


    }



    /**
     * Both list calls return FactoryOrderBean, and FactoryOrderView has a single onSuccess. The
     * callback alone therefore cannot tell which list answered.
     */
    interface FactoryOrderModel {


        Flowable<BaseObjectBean<FactoryOrderBean>> myorder_list(Map<String, String> map);
        Flowable<BaseObjectBean<FactoryOrderBean>> zxorder_list(Map<String, String> map);

    }

    interface FactoryOrderView extends BaseView {

        void onSuccess(BaseObjectBean<FactoryOrderBean> data);



    }

    interface FactoryOrderPresenter{

        void myorder_list(Map<String, String> map);

        void zxorder_list(Map<String, String> map);

    }

    interface HzOrderInfoModel {


        /**
         * hzorder_info returns the detail payload. wc_order and zxorder_info return NullBean.
         */
        Flowable<BaseObjectBean<HzOrderInfoBean>> hzorder_info(Map<String, String> map);
        Flowable<BaseObjectBean<NullBean>> wc_order(Map<String, String> map);
        Flowable<BaseObjectBean<NullBean>> zxorder_info(Map<String, String> map);

    }

    /**
     * onWcSuccess is the only callback here that takes a NullBean result, so wc_order and
     * zxorder_info would share it if both report back.
     */
    interface HzOrderInfoView extends BaseView {

        void onSuccess(BaseObjectBean<HzOrderInfoBean> data);
        void onWcSuccess(BaseObjectBean<NullBean> data);
    }

    interface HzOrderInfoPresenter{

        void hzorder_info(Map<String, String> map);
        void wc_order(Map<String, String> map);

        void zxorder_info(Map<String, String> map);


    }


    interface FactoryWalletModel {

        /**
         * The wallet request takes no parameter map.
         */
        Flowable<BaseObjectBean<FactoryWalletBean>> get_wallet_info();

    }

    interface FactoryWalletView extends BaseView {

        void onSuccess(BaseObjectBean<FactoryWalletBean> result);



    }

    interface FactoryWalletPresenter{

        void get_wallet_info();

        
    }


    interface CashWithdrawalModel {

        /**
         * getWithdraw has the same signature as BindingAlipayModel.getWithdraw, but each screen
         * keeps its own model, view and presenter.
         */
        Flowable<BaseObjectBean<NullBean>> getWithdraw(Map<String, String> map);

    }

    interface CashWithdrawalView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);



    }

    interface CashWithdrawalPresenter{

        void getWithdraw(Map<String, String> map);


    }

    interface FactoryEvaluateModel {

        /**
         * mypj_list takes a parameter map and answers with FactoryEvaluateBean through
         * FactoryEvaluateView.onSuccess.
         */
        Flowable<BaseObjectBean<FactoryEvaluateBean>> mypj_list(Map<String, String> map);

    }

    interface FactoryEvaluateView extends BaseView {

        void onSuccess(BaseObjectBean<FactoryEvaluateBean> result);



    }

    interface FactoryEvaluatePresenter{

        void mypj_list(Map<String, String> map);


    }


    interface FactoryLogisticsModel {

        Flowable<BaseObjectBean<FactoryLogisticsBean>> wl_list(Map<String, String> map);
        /**
         * wltype takes no map yet returns the same FactoryLogisticsBean as wl_list.
         * FactoryLogisticsView has a single onSuccess for both.
         */
        Flowable<BaseObjectBean<FactoryLogisticsBean>> wltype();


    }

    interface FactoryLogisticsView extends BaseView {

        void onSuccess(BaseObjectBean<FactoryLogisticsBean> result);



    }

    interface FactoryLogisticsPresenter{

        void wl_list(Map<String, String> map);
        void wltype();


    }


    interface ConfirmOrderModel {

        /**
         * publishSkill answers with a CofirmBean holding the order id and amounts as strings.
         */
        Flowable<BaseObjectBean<CofirmBean>> publishSkill(Map<String, String> map);
        Flowable<BaseObjectBean<OrderInfoBean>> orderinfo(Map<String, String> map);
        Flowable<BaseObjectBean<NullBean>> orders(Map<String, String> map);

    }

    /**
     * Each callback (onSuccess, onOrderInfoSuccess, onOrderSuccess) matches one model call in the
     * order declared.
     */
    interface ConfirmOrderView extends BaseView {

        void onSuccess(BaseObjectBean<CofirmBean> result);
        void onOrderInfoSuccess(BaseObjectBean<OrderInfoBean> result);
        void onOrderSuccess(BaseObjectBean<NullBean> result);



    }

    interface ConfirmOrderPresenter{

        void publishSkill(Map<String, String> map);
        void orderinfo(Map<String, String> map);
        void orders(Map<String, String> map);


    }

    /**
     * evaluate returns no payload and reports through onSuccess. evaluateData returns
     * EvaluateDataBean through onEvaluateDataSuccess.
     */
    interface EvaluateOrderModel {

        Flowable<BaseObjectBean<NullBean>> evaluate(Map<String, String> map);
        Flowable<BaseObjectBean<EvaluateDataBean>> evaluateData(Map<String, String> map);

    }

    interface EvaluateOrderView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);
        void onEvaluateDataSuccess(BaseObjectBean<EvaluateDataBean> result);
    }

    interface EvaluateOrderPresenter{

        void evaluate(Map<String, String> map);
        void evaluateData(Map<String, String> map);

    }


    interface PayTypeModel {

        /**
         * payOrder answers with a PayBean, which reaches PayTypeView.onSuccess.
         */
        Flowable<BaseObjectBean<PayBean>> payOrder(Map<String, String> map);

    }

    interface PayTypeView extends BaseView {

        void onSuccess(BaseObjectBean<PayBean> result);


    }

    interface PayTypePresenter{

        void payOrder(Map<String, String> map);

    }

    /**
     * order_list and information report through separate callbacks, onSuccess and
     * onInformationSuccess.
     */
    interface StecedoreMainModel {

        Flowable<BaseObjectBean<StecedoreBean>> order_list(Map<String, String> map);
        Flowable<BaseObjectBean<NullBean>> information(Map<String, String> map);
        /**
         * The upload here follows the same pattern as the other screens: raw body, with the result
         * going to the observer passed to the presenter.
         */
        Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file);

    }

    interface StecedoreMainView extends BaseView {

        void onSuccess(BaseObjectBean<StecedoreBean> result);
        void onInformationSuccess(BaseObjectBean<NullBean> result);

    }

    interface StecedoreMainPresenter{

        void order_list(Map<String, String> map);
        void information(Map<String, String> map);

        /**
         * The observer parameter is the only route declared for the upload reply on this screen.
         */
        void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> subscriber);

    }


    /**
     * The callback order is reversed here: onOrderInfoSuccess takes order_info and onSuccess takes
     * wc_order.
     */
    interface StevedoreOrderInfoModel {

        Flowable<BaseObjectBean<OrderInfoBean>> order_info(Map<String, String> map);
        Flowable<BaseObjectBean<NullBean>> wc_order(Map<String, String> map);

    }

    interface StevedoreOrderInfoView extends BaseView {

        void onOrderInfoSuccess(BaseObjectBean<OrderInfoBean> result);

        void onSuccess(BaseObjectBean<NullBean> result);

    }

    interface StevedoreOrderInfoPresenter{

        void order_info(Map<String, String> map);
        void wc_order(Map<String, String> map);

    }


    /**
     * The method name and types match CashWithdrawalModel.getWithdraw, though this triple belongs
     * to a separate screen.
     */
    interface BindingAlipayModel {

        Flowable<BaseObjectBean<NullBean>> getWithdraw(Map<String, String> map);

    }

    interface BindingAlipayView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);


    }

    interface BindingAlipayPresenter{

        void getWithdraw(Map<String, String> map);

    }

    interface MyModel {

        /**
         * getMoneyinfo returns FactoryWalletBean, the same payload type as
         * FactoryWalletModel.get_wallet_info.
         */
        Flowable<BaseObjectBean<FactoryWalletBean>> getMoneyinfo();
        Flowable<BaseObjectBean<NumbersBean>> telephoneNumbers();
        Flowable<BaseObjectBean<NullBean>> information(Map<String, String> map);
        Observable<ResponseBody> uploadFile(String url, MultipartBody.Part file);

    }

    interface MyView extends BaseView {

        void onMoneySuccess(BaseObjectBean<FactoryWalletBean> result);
        /**
         * Here onSuccess takes the NumbersBean from telephoneNumbers, not the wallet result
         * declared first; the wallet result goes to onMoneySuccess.
         */
        void onSuccess(BaseObjectBean<NumbersBean> result);
        void onInformationSuccess(BaseObjectBean<NullBean> result);

    }

    interface MyPresenter{

        void getMoneyinfo();
        void telephoneNumbers();
        void information(Map<String, String> map);
        /**
         * As elsewhere, upload replies bypass MyView and reach the observer given here.
         */
        void uploadFile(String url, MultipartBody.Part file, FileDownLoadObserver<ResponseBody> subscriber);

    }


    interface EstablishTeamModel {

        /**
         * Team creation returns no payload.
         */
        Flowable<BaseObjectBean<NullBean>> establish_team(Map<String, String> map);

    }

    interface EstablishTeamView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);


    }

    interface EstablishTeamPresenter{

        void establish_team(Map<String, String> map);

    }

    interface AddTeamModel {

        /**
         * Joining a team returns no payload.
         */
        Flowable<BaseObjectBean<NullBean>> add_teams(Map<String, String> map);

    }

    interface AddTeamView extends BaseView {

        void onSuccess(BaseObjectBean<NullBean> result);


    }

    interface AddTeamPresenter{

        void add_teams(Map<String, String> map);

    }

    interface MyTeamModel {

        /**
         * getteam takes no parameter map.
         */
        Flowable<BaseObjectBean<MyTeamBean>> getteam();
        Flowable<BaseObjectBean<NullBean>> del_teams(Map<String, String> map);

    }

    interface MyTeamView extends BaseView {

        void onSuccess(BaseObjectBean<MyTeamBean> result);

        /**
         * Deletion reports through its own callback, so its NullBean result stays apart from the
         * MyTeamBean list.
         */
        void onDelSuccess(BaseObjectBean<NullBean> result);


    }

    interface MyTeamPresenter{

        void getteam();
        void del_teams(Map<String, String> map);

    }

    interface MyBillModel {

        /**
         * Both bill calls take no parameters and return MyBillBean, and MyBillView has a single
         * onSuccess for both.
         */
        Flowable<BaseObjectBean<MyBillBean>>hd_moneylist();
        Flowable<BaseObjectBean<MyBillBean>>myorder_zd();

    }

    interface MyBillView extends BaseView {

        void onSuccess(BaseObjectBean<MyBillBean> result);


    }

    interface MyBillPresenter{

        void hd_moneylist();
        void myorder_zd();

    }

    /**
     * Same pair of requests as in ConfirmOrderModel, but with callbacks named onInfoSuccess and
     * onSuccess.
     */
    interface OrderInfoModel {

        Flowable<BaseObjectBean<OrderInfoBean>> orderinfo(Map<String, String> map);
        Flowable<BaseObjectBean<NullBean>> orders(Map<String, String> map);

    }

    interface OrderInfoView extends BaseView {

        void onInfoSuccess(BaseObjectBean<OrderInfoBean> result);
        void onSuccess(BaseObjectBean<NullBean> result);

    }

    interface OrderInfoPresenter{

        void orderinfo(Map<String, String> map);
        void orders(Map<String, String> map);

    }


    /**
     * money_log takes a parameter map and answers with WithdrawListBean through
     * WithdrawListView.onSuccess.
     */
    interface WithdrawListModel {

        Flowable<BaseObjectBean<WithdrawListBean>> money_log(Map<String, String> map);

    }

    interface WithdrawListView extends BaseView {

        void onSuccess(BaseObjectBean<WithdrawListBean> result);


    }

    interface WithdrawListPresenter{

        void money_log(Map<String, String> map);

    }
}
