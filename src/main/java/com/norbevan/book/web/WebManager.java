/*
 * Builds one Retrofit client for WebService and wraps each endpoint in a method that turns app
 * types into the plain values the form or query expects. Enums become names, booleans become 1 or
 * 0, and Users become their id and device id. Every method returns an unexecuted Call, so the
 * caller chooses enqueue or execute and handles the BaseResponseWebData-style answer.
 */
package com.norbevan.book.web;

import android.os.Handler;
import android.os.Looper;

import com.norbevan.book.App;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.FeedbackTypeEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CommentWebData;
import com.norbevan.book.web.model.DataUpdateDescriptionWebData;
import com.norbevan.book.web.model.LoginResponseWebData;
import com.norbevan.book.web.model.entity.EntityRateStatusWebData;
import com.norbevan.book.web.model.usercomments.UserCommentsWebData;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls to the app's web server. The base address is the system property "server_url" when set,
 * else R.string.server_url. Callbacks run on the main thread.
 */
public class WebManager {
    /**
     * This is created on the first getInstance call and reused afterwards, so the server address
     * is read only once per process.
     */
    private static WebManager instance;

    private final WebService service;

    /**
     * The first call needs App.getContext() to give a usable Context whenever the system property
     * is absent, because the resource is read through it here.
     */
    private WebManager() {
        String serverUrl = System.getProperty("server_url");
        // A set system property wins over the bundled resource, so it can redirect the client
        // without changing resources.
        if (serverUrl == null) {
            serverUrl = App.getContext().getString(R.string.server_url);
        }
        // Posting to the main looper affects only enqueue callbacks. execute() still blocks and
        // returns on the calling thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL whose path does not end in "/", so both sources must keep
        // the trailing slash.
        service = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebService.class);
    }

    /**
     * Each returned Call can run once. Retrying needs clone() or a new call from this manager.
     */
    public static WebManager getInstance() {
        if (instance == null) {
            instance = new WebManager();
        }
        return instance;
    }

    public Call<LoginResponseWebData> loginUser(User user, boolean bindDevice) {
        // The form field is an int, so true is sent as 1 and false as 0.
        return service.login(user.getEmail(), user.getPassword(), user.getDeviceId(), bindDevice ? 1 : 0);
    }

    public Call<LoginResponseWebData> activateUser(String code, String deviceId) {
        return service.activate(code, deviceId);
    }

    public Call<BaseResponseWebData> getLocale(int userId, String deviceId) {
        return service.getLocale(userId, deviceId);
    }

    public Call<BaseResponseWebData> updateLocale(int userId, String deviceId, LanguageEnum language) {
        // This sends LanguageEnum.toString(), which equals name() unless the enum overrides it,
        // unlike the name() calls elsewhere.
        return service.updateLocale(userId, deviceId, language.toString());
    }

    public Call<List<DataUpdateDescriptionWebData>> getPddResolutions() {
        return service.getPddResolutions();
    }

    public Call<BaseResponseWebData> promoCodeCheck(String promoCode) {
        // The user is read from DataControllerHelper when this is called, not passed in like the
        // other methods.
        return service.promoCodeCheck(promoCode, DataControllerHelper.getUser().getId());
    }

    public Call<BaseResponseWebData> removeUser(User user) {
        return service.removeUser(user.getId(), user.getDeviceId());
    }

    public Call<BaseResponseWebData> getEntitiesCommentsCount(String ids, EntityTypeEnum type) {
        return service.getCommentsCount(ids, typeName(type));
    }

    public Call<List<EntityRateStatusWebData>> getEntitiesRateStatus(String ids, EntityTypeEnum type, User user) {
        return service.getRates(ids, typeName(type), user.getId(), user.getDeviceId());
    }

    public Call<EntityRateStatusWebData> setEntityRateStatus(int entityId, EntityTypeEnum type, RateStatusEnum status, User user) {
        // The rate status goes out as its exact constant name, case kept, while the entity type is
        // lowercased.
        return service.setRate(entityId, typeName(type), status.name(), user.getId(), user.getDeviceId());
    }

    public Call<List<CommentWebData>> getComments(String entityId, EntityTypeEnum type, User user) {
        return service.getComments(entityId, typeName(type), user.getId(), user.getDeviceId());
    }

    public Call<BaseResponseWebData> addComment(String entityId, EntityTypeEnum type, int parentId, String text, User user) {
        return service.addComment(entityId, typeName(type), parentId, text, user.getId(), user.getDeviceId());
    }

    public Call<UserCommentsWebData> getUserComments(User user) {
        return service.getUserComments(user.getId(), user.getDeviceId());
    }

    public Call<BaseResponseWebData> getFavorites(User user) {
        return service.getFavorites(user.getId(), user.getDeviceId());
    }

    public Call<BaseResponseWebData> updateFavorites(String actionsJsonArray, User user) {
        return service.updateFavorites(actionsJsonArray, user.getId(), user.getDeviceId());
    }

    public Call<BaseResponseWebData> getProStatus(User user) {
        return service.getProStatus(user.getId(), user.getDeviceId());
    }

    public Call<BaseResponseWebData> sendFeedback(FeedbackTypeEnum type, String message, User user) {
        return service.sendFeedback(type.name(), message, user.getId(), user.getDeviceId());
    }

    public Call<BaseResponseWebData> isNewInstall(String installId) {
        return service.isNewInstall(installId);
    }

    /**
     * Locale.ROOT keeps the lowercasing the same on every device locale. For example, a constant
     * FOO_BAR is sent as foo_bar.
     */
    private static String typeName(EntityTypeEnum type) {
        return type.name().toLowerCase(Locale.ROOT);
    }
}
