/*
 * Top level of a region picker: each row shows province_name as its text, and cityList gives the
 * next level's entries for the chosen province.
 */
package com.welrifen.live.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省份，地区选择器的第一级
 */
public class ProvinceBean implements IPickerViewData {

    private String province_id;
    private String province_name;
    private List<CityBean> cityList;

    public String getProvince_id() {
        return province_id;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String getPickerViewText() {
        return province_name;
    }
}
