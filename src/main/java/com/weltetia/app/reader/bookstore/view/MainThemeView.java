/*
 * Callbacks that show a main theme module or an empty state instead.
 */
package com.weltetia.app.reader.bookstore.view;

import com.weltetia.app.reader.entity.bookstore.MainThemeModule;

/**
 * 主题模板
 */
public interface MainThemeView {

    void showEmpty();

    void showMainTheme(MainThemeModule module);

}
