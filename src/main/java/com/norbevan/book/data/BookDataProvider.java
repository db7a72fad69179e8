package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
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
public class BookDataProvider extends DataProvider {
    private HashMap<BookSectionTypeEnum, List<? extends BookEntity>> data;

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            HashMap<BookSectionTypeEnum, List<? extends BookEntity>> book = new HashMap<>();
            AssetsStorage assetsStorage = new AssetsStorage();
            for (BookSectionTypeEnum sectionType : BookSectionTypeEnum.values()) {
                book.put(sectionType, assetsStorage.loadBookChapterData(sectionType));
            }
            data = book;
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        return false;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        return false;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.BOOK;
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
