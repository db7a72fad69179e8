package com.norbevan.book.model;

import java.io.Serializable;

/**
 * State of the rate prompt: whether the user rated, how often and when it was last shown (epoch
 * seconds).
 */
public class RateMe implements Serializable {
    private boolean rated;
    private int showCount;
    private int lastShowDate;

    public enum ShowRulesTypeEnum {
        FIRST,
        SECOND,
        REMAINING
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getLastShowDate() {
        return lastShowDate;
    }

    public void setLastShowDate(int lastShowDate) {
        this.lastShowDate = lastShowDate;
    }
}
