/*
 * Holds one api/pddResolutions entry, filled by Gson from matching JSON keys. Absent keys leave
 * null or 0.
 */
package com.norbevan.book.web.model;

/**
 * One rule-change note: date is "yyyy-MM-dd", description is HTML.
 */
public class DataUpdateDescriptionWebData {
    private int id;
    private String date;
    private String title;
    private String description;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
