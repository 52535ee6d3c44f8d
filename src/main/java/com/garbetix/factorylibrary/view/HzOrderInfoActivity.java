/*
 * Shows the detail of one order identified by the "order_id" intent extra and lets the user cancel
 * or complete it. initView binds the views, attaches the presenter and requests the detail.
 * onSuccess fills the address, times, type path, prices and two images, adds one participant row
 * per list entry, and toggles the cancel and complete buttons from cancel_status and status. Both
 * buttons send the same order id back through the presenter, and onWcSuccess closes the screen
 * when the server answers errorCode 1.
 */
package com.garbetix.factorylibrary.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.HzOrderInfoBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.HzOrderInfoPresenter;

import java.util.HashMap;
import java.util.Map;

public class HzOrderInfoActivity extends BaseMvpActivity<HzOrderInfoPresenter> implements MainCuntract.HzOrderInfoView, View.OnClickListener {

    /**
     * Looked up once in initView; onSuccess and addLayout only write to them afterwards.
     */
    TextView yongjin_money, choucheng_money,quxiao_order,wanchengdingdan,order_type;
    private ImageView factory_two_image, factory_one_image;
    SuperTextView yewu_content, shop_info, hz_dingdandizhi, hz_kaishitime, hz_endtime, hz_cardtype;
    LinearLayout canyuren_content;

    @Override
    public int getLayoutId() {
        return R.layout.activtiy_hzorder_info;
    }

