/*
 * Subclasses supply only loadFromAssets. A null field means the data is not loaded yet, so a
 * loader that returns null runs again on every read.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;

/**
 * Data read from the bundled assets: read once, kept until clear(), never written.
 */
public abstract class AtAssetsDataProvider<T> extends DataProvider {
    private T data;

    protected abstract T loadFromAssets();

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = loadFromAssets();
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        return false;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        // Returning false makes DataController.updateDataOnLocal return false and tell no
        // listeners.
        return false;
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
