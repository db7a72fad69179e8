/*
 * Static shortcuts over the DataController singleton. Each one reads the cached data of one
 * DataProviderEnum type and casts it to the type that callers expect. If a provider holds an
 * object of another type, the cast fails with a ClassCastException here rather than at the caller.
 */
package com.norbevan.book.controller;

import android.content.res.Configuration;

import com.norbevan.book.App;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;

/**
 * Typed shortcuts to the data most callers read.
 */
public class DataControllerHelper {

    /**
     * Never null: a guest User when nobody is logged in.
     */
    public static User getUser() {
        return (User) DataController.getInstance().getDataFromLocal(DataProviderEnum.USER);
    }

    /**
     * Saves the user and tells the USER listeners.
     */
    public static void saveUser(User user) {
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.USER, user);
    }

    public static LanguageEnum getLocale() {
        return (LanguageEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.LOCALE);
    }

    /**
     * The stored choice, SYSTEM included.
     */
    public static ThemeEnum getTheme() {
        return (ThemeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.THEME);
    }

    /**
     * LIGHT or DARK: SYSTEM follows the device's night mode.
     */
    public static ThemeEnum getThemeConsideringSystemMode() {
        ThemeEnum theme = getTheme();
        if (theme == ThemeEnum.SYSTEM) {
            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. Any value other
            // than UI_MODE_NIGHT_YES gives LIGHT, including NIGHT_NO and NIGHT_UNDEFINED.
            int nightMode = App.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return nightMode == Configuration.UI_MODE_NIGHT_YES ? ThemeEnum.DARK : ThemeEnum.LIGHT;
        }
        return theme;
    }

    public static BookViewTypeEnum getBookViewType() {
        LocalProperties localProperties = (LocalProperties) DataController.getInstance().getDataFromLocal(DataProviderEnum.LOCAL_PROPERTIES);
        // The stored int is used as an index into the enum's values(). For example, 1 selects the
        // second constant. A stored value outside the range throws ArrayIndexOutOfBoundsException.
        return BookViewTypeEnum.values()[localProperties.getInt(LocalPropertiesParams.BOOK_VIEW_TYPE)];
    }

    public static VideoShowTypeEnum getVideoShowType() {
        return (VideoShowTypeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.VIDEO_SHOW_TYPE);
    }

    public static FontSizeEnum getFontSize() {
        return (FontSizeEnum) DataController.getInstance().getDataFromLocal(DataProviderEnum.FONT_SIZE);
    }
}
