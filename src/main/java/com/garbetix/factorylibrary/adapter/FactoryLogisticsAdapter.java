/*
 * Shows a mixed list: item type 1 is a one-line row showing only the name, and type 2 is a detail
 * row with name, mobile, address and info text plus a tappable call_phone view.
 */
package com.garbetix.factorylibrary.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garbetix.baselib.bean.FactoryLogisticsBean;
import com.garbetix.factorylibrary.R;

import java.util.List;

/**
 * 货运-公司 我的物流Adapter
 */
public class FactoryLogisticsAdapter extends BaseMultiItemQuickAdapter<FactoryLogisticsBean.ListBean, BaseViewHolder> {
    public FactoryLogisticsAdapter(List<FactoryLogisticsBean.ListBean> data) {
        super(data);
        // These type numbers must match the item type each bean reports, since the library picks
        // the layout by that value.
        addItemType(1, R.layout.address_item);
        addItemType(2, R.layout.factory_logistics_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, FactoryLogisticsBean.ListBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.address_text, item.getName());
                break;
            case 2:
                helper.setText(R.id.username, item.getName());
                helper.setText(R.id.contacts, item.getMobile());
                helper.setText(R.id.contact_phone, item.getAddress());
                helper.setText(R.id.brief_introduction, item.getInfo());
                // Taps on call_phone go to the item-child click listener that the caller sets on
                // the adapter.
                helper.addOnClickListener(R.id.call_phone);
                break;
        }
    }
}
