/*
 * Carries one list entry as private fields, each with a public getter and setter; every setter is
 * a plain assignment with no checks, and every getter returns the stored value as is. Fields left
 * unset read back as null for strings and as 0 for the int fields, so a 0 from getId or getLive_id
 * looks the same as a value explicitly set to 0. Accessor names keep the underscore form of their
 * fields, as in getVs_id. Being Serializable, the object and its strings can be written with Java
 * serialization.
 */
package com.welrifen.live.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding, removing
 * or retyping a field makes earlier serialized copies fail to load with InvalidClassException.
 */
public class LiveListBean implements Serializable {

    /**
     * type, id, live_id, has_live and uid are ints, so they default to 0 and can never be null,
     * unlike the String fields around them.
     */
    private int type;
    private int id;
    private String title;
    private String start_time;
    private String place;
    private String sponsor;
    private String push_stream_url;
    private int live_id;
    private String live_start_time;
    private String qrcode_url;
    private int has_live;
    private int uid;
    private String competition_system;
    private String field_order;
    private String stage;
    private String team_name;
    private String team_logo;
    private String target_team_name;
    private String target_team_logo;
    private String score;
    private String week;
    /**
     * match_id is a String even though id and live_id are ints, so comparing it with them needs a
     * conversion first.
     */
    private String match_id;

    /**
     * The match_ fields below are a second set of details beside team_name and target_team_name
     * above; neither set is derived from the other, so each must be filled on its own.
     */
    private String match_time;
    private String match_place;
    private String league_name;
    private String league_period;
    private String match_index;
    private String match_home_name;
    private String match_away_name;
    private String match_home_logo;
    private String match_away_logo;
    private String match_home_color;
    private String match_away_color;
    private String push_url;
    private String video_status;
    private String match_goal_result;
    private String match_point_result;
    private String vs_id;

    /**
     * Accessors are not in field order; search by name rather than by position when adding or
     * changing one.
     */
    public String getVs_id() {
        return vs_id;
    }

    public void setVs_id(String vs_id) {
        this.vs_id = vs_id;
    }

    public String getLeague_name() {
        return league_name;
    }

    /**
     * Stores the reference as given; a null or empty string is kept unchanged.
     */
    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public String getLeague_period() {
        return league_period;
    }

    public void setLeague_period(String league_period) {
        this.league_period = league_period;
    }

    public String getMatch_time() {
        return match_time;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public String getMatch_index() {
        return match_index;
    }

    public void setMatch_index(String match_index) {
        this.match_index = match_index;
    }

    public String getMatch_place() {
        return match_place;
    }

    public void setMatch_place(String match_place) {
        this.match_place = match_place;
    }

    /**
     * video_status is a String in this class, while SettingBean keeps a field of the same name as
     * an int, so moving a value between the two needs a parse or format step.
     */
    public String getVideo_status() {
        return video_status;
    }

    public void setVideo_status(String video_status) {
        this.video_status = video_status;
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

    public String getMatch_home_name() {
        return match_home_name;
    }

    public void setMatch_home_name(String match_home_name) {
        this.match_home_name = match_home_name;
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

    public String getMatch_away_name() {
        return match_away_name;
    }

    public void setMatch_away_name(String match_away_name) {
        this.match_away_name = match_away_name;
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

    public String getPush_url() {
        return push_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getPush_stream_url() {
        return push_stream_url;
    }

    public void setPush_stream_url(String push_stream_url) {
        this.push_stream_url = push_stream_url;
    }

    public int getLive_id() {
        return live_id;
    }

    /**
     * live_id is an int here but a String in SettingBean; turning a non-numeric string into it
     * with Integer.parseInt would throw NumberFormatException.
     */
    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public String getLive_start_time() {
        return live_start_time;
    }

    public void setLive_start_time(String live_start_time) {
        this.live_start_time = live_start_time;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    /**
     * has_live is an int rather than a boolean, so any integer is accepted; nothing here limits it
     * to particular values.
     */
    public int getHas_live() {
        return has_live;
    }

    public void setHas_live(int has_live) {
        this.has_live = has_live;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    /**
     * score and point_score are separate strings with no link between them; setting one leaves the
     * other unchanged.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * These accessors use point_score, whose field is declared further down; Java resolves fields
     * by name wherever in the class they appear.
     */
    public String getPoint_score() {
        return point_score;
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

    /**
     * Sits among the methods instead of with the other fields but behaves the same, reading null
     * until setPoint_score runs.
     */
    private String point_score;

    public String getMatch_id() {
        return match_id;
    }

    /**
     * Like every other setter here, it overwrites the previous value with no checks.
     */
    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }
}
