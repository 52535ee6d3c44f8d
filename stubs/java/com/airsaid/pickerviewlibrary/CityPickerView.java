/*
 * Stand-in for airsaid's pickerview library (com.airsaid.pickerviewlibrary), which no registry here
 * serves: a dialog with three wheels, province, city and district, read from china_area.txt beside
 * this class (made from the npm package china-area-data 5.0.1: one province a line,
 * "province|city:district,district;city:..."). Confirming reports the three names and their join.
 */
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private static List<String> provinces;
    private static List<List<String>> cities;
    private static List<List<String[]>> districts;

    private final Context context;
    private boolean cancelable = true;
    private OnSimpleCitySelectListener listener;
    NumberPicker provincePicker, cityPicker, districtPicker;

    public CityPickerView(Context context) {
        this.context = context;
        load();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnCitySelectListener(OnSimpleCitySelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        provincePicker = wheel(layout);
        cityPicker = wheel(layout);
        districtPicker = wheel(layout);
        values(provincePicker, provinces.toArray(new String[0]));
        provincePicker.setOnValueChangedListener((p, old, value) -> showCities());
        cityPicker.setOnValueChangedListener((p, old, value) -> showDistricts());
        showCities();
        new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    String province = provinces.get(provincePicker.getValue());
                    String city = cities.get(provincePicker.getValue()).get(cityPicker.getValue());
                    String[] names = districts.get(provincePicker.getValue()).get(cityPicker.getValue());
                    String county = names.length == 0 ? "" : names[districtPicker.getValue()];
                    if (listener != null) {
                        listener.onCitySelect(province + city + county);
                        listener.onCitySelect(province, city, county);
                    }
                })
                .show();
    }

    private NumberPicker wheel(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void showCities() {
        values(cityPicker, cities.get(provincePicker.getValue()).toArray(new String[0]));
        showDistricts();
    }

    private void showDistricts() {
        String[] names = districts.get(provincePicker.getValue()).get(cityPicker.getValue());
        values(districtPicker, names.length == 0 ? new String[]{""} : names);
    }

    private static void values(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private static synchronized void load() {
        if (provinces != null) return;
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        districts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CityPickerView.class.getResourceAsStream("china_area.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty()) continue;
                String[] parts = line.split("\\|", -1);
                List<String> cityNames = new ArrayList<>();
                List<String[]> districtNames = new ArrayList<>();
                for (String city : parts[1].isEmpty() ? new String[0] : parts[1].split(";")) {
                    String[] c = city.split(":", -1);
                    cityNames.add(c[0]);
                    districtNames.add(c[1].isEmpty() ? new String[0] : c[1].split(","));
                }
                if (cityNames.isEmpty()) {
                    cityNames.add("");
                    districtNames.add(new String[0]);
                }
                provinces.add(parts[0]);
                cities.add(cityNames);
                districts.add(districtNames);
            }
        } catch (Exception e) {
            throw new IllegalStateException("china_area.txt is missing", e);
        }
    }
}
