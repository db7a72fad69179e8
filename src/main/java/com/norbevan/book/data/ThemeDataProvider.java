package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.storage.local.DefaultStorage;

/**
 * The chosen theme, SYSTEM until chosen. Kept in plain preferences: it is no secret, and it is
 * read first of all at start, before Firebase is set up (which SecureStorage's fallback needs).
 */
public class ThemeDataProvider extends DataProvider {
    private static final String THEME_KEY = "THEME";

    private DefaultStorage localStorage;

    private ThemeEnum data;

    public ThemeDataProvider() {
        localStorage = new DefaultStorage(ThemeDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = ThemeEnum.valueOf(localStorage.loadString(THEME_KEY, ThemeEnum.SYSTEM.name()));
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof ThemeEnum)) {
            return false;
        }
        data = (ThemeEnum) newData;
        localStorage.saveString(THEME_KEY, data.name());
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.THEME;
    }

    @Override
    public void clear() {
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
