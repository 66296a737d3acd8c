/*
 * One area, an id and a name, inside CityBean's area list; getters only.
 */
package com.welrifen.live.bean;

public class AreaBean {

    private String area_id;
    private String area_name;

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }
}
