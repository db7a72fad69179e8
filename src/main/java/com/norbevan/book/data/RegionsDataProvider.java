package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.storage.local.AssetsStorage;

import java.util.List;

/**
 * The regions of the current language, read from the assets.
 */
public class RegionsDataProvider extends DataProvider {
    private List<Region> data;

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = new AssetsStorage().loadRegions();
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        return false;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return false;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.REGIONS;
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
