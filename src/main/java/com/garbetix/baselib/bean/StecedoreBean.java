/*
 * Holds one page of order-hall rows. Compared with FactoryOrderBean rows, these carry end_time,
 * num and type_three but no mobile, shop_name, payprice, status or pj_status, so the two row types
 * are not interchangeable. All fields except id are strings and read as null when absent.
 */
package com.garbetix.baselib.bean;

import java.util.List;

/**
 * A page of the order hall (order_list).
 */
public class StecedoreBean {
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
        private String address;
        private String address_info;
        private String start_time;
        private String end_time;
        private String type;
        private String type_three;
        /**
         * Text, not a number; it must be parsed before use as a count.
         */
        private String num;
        private String price;
        private String distance;

        public int getId() {
            return id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getName() {
            return name;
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

        public String getEnd_time() {
            return end_time;
        }

        public String getType() {
            return type;
        }

        public String getType_three() {
            return type_three;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public String getDistance() {
            return distance;
        }
    }
}
