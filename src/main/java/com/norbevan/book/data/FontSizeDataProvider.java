/*
 * Holds the text size as a FontSizeEnum name under the key FONT_SIZE, using the base class's
 * plain-preferences storage and caching.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;

/**
 * The book's text size, NORMAL until chosen.
 */
public class FontSizeDataProvider extends EnumAtDefaultStorageDataProvider<FontSizeEnum> {

    public FontSizeDataProvider() {
        super(FontSizeEnum.class, "FONT_SIZE", FontSizeEnum.NORMAL);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.FONT_SIZE;
    }
}
