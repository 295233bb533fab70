/*
 * Declares loading the home screen data and loading the detail of one module.
 */
package com.weltetia.app.reader.bookstore.presenter;

import com.weltetia.app.reader.entity.bookstore.ModuleEntity;

public interface HomePresenter {

    void loadHomeData();

    void loadModuleDetail(ModuleEntity moduleEntity);

}