    @Override
    public void initView() {
        // The presenter must be attached before hzorder_info is called below, or the result has no
        // view to reach.
        mPresenter = new HzOrderInfoPresenter();
        mPresenter.attachView(this);

        initTitle("装卸单详情", true);

        yongjin_money = findViewById(R.id.yongjin_money);
        factory_two_image = findViewById(R.id.factory_two_image);
        factory_one_image = findViewById(R.id.factory_one_image);
        yewu_content = findViewById(R.id.yewu_content);
        shop_info = findViewById(R.id.shop_info);
        hz_dingdandizhi = findViewById(R.id.hz_dingdandizhi);
        hz_kaishitime = findViewById(R.id.hz_kaishitime);
        hz_endtime = findViewById(R.id.hz_endtime);
        hz_cardtype = findViewById(R.id.hz_cardtype);
        choucheng_money = findViewById(R.id.choucheng_money);
        canyuren_content = findViewById(R.id.canyuren_content);
        order_type = findViewById(R.id.order_type);
        quxiao_order = findViewById(R.id.quxiao_order);
        wanchengdingdan = findViewById(R.id.wanchengdingdan);
        wanchengdingdan.setOnClickListener(this);
        quxiao_order.setOnClickListener(this);
        // The extra is passed through unchanged; if it is absent, the map holds a null value under
        // "order_id", which HashMap allows.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", getIntent().getStringExtra("order_id"));//订单id
        mPresenter.hzorder_info(map);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess(BaseObjectBean<HzOrderInfoBean> baseObjectBean) {
        // Only errorCode 1 fills the screen; any other code toasts the server message and closes
        // the screen.
        if (baseObjectBean.getErrorCode() == 1) {
            //清空参与人列表
            canyuren_content.removeAllViews();
            //数据填充
            if (baseObjectBean.getResult().getList().size() > 0) {
                // Each ListBean becomes one inflated row appended to canyuren_content; the
                // removeAllViews above keeps a repeated onSuccess from doubling the rows.
                for (int i = 0; i < baseObjectBean.getResult().getList().size(); i++) {
                    addLayout(baseObjectBean.getResult().getList().get(i));
                }
            }
            // Address and address_info are joined with no separator, and a null part prints as
            // "null" through string concatenation.
            hz_dingdandizhi.setText(baseObjectBean.getResult().getAddress() + baseObjectBean.getResult().getAddress_info());
            hz_kaishitime.setText(baseObjectBean.getResult().getStart_time());
            hz_endtime.setText(baseObjectBean.getResult().getEnd_time());
            // For example type "A", type_one "B" and type_two "C" show as "A/B/C".
            hz_cardtype.setText(baseObjectBean.getResult().getType()+"/"+baseObjectBean.getResult().getType_one()+"/"+baseObjectBean.getResult().getType_two());

            yewu_content.setText(baseObjectBean.getResult().getShop_info());
            // For example a payprice of "120" shows as "实际佣金金额：￥120".
            yongjin_money.setText("实际佣金金额：￥" + baseObjectBean.getResult().getPayprice());
            choucheng_money.setText("抽成金额：￥" + baseObjectBean.getResult().getPrices());

            shop_info.setText(baseObjectBean.getResult().getInfo());
            //货主图片加载
            Glide.with(this).load(baseObjectBean.getResult().getFirstimage()).into(factory_one_image);
            Glide.with(this).load(baseObjectBean.getResult().getSecondimage()).into(factory_two_image);
            // A cancel_status of 1 hides the cancel button; any other value shows it.
            if(baseObjectBean.getResult().getCancel_status()==1){
                quxiao_order.setVisibility(View.GONE);
            }else {
                quxiao_order.setVisibility(View.VISIBLE);
            }
            // Status is compared as a string, so a null status throws NullPointerException here.
            // "2" shows the complete button, "3" and "4" show a fixed label instead, and any other
            // value hides both.
            switch (baseObjectBean.getResult().getStatus()) {
                case "2":  //进行中 2
                    order_type.setVisibility(View.GONE);
                    wanchengdingdan.setVisibility(View.VISIBLE);
                    break;
                case "3":    //已完成 3
                    wanchengdingdan.setVisibility(View.GONE);
                    order_type.setVisibility(View.VISIBLE);
                    order_type.setText("订单已完成");
                    break;
                case "4":   //已取消  4
                    wanchengdingdan.setVisibility(View.GONE);
                    order_type.setVisibility(View.VISIBLE);
                    order_type.setText("订单已取消");
                    break;
                default:
                    order_type.setVisibility(View.GONE);
                    wanchengdingdan.setVisibility(View.GONE);
                    break;
            }
        } else {
            ToastUtils.showShort(baseObjectBean.getErrorMsg());
            finish();
        }
    }

    @Override
    public void onWcSuccess(BaseObjectBean<NullBean> baseObjectBean) {
        ToastUtils.showShort(baseObjectBean.getErrorMsg());
        if (baseObjectBean.getErrorCode() == 1) {
            finish();
        }
    }

    @Override
    public void showLoading() {
        showProgressBar("正在加载，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    /**
     * Only logs and hides the progress bar, so the screen stays open with whatever was already
     * filled in.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        hideProgressBar();
    }

    @Override
    public void onClick(View v) {
        // Cancel goes through zxorder_info and complete through wc_order; both send the same
        // single-key map holding the order id.
        if(v.getId()==R.id.quxiao_order){
            Map<String, String> map = new HashMap<>();
            map.put("order_id", getIntent().getStringExtra("order_id"));//订单id
            mPresenter.zxorder_info(map);
        }else if(v.getId()==R.id.wanchengdingdan){
            Map<String, String> map = new HashMap<>();
            map.put("order_id",getIntent().getStringExtra("order_id"));//订单id
            mPresenter.wc_order(map);
        }
    }

    /*
     * 参与人数据处理
     * */
    private void addLayout(HzOrderInfoBean.ListBean listBean) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflating with a null parent means the row's root layout params from XML are not
        // applied; addView then gives it default params.
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.hzorder_item, null);
        TextView hz_name = view.findViewById(R.id.hz_name);
        TextView hz_phone = view.findViewById(R.id.hz_phone);
        TextView hz_type = view.findViewById(R.id.hz_type);
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
        // permission.
        view.findViewById(R.id.hz_lianxi_btn).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + listBean.getMobile()));
            startActivity(intent);
        });
        hz_name.setText(listBean.getUsername());
        hz_phone.setText(listBean.getMobile());
        // Status 0 shows "未装车" (not loaded); any other value shows "已装车".
        hz_type.setText(listBean.getStatus() == 0 ? "未装车" : "已装车");

        canyuren_content.addView(view);
    }
}
