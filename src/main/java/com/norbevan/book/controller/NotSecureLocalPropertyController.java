package com.norbevan.book.controller;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.localproperties.LocalProperties;

/**
 * Typed access to the properties kept in plain preferences (NOT_SECURE_LOCAL_PROPERTIES).
 * SecureStorage uses it while it is being made, so it must never reach SecureStorage.
 */
public class NotSecureLocalPropertyController {

    private LocalProperties getProperties() {
        return (LocalProperties) DataController.getInstance().getDataFromLocal(DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES);
    }

    public boolean getBoolean(String key) {
        return getProperties().getBoolean(key);
    }

    public void setProperty(String key, boolean value) {
        LocalProperties properties = getProperties();
        properties.set(key, value);
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES, properties);
    }
}
