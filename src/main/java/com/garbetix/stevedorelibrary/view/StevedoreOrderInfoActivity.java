/*
 * Shows the details of one loading and unloading order and lets the user mark it complete. Once
 * location is started, each successful fix sends the intent's order_id with the current latitude
 * and longitude to the presenter's order_info request, and onOrderInfoSuccess fills the views from
 * the result. The order's status decides whether the status label or the complete button is shown.
 * Tapping that button sends the order_id to wc_order, and its reply arrives in onSuccess, which
 * closes the page on code 1. Location is stopped in onDestroy.
 */
package com.garbetix.stevedorelibrary.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.garbetix.baselib.LocationListener;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.TrajectoryLocation;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.OrderInfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.presenter.StevedoreOrderInfoPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 类的作用:装卸订单详情
 */
public class StevedoreOrderInfoActivity extends BaseMvpActivity<StevedoreOrderInfoPresenter> implements MainCuntract.StevedoreOrderInfoView ,View.OnClickListener{
    /**
     * Created in initView and stopped in onDestroy, so onDestroy relies on initView having run
     * first.
     */
    TrajectoryLocation mTrajectoryLocation;
    TextView xiadanshijian;
    TextView juli;
    SuperTextView zxy_name;
    SuperTextView gongsi_name;
    SuperTextView zxy_phone;
    SuperTextView start_time;
    SuperTextView orderinfo_address;
    SuperTextView end_time;
    SuperTextView shop_info;
    SuperTextView zhuangche_yongjin;
    SuperTextView zhangche_number;
    SuperTextView huowu_info;
    ImageView one_image;
    SuperTextView card_type;
    ImageView two_image;
    TextView wancheng_btn;
    TextView order_type;
    @Override
    public int getLayoutId() {
        return R.layout.activity_stevedore_order_info;
    }

    @Override
    public void initView() {
        // The presenter is attached before any request is made, and its results come back through
        // this view's callback methods.
        mPresenter = new StevedoreOrderInfoPresenter();
        mPresenter.attachView(this);

        initTitle("装卸单详情",true);

        xiadanshijian = findViewById(R.id.xiadanshijian);
        juli = findViewById(R.id.juli);
        zxy_name = findViewById(R.id.zxy_name);
        gongsi_name = findViewById(R.id.gongsi_name);
        zxy_phone = findViewById(R.id.zxy_phone);
        start_time = findViewById(R.id.start_time);
        orderinfo_address = findViewById(R.id.orderinfo_address);
        end_time = findViewById(R.id.end_time);
        shop_info = findViewById(R.id.shop_info);
        zhuangche_yongjin = findViewById(R.id.zhuangche_yongjin);
        zhangche_number = findViewById(R.id.zhangche_number);
        huowu_info = findViewById(R.id.huowu_info);
        one_image = findViewById(R.id.one_image);
        card_type = findViewById(R.id.card_type);
        two_image = findViewById(R.id.two_image);
        order_type = findViewById(R.id.order_type);
        wancheng_btn = findViewById(R.id.wancheng_btn);
        wancheng_btn.setOnClickListener(this);


        // The detail request is sent only from the location callback, so if location fails nothing
        // is loaded, because locationError only logs.
        mTrajectoryLocation = new TrajectoryLocation(this, true);
        mTrajectoryLocation.LocationSyntony(new LocationListener() {
            @Override
            public void locationSuccess(AMapLocation aMapLocation) {
                WLog.i("定位成功" + aMapLocation.toString());
                Map<String, String> map = new HashMap<>();
                // If the launching intent has no order_id extra, getStringExtra returns null and
                // that null is put in the map.
                map.put("order_id", getIntent().getStringExtra("order_id"));
                // Coordinates are turned into strings by concatenation, so a latitude of 31.23
                // becomes "31.23".
                map.put("lat", aMapLocation.getLatitude() + "");
                map.put("lng", aMapLocation.getLongitude() + "");
                mPresenter.order_info(map);
            }

            @Override
            public void locationError() {
                WLog.i("定位失败");
            }
        });
        // Started after the listener is registered, so the first fix reaches locationSuccess.
        mTrajectoryLocation.startLocation();


    }

    @Override
    public void showLoading() {
        showProgressBar("正在加载，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> mData) {
        // The server message is shown for every reply, but the page closes only when the code is
        // 1.
        ToastUtils.showShort(mData.getErrorMsg());
        if (mData.getErrorCode() == 1) {
            finish();
        }
    }

    @Override
    public void onOrderInfoSuccess(BaseObjectBean<OrderInfoBean> mData) {
        // Code 1 means success. Any other code shows the message and closes the page.
        if (mData.getErrorCode() == 1) {
            xiadanshijian.setText(mData.getResult().getCreatetime());
            // The distance gets a "km" suffix, so 3.5 is shown as "3.5km".
            juli.setText(mData.getResult().getDistance() + "km");
            gongsi_name.setText(mData.getResult().getShop_name());
            zxy_name.setText(mData.getResult().getName());
            zxy_phone.setText(mData.getResult().getMobile());
            // Address and address detail are joined with no separator between them.
            orderinfo_address.setText(mData.getResult().getAddress() + mData.getResult().getAddress_info());
            start_time.setText(mData.getResult().getStart_time());
            end_time.setText(mData.getResult().getEnd_time());
            // The three type levels are joined with "/", so types A, B and C read "A/B/C".
            card_type.setText(mData.getResult().getType() + "/" + mData.getResult().getType_one() + "/" + mData.getResult().getType_two());
            zhangche_number.setText("建议装车人数为"+mData.getResult().getNum()+"人");
            zhuangche_yongjin.setText("佣金为"+mData.getResult().getPrice());
            shop_info.setText(mData.getResult().getShop_info());
            huowu_info.setText(mData.getResult().getInfo());
            Glide.with(this).load(mData.getResult().getFirstimage()).into(one_image);
            Glide.with(this).load(mData.getResult().getSecondimage()).into(two_image);


            // Switching on a null status string would throw NullPointerException. "2" shows only
            // the complete button, "3" and "4" show the completed or cancelled label without the
            // button, and any other value hides both.
            switch (mData.getResult().getStatus()) {
                case "2":
                    order_type.setVisibility(View.GONE);
                    wancheng_btn.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    order_type.setText("订单已完成");
                    order_type.setVisibility(View.VISIBLE);
                    wancheng_btn.setVisibility(View.GONE);
                    break;
                case "4":
                    order_type.setText("订单已取消");
                    order_type.setVisibility(View.VISIBLE);
                    wancheng_btn.setVisibility(View.GONE);
                    break;
                default:
                    order_type.setVisibility(View.GONE);
                    wancheng_btn.setVisibility(View.GONE);
                    break;
            }

        } else {
            ToastUtils.showShort(mData.getErrorMsg());
            finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        // A failed request only shows a toast. The page stays open and nothing is retried.
        e.printStackTrace();
        ToastUtils.showShort("网络异常");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in initView.
        mTrajectoryLocation.stopLocation();
    }

    @Override
    public void onClick(View v) {
        // The complete button is the only view given this listener.
        if (v.getId() == R.id.wancheng_btn) {
            Map<String, String> map = new HashMap<>();
            // The completion request carries only the order id. Its reply is handled in onSuccess.
            map.put("order_id", getIntent().getStringExtra("order_id"));
            mPresenter.wc_order(map);
        }
    }
}
