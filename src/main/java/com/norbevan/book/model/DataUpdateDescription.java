package com.norbevan.book.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One note on a change of the rules. Its JSON form (id, date as yyyy-MM-dd, title, description) is
 * the one of the bundled list and of the locally saved copy.
 */
public class DataUpdateDescription {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private final int id;
    private final Date date;
    private final String title;
    private final String description;

    public DataUpdateDescription(int id, Date date, String title, String description) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.description = description;
    }

    public DataUpdateDescription(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getInt("id"), parseDate(jsonObject.getString("date")), jsonObject.getString("title"),
                jsonObject.getString("description"));
    }

    private static Date parseDate(String text) throws JSONException {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new JSONException("Wrong date: " + text);
        }
    }

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The JSON text, so that a list's toString is a JSON array.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("date", new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date));
            object.put("title", title);
            object.put("description", description);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
