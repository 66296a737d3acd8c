/*
 * Holds push URLs, stream quality and status, match and team details and a set of active_ fields
 * as private fields, each behind a public getter and setter that store or return the value
 * unchanged. No field is linked to another, so setting one never updates another; unset strings
 * read as null, while quality, video_status and schedule_id read as 0. With Serializable and no
 * serialVersionUID declared, changing the field list stops earlier serialized copies from loading.
 */
package com.welrifen.live.bean;

import java.io.Serializable;

public class SettingBean implements Serializable {


    /**
     * home_team_name and away_team_name are separate from the match_ fields further down, and
     * filling one set does not fill the other.
     */
    private String home_team_name;
    private String away_team_name;
    private String push_stream_url;
    private String push_url;
    /**
     * quality and video_status are ints with no range check, so any value set is kept.
     */
    private int quality;
    /**
     * video_status is an int here but a String in LiveListBean, so copying between the two classes
     * needs Integer.parseInt or String.valueOf.
     */
    private int video_status;
    private String live_start_time;
    /**
     * live_id is a String here, while schedule_id just below and live_id in LiveListBean are ints.
     */
    private String live_id;
    private int schedule_id;

    private String match_id;
    private String match_name;
    private String photo;
    private String time;


    /**
     * Accessors are grouped out of field order, with the away_team_name pair placed before the
     * home_team_name pair.
     */
    public String getAway_team_name() {
        return away_team_name;
    }

    public void setAway_team_name(String away_team_name) {
        this.away_team_name = away_team_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * vs_id and the fields after it are declared between methods; their placement changes nothing,
     * and each still defaults to null.
     */
    private String vs_id;

    /**
     * The five active_ fields are independent strings, and none of them is computed from the match
     * or team fields.
     */
    private String active_id;
    private String active_time;
    private String active_name;
    private String active_place;
    private String active_logo;

    private String league_period;
    private String match_index;

    /**
     * Goal and point results are kept as two strings with no link between them.
     */
    private String match_goal_result;
    private String match_point_result;
    private String match_home_logo;
    private String match_home_color;

    /**
     * match_jieduan has its own accessor pair and is not filled from league_period or match_index.
     */
    private String match_jieduan;
    private String match_place;

    private String match_away_logo;
    private String match_away_color;


    /**
     * time is a String with no parsing, so any text, including null, is stored as given.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public String getMatch_place() {
        return match_place;
    }

    public void setMatch_place(String match_place) {
        this.match_place = match_place;
    }

    public String getMatch_jieduan() {
        return match_jieduan;
    }

    public void setMatch_jieduan(String match_jieduan) {
        this.match_jieduan = match_jieduan;
    }

    public String getHome_team_name() {
        return home_team_name;
    }

    public void setHome_team_name(String home_team_name) {
        this.home_team_name = home_team_name;
    }


    public String getVs_id() {
        return vs_id;
    }

    public void setVs_id(String vs_id) {
        this.vs_id = vs_id;
    }

    public String getPush_url() {
        return push_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public String getActive_id() {
        return active_id;
    }

    public void setActive_id(String active_id) {
        this.active_id = active_id;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public String getActive_name() {
        return active_name;
    }

    public void setActive_name(String active_name) {
        this.active_name = active_name;
    }

    public String getActive_place() {
        return active_place;
    }

    public void setActive_place(String active_place) {
        this.active_place = active_place;
    }

    public String getActive_logo() {
        return active_logo;
    }

    public void setActive_logo(String active_logo) {
        this.active_logo = active_logo;
    }

    public String getPush_stream_url() {
        return push_stream_url;
    }

    public void setPush_stream_url(String push_stream_url) {
        this.push_stream_url = push_stream_url;
    }

    public String getLive_id() {
        return live_id;
    }

    /**
     * Accepts any string; nothing checks that it holds digits.
     */
    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_start_time() {
        return live_start_time;
    }

    public void setLive_start_time(String live_start_time) {
        this.live_start_time = live_start_time;
    }

    public String getLeague_period() {
        return league_period;
    }

    public void setLeague_period(String league_period) {
        this.league_period = league_period;
    }

    public String getMatch_index() {
        return match_index;
    }

    public void setMatch_index(String match_index) {
        this.match_index = match_index;
    }

    public String getMatch_goal_result() {
        return match_goal_result;
    }

    public void setMatch_goal_result(String match_goal_result) {
        this.match_goal_result = match_goal_result;
    }

    public String getMatch_point_result() {
        return match_point_result;
    }

    public void setMatch_point_result(String match_point_result) {
        this.match_point_result = match_point_result;
    }


    public String getMatch_home_logo() {
        return match_home_logo;
    }

    public void setMatch_home_logo(String match_home_logo) {
        this.match_home_logo = match_home_logo;
    }

    public String getMatch_home_color() {
        return match_home_color;
    }

    public void setMatch_home_color(String match_home_color) {
        this.match_home_color = match_home_color;
    }

    public String getMatch_away_logo() {
        return match_away_logo;
    }

    public void setMatch_away_logo(String match_away_logo) {
        this.match_away_logo = match_away_logo;
    }

    public String getMatch_away_color() {
        return match_away_color;
    }

    public void setMatch_away_color(String match_away_color) {
        this.match_away_color = match_away_color;
    }

    /**
     * schedule_id is an int, so an unset value reads as 0 rather than null, unlike match_id below.
     */
    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    /**
     * Like every other setter here, it overwrites the previous value with no checks or side
     * effects.
     */
    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }
}
