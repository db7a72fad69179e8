/*
 * Keeps the user's order of favourites in SecureStorage as one comma-joined string. The string is
 * parsed on the first read after construction or clear() and rewritten whole on every save.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.storage.local.SecureStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's order of the favourites, stored as "id:typeOrdinal" strings.
 */
public class FavoritesSortDataProvider extends DataProvider {
    private static final String SORT_KEY = "FAVORITES_SORT";

    private SecureStorage localStorage;

    private List<Entity> data;

    public FavoritesSortDataProvider() {
        localStorage = new SecureStorage(FavoritesSortDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = new ArrayList<>();
            String value = localStorage.loadString(SORT_KEY, "");
            // An empty stored value means no order. Without this check, splitting "" would give
            // one empty item and an Entity would be built from "".
            if (!value.isEmpty()) {
                for (String item : value.split(",")) {
                    data.add(new Entity(item));
                }
            }
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof List)) {
            return false;
        }
        // The caller's list becomes the cache itself, so later changes to it show in reads but
        // reach storage only on the next save.
        data = (List<Entity>) newData;

        StringBuilder value = new StringBuilder();
        // Entities 5 of type ordinal 1 and 2 of ordinal 0 are written as "5:1,2:0" and read back
        // in that order.
        for (Entity entity : data) {
            if (value.length() > 0) {
                value.append(",");
            }
            // Not entity.toString(): a Paragraph's toString is its JSON.
            value.append(entity.getId()).append(":").append(entity.getType().ordinal());
        }
        localStorage.saveString(SORT_KEY, value.toString());
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.FAVORITES_SORT;
    }

    @Override
    public void clear() {
        data = null;
    }
}
