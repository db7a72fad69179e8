/*
 * Keeps the favourite entities and a queue of changes not yet sent, both in SecureStorage under
 * two keys, and caches them in memory. load() reads both on the first read or update after
 * construction or clear(). Every write goes through save(), which rewrites both keys together.
 * updateDataOnLocal edits the cached list and the queue. getDataFromServer sends the queue and, on
 * success, replaces everything through saveDataToLocal. The two fields are loaded, replaced and
 * cleared together.
 */
package com.norbevan.book.data;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.changes.ActionData;
import com.norbevan.book.model.changes.ActionDataFactory;
import com.norbevan.book.model.changes.StatusActionData;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The favourite entities ("id:typeOrdinal" strings) and the queue of changes not yet sent to the
 * server (ActionData JSON). A change is applied to the list at once and queued; the queue is sent
 * on the next server sync.
 */
public class FavoritesDataProvider extends DataProvider {
    private static final String FAVORITES_KEY = "FAVORITES";
    private static final String ACTIONS_KEY = "ACTIONS";

    private SecureStorage localStorage;

    /**
     * Null means not loaded yet; load() uses this one field as the flag for both lists, so actions
     * must be set whenever data is.
     */
    private List<Entity> data;
    private List<ActionData> actions;

    /**
     * The given storage is used for both the favourites key and the actions key.
     */
    public FavoritesDataProvider(SecureStorage secureStorage) {
        localStorage = secureStorage;
    }

    public FavoritesDataProvider() {
        this(new SecureStorage(FavoritesDataProvider.class.getName()));
    }

    /**
     * Returns at once when the cache is filled, so repeated calls cost nothing and never overwrite
     * unsaved edits.
     */
    private void load() {
        if (data != null) {
            return;
        }
        // With nothing stored, the "" default gives an empty list through parseEntities.
        data = parseEntities(localStorage.loadString(FAVORITES_KEY, ""));
        actions = new ArrayList<>();
        try {
            // The "[]" default gives an empty queue when nothing was stored.
            JSONArray array = new JSONArray(localStorage.loadString(ACTIONS_KEY, "[]"));
            ActionDataFactory actionDataFactory = new ActionDataFactory();
            for (int i = 0; i < array.length(); i++) {
                ActionData actionData = actionDataFactory.getActionData(array.getJSONObject(i));
                // Entries the factory cannot turn into an ActionData are skipped, so they vanish
                // from storage on the next save().
                if (actionData != null) {
                    actions.add(actionData);
                }
            }
        } catch (JSONException e) {
            // On a bad entry the queue keeps the actions read before it, and the favourites list
            // is unaffected.
            e.printStackTrace();
        }
    }

    /**
     * "3:0,8:0" gives two entities; "" gives none.
     */
    private List<Entity> parseEntities(String value) {
        List<Entity> entities = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return entities;
        }
        // split drops trailing empty strings, so "3:0," gives one item, like "3:0".
        for (String item : value.split(",")) {
            entities.add(new Entity(item));
        }
        return entities;
    }

    /**
     * The same JSON is written to storage by save() and sent as the request body by
     * getDataFromServer.
     */
    private JSONArray getActionsJson() {
        JSONArray array = new JSONArray();
        for (ActionData actionData : actions) {
            array.put(actionData.toJson());
        }
        return array;
    }

    /**
     * Needs both lists loaded or set. Entities 3 and 8, both of type ordinal 0, are written as
     * "3:0,8:0", the form parseEntities reads back.
     */
    private void save() {
        StringBuilder favorites = new StringBuilder();
        for (Entity entity : data) {
            if (favorites.length() > 0) {
                favorites.append(",");
            }
            // Not entity.toString(): a Paragraph's toString is its JSON.
            favorites.append(entity.getId()).append(":").append(entity.getType().ordinal());
        }
        localStorage.saveString(FAVORITES_KEY, favorites.toString());
        localStorage.saveString(ACTIONS_KEY, getActionsJson().toString());
    }

    @Override
    public Object getDataFromLocal() {
        load();
        return data;
    }

    /**
     * Sends the queued changes (or only asks for the list when none are queued). The server's
     * list then replaces the local one and the queue is emptied.
     */
    @Override
    public void getDataFromServer(Object options, OnCompletedListener listener) {
        // Loads first, so a sync that runs before any local read still sends the stored queue.
        load();
        // An empty queue only asks for the list; otherwise the queue's JSON is sent with the user.
        Call<BaseResponseWebData> call = actions.isEmpty()
                ? WebManager.getInstance().getFavorites(DataControllerHelper.getUser())
                : WebManager.getInstance().updateFavorites(getActionsJson().toString(), DataControllerHelper.getUser());
        call.enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData result = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status as well as for an
                // empty answer.
                if (result == null) {
                    listener.onFailed("Server side response is null");
                } else if (result.getError() != null) {
                    listener.onFailed(result.getError());
                } else {
                    // Replacing through saveDataToLocal also empties the queue, since the server
                    // has taken those changes. The listener gets the new cached list.
                    saveDataToLocal(parseEntities(result.getResult()));
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                // On a network failure the queue is left as it was, so it is sent again on the
                // next sync.
                listener.onFailed(t.getMessage());
            }
        });
    }

    /**
     * Takes a whole list of entities as the favourites; the queue is emptied.
     */
    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof List)) {
            return false;
        }
        // The caller's list is copied, so later changes to it do not reach the cache. The element
        // type is not checked.
        data = new ArrayList<>((List<Entity>) newData);
        actions = new ArrayList<>();
        save();
        return true;
    }

    /**
     * Takes a list of ActionData. Each status change is applied to the list and queued, except
     * that a queued change it undoes is dropped from the queue instead.
     */
    @Override
    public boolean updateDataOnLocal(Object newData) {
        // A non-List is rejected before anything is loaded or changed.
        if (!(newData instanceof List)) {
            return false;
        }
        load();
        for (Object item : (List<?>) newData) {
            // Items that are not ActionData are skipped without being applied or queued.
            if (!(item instanceof ActionData)) {
                continue;
            }
            ActionData actionData = (ActionData) item;
            if (actionData instanceof StatusActionData) {
                StatusActionData statusActionData = (StatusActionData) actionData;
                // A fresh Entity of id and type is stored, like those parseEntities builds,
                // whatever class getEntity() returns.
                Entity entity = new Entity(statusActionData.getEntity().getId(), statusActionData.getEntity().getType());
                if (statusActionData.getNewStatus()) {
                    // The contains check keeps a favourite from being listed twice when the same
                    // true status arrives twice.
                    if (!data.contains(entity)) {
                        data.add(entity);
                    }
                } else {
                    // Removing an entity that is not listed changes nothing.
                    data.remove(entity);
                }
            }

            // The queue check runs for every ActionData, not only status changes. Only the first
            // queued change that isAntiAction matches is dropped, and the new change is then not
            // queued either.
            ActionData antiAction = null;
            for (ActionData queued : actions) {
                if (queued.isAntiAction(actionData)) {
                    antiAction = queued;
                    break;
                }
            }
            if (antiAction == null) {
                actions.add(actionData);
            } else {
                actions.remove(antiAction);
            }
        }
        // One save() after the whole batch writes the list and queue once.
        save();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.FAVORITES;
    }

    @Override
    public void clear() {
        // Both fields are dropped together, so load() reads both again.
        data = null;
        actions = null;
    }
}
