package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.storage.local.DefaultStorage;

/**
 * The book's text size, NORMAL until chosen. Kept in plain preferences like the theme: display
 * settings are no secret.
 */
public class FontSizeDataProvider extends DataProvider {
    private static final String FONT_SIZE_KEY = "FONT_SIZE";

    private DefaultStorage localStorage;

    private FontSizeEnum data;

    public FontSizeDataProvider() {
        localStorage = new DefaultStorage(FontSizeDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = FontSizeEnum.valueOf(localStorage.loadString(FONT_SIZE_KEY, FontSizeEnum.NORMAL.name()));
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof FontSizeEnum)) {
            return false;
        }
        data = (FontSizeEnum) newData;
        localStorage.saveString(FONT_SIZE_KEY, data.name());
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.FONT_SIZE;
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
