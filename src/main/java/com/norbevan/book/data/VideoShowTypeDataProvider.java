/*
 * Holds the video setting as a VideoShowTypeEnum name under VIDEO_SHOW_TYPE, using the base
 * class's plain-preferences storage and caching.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.VideoShowTypeEnum;

/**
 * Whether videos are shown, ON until chosen.
 */
public class VideoShowTypeDataProvider extends EnumAtDefaultStorageDataProvider<VideoShowTypeEnum> {

    public VideoShowTypeDataProvider() {
        super(VideoShowTypeEnum.class, "VIDEO_SHOW_TYPE", VideoShowTypeEnum.ON);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.VIDEO_SHOW_TYPE;
    }
}
