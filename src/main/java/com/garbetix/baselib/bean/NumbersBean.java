package com.garbetix.baselib.bean;

/**
 * Reply of xy: the service phone number.
 */
public class NumbersBean {
    /**
     * Held as a string, so leading zeros and separators survive.
     */
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
