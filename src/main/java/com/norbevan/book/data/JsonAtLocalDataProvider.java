package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.storage.local.SecureStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A list kept in secureStorage as one JSON array text. The items' toString must give their JSON
 * object, so that the list's toString is that array. Subclasses set secureStorage in their own
 * constructor.
 */
public abstract class JsonAtLocalDataProvider<T> extends DataProvider {
    private static final String DATA_KEY = "DATA";

    protected SecureStorage secureStorage;
    protected List<T> data;

    /**
     * The list used while nothing is stored.
     */
    public abstract List<T> createDefaultData();

    public abstract List<T> createFromJson(JSONArray array);

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            String json = secureStorage.loadString(DATA_KEY, null);
            if (json != null) {
                try {
                    data = createFromJson(new JSONArray(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (data == null) {
                data = createDefaultData();
            }
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof List)) {
            return false;
        }
        data = (List<T>) newData;
        secureStorage.saveString(DATA_KEY, data.toString());
        return true;
    }

    @Override
    public void clear() {
        data = null;
    }
}
