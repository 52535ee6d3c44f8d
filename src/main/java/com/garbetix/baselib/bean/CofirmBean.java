/*
 * Holds an order confirmation reply: the order id and its amounts. All three are kept as strings,
 * so nothing here parses, rounds or checks them.
 */
package com.garbetix.baselib.bean;

public class CofirmBean {

    /**
     * orderid : 070519200699a1a43d
     * payprice : 0.01
     */

    private String orderid;
    private String payprice;
    /**
     * money has no sample in the note above. Like payprice, it is passed through as a string.
     */
    private String money;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPayprice() {
        return payprice;
    }

    public void setPayprice(String payprice) {
        this.payprice = payprice;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
