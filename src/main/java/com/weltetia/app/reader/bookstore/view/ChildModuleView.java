/*
 * Contract for each child module view: binding data, showing details and toggling empty states.
 */
package com.weltetia.app.reader.bookstore.view;

import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;

/**
 * 每个子模板的接口
 */
public interface ChildModuleView {

    void bindModule(BookStoreChildModule module);

    void showModuleDetail(BookStoreChildModule module);

    void hideEmpty();

    void showEmpty2();

}
