/*
 * Declares updating one module book and loading a page of a module's books, both keyed by depth
 * and a page position.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;

public interface BookModulePresenter {

    void updateModuleBook(int depth, int pageIndex, BookStoreChildModule.ModuleBookChild bookChild);

    void loadModuleBooks(int depth, int pageIndex, long moduleId, int pageSize, boolean isSale);

}
