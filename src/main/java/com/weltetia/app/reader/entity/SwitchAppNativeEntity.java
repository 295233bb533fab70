/*
 * Data holder that pairs a code string with three bookstore module objects: a module entity, a
 * link-child list and a book child of BookStoreChildModule. No field is set or checked against
 * another, so any combination may be null, and callers decide which one applies.
 */
package com.weltetia.app.reader.entity;

import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;

public class SwitchAppNativeEntity {

    private String code;
    private ModuleEntity moduleReversion;

    private ModuleLinkChildList moduleLinkChild;

    /**
     * ModuleBookChild is nested in BookStoreChildModule, which is why only the outer class is
     * imported.
     */
    private BookStoreChildModule.ModuleBookChild moduleBookChild;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ModuleEntity getModuleReversion() {
        return moduleReversion;
    }

    public void setModuleReversion(ModuleEntity moduleReversion) {
        this.moduleReversion = moduleReversion;
    }

    public ModuleLinkChildList getModuleLinkChild() {
        return moduleLinkChild;
    }

    public void setModuleLinkChild(ModuleLinkChildList moduleLinkChild) {
        this.moduleLinkChild = moduleLinkChild;
    }

    public BookStoreChildModule.ModuleBookChild getModuleBookChild() {
        return moduleBookChild;
    }

    public void setModuleBookChild(BookStoreChildModule.ModuleBookChild moduleBookChild) {
        this.moduleBookChild = moduleBookChild;
    }
}
