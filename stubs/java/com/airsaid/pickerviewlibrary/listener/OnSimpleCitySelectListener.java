/*
 * Stand-in for airsaid's pickerview library (com.airsaid.pickerviewlibrary), which no registry here
 * serves: what the city picker reports, the joined address and its three parts.
 */
package com.airsaid.pickerviewlibrary.listener;

public abstract class OnSimpleCitySelectListener {
    public void onCitySelect(String address) {
    }

    public void onCitySelect(String province, String city, String county) {
    }
}
