/*
 * Institution record: ids, parent id, name, creator, invite code, company name and license URL, an
 * auth flag, a city group and a creation time, all stored as strings.
 */
package com.welrifen.live.bean;

public class InstitutionBean {

    /**
     * id, _id and from are separate fields; setId and set_id write different ones.
     */
    private String id;
    private String from;
    private String _id;
    private String parent_id;
    private String name;
    private String create_uid;
    private String invite_code;
    private String company_name;
    private String company_license_url;
    /**
     * The auth flag is text, not a boolean, so any check on it compares strings.
     */
    private String is_auth;
    private String _city_group_id;
    private String create_time;
    private String creater_status;

    /**
     * Only id and name have getters; every other field can be set but not read back through this
     * class.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_license_url(String company_license_url) {
        this.company_license_url = company_license_url;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public void set_city_group_id(String _city_group_id) {
        this._city_group_id = _city_group_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreater_status(String creater_status) {
        this.creater_status = creater_status;
    }
}
