/*
 * Callbacks delivering store data as a child module, a main theme, or an empty state.
 */
package com.weltetia.app.reader.bookstore.view;

import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.MainThemeModule;

/**
 * 书店大模板数据返回
 */
public interface StoreModuleView {
    void showChildModule(BookStoreChildModule childModule);

    void showMainTheme(MainThemeModule mainThemeModule);

    void showEmpty();
}
