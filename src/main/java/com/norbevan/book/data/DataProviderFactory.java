/*
 * Builds a fresh data provider for a DataProviderEnum value on every call; nothing is cached here.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Storage;
import com.norbevan.book.storage.local.SecureStorage;

public class DataProviderFactory {
	
	public DataProvider getDataProvider(DataProviderEnum dpe) {
		return getDataProvider(dpe, null);
	}

	/**
	 * The storage argument is used only for FAVORITES and LOCALE. There a non-null value must be a
	 * SecureStorage, or the cast throws ClassCastException, and null lets the provider create its
	 * own storage. Every other type ignores the argument.
	 */
	public DataProvider getDataProvider(DataProviderEnum dpe, Storage storage) {
		switch (dpe) {
			case USER: return new UserDataProvider();
			case FAVORITES: return storage == null ? new FavoritesDataProvider() : new FavoritesDataProvider((SecureStorage)storage);
			case PDD_RESOLUTIONS: return new PddResolutionsDataProvider();
			case REGIONS: return new RegionsDataProvider();
			case CITIES: return new CitiesDataProvider();
			case DRIVING_SCHOOLS: return new DrivingSchoolsDataProvider();
			case LOCAL_PROPERTIES: return new LocalPropertiesDataProvider();
			case RATE_ME: return new RateMeDataProvider();
			case BOOK: return new BookDataProvider();
			case LOCALE: return storage == null ? new LocaleDataProvider() : new LocaleDataProvider((SecureStorage)storage);
			case NOT_SECURE_LOCAL_PROPERTIES: return new NotSecureLocalPropertiesDataProvider();
			case USER_SESSION: return new UserSessionDataProvider();
			case FONT_SIZE: return new FontSizeDataProvider();
			case VIDEO_SHOW_TYPE: return new VideoShowTypeDataProvider();
			case THEME:
				return new ThemeDataProvider();
			case REPAIR_MANUAL_PROMO:
				return new RepairManualPromoDataProvider();
			case FAVORITES_SORT:
				return new FavoritesSortDataProvider();
			// Enum values without a case here yield null, so callers get no provider for them.
			default: return null;
		}
	}

	
}
