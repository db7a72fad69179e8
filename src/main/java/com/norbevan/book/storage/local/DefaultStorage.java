/*
 * Wraps one private SharedPreferences file, named by the constructor, with typed load and save
 * helpers.
 */
package com.norbevan.book.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbevan.book.App;
import com.norbevan.book.model.Storage;

public class DefaultStorage implements Storage {

    private SharedPreferences storage;

    public DefaultStorage(String fileName) {
        storage = App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Changes made through this editor are kept only once the caller calls apply or commit.
     */
    public SharedPreferences.Editor getEditor() {
        return storage.edit();
    }

    public int loadInt(String key, int defaultValue) {
        return storage.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        storage.edit().putInt(key, value).apply();
    }

    public String loadString(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        storage.edit().putString(key, value).apply();
    }

    public long loadLong(String key, long defaultValue) {
        return storage.getLong(key, defaultValue);
    }

    public boolean loadBoolean(String key, boolean defaultValue) {
        return storage.getBoolean(key, defaultValue);
    }
}
