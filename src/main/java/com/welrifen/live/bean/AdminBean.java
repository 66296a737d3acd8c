/*
 * Admin account record holding uid, login, source, creation time, name, phone and email.
 */
package com.welrifen.live.bean;

public class AdminBean {

    /**
     * uid, source and create_time have setters only, so once set they cannot be read back through
     * this class; the other four fields have both getters and setters.
     */
    private String uid;
    private String login;
    private String source;
    private String create_time;
    private String name;
    private String phone;
    private String email;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
