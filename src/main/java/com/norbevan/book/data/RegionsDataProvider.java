/*
 * Supplies the bundled region list to AtAssetsDataProvider, which provides the rest of the
 * provider contract.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.storage.local.AssetsStorage;

import java.util.List;

/**
 * The regions of the current language.
 */
public class RegionsDataProvider extends AtAssetsDataProvider<List<Region>> {

    @Override
    protected List<Region> loadFromAssets() {
        // A new AssetsStorage is made for each load.
        return new AssetsStorage().loadRegions();
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.REGIONS;
    }
}
