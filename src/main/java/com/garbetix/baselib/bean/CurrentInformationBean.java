/*
 * Wraps the userinfo object of the reply. Its nested class carries the name, jg_name, mobile,
 * address and its detail, ID card number and two image fields, all as strings.
 */
package com.garbetix.baselib.bean;

/**
 * Reply of userinfo: what the user sent for certification, used to fill the forms again.
 */
public class CurrentInformationBean {
    private UserinfoBean userinfo;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    /**
     * Shares its simple name with com.garbetix.baselib.bean.UserinfoBean, which ConstantUtils
     * uses. Code that needs both must name this one CurrentInformationBean.UserinfoBean.
     */
    public static class UserinfoBean {
        private String username;
        private String jg_name;
        private String umobile;
        private String address;
        private String addressinfo;
        private String idcard;
        private String one_image;
        private String two_image;

        public String getUsername() {
            return username;
        }

        public String getJg_name() {
            return jg_name;
        }

        public String getUmobile() {
            return umobile;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressinfo() {
            return addressinfo;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getOne_image() {
            return one_image;
        }

        public String getTwo_image() {
            return two_image;
        }
    }
}
