/*
 * Loads and saves a fixed set of app-wide flags, counters and strings as one LocalProperties
 * object kept in a SecureStorage named after this class. The first getDataFromLocal reads each key
 * with its default into a map and caches the result. Later calls return the cache until clear
 * drops it. Saving replaces the cache and writes every key back through one editor. The book view
 * type gets a stored default derived from the user's total app time.
 */
package com.norbevan.book.data;

import android.content.SharedPreferences;

import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.storage.local.SecureStorage;

import java.util.HashMap;

public class LocalPropertiesDataProvider extends DataProvider implements LocalPropertiesParams {
    private SecureStorage localStorage;

    /**
     * Cache shared by all methods; null means the next read reloads from storage.
     */
    private LocalProperties data;

    public LocalPropertiesDataProvider() {
        localStorage = new SecureStorage(LocalPropertiesDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        // Only the first call, or the first call after clear, reads storage. While the cache is
        // set, values written to storage outside this provider are not seen.
        if (data == null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("IS_FIRST_LOGIN", localStorage.loadBoolean("IS_FIRST_LOGIN", true));
            params.put("IS_TELEGRAM_PROMO_SHOWED", localStorage.loadBoolean("IS_TELEGRAM_PROMO_SHOWED", false));
            params.put("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN", localStorage.loadString("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN", null));
            params.put("APPS_CLICKED_IN_LIBRARY", localStorage.loadString("APPS_CLICKED_IN_LIBRARY", ""));

            // Reading this key may create UserSessionController on first use, which loads the user
            // session through DataController and starts its timer.
            loadBookViewType(params);

            params.put("IS_PDD_EXAM_PROMOTION_SHOWED", localStorage.loadBoolean("IS_PDD_EXAM_PROMOTION_SHOWED", false));
            params.put("IS_FREE_PERIOD", localStorage.loadBoolean("IS_FREE_PERIOD", false));
            params.put("IS_FREE_PERIOD_CANCELED", localStorage.loadBoolean("IS_FREE_PERIOD_CANCELED", false));
            params.put("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", localStorage.loadInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", 0));

            params.put("SCROLL_COUNT_IN_BOOK_CHAPTER", localStorage.loadInt("SCROLL_COUNT_IN_BOOK_CHAPTER", 0));

            // -1 is the default when this key has never been saved.
            params.put("LAST_VIEWED_PARAGRAPH_ID", localStorage.loadInt("LAST_VIEWED_PARAGRAPH_ID", -1));
            params.put("IS_EXPRESS_BUTTON_CLICKED", localStorage.loadBoolean("IS_EXPRESS_BUTTON_CLICKED", false));


            data = new LocalProperties(params);
        }
        return data;
    }

    private void loadBookViewType(HashMap<String, Object> params) {
        int bookViewType = localStorage.loadInt("BOOK_VIEW_TYPE", -1);
        // -1 means the key is absent, so a default is written once and later loads find the stored
        // value. Example: 400 seconds of total time is over 300, giving BY_PARAGRAPH; exactly 300
        // gives LIST.
        if (bookViewType == -1) {
            UserSessionController userSessionController = UserSessionController.getInstance();
            BookViewTypeEnum defaultValue = userSessionController.getAppTotalTime() > 60 * 5 ? BookViewTypeEnum.BY_PARAGRAPH : BookViewTypeEnum.LIST;
            SharedPreferences.Editor editor = localStorage.getEditor();
            editor.putInt("BOOK_VIEW_TYPE", defaultValue.ordinal());
            editor.apply();
        }

        // The value is stored as the enum's ordinal, so reordering BookViewTypeEnum changes how
        // stored values are read.
        params.put("BOOK_VIEW_TYPE", localStorage.loadInt("BOOK_VIEW_TYPE", BookViewTypeEnum.LIST.ordinal()));
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        // Any other type returns false and leaves the cache as it was.
        if (!(newData instanceof LocalProperties))
            return false;
        data = (LocalProperties)newData;
        return saveDataToLocal(data);
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof LocalProperties))
            return false;
        data = (LocalProperties)newData;

        // Every key is rewritten, including unchanged ones, so the object must hold all of them.
        // apply writes asynchronously, and the method returns true without waiting for the disk.
        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putBoolean("IS_FIRST_LOGIN", data.getBoolean("IS_FIRST_LOGIN"));
        editor.putBoolean("IS_TELEGRAM_PROMO_SHOWED", data.getBoolean("IS_TELEGRAM_PROMO_SHOWED"));
        editor.putString("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN", data.getString("GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN"));
        editor.putString("APPS_CLICKED_IN_LIBRARY", data.getString("APPS_CLICKED_IN_LIBRARY"));
        editor.putInt("BOOK_VIEW_TYPE", data.getInt("BOOK_VIEW_TYPE"));
        editor.putBoolean("IS_PDD_EXAM_PROMOTION_SHOWED", data.getBoolean("IS_PDD_EXAM_PROMOTION_SHOWED"));
        editor.putBoolean("IS_FREE_PERIOD", data.getBoolean("IS_FREE_PERIOD"));
        editor.putBoolean("IS_FREE_PERIOD_CANCELED", data.getBoolean("IS_FREE_PERIOD_CANCELED"));
        editor.putInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", data.getInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER"));
        editor.putInt("SCROLL_COUNT_IN_BOOK_CHAPTER", data.getInt("SCROLL_COUNT_IN_BOOK_CHAPTER"));
        editor.putInt("LAST_VIEWED_PARAGRAPH_ID", data.getInt("LAST_VIEWED_PARAGRAPH_ID"));
        editor.putBoolean("IS_EXPRESS_BUTTON_CLICKED", data.getBoolean("IS_EXPRESS_BUTTON_CLICKED"));
        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() { return DataProviderEnum.LOCAL_PROPERTIES; }

    @Override
    public void clear() {
        // Only the in-memory copy is dropped; the stored values stay and are reloaded on the next
        // read.
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() { return false; }
}
