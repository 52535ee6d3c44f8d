/*
 * Holds one page of order rows, each a flat ListBean with only getters, so values come only from
 * whatever fills the fields by name when the reply is parsed. Field names keep the reply's
 * snake_case keys, and renaming one would leave it unfilled. Most values, including price,
 * payprice, distance and status, are strings, so callers compare or format them as text rather
 * than as numbers.
 */
package com.garbetix.baselib.bean;

import java.util.List;

/**
 * A page of orders (myorder_list for a shipper, zxorder_list for a loader).
 */
public class FactoryOrderBean {
    /**
     * Has no default, so it stays null when the reply carries no list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * A primitive int, so a row without an id reads as 0.
         */
        private int id;
        private String createtime;
        private String name;
        private String mobile;
        private String shop_name;
        private String address;
        private String address_info;
        private String start_time;
        private String type;
        private String type_one;
        private String type_two;
        private String price;
        private String payprice;
        private String distance;
        private String status;
        /**
         * Unlike status, this is an int, so an absent value reads as 0 rather than null.
         */
        private int pj_status;

        public int getId() {
            return id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress_info() {
            return address_info;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getType() {
            return type;
        }

        public String getType_one() {
            return type_one;
        }

        public String getType_two() {
            return type_two;
        }

        public String getPrice() {
            return price;
        }

        public String getPayprice() {
            return payprice;
        }

        public String getDistance() {
            return distance;
        }

        public String getStatus() {
            return status;
        }

        public int getPj_status() {
            return pj_status;
        }
    }
}
