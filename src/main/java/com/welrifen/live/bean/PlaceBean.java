/*
 * Place from a search result with name, address, lat, lng and extra details; ChooseLocationAdapter
 * shows its name and address.
 */
package com.welrifen.live.bean;

public class PlaceBean {

    private String name;
    private String address;
    /**
     * detail, telephone, street_id and uid have setters only and cannot be read back through this
     * class.
     */
    private int detail;
    /**
     * lat and lng are kept as strings exactly as supplied; no numeric parsing happens here.
     */
    private String lat;
    private String lng;
    private String telephone;
    private String street_id;
    private String uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setStreet_id(String street_id) {
        this.street_id = street_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
