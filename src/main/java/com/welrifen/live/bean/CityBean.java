/*
 * A city with its id, name and areas; getters only, and getAreaList returns null if the list was
 * never filled.
 */
package com.welrifen.live.bean;

import java.util.List;

public class CityBean {

    private String cityId;
    private String cityname;
    private List<AreaBean> areaList;

    public String getCityId() {
        return cityId;
    }

    public String getCityname() {
        return cityname;
    }

    public List<AreaBean> getAreaList() {
        return areaList;
    }
}
