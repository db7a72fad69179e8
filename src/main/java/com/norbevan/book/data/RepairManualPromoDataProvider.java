/*
 * Supplies the bundled repair manual promo list to AtAssetsDataProvider, which provides the rest
 * of the provider contract.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RepairManualPromo;
import com.norbevan.book.storage.local.AssetsStorage;

import java.util.List;

/**
 * The repair manual promo list.
 */
public class RepairManualPromoDataProvider extends AtAssetsDataProvider<List<RepairManualPromo>> {

    @Override
    protected List<RepairManualPromo> loadFromAssets() {
        // A new AssetsStorage is made for each load.
        return new AssetsStorage().loadRepairManualPromoList();
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.REPAIR_MANUAL_PROMO;
    }
}
