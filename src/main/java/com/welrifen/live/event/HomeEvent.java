/*
 * All flags live in one object, so a single event can ask for several refreshes at once; unset
 * flags read false and unset strings read null. The class does not tie title and time to refresh;
 * any such pairing is left to the code that sends and receives the event.
 */
package com.welrifen.live.event;

/**
 * 通知首页：refresh 刷新列表（time 为日期，title 为标题），getVideoLeft 刷新剩余直播场次，
 * refreshActive 刷新我的日程
 */
public class HomeEvent {

    private String title;
    private String time;
    private boolean refresh;
    private boolean getVideoLeft;
    private boolean refreshActive;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isGetVideoLeft() {
        return getVideoLeft;
    }

    public void setGetVideoLeft(boolean getVideoLeft) {
        this.getVideoLeft = getVideoLeft;
    }

    public boolean isRefreshActive() {
        return refreshActive;
    }

    public void setRefreshActive(boolean refreshActive) {
        this.refreshActive = refreshActive;
    }
}
