package com.norbevan.book.controller;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Region;

import java.util.List;

public class RegionsController {

    /**
     * Null when no region of the current language has that id.
     */
    public Region getRegion(int regionId) {
        List<Region> regions = (List<Region>) DataController.getInstance().getDataFromLocal(DataProviderEnum.REGIONS);
        for (Region region : regions) {
            if (region.getId() == regionId) {
                return region;
            }
        }
        return null;
    }
}
