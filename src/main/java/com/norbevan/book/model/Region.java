/*
 * Region built from a JSON object's int "id" and string "name"; the constructor throws
 * JSONException when either key is missing or unconvertible.
 */
package com.norbevan.book.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Region {
    private final int id;
    private final String name;

    public Region(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("id");
        name = jsonObject.getString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
