/*
 * Serializable record of one order detail: a numeric order_id, the number as text, an integer
 * status, and creation and operation times kept as strings, each with a getter and a setter.
 */
package com.welrifen.live.bean;

import java.io.Serializable;

public class DetailBean implements Serializable {

    private int order_id;
    private String number;
    /**
     * An int, so an unset status reads as 0, which cannot be told apart from an explicit 0.
     */
    private int status;
    private String create_time;
    private String operate_time;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }
}
