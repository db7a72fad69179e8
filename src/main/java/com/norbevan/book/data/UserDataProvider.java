/*
 * Keeps the user as one JSON object under USER in SecureStorage and caches it after the first
 * read. The keys written by saveDataToLocal are the ones getDataFromLocal reads back, so they must
 * be changed together. The static update fills a user from a login answer before the caller saves
 * it.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.web.model.LoginResponseWebData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's user, kept as JSON in secure storage. Without a stored user it is a guest (id 0).
 */
public class UserDataProvider extends DataProvider {
    private static final String USER_KEY = "USER";

    private SecureStorage localStorage;

    private User data;

    public UserDataProvider() {
        localStorage = new SecureStorage(UserDataProvider.class.getName());
    }

    /**
     * Copies the account fields of a login or activation answer into the user; the caller saves.
     */
    public static void update(User user, LoginResponseWebData data) {
        // Only these six fields are copied. Password, device id and the social flag keep their
        // values.
        user.setId(data.getId());
        user.setEmail(data.getEmail());
        user.setFio(data.getName());
        user.setAvatarSrc(data.getAvatar());
        user.setRegionId(data.getRegionId());
        user.setDriversLicense(data.isDriversLicense());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            // The User is made before reading, so a missing or unreadable JSON still gives an
            // object with its default fields.
            data = new User();
            String json = localStorage.loadString(USER_KEY, null);
            if (json != null) {
                try {
                    JSONObject object = new JSONObject(json);
                    // getInt and getBoolean throw for a missing key. Fields set before the failing
                    // key keep their read values, and later ones keep their defaults.
                    data.setId(object.getInt("id"));
                    data.setEmail(getString(object, "email"));
                    data.setPassword(getString(object, "password"));
                    data.setDeviceId(getString(object, "deviceId"));
                    data.setIsFromSocial(object.getBoolean("isFromSocial"));
                    data.setFio(getString(object, "fio"));
                    data.setAvatarSrc(getString(object, "avatarSrc"));
                    data.setRegionId(object.getInt("regionId"));
                    data.setDriversLicense(object.getBoolean("driversLicense"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Null values are left out of the JSON, so a missing key reads back as null.
     */
    private static String getString(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof User)) {
            return false;
        }
        // The cache is set before the JSON is built.
        data = (User) newData;

        JSONObject object = new JSONObject();
        try {
            object.put("id", data.getId());
            object.put("email", data.getEmail());
            object.put("password", data.getPassword());
            object.put("deviceId", data.getDeviceId());
            object.put("isFromSocial", data.isFromSocial());
            object.put("fio", data.getFio());
            object.put("avatarSrc", data.getAvatarSrc());
            object.put("regionId", data.getRegionId());
            object.put("driversLicense", data.isDriversLicense());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The whole object is rewritten on each save, replacing the previous JSON.
        localStorage.saveString(USER_KEY, object.toString());
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.USER;
    }

    @Override
    public void clear() {
        // Only the cache is dropped; the stored JSON is read again on the next call.
        data = null;
    }
}
