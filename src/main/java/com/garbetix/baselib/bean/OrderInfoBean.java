/*
 * Holds a single job's detail as a flat object with no nested list. Every field is a string, so
 * any value the reply omits reads as null rather than 0. That includes num and price, which must
 * be parsed before any arithmetic. It carries both start_time and end_time and two image strings.
 */
package com.garbetix.baselib.bean;

/**
 * One loading job as a loader sees it (order_info, zxorder_info); status as in FactoryOrderAdapter.
 */
public class OrderInfoBean {
    private String out_trade_no;
    private String createtime;
    private String shop_name;
    private String name;
    private String mobile;
    private String address;
    private String address_info;
    private String start_time;
    private String end_time;
    private String type;
    private String type_one;
    private String type_two;
    /**
     * Kept as text, so a count such as "3" has to be parsed before it is compared or summed.
     */
    private String num;
    private String price;
    private String shop_info;
    private String info;
    private String firstimage;
    private String secondimage;
    private String distance;
    /**
     * A string, so it is matched as text, for example "1", not as the number 1.
     */
    private String status;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getShop_name() {
        return shop_name;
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

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getShop_info() {
        return shop_info;
    }

    public String getInfo() {
        return info;
    }

    public String getFirstimage() {
        return firstimage;
    }

    public String getSecondimage() {
        return secondimage;
    }

    public String getDistance() {
        return distance;
    }

    public String getStatus() {
        return status;
    }
}
