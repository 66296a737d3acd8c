/*
 * Record of one live entry: creation time, count, type, intro, title, order number, operation text
 * and a numeric live_id.
 */
package com.welrifen.live.bean;

public class LiveDetailsBean {

    private String create_time;
    private int count;
    /**
     * type has a setter only, so its value cannot be read back through this class.
     */
    private int type;
    private String intro;
    private String title;
    private String order_no;
    private String operation;
    /**
     * Unset ints read as 0, so an entry that was never filled has live_id 0 and count 0.
     */
    private int live_id;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getLive_id() {
        return live_id;
    }

    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }
}
