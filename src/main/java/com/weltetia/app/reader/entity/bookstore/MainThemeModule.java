package com.weltetia.app.reader.entity.bookstore;

import java.io.Serializable;
import java.util.List;

/**
 * The store's main theme: the object under "MainThemeReversion" in the theme response, with the
 * modules to load one by one.
 */
public class MainThemeModule implements Serializable {
    private int id;
    private String name;
    private String backgroundImgAll;
    private List<ModuleEntity> modules;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBackgroundImgAll() {
        return backgroundImgAll;
    }

    public void setBackgroundImgAll(String backgroundImgAll) {
        this.backgroundImgAll = backgroundImgAll;
    }

    public List<ModuleEntity> getModules() {
        return modules;
    }

    public void setModules(List<ModuleEntity> modules) {
        this.modules = modules;
    }
}
