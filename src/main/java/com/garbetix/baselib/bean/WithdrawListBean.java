/*
 * Holds one page of withdrawal rows. Although the codes for types and status are numbers, both
 * fields are strings here, so comparisons must use "1" rather than 1, and an absent value reads as
 * null.
 */
package com.garbetix.baselib.bean;

import java.util.List;

/**
 * A page of withdrawals (money_log): types 1 WeChat, 2 Alipay; status 0 waiting, 1 passed, 2 refused.
 */
public class WithdrawListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String createtime;
        private String types;
        private String price;
        private String status;

        public String getCreatetime() {
            return createtime;
        }

        public String getTypes() {
            return types;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }
    }
}
