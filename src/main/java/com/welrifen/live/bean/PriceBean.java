/*
 * Holds three price strings, origin, discount and reality, exactly as set, with no parsing or
 * arithmetic. It is Serializable, so it can be passed whole through Java serialization.
 */
package com.welrifen.live.bean;

import java.io.Serializable;

public class PriceBean implements Serializable {

    private String origin;
    private String discount;
    private String reality;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getReality() {
        return reality;
    }

    public void setReality(String reality) {
        this.reality = reality;
    }
}
