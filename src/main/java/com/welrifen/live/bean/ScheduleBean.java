/*
 * Plain holder for one scheduled event: its place, coordinates, two teams, score and live-stream
 * details. Every value is stored exactly as set and returned as is, with no parsing, validation or
 * defaults beyond Java's own. The two ints start at 0 and every other field starts at null. Fields
 * are filled one at a time through the setters, and nothing here decodes the source data itself.
 */
package com.welrifen.live.bean;

import org.json.JSONArray;

public class ScheduleBean {

    private int id;
    private String banner;
    private String title;
    /**
     * start_time, live_start_time and week are plain text; nothing here turns them into dates, so
     * their format is whatever the setter was given.
     */
    private String start_time;
    private String area_id;
    private String area;
    private String place;
    private String place_name;
    /**
     * Latitude and longitude stay strings, so a caller that needs numbers must parse them and
     * handle null or non-numeric text itself.
     */
    private String place_lat;
    private String place_lng;
    private String sponsor;
    private String desc;
    /**
     * setImages stores a reference to the org.json array it is given. Later changes to that array
     * therefore show through getImages.
     */
    private JSONArray images;
    private String city_name;
    /**
     * has_live is a raw int, 0 when never set; live_id and live_start_time are separate fields,
     * and nothing here ties them to its value.
     */
    private int has_live;
    private String live_id;
    private String live_start_time;
    /**
     * competition_system, field_order and stage are free text, and no set of allowed values is
     * enforced.
     */
    private String competition_system;
    private String field_order;
    private String stage;
    /**
     * team_name and team_logo describe one side and the target_team fields the other; each pair is
     * set on its own, so one side can be filled while the other stays null.
     */
    private String team_name;
    private String team_logo;
    private String target_team_name;
    private String target_team_logo;
    private String score;
    private String point_score;
    private String week;

    public void setId(int id) {
        this.id = id;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getPlace_lat() {
        return place_lat;
    }

    public void setPlace_lat(String place_lat) {
        this.place_lat = place_lat;
    }

    public String getPlace_lng() {
        return place_lng;
    }

    public void setPlace_lng(String place_lng) {
        this.place_lng = place_lng;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public JSONArray getImages() {
        return images;
    }

    public void setImages(JSONArray images) {
        this.images = images;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * Returns the stored int unchanged; there is no boolean view, so callers compare the number
     * themselves.
     */
    public int getHas_live() {
        return has_live;
    }

    public void setHas_live(int has_live) {
        this.has_live = has_live;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_start_time() {
        return live_start_time;
    }

    public void setLive_start_time(String live_start_time) {
        this.live_start_time = live_start_time;
    }

    public String getCompetition_system() {
        return competition_system;
    }

    public void setCompetition_system(String competition_system) {
        this.competition_system = competition_system;
    }

    public String getField_order() {
        return field_order;
    }

    public void setField_order(String field_order) {
        this.field_order = field_order;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getTarget_team_name() {
        return target_team_name;
    }

    public void setTarget_team_name(String target_team_name) {
        this.target_team_name = target_team_name;
    }

    public String getTarget_team_logo() {
        return target_team_logo;
    }

    public void setTarget_team_logo(String target_team_logo) {
        this.target_team_logo = target_team_logo;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setPoint_score(String point_score) {
        this.point_score = point_score;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
