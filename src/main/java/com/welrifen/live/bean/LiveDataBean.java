/*
 * Serializable snapshot of a live match: both scores, both kit color ids, a ScoreBean list, a long
 * time value, a pause flag and a select index, each with a getter and a setter.
 */
package com.welrifen.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 比赛直播退出时保存的比分、球衣颜色和计时，下次进入时恢复
 */
public class LiveDataBean implements Serializable {

    private int home_score;
    private int away_score;
    private int homeClothesColorId;
    private int awayClothesColorId;
    /**
     * Serializing this object also serializes the list, so every ScoreBean in it must be
     * Serializable; the list stays null until set.
     */
    private List<ScoreBean> scoreBeanList;
    private long time;
    private boolean pause;
    /**
     * Like the other int fields, reads 0 when a snapshot is built without setting it.
     */
    private int select;

    public int getHome_score() {
        return home_score;
    }

    public void setHome_score(int home_score) {
        this.home_score = home_score;
    }

    public int getAway_score() {
        return away_score;
    }

    public void setAway_score(int away_score) {
        this.away_score = away_score;
    }

    public int getHomeClothesColorId() {
        return homeClothesColorId;
    }

    public void setHomeClothesColorId(int homeClothesColorId) {
        this.homeClothesColorId = homeClothesColorId;
    }

    public int getAwayClothesColorId() {
        return awayClothesColorId;
    }

    public void setAwayClothesColorId(int awayClothesColorId) {
        this.awayClothesColorId = awayClothesColorId;
    }

    public List<ScoreBean> getScoreBeanList() {
        return scoreBeanList;
    }

    public void setScoreBeanList(List<ScoreBean> scoreBeanList) {
        this.scoreBeanList = scoreBeanList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
