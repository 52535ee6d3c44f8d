/*
 * Binds each WithdrawListBean.ListBean withdrawal record into a row showing its time, its
 * destination, its amount prefixed by "金额" and a review-status label chosen from the status code.
 */
package com.garbetix.stevedorelibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garbetix.baselib.bean.WithdrawListBean;
import com.garbetix.stevedorelibrary.R;

import java.util.List;

public class WithdrawListAdapter extends BaseQuickAdapter<WithdrawListBean.ListBean, BaseViewHolder> {
    public WithdrawListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawListBean.ListBean item) {
        helper.setText(R.id.zhichu_shijian, item.getCreatetime());
        // A types value of "1" shows WeChat (微信); any other value shows Alipay (支付宝).
        helper.setText(R.id.zhichu_biaoti, "提现到" + (item.getTypes().equals("1") ? "微信" : "支付宝"));
        helper.setText(R.id.zhuchu_qianshu, "金额" + item.getPrice());

        //[状态 0.待审核 1.已通过 2已驳回]

        switch (item.getStatus()) {
            // A status outside "0"–"2" sets nothing, so a recycled row keeps the status text it
            // last showed.
            case "0":
                helper.setText(R.id.zhichu_yuer, "待审核");
                break;
            case "1":
                helper.setText(R.id.zhichu_yuer, "已通过");
                break;
            case "2":
                helper.setText(R.id.zhichu_yuer, "已驳回");
                break;
        }
    }
}
