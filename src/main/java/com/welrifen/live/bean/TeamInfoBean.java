/*
 * Holds a team's name, logo, player count and city as strings, each stored and returned unchanged.
 * The player count is text rather than a number, so any arithmetic on it needs parsing first;
 * fields never set stay null.
 */
package com.welrifen.live.bean;

public class TeamInfoBean {

    private String team_name;
    private String team_logo;
    private String team_player_count;
    private String team_city;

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

    public String getTeam_player_count() {
        return team_player_count;
    }

    public void setTeam_player_count(String team_player_count) {
        this.team_player_count = team_player_count;
    }

    public String getTeam_city() {
        return team_city;
    }

    public void setTeam_city(String team_city) {
        this.team_city = team_city;
    }
}
