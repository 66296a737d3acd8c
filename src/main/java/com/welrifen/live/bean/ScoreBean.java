/*
 * Holds one score event as private fields with plain getters and setters, and is Serializable.
 */
package com.welrifen.live.bean;

import java.io.Serializable;

public class ScoreBean implements Serializable{
    /**
     * flag is set to 0, the same value teamColor and qiu get by default; all three accept any int.
     */
    private int teamColor,qiu,flag=0;
    /**
     * time is a String and longtime a long, kept independently; setting one never updates the
     * other.
     */
    private String time,content;
    private long longtime;

    public int getTeamColor() {
        return teamColor;
    }

    public void setTeamColor(int teamColor) {
        this.teamColor = teamColor;
    }

    public int getQiu() {
        return qiu;
    }

    public void setQiu(int qiu) {
        this.qiu = qiu;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLongtime() {
        return longtime;
    }

    public void setLongtime(long longtime) {
        this.longtime = longtime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
