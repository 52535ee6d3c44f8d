/*
 * Describes one job in detail, together with a nested list of the people on it, each with a name,
 * mobile and numeric status. The outer fields are all strings except cancel_status. As a result,
 * missing text reads as null and a missing cancel_status reads as 0. The two images are kept as
 * plain strings, and the outer status is text while each person's status is an int.
 */
package com.garbetix.baselib.bean;

import java.util.List;

/**
 * One loading job as its shipper sees it, with its loaders (hzorder_info).
 */
public class HzOrderInfoBean {
    private String address;
    private String address_info;
    private String start_time;
    private String end_time;
    private String type;
    private String type_one;
    private String type_two;
    private String shop_info;
    private String info;
    private String payprice;
    private String prices;
    private String firstimage;
    private String secondimage;
    /**
     * A primitive int, so a reply without it reads as 0.
     */
    private int cancel_status;
    private String status;
    /**
     * Null when the reply carries no list, since no empty list is set.
     */
    private List<ListBean> list;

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

    public String getType_one() {
        return type_one;
    }

    public String getType_two() {
        return type_two;
    }

    public String getShop_info() {
        return shop_info;
    }

    public String getInfo() {
        return info;
    }

    public String getPayprice() {
        return payprice;
    }

    public String getPrices() {
        return prices;
    }

    public String getFirstimage() {
        return firstimage;
    }

    public String getSecondimage() {
        return secondimage;
    }

    public int getCancel_status() {
        return cancel_status;
    }

    public String getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String username;
        private String mobile;
        /**
         * An int, unlike the outer string status, so the two are compared differently.
         */
        private int status;

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public int getStatus() {
            return status;
        }
    }
}
