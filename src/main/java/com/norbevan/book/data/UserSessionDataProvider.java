/*
 * Keeps four usage counters as separate ints in SecureStorage, builds one UserSession from them on
 * the first read after construction or clear(), and writes all four back on each save.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.UserSession;
import com.norbevan.book.storage.local.SecureStorage;

/**
 * The usage counters (all 0 until first stored).
 */
public class UserSessionDataProvider extends DataProvider {
    private SecureStorage localStorage;

    private UserSession data;

    public UserSessionDataProvider() {
        localStorage = new SecureStorage(UserSessionDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            // The arguments go in the constructor's order: first launch, total time, count and
            // start time. With nothing stored, each counter is 0.
            data = new UserSession(
                    localStorage.loadInt("FIRST_LAUNCH", 0),
                    localStorage.loadInt("TOTAL_TIME", 0),
                    localStorage.loadInt("COUNT", 0),
                    localStorage.loadInt("START_TIME", 0));
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof UserSession)) {
            return false;
        }
        data = (UserSession) newData;
        // All four values go through one editor and one apply(), so they are written as a set.
        localStorage.getEditor()
                .putInt("FIRST_LAUNCH", data.getFirstLaunch())
                .putInt("TOTAL_TIME", data.getTotalTime())
                .putInt("COUNT", data.getCount())
                .putInt("START_TIME", data.getStartTime())
                .apply();
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.USER_SESSION;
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
