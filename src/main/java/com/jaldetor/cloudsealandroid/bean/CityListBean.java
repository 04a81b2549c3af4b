/*
 * Three-level picker data: each entry holds cities, and each city holds its area names as plain
 * strings.
 */
package com.jaldetor.cloudsealandroid.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class CityListBean implements IPickerViewData {

    public String name;
    public List<CityBean> city;

    /**
     * The picker shows whatever name holds, returned as is, so a null name yields null text.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean implements IPickerViewData {
        public String name;
        public List<String> area;

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
