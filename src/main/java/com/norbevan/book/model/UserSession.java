/*
 * Mutable holder for four int session values: first launch, total time, launch count and start
 * time. The constructor sets them together and setters change them one at a time; nothing here
 * checks them or relates one value to another.
 */
package com.norbevan.book.model;

public class UserSession {
    private int firstLaunch;
    private int totalTime;
    private int count;
    private int startTime;

    public UserSession(int firstLaunch, int totalTime, int count, int startTime) {
        this.firstLaunch = firstLaunch;
        this.totalTime = totalTime;
        this.count = count;
        this.startTime = startTime;
    }

    public int getFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(int firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
