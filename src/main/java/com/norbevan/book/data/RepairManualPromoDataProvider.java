package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RepairManualPromo;
import com.norbevan.book.storage.local.AssetsStorage;

import java.util.List;

/**
 * The repair manual promo list, read from the assets.
 */
public class RepairManualPromoDataProvider extends DataProvider {
    private List<RepairManualPromo> data;

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = new AssetsStorage().loadRepairManualPromoList();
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
        return DataProviderEnum.REPAIR_MANUAL_PROMO;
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
