/*
 * Binds order rows in two modes chosen by the type string given to the constructor. Type "1" shows
 * the shop name, getPrice and the distance in km. Any other value shows the name with the mobile,
 * shows getPayprice, and leaves juli unset. In both modes the status string sets the jiage label
 * text and decides whether deliver_goods_btn is visible.
 */
package com.garbetix.factorylibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garbetix.baselib.bean.FactoryOrderBean;
import com.garbetix.factorylibrary.R;

import java.util.List;

public class FactoryOrderAdapter extends BaseQuickAdapter<FactoryOrderBean.ListBean, BaseViewHolder> {
    /**
     * Compared with "1" through equals on each bind, so it must not be null.
     */
    String type;
    public FactoryOrderAdapter(int layoutId, List<FactoryOrderBean.ListBean> data, String type) {
        super(layoutId,data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, FactoryOrderBean.ListBean item) {
        if (type.equals("1")) {
            helper.setText(R.id.dingdanshijian,item.getCreatetime());
            helper.setText(R.id.dingdanmingcheng,item.getShop_name());
            // address and address_info are joined with no separator between them.
            helper.setText(R.id.dizhi, item.getAddress() + item.getAddress_info());
            helper.setText(R.id.gongzuoshijian,"开始时间：" + item.getStart_time());
            helper.setText(R.id.chexing,"车型：" + item.getType() + "/" + item.getType_one() + "/" + item.getType_two());
            helper.setText(R.id.renshu,"佣金：" + item.getPrice());
            helper.setText(R.id.juli, item.getDistance() + "km");
            // The click listener is attached on every row; the status switch below decides whether
            // the button can be seen.
            helper.addOnClickListener(R.id.deliver_goods_btn);
            // setGone(id, false) sets the button to GONE and setGone(id, true) makes it visible.
            // Of the five listed status values, only "3" can show it, and only when getPj_status
            // is not 1. For example, status "3" with pj_status 0 shows the button, while pj_status
            // 1 hides it.
            switch (item.getStatus()) {
                case "0":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "未支付");
                    break;
                case "1":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "待接单");
                    break;
                case "2":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "待完成");
                    break;
                case "3":
                    helper.setText(R.id.jiage, "已完成");
                    if (item.getPj_status() == 1) {
                        helper.setGone(R.id.deliver_goods_btn, false);
                    } else {
                        helper.setGone(R.id.deliver_goods_btn, true);
                    }
                    break;
                case "4":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "已取消");
                    break;
            }
        }else {
            helper.setText(R.id.dingdanshijian,item.getCreatetime());
            helper.setText(R.id.dingdanmingcheng,item.getName() + "  " + item.getMobile());
            helper.setText(R.id.dizhi, item.getAddress() + item.getAddress_info());
            helper.setText(R.id.gongzuoshijian,"开始时间：" + item.getStart_time());
            helper.setText(R.id.chexing,"车型：" + item.getType() + "/" + item.getType_one() + "/" + item.getType_two());
            helper.setText(R.id.renshu,"佣金：" + item.getPayprice());
            helper.addOnClickListener(R.id.deliver_goods_btn);
            // This switch matches the one in the type "1" branch, so a change to the status rules
            // has to be made in both.
            switch (item.getStatus()) {
                case "0":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "未支付");
                    break;
                case "1":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "待接单");
                    break;
                case "2":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "待完成");
                    break;
                case "3":
                    helper.setText(R.id.jiage, "已完成");
                    if (item.getPj_status() == 1) {
                        helper.setGone(R.id.deliver_goods_btn, false);
                    } else {
                        helper.setGone(R.id.deliver_goods_btn, true);
                    }
                    break;
                case "4":
                    helper.setGone(R.id.deliver_goods_btn, false);
                    helper.setText(R.id.jiage, "已取消");
                    break;
            }
        }
    }
}
