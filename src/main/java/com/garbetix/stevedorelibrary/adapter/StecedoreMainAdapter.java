/*
 * Binds each StecedoreBean.ListBean order into one list row, filling distance, times, name,
 * address, vehicle type, headcount and price from the item's getters. It also colours the
 * order-type label by the value of getType_three.
 */
package com.garbetix.stevedorelibrary.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garbetix.baselib.bean.StecedoreBean;
import com.garbetix.stevedorelibrary.R;

import java.util.List;

public class StecedoreMainAdapter extends BaseQuickAdapter<StecedoreBean.ListBean ,BaseViewHolder> {


    public StecedoreMainAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StecedoreBean.ListBean item) {
         // The distance is appended to "km" as is, so a distance of 2.5 shows as "2.5km".
         helper.setText(R.id.juli, item.getDistance() +"km");
         helper.setText(R.id.dingdanshijian, item.getCreatetime());
         helper.setText(R.id.dingdanmingcheng, item.getName());
         // The address and its detail are joined with no separator between them.
         helper.setText(R.id.dizhi, item.getAddress()+item.getAddress_info());
         helper.setText(R.id.start_time, "开始时间："+item.getStart_time());
         helper.setText(R.id.gongzuoshijian, "结束时间："+item.getEnd_time());
         helper.setText(R.id.chexing, "车型："+item.getType());
         helper.setText(R.id.renshu, "建议人数："+item.getNum());
         helper.setText(R.id.jiage, "￥"+item.getPrice());
         // Only the exact type string "工厂" gets red (#FF0000); every other type gets orange
         // (#ff7f2a).
         if (item.getType_three().equals("工厂")){
             helper.setTextColor(R.id.dingdan_type, Color.parseColor("#FF0000"));
         }else {
             helper.setTextColor(R.id.dingdan_type, Color.parseColor("#ff7f2a"));
         }
         helper.setText(R.id.dingdan_type,item.getType_three());
    }
}
