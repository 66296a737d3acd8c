/*
 * Plain data holder for timer state: a start flag, a count of seconds and a pause flag, with
 * getters and setters and no logic linking them.
 */
package com.welrifen.live.event;

public class TimeEvent {


    private boolean kaishijishi;
    private long second;
    private boolean isPause;

    public boolean isKaishijishi() {
        return kaishijishi;
    }

    public void setKaishijishi(boolean kaishijishi) {
        this.kaishijishi = kaishijishi;
    }

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }
}
