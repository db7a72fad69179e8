/*
 * Reads go straight to the LocalProperties object that DataController returns for
 * LOCAL_PROPERTIES. Every write changes that object and then hands it to updateDataOnLocal, which
 * saves it and, on success, tells the LOCAL_PROPERTIES listeners. The promo helpers keep a
 * comma-separated list on top of the string getter and setter.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;

import java.util.Arrays;

/**
 * Typed access to the local properties (LOCAL_PROPERTIES). A change is saved at once.
 */
public class LocalPropertyController {

    private LocalProperties getProperties() {
        return (LocalProperties) DataController.getInstance().getDataFromLocal(DataProviderEnum.LOCAL_PROPERTIES);
    }

    private void set(String key, Object value) {
        LocalProperties properties = getProperties();
        // The returned object is changed first, so the whole object is what gets saved, with all
        // its other keys.
        properties.set(key, value);
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.LOCAL_PROPERTIES, properties);
    }

    public boolean getBoolean(String key) {
        return getProperties().getBoolean(key);
    }

    public int getInt(String key) {
        return getProperties().getInt(key);
    }

    public String getString(String key) {
        return getProperties().getString(key);
    }

    public void setProperty(String key, boolean value) {
        set(key, value);
    }

    public void setProperty(String key, int value) {
        set(key, value);
    }

    public void setProperty(String key, String value) {
        set(key, value);
    }

    /**
     * The clicked packages are kept comma-separated in APPS_CLICKED_IN_LIBRARY.
     */
    public boolean isAppPromoClicked(String packageName) {
        String clicked = getString(LocalPropertiesParams.APPS_CLICKED_IN_LIBRARY);
        // The list is split on commas and each entry is compared whole, so "com.a" does not match
        // inside "com.ab". A null value means nothing has been clicked.
        return clicked != null && Arrays.asList(clicked.split(",")).contains(packageName);
    }

    public void appPromoClicked(String packageName) {
        if (isAppPromoClicked(packageName)) {
            return;
        }
        String clicked = getString(LocalPropertiesParams.APPS_CLICKED_IN_LIBRARY);
        // For example, stored "a" plus new "b" gives "a,b". An empty or missing value starts the
        // list with no leading comma. The check above keeps duplicates out.
        setProperty(LocalPropertiesParams.APPS_CLICKED_IN_LIBRARY, clicked == null || clicked.isEmpty() ? packageName : clicked + "," + packageName);
    }
}
