package com.norbevan.book.data;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.storage.local.AssetsStorage;

import java.util.HashMap;
import java.util.List;

/**
 * The book: the chapters of every section, read from the assets of the current language. After
 * clear() the next read loads the language that is current then.
 */
public class BookDataProvider extends AtAssetsDataProvider<HashMap<BookSectionTypeEnum, List<? extends BookEntity>>> {

    @Override
    protected HashMap<BookSectionTypeEnum, List<? extends BookEntity>> loadFromAssets() {
        HashMap<BookSectionTypeEnum, List<? extends BookEntity>> book = new HashMap<>();
        AssetsStorage assetsStorage = new AssetsStorage();
        for (BookSectionTypeEnum sectionType : BookSectionTypeEnum.values()) {
            book.put(sectionType, assetsStorage.loadBookChapterData(sectionType));
        }
        return book;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.BOOK;
    }
}
