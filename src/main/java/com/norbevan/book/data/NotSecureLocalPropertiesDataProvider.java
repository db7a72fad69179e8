/*
 * Stores one flag, IS_SECURE_STORAGE_CANNOT_INITIALIZED, in plain preferences and hands it out
 * wrapped in LocalProperties. The flag is read once, with false as the default, and written back
 * on save. It is kept whether or not a user is logged in.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.storage.local.DefaultStorage;

import java.util.HashMap;

/**
 * Properties kept in plain preferences. SecureStorage reads them while it is being made, so they
 * must never go through SecureStorage themselves.
 */
public class NotSecureLocalPropertiesDataProvider extends DataProvider {
    private static final String IS_SECURE_STORAGE_CANNOT_INITIALIZED = "IS_SECURE_STORAGE_CANNOT_INITIALIZED";

    private DefaultStorage localStorage;

    private LocalProperties data;

    public NotSecureLocalPropertiesDataProvider() {
        localStorage = new DefaultStorage(NotSecureLocalPropertiesDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            HashMap<String, Object> params = new HashMap<>();
            // Only this key is read. Any other entry a caller puts into LocalProperties stays in
            // the cache but is never written.
            params.put(IS_SECURE_STORAGE_CANNOT_INITIALIZED, localStorage.loadBoolean(IS_SECURE_STORAGE_CANNOT_INITIALIZED, false));
            data = new LocalProperties(params);
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof LocalProperties)) {
            return false;
        }
        // The caller's object becomes the cache, so reads see it at once.
        data = (LocalProperties) newData;
        // apply() queues the preferences write without waiting for it to finish.
        localStorage.getEditor()
                .putBoolean(IS_SECURE_STORAGE_CANNOT_INITIALIZED, data.getBoolean(IS_SECURE_STORAGE_CANNOT_INITIALIZED))
                .apply();
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES;
    }

    @Override
    public void clear() {
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        // The flag is needed before and regardless of login, so it is not tied to a user.
        return false;
    }
}
