package com.norbevan.book.data;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.ThemeEnum;

/**
 * The chosen theme, SYSTEM until chosen. In plain preferences also because it is read first of all
 * at start, before Firebase is set up (which SecureStorage's fallback needs).
 */
public class ThemeDataProvider extends EnumAtDefaultStorageDataProvider<ThemeEnum> {

    public ThemeDataProvider() {
        super(ThemeEnum.class, "THEME", ThemeEnum.SYSTEM);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.THEME;
    }
}
