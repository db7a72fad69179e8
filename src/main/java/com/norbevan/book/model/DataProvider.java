package com.norbevan.book.model;

import com.norbevan.book.model.listener.OnCompletedListener;

/**
 * One kind of app data (DataProviderEnum) with its local storage and, where there is one, its
 * server side. DataController holds one provider per type.
 */
public abstract class DataProvider {

    /**
     * The data, read from storage on the first call after construction or clear().
     */
    public abstract Object getDataFromLocal();

    /**
     * Providers without a server side fail at once.
     */
    public void getDataFromServer(Object options, OnCompletedListener listener) {
        listener.onFailed(null);
    }

    public abstract boolean saveDataToLocal(Object data);

    public void updateDataOnServer(Object newData, Object options, OnCompletedListener listener) {
        listener.onFailed(null);
    }

    public abstract boolean updateDataOnLocal(Object newData);

    public abstract DataProviderEnum getTypeEnum();

    /**
     * Drops the cached data; the stored data stays and is read again on the next call.
     */
    public abstract void clear();

    /**
     * True when the data belongs to the logged-in user and is kept on the server for them.
     */
    public boolean isForAuthorizedUser() {
        return true;
    }
}
