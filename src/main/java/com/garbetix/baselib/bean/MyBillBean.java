/*
 * One row type serves both kinds of reply, so each row fills only some fields and leaves the rest
 * null. For example, a wallet record has memo and money set while status and payprice stay null.
 * Code that reads a row must use the pair that matches the reply it asked for.
 */
package com.garbetix.baselib.bean;

import java.util.List;

/**
 * Bill rows (myorder_zd: orders with status and payprice) or wallet records (hd_moneylist: memo and money).
 */
public class MyBillBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String createtime;
        private String status;
        private String payprice;
        private String memo;
        private String money;

        public String getCreatetime() {
            return createtime;
        }

        public String getStatus() {
            return status;
        }

        public String getPayprice() {
            return payprice;
        }

        public String getMemo() {
            return memo;
        }

        public String getMoney() {
            return money;
        }
    }
}
