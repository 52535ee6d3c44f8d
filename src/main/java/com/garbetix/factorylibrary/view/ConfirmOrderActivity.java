/*
 * Shows an order summary in one of two modes, chosen by the intent's "type" extra, and submits it
 * through ConfirmOrderPresenter, which replies through the view callbacks below. In mode 0 the
 * details arrive as a string map in the "message" extra and are shown at once. On confirm, that
 * same map is sent to publishSkill, and a successful reply opens PayTypeActivity. In any other
 * mode only "order_id" and "distance" arrive: initView asks the presenter for the order details,
 * onOrderInfoSuccess fills the fields, and the button sends the id to orders. The presenter is
 * attached at the start of initView, before any of these requests can be made.
 */
package com.garbetix.factorylibrary.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.CofirmBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.OrderInfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.ConfirmOrderPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements both the presenter's view contract and the click listener, so every result and the
 * confirm button end up in this one object.
 */
public class ConfirmOrderActivity extends BaseMvpActivity<ConfirmOrderPresenter> implements MainCuntract.ConfirmOrderView, View.OnClickListener {

    private SuperTextView orderdetails_username;
    private SuperTextView orderdetails_usetphone;
    private TextView hz_dingdanhao;
    private View view_line0, view_line1;
    private TextView hz_dingdantime;
    private TextView confirm_pay_btn;

