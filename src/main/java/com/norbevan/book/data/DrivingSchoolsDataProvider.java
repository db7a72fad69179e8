package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of driving schools. Nothing in the app reads or fills it, so it is an empty list kept in memory.
 */
public class DrivingSchoolsDataProvider extends DataProvider {
    private List<?> data = new ArrayList<>();

    @Override
    public Object getDataFromLocal() {
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof List)) {
            return false;
        }
        data = (List<?>) newData;
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.DRIVING_SCHOOLS;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
