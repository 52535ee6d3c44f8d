/*
 * Holds the status and, under regeocode.addressComponent, the city code of a reverse-geocoding
 * reply. Each level can be null when the reply leaves it out.
 */
package com.garbetix.baselib.bean;

/**
 * Reply of AMap's reverse geocoding: status "1" means found.
 */
public class AddresssBean {
    /**
     * Kept as text, so compare it with "1", not the number 1.
     */
    private String status;
    private RegeocodeBean regeocode;

    public String getStatus() {
        return status;
    }

    public RegeocodeBean getRegeocode() {
        return regeocode;
    }

    public static class RegeocodeBean {
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponentBean {
        private String citycode;

        public String getCitycode() {
            return citycode;
        }
    }
}
