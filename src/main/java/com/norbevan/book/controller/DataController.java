package com.norbevan.book.controller;

import android.os.Handler;
import android.os.Looper;

import com.norbevan.book.data.DataProviderFactory;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.User;
import com.norbevan.book.model.changes.ActionData;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.listener.OnProgressListener;
import com.norbevan.book.model.listener.OnPropertyChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hub of the data providers. Each provider is made through DataProviderFactory on first use and
 * kept, so its cached data is shared by every caller.
 */
public class DataController {

    private static DataController instance;

    /**
     * What load() reads, one step each, in this order.
     */
    private static final DataProviderEnum[] LOAD_ORDER = {
            DataProviderEnum.USER,
            DataProviderEnum.LOCALE,
            DataProviderEnum.LOCAL_PROPERTIES,
            DataProviderEnum.USER_SESSION,
            DataProviderEnum.THEME,
            DataProviderEnum.FONT_SIZE,
            DataProviderEnum.VIDEO_SHOW_TYPE,
            DataProviderEnum.RATE_ME,
            DataProviderEnum.FAVORITES,
            DataProviderEnum.FAVORITES_SORT,
            DataProviderEnum.REGIONS,
            DataProviderEnum.BOOK
    };

    private final DataProviderFactory dataProviderFactory = new DataProviderFactory();
    private final HashMap<DataProviderEnum, DataProvider> providers = new HashMap<>();
    private final HashMap<DataProviderEnum, List<OnPropertyChangeListener>> listeners = new HashMap<>();

    public static synchronized DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    /**
     * Making a provider can ask for another one (a SecureStorage reads the not-secure properties
     * through this class), so the map takes plain get/put. Synchronized because the session
     * timer saves from its own thread.
     */
    private synchronized DataProvider getProvider(DataProviderEnum type) {
        DataProvider provider = providers.get(type);
        if (provider == null) {
            provider = dataProviderFactory.getDataProvider(type);
            providers.put(type, provider);
        }
        return provider;
    }

    /**
     * Drops the cached data of every provider made so far; stored data stays.
     */
    public synchronized void clear() {
        for (DataProvider provider : providers.values()) {
            if (provider != null) {
                provider.clear();
            }
        }
    }

    /**
     * Logout: the cached User becomes a guest in place (the device id stays), the favourites and
     * their order are emptied, and USER listeners are told.
     */
    public void clearAllData() {
        User user = (User) getDataFromLocal(DataProviderEnum.USER);
        user.setId(0);
        user.setEmail(null);
        user.setPassword(null);
        user.setIsFromSocial(false);
        user.setFio(null);
        user.setAvatarSrc(null);
        user.setRegionId(0);
        user.setDriversLicense(false);

        saveDataToLocal(DataProviderEnum.FAVORITES, new ArrayList<Entity>());
        saveDataToLocal(DataProviderEnum.FAVORITES_SORT, new ArrayList<Entity>());
        updateDataOnLocal(DataProviderEnum.USER, user);
    }

    /**
     * A listener added again from the same source (getSourceClass) replaces the earlier one.
     */
    public void addListener(DataProviderEnum type, OnPropertyChangeListener listener) {
        List<OnPropertyChangeListener> typeListeners = listeners.get(type);
        if (typeListeners == null) {
            typeListeners = new ArrayList<>();
            listeners.put(type, typeListeners);
        }
        for (int i = typeListeners.size() - 1; i >= 0; i--) {
            if (typeListeners.get(i).getSourceClass().equals(listener.getSourceClass())) {
                typeListeners.remove(i);
            }
        }
        typeListeners.add(listener);
    }

    private void notifyListeners(DataProviderEnum type, Object data) {
        List<OnPropertyChangeListener> typeListeners = listeners.get(type);
        if (typeListeners == null) {
            return;
        }
        for (OnPropertyChangeListener listener : new ArrayList<>(typeListeners)) {
            listener.onChanged(data);
        }
    }

    /**
     * Null for a type without a provider (SYNC).
     */
    public Object getDataFromLocal(DataProviderEnum type) {
        DataProvider provider = getProvider(type);
        return provider == null ? null : provider.getDataFromLocal();
    }

