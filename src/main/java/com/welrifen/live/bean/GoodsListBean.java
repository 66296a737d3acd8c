/*
 * Serializable goods line with a name, a count and a price, each with a getter and a setter.
 */
package com.welrifen.live.bean;

import java.io.Serializable;

public class GoodsListBean implements Serializable {

    private String name;
    private int count;
    /**
     * The price stays as text, so no rounding happens here.
     */
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
