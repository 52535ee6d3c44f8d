/*
 * Holds the reply for either payment route. Whichever branch the reply omits stays null, so a
 * caller checks the one it asked for before reading it. The WeChat branch gathers the separate
 * fields a payment request needs, and the Alipay branch is a single string.
 */
package com.garbetix.baselib.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of pay_order: the signed order string for Alipay, or the request fields for WeChat pay.
 */
public class PayBean {
    private String ali;
    private WeixinBean weixin;

    public String getAli() {
        return ali;
    }

    public WeixinBean getWeixin() {
        return weixin;
    }

    public static class WeixinBean {
        private String appid;
        private String mch_id;
        private String prepay_id;
        /**
         * Needed because package is a Java keyword and cannot be a field name; this maps the JSON
         * key "package" onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String nonce_str;
        /**
         * A long, so a value beyond int range still parses; it reads as 0 if absent.
         */
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
