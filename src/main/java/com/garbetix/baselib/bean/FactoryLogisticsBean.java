/*
 * Holds the logistics directory as a list of entries that implement MultiItemEntity. A multi-type
 * adapter picks each row's layout from itemType: 1 for a type, 2 for an entry of a type.
 */
package com.garbetix.baselib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The logistics directory: its types (itemType 1) or a type's entries (itemType 2).
 */
public class FactoryLogisticsBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements MultiItemEntity {
        private int id;
        private int itemType;
        private String name;
        private String mobile;
        private String address;
        private String info;

        public int getId() {
            return id;
        }

        @Override
        public int getItemType() {
            // Returned as read from the reply, with no mapping or default beyond the int's 0.
            return itemType;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getInfo() {
            return info;
        }
    }
}
