package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.book.storage.local.DefaultStorage;

/**
 * Whether videos are shown, ON until chosen. Kept in plain preferences like the theme: display
 * settings are no secret.
 */
public class VideoShowTypeDataProvider extends DataProvider {
    private static final String VIDEO_SHOW_TYPE_KEY = "VIDEO_SHOW_TYPE";

    private DefaultStorage localStorage;

    private VideoShowTypeEnum data;

    public VideoShowTypeDataProvider() {
        localStorage = new DefaultStorage(VideoShowTypeDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = VideoShowTypeEnum.valueOf(localStorage.loadString(VIDEO_SHOW_TYPE_KEY, VideoShowTypeEnum.ON.name()));
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof VideoShowTypeEnum)) {
            return false;
        }
        data = (VideoShowTypeEnum) newData;
        localStorage.saveString(VIDEO_SHOW_TYPE_KEY, data.name());
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return saveDataToLocal(newData);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.VIDEO_SHOW_TYPE;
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
