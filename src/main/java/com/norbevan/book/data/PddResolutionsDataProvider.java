/*
 * Supplies the list of PDD resolution update descriptions, extending the shared JSON-at-local
 * provider with its own SecureStorage, server fetch and parsing. A server fetch turns each web
 * record into a DataUpdateDescription and stores the list in the inherited data field without
 * persisting it. Local saving goes through the inherited saveDataToLocal. Bundled asset JSON backs
 * createDefaultData, and createFromJson rebuilds items element by element.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.DataUpdateDescription;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.AssetsStorage;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.DataUpdateDescriptionWebData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PddResolutionsDataProvider extends JsonAtLocalDataProvider<DataUpdateDescription> {
	public PddResolutionsDataProvider() {
		secureStorage = new SecureStorage(PddResolutionsDataProvider.class.getName());
	}

	@Override
	public void getDataFromServer(Object options, OnCompletedListener listener) {
		WebManager.getInstance().getPddResolutions().enqueue(new Callback<List<DataUpdateDescriptionWebData>>() {
			public void onResponse(Call<List<DataUpdateDescriptionWebData>> call, Response<List<DataUpdateDescriptionWebData>> response) {
				List<DataUpdateDescriptionWebData> result = response.body();
				if (result == null) {
					listener.onFailed("Server side response is null");
				} else {
					// The parsed list replaces the in-memory data and is handed to the listener;
					// nothing here writes it to storage.
					data = parseData(result);
					listener.onSuccess(data);
				}
			}

			public void onFailure(Call<List<DataUpdateDescriptionWebData>> call, Throwable t) {
				listener.onFailed(t.getMessage());
			}
		});
	}

	private List<DataUpdateDescription> parseData(List<DataUpdateDescriptionWebData> dataList) {
		List<DataUpdateDescription> list = new ArrayList<>();

		for (DataUpdateDescriptionWebData dto : dataList) {
			// The description text passes through Tools.replaceLast with "<p>" and then with
			// "</p>", each replaced by an empty string, before the item is built. The date is read
			// with the yyyy-MM-dd pattern.
			String prepared = Tools.replaceLast(dto.getDescription(), "<p>", "");
			prepared = Tools.replaceLast(prepared, "</p>", "");

			list.add(new DataUpdateDescription(
				dto.getId(),
				Tools.fromStringToDate(dto.getDate(), "yyyy-MM-dd"),
				dto.getTitle(),
				prepared
			));
		}

		return list;
	}

	@Override
	public boolean updateDataOnLocal(Object newData) {
		// Only checks that the value is a List; element types are not checked before saving.
		if (!(newData instanceof List))
			return false;
		return saveDataToLocal(newData);
	}

	@Override
	public DataProviderEnum getTypeEnum() {
		return DataProviderEnum.PDD_RESOLUTIONS;
	}

	@Override
	public List<DataUpdateDescription> createDefaultData() {
		AssetsStorage assetsStorage = new AssetsStorage();
		JSONArray jsonArray = assetsStorage.loadJsonData("json/pddResolutions.json");
		List<DataUpdateDescription> list = new ArrayList<>();

		// An element that fails to parse is printed and skipped, so the result may be shorter than
		// the array; the remaining items keep their order.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				list.add(new DataUpdateDescription(object));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	@Override
	public List<DataUpdateDescription> createFromJson(JSONArray jsonArray) {
		List<DataUpdateDescription> list = new ArrayList<>();

		// Applies the same per-element skipping as createDefaultData to the array passed in.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				list.add(new DataUpdateDescription(object));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	@Override
	public boolean isForAuthorizedUser() { return false; }
}
