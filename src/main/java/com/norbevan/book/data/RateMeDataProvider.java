/*
 * Loads the rate prompt's state from an app-private file on first use and caches it. Each save
 * writes the given object back to the file.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateMe;
import com.norbevan.book.storage.local.BytecodeStorage;

/**
 * The rate prompt's state, Java-serialised into an app-private file. One cached object is handed
 * to every caller.
 */
public class RateMeDataProvider extends DataProvider {
    private static final String FILE_NAME = RateMeDataProvider.class.getName();

    private RateMe data;

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            // new RateMe() is passed as the value to fall back on when loading from the file.
            data = (RateMe) BytecodeStorage.loadObject(FILE_NAME, new RateMe());
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof RateMe)) {
            return false;
        }
        // The caller's object becomes the shared cache, so its later changes are seen by every
        // reader even before the next save.
        data = (RateMe) newData;
        BytecodeStorage.saveObject(FILE_NAME, data);
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.RATE_ME;
    }

    @Override
    public void clear() {
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        // Kept the same whether or not a user is logged in.
        return false;
    }
}
