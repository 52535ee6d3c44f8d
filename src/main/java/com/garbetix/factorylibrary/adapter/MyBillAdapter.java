/*
 * Binds bill rows whose title and amount come from different bean fields depending on the
 * constructor's type: 0 for car-use bills, any other value for balance bills. The time text is set
 * in both cases.
 */
package com.garbetix.factorylibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garbetix.baselib.bean.MyBillBean;
import com.garbetix.factorylibrary.R;

import java.util.List;

/**
 * 货运-公司  我的账单Adapter
 */

public class MyBillAdapter extends BaseQuickAdapter<MyBillBean.ListBean, BaseViewHolder> {
    //    0用车，1余额
    private int type;

    public MyBillAdapter(int layoutId, List<MyBillBean.ListBean> data, int type) {
        super(layoutId,data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBillBean.ListBean item) {
        helper.setText(R.id.woshishijian,item.getCreatetime());
        if (type == 0) {//用车账单
            // Status "4" gives the cancel-order title; every other status gives the place-order
            // title.
            helper.setText(R.id.woshibiaoti,item.getStatus().equals("4")?"取消订单":"下订单");
            helper.setText(R.id.woshijuage,item.getPayprice());
        }else {//余额账单
            helper.setText(R.id.woshibiaoti,item.getMemo());
            helper.setText(R.id.woshijuage,item.getMoney());
        }
    }
}
