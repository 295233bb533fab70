/*
 * Plain holder for one storage volume's absolute path and removable flag;
 * StorageUtils.getStorageData fills it in and callers read it through the getters.
 */
package com.weltetia.sdk.jdreader.common.base.utils.storage;

/**
 * 一个已挂载的存储卷：路径、是否可移除。
 */
public class StorageBean {
    private String path;
    private boolean removable;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
