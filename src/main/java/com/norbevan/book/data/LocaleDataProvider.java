/*
 * Holds the app's interface language as a LanguageEnum, cached in memory and stored as a string in
 * SecureStorage, and syncs it with the server for the current user. Local reads fall back from the
 * stored value to the device language, and then to UA when the result is not a supported language.
 * Server updates persist the new language locally only after the server reports no error.
 */
package com.norbevan.book.data;

import com.norbevan.book.App;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocaleDataProvider extends DataProvider {
	public final String LOCALE_KEY = "LOCALE_KEY";

	private SecureStorage localStorage;
	private final LanguageEnum defaultLocale = LanguageEnum.UA;

	private LanguageEnum data;

	/**
	 * The injected storage lets callers such as DataProviderFactory supply the storage. The cache
	 * starts empty, so the first read goes to storage.
	 */
	public LocaleDataProvider(SecureStorage secureStorage) {
		localStorage = secureStorage;
		data = null;
	}

	public LocaleDataProvider() {
		this(new SecureStorage(LocaleDataProvider.class.getName()));
	}

	@Override
	public Object getDataFromLocal() {
		if (data == null) {
			String deviceLocale = App.getContext().getResources().getConfiguration().locale.getLanguage();
			// The device language serves only as the default when nothing is stored under
			// LOCALE_KEY. Either way the text is mapped through LanguageEnum.fromName and then
			// checked against the supported list.
			LanguageEnum localLocale = LanguageEnum.fromName(localStorage.loadString(LOCALE_KEY , deviceLocale));
			if (Arrays.asList(LanguageEnum.getSupportedLanguages()).contains(localLocale)) {
				data = localLocale;
			} else {
				data = defaultLocale;
			}
		}

		return data;
	}

	@Override
	public void getDataFromServer(Object options, OnCompletedListener listener) {
		User user = DataControllerHelper.getUser();
		// Needs a current user, since its id and device id are sent with the request. A successful
		// reply updates only the cache; nothing is written to storage.
		WebManager.getInstance().getLocale(user.getId(), user.getDeviceId()).enqueue(new Callback<BaseResponseWebData>() {
			@Override
			public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
				BaseResponseWebData result = response.body();
				if (result == null) {
					listener.onFailed("Server side response is null");
				} else {
					String error = result.getError();
					if (error == null) {
						data = LanguageEnum.fromName(result.getResult());
						listener.onSuccess(data);
					} else {
						listener.onFailed(error);
					}
				}
			}

			@Override
			public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
				listener.onFailed(t.getMessage());
			}
		});
	}

	@Override
	public boolean saveDataToLocal(Object data) {
		if (!(data instanceof LanguageEnum))
			return false;
		// The parameter shadows the field, hence this.data. The enum's toString text is what gets
		// stored, and getDataFromLocal later passes it to fromName.
		this.data = (LanguageEnum)data;
		localStorage.saveString(LOCALE_KEY, this.data.toString());

		return true;
	}

	@Override
	public void updateDataOnServer(Object newData, Object options, OnCompletedListener listener) {
		if (!(newData instanceof LanguageEnum)) {
			// A wrong argument type and a transport failure both report null instead of a message.
			listener.onFailed(null);
			return;
		}
		LanguageEnum languageEnum = (LanguageEnum)newData;

		User user = DataControllerHelper.getUser();
		WebManager.getInstance().updateLocale(user.getId(), user.getDeviceId(), languageEnum).enqueue(new Callback<BaseResponseWebData>() {
			@Override
			public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
				BaseResponseWebData result = response.body();
				if (result == null) {
					listener.onFailed("Server side response is null");
				} else {
					String error = result.getError();
					if (error == null) {
						// Inside the callback, data is the provider's field, so the cache changes
						// before saveDataToLocal repeats the assignment and writes the value to
						// storage.
						data = languageEnum;
						saveDataToLocal(data);
						listener.onSuccess(data);
					} else {
						listener.onFailed(error);
					}
				}
			}

			@Override
			public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
				listener.onFailed(null);
			}
		});
	}

	@Override
	public boolean updateDataOnLocal(Object newData) {
		if (!(newData instanceof LanguageEnum))
			return false;
		data = (LanguageEnum)newData;
		return saveDataToLocal(data);
	}

	@Override
	public DataProviderEnum getTypeEnum() {
		return DataProviderEnum.LOCALE;
	}

	@Override
	public void clear() {
		data = null;
	}
}
