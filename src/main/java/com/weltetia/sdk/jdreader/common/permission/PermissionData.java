/*
 * Holds one runtime permission's key and the tip shown to the user, plus two flags that
 * PermissionHelper overwrites on each check: whether it is granted and whether a rationale should
 * be shown. The tips of the denied entries become the message of the settings dialog.
 */
package com.weltetia.sdk.jdreader.common.permission;

/**
 * app 权限数据类
 */

public class PermissionData {

    String PermissionKey;//  Manifest.permission.WRITE_EXTERNAL_STORAGE
    String PermissionTip;//  向您申请读写权限，是为了跟APP进行通信交互，提供更让你方便的服务
    boolean shouldShow;//二次询问
    boolean isGranted;//是否允许了

    /**
     * Only the key and tip are set here; both flags stay false until PermissionHelper.start
     * refreshes them.
     */
    public PermissionData(String permissionKey, String permissionTip) {
        PermissionKey = permissionKey;
        PermissionTip = permissionTip;
    }



    public String getPermissionKey() {
        return PermissionKey;
    }

    public void setPermissionKey(String permissionKey) {
        PermissionKey = permissionKey;
    }

    public String getPermissionTip() {
        return PermissionTip;
    }

    public void setPermissionTip(String permissionTip) {
        PermissionTip = permissionTip;
    }
    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    public boolean isGranted() {
        return isGranted;
    }

    public void setGranted(boolean granted) {
        isGranted = granted;
    }





}
