/*
 * Carries one store module's data between parsing and the views as a Serializable bean. Different
 * responses put the same kind of data under different keys, so the books may arrive in resultList
 * or in bookList and the link children in moduleLinkChildList or in list, and a reader has to
 * check both fields of each pair. The paging fields, the two time fields and the code have getters
 * only, while the module type, background, header and lists can also be set.
 */
package com.weltetia.app.reader.entity.bookstore;

import java.io.Serializable;
import java.util.List;

/**
 * The data of one store module (the module data, list and recommend responses): its books
 * (resultList / bookList), its link children (moduleLinkChildList / list) and paging, plus the
 * module header (moduleBookChild) the views show.
 */
public class BookStoreChildModule implements Serializable {
    private String code;
    private int currentPage;
    private int totalPage;
    private long currentTime;
    private long endTime;
    private int moduleType;
    private String backgroundImgAll;
    private ModuleBookChild moduleBookChild;
    /**
     * The book lists and link lists have no initializer, so whichever key a response leaves out
     * stays null.
     */
    private List<RecommendBook> resultList;
    private List<RecommendBook> bookList;
    private List<ModuleLinkChildList> moduleLinkChildList;
    private List<ModuleLinkChildList> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getBackgroundImgAll() {
        return backgroundImgAll;
    }

    public void setBackgroundImgAll(String backgroundImgAll) {
        this.backgroundImgAll = backgroundImgAll;
    }

    public ModuleBookChild getModuleBookChild() {
        return moduleBookChild;
    }

    public void setModuleBookChild(ModuleBookChild moduleBookChild) {
        this.moduleBookChild = moduleBookChild;
    }

    public List<RecommendBook> getResultList() {
        return resultList;
    }

    public void setResultList(List<RecommendBook> resultList) {
        this.resultList = resultList;
    }

    public List<RecommendBook> getBookList() {
        return bookList;
    }

    public void setBookList(List<RecommendBook> bookList) {
        this.bookList = bookList;
    }

    public List<ModuleLinkChildList> getModuleLinkChildList() {
        return moduleLinkChildList;
    }

    public void setModuleLinkChildList(List<ModuleLinkChildList> moduleLinkChildList) {
        this.moduleLinkChildList = moduleLinkChildList;
    }

    public List<ModuleLinkChildList> getList() {
        return list;
    }

    public void setList(List<ModuleLinkChildList> list) {
        this.list = list;
    }

    /**
     * The module header: name, type, layout (ftype), pictures and the "more" settings.
     */
    public class ModuleBookChild implements Serializable {
        /**
         * As a non-static inner class, ModuleBookChild holds a reference to its enclosing
         * BookStoreChildModule, so creating one needs an outer instance, and serializing it writes
         * that module too.
         */
        public int id;
        public int fid;
        public int ftype;
        /**
         * The header keeps its own moduleType apart from the outer object's field; nothing here
         * keeps the two equal.
         */
        public int moduleType;
        public int showType;
        public int showMoreType;
        public int showMoreStatus;
        public String showName;
        public String showInfo;
        public String note;
        public String appLink;
        public String picAddressAll;
        public String picAddress1All;
        public boolean isFisrtForYou;
    }
}