    public boolean saveDataToLocal(DataProviderEnum type, Object data) {
        DataProvider provider = getProvider(type);
        return provider != null && provider.saveDataToLocal(data);
    }

    /**
     * Saves and then tells the type's listeners, with the provider's data after the change.
     */
    public boolean updateDataOnLocal(DataProviderEnum type, Object data) {
        DataProvider provider = getProvider(type);
        if (provider == null || !provider.updateDataOnLocal(data)) {
            return false;
        }
        notifyListeners(type, provider.getDataFromLocal());
        return true;
    }

    /**
     * The next read loads the data again, e.g. the book in a new language.
     */
    public void clearDataOnLocal(DataProviderEnum type) {
        DataProvider provider = getProvider(type);
        if (provider != null) {
            provider.clear();
        }
    }

    public boolean isContains(DataProviderEnum type, Entity entity) {
        List<Entity> entities = (List<Entity>) getDataFromLocal(type);
        return entities.contains(entity);
    }

    /**
     * The start-up load. Each step runs on the main thread, posted separately so the progress can
     * be drawn in between. On a first launch the free period is tried first. A logged-in user's
     * favourites are then synced with the server. It always ends in onSuccess.
     */
    public void load(boolean isFirstLaunch, OnProgressListener progressListener, OnCompletedListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (isFirstLaunch) {
            FreePeriodController.getInstance().tryEnableFreePeriod(result ->
                    handler.post(() -> loadStep(handler, 0, progressListener, listener)));
        } else {
            handler.post(() -> loadStep(handler, 0, progressListener, listener));
        }
    }

    private void loadStep(Handler handler, int step, OnProgressListener progressListener, OnCompletedListener listener) {
        if (step < LOAD_ORDER.length) {
            try {
                getDataFromLocal(LOAD_ORDER[step]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressListener.onProgress((step + 1) * 100 / (LOAD_ORDER.length + 1));
            handler.post(() -> loadStep(handler, step + 1, progressListener, listener));
        } else if (DataControllerHelper.getUser().isAuthorized()) {
            getDataSynchronized(DataProviderEnum.FAVORITES, data -> handler.post(() -> {
                progressListener.onProgress(100);
                listener.onSuccess(null);
            }));
        } else {
            progressListener.onProgress(100);
            listener.onSuccess(null);
        }
    }

    /**
     * Fetches from the server and saves the result locally. On failure the local data is
     * delivered through onSuccess, since callers show whatever there is.
     */
    public void getDataSynchronized(DataProviderEnum type, OnCompletedListener listener) {
        DataProvider provider = getProvider(type);
        provider.getDataFromServer(null, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                provider.saveDataToLocal(data);
                notifyListeners(type, data);
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(String error) {
                listener.onSuccess(provider.getDataFromLocal());
            }
        });
    }

    /**
     * Data that is not the user's, or a guest's, is saved locally only. A logged-in user's data
     * goes to the server; on failure it is saved locally all the same and the error is passed on.
     */
    public void updateDataSynchronized(DataProviderEnum type, Object newData, OnCompletedListener listener) {
        DataProvider provider = getProvider(type);
        if (!provider.isForAuthorizedUser() || !DataControllerHelper.getUser().isAuthorized()) {
            updateDataOnLocal(type, newData);
            listener.onSuccess(provider.getDataFromLocal());
            return;
        }

        provider.updateDataOnServer(newData, null, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                updateDataOnLocal(type, newData);
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(String error) {
                updateDataOnLocal(type, newData);
                listener.onFailed(error);
            }
        });
    }

    /**
     * Favourites: the actions are applied and queued locally at once; a logged-in user's queue is
     * then sent to the server. A failed send keeps the queue for the next sync and reports the
     * error; what a failure means to the user is the caller's choice (ignoreFailure).
     */
    public void updateDataSynchronized(DataProviderEnum type, List<ActionData> actions, boolean ignoreFailure, OnCompletedListener listener) {
        DataProvider provider = getProvider(type);
        updateDataOnLocal(type, actions);
        if (!DataControllerHelper.getUser().isAuthorized()) {
            listener.onSuccess(provider.getDataFromLocal());
            return;
        }

        provider.getDataFromServer(null, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                notifyListeners(type, data);
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(String error) {
                listener.onFailed(error);
            }
        });
    }
}
