/*
 * Declares saving a module entity and loading a module list, both paged by a maximum number and a
 * page index.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.entity.bookstore.ModuleEntity;

public interface ModuleListPresenter {

    void saveModule(int maxNumber, int pageIndex, ModuleEntity entity);

    void loadModuleList(int maxNumber, int pageIndex, boolean isSale, boolean isSortBack, String moduleName);

}
