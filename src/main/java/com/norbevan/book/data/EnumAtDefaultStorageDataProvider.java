package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.storage.local.DefaultStorage;

/**
 * A display setting that is one constant of an enum, kept by name in plain preferences (a file
 * named after the provider's class): display settings are no secret. Until chosen it reads as the
 * default.
 */
public abstract class EnumAtDefaultStorageDataProvider<T extends Enum<T>> extends DataProvider {
    private final Class<T> enumClass;
    private final String key;
    private final T defaultValue;
    private final DefaultStorage localStorage;

    private T data;

    protected EnumAtDefaultStorageDataProvider(Class<T> enumClass, String key, T defaultValue) {
        this.enumClass = enumClass;
        this.key = key;
        this.defaultValue = defaultValue;
        localStorage = new DefaultStorage(getClass().getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = Enum.valueOf(enumClass, localStorage.loadString(key, defaultValue.name()));
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!enumClass.isInstance(newData)) {
            return false;
        }
        data = enumClass.cast(newData);
        localStorage.saveString(key, data.name());
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public void clear() {
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
