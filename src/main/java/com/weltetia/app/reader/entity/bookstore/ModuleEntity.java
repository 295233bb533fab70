package com.weltetia.app.reader.entity.bookstore;

import java.io.Serializable;

/**
 * One module of the store's main theme ("modules" in MainThemeReversion). Its id and type select
 * the module data request; contentChangeTime tells whether the cached data is still current.
 */
public class ModuleEntity implements Serializable {
    private int id;
    private int moduleType;
    private String showName;
    private String contentChangeTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getContentChangeTime() {
        return contentChangeTime;
    }

    public void setContentChangeTime(String contentChangeTime) {
        this.contentChangeTime = contentChangeTime;
    }
}
