package com.norbevan.book.model.localproperties;

import java.util.HashMap;

/**
 * Typed view over the local property values (Boolean, Integer or String by key). A missing key
 * reads as false, 0 or null.
 */
public class LocalProperties {
    private final HashMap<String, Object> params;

    public LocalProperties(HashMap<String, Object> params) {
        this.params = params;
    }

    public boolean getBoolean(String key) {
        Object value = params.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String key) {
        Object value = params.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString(String key) {
        Object value = params.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void set(String key, Object value) {
        params.put(key, value);
    }
}