    private SuperTextView orderdetails_merchant_username;
    private SuperTextView orderdetails_address;
    private SuperTextView orderdetails_starttime;
    private SuperTextView orderdetails_endtime;
    private SuperTextView orderdetails_cardtype;
    private SuperTextView orderdetails_user_number;
    private SuperTextView orderdetails_commission;
    private SuperTextView orderdetails_store_information;
    private SuperTextView orderdetails_cargo_information;
    private ImageView factory_one_image, factory_two_image;
    /**
     * With a missing extra the value stays 0. Any value other than 0, not only 1, takes the else
     * branches below.
     */
    private int activityType = 0;//0下单， 1接单

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initView() {
        // This must come first, because the grab branch at the end of initView already calls the
        // presenter through getOrderDet.
        mPresenter = new ConfirmOrderPresenter();
        mPresenter.attachView(this);

        activityType = getIntent().getIntExtra("type", 0);

        orderdetails_username = findViewById(R.id.orderdetails_username);
        orderdetails_usetphone = findViewById(R.id.orderdetails_usetphone);

        hz_dingdanhao = findViewById(R.id.hz_dingdanhao);
        view_line0 = findViewById(R.id.view_line0);
        view_line1 = findViewById(R.id.view_line1);
        hz_dingdantime = findViewById(R.id.hz_dingdantime);


        confirm_pay_btn = findViewById(R.id.confirm_pay_btn);
        confirm_pay_btn.setOnClickListener(this);

        orderdetails_merchant_username = findViewById(R.id.orderdetails_merchant_username);
        orderdetails_address = findViewById(R.id.orderdetails_address);
        orderdetails_starttime = findViewById(R.id.orderdetails_starttime);
        orderdetails_endtime = findViewById(R.id.orderdetails_endtime);
        orderdetails_cardtype = findViewById(R.id.orderdetails_cardtype);
        orderdetails_user_number = findViewById(R.id.orderdetails_user_number);
        orderdetails_commission = findViewById(R.id.orderdetails_commission);
        orderdetails_store_information = findViewById(R.id.orderdetails_store_information);
        orderdetails_cargo_information = findViewById(R.id.orderdetails_cargo_information);
        factory_one_image = findViewById(R.id.factory_one_image);
        factory_two_image = findViewById(R.id.factory_two_image);


        if (activityType == 0) {
            initTitle("确认装卸单", true);
            orderdetails_username.setVisibility(View.VISIBLE);
            orderdetails_usetphone.setVisibility(View.VISIBLE);
            view_line0.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);

            hz_dingdanhao.setText("下单资料");
            hz_dingdantime.setText("");

            confirm_pay_btn.setText("确认");

            // Replaces the empty default map with the caller's map. onClick later posts this same
            // object, so the keys read below are the keys the server receives.
            try {
                maps = (Map<String, String>) getIntent().getSerializableExtra("message");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The merchant name comes from the logged-in user's info, not from the passed map.
            orderdetails_merchant_username.setText(ConstantUtils.mUserinfoBean.getJg_name());

            orderdetails_username.setText(maps.get("name"));
            orderdetails_usetphone.setText(maps.get("mobile"));
            // The two address parts are joined with no separator.
            orderdetails_address.setText(maps.get("address") + maps.get("address_info"));
            orderdetails_starttime.setText(maps.get("start_time") + "起");
            orderdetails_endtime.setText(maps.get("end_time") + "止");
            orderdetails_cardtype.setText(maps.get("type") + "/" + maps.get("type_one") + "/" + maps.get("type_two"));
            orderdetails_user_number.setText("建议装车人数为" + maps.get("num") + "人");
            String mstr = "佣金为" + maps.get("payprice");
            SpannableString spannableString = new SpannableString(mstr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            // The span starts at 3, the length of the "佣金为" prefix, and runs to the end, so only
            // the amount turns red. For example, "佣金为120" has length 6, and characters 3 to 5
            // ("120") are coloured. The grab branch sets this text without a span.
            spannableString.setSpan(colorSpan, 3, mstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            orderdetails_commission.setText(spannableString);

            orderdetails_store_information.setText(maps.get("shop_info"));
            orderdetails_cargo_information.setText(maps.get("info"));

            // Glide loads whatever the map holds under these keys into the two image views.
            Glide.with(this).load(maps.get("firstimage")).into(factory_one_image);
            Glide.with(this).load(maps.get("secondimage")).into(factory_two_image);

        } else {
            initTitle("抢单", true);
            orderdetails_username.setVisibility(View.GONE);
            orderdetails_usetphone.setVisibility(View.GONE);
            view_line0.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);

            confirm_pay_btn.setText("抢    单");

            // In grab mode the line that shows the time in place mode shows the passed distance
            // with a "km" suffix.
            hz_dingdantime.setText("距离" + getIntent().getStringExtra("distance") + "km");

            // Only the grab mode fetches order details here. The fields stay empty until
            // onOrderInfoSuccess fills them.
            getOrderDet(getIntent().getStringExtra("order_id"));

        }

    }

    @Override
    public void showLoading() {
        showProgressBar("正在提交，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils.showShort("网络异常");
    }

    @Override
    public void onSuccess(BaseObjectBean<CofirmBean> result) {
        // Error code 1 means success for every reply handled in this activity.
        if (result.getErrorCode() == 1) {
            Intent intent = new Intent();
            intent.putExtra("orderid", result.getResult().getOrderid());
            intent.putExtra("payprice", result.getResult().getPayprice());
            intent.putExtra("money", result.getResult().getMoney());
            // The target is opened by its class-name string. Calling finish afterwards removes
            // this screen, so going back from payment does not return here.
            EventUtil.open(this, "com.garbetix.factorylibrary.view.PayTypeActivity", intent);
            finish();
        } else {
            ToastUtils.showShort(result.getErrorMsg());
        }
    }

    @Override
    public void onOrderInfoSuccess(BaseObjectBean<OrderInfoBean> bean) {
        // On failure the screen closes, because in grab mode the fields would otherwise stay
        // empty.
        if (bean.getErrorCode() == 1) {
            hz_dingdanhao.setText(bean.getResult().getOut_trade_no());
            orderdetails_merchant_username.setText(bean.getResult().getShop_name());
            orderdetails_address.setText(bean.getResult().getAddress() + bean.getResult().getAddress_info());
            orderdetails_starttime.setText(bean.getResult().getStart_time());
            orderdetails_endtime.setText(bean.getResult().getEnd_time());
            orderdetails_cardtype.setText(bean.getResult().getType() + "/" + bean.getResult().getType_one() + "/" + bean.getResult().getType_two());
            orderdetails_user_number.setText("建议装车人数" + bean.getResult().getNum() + "人");
            orderdetails_commission.setText("佣金为" + bean.getResult().getPrice());
            orderdetails_store_information.setText(bean.getResult().getShop_info());
            orderdetails_cargo_information.setText(bean.getResult().getInfo());

            Glide.with(this).load(bean.getResult().getFirstimage()).into(factory_one_image);
            Glide.with(this).load(bean.getResult().getSecondimage()).into(factory_two_image);
        } else {
            ToastUtils.showShort(bean.getErrorMsg());
            finish();
        }
    }

    @Override
    public void onOrderSuccess(BaseObjectBean<NullBean> bean) {
        // The server message is shown in both cases. The screen closes only on success, so after a
        // failed grab the user can tap again.
        ToastUtils.showShort(bean.getErrorMsg());
        if (bean.getErrorCode() == 1) {
            finish();
        }
    }

    /**
     * Defaults to an empty map, which only mode 0 replaces.
     */
    Map<String, String> maps = new HashMap<>();

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener.
        if (v.getId() == R.id.confirm_pay_btn) {
            if (activityType == 0) {
                mPresenter.publishSkill(maps);
            } else {
                WLog.i("抢单");
                // The grab request carries just the order id, read again from the intent.
                Map<String, String> map = new HashMap<>();
                map.put("order_id", getIntent().getStringExtra("order_id"));
                mPresenter.orders(map);
            }
        }
    }

    /**
     * Wraps the id in a single-key map for orderinfo. The reply arrives in onOrderInfoSuccess.
     */
    private void getOrderDet(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        mPresenter.orderinfo(map);
    }

}
