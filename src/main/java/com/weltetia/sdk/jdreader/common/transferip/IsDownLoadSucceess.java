/*
 * Keeps one download-success flag per known domain, each starting true, in public static fields
 * shared by all callers. switchSucceess and switchBad set the flag for the first domain name found
 * in a URL, and isSucceess reads it back.
 */
package com.weltetia.sdk.jdreader.common.transferip;

/**
 * 记录域名是否下载成功
 */
public class IsDownLoadSucceess {
    public static Boolean dn_STORAGE_360BUYIMG_COM_Boolean = true;
    public static Boolean dn_STORAGE_JD_COM_Boolean = true;
    public static Boolean dn_RIGHTS_E_JD_COM_Boolean = true;
    public static Boolean dn_JSS_JD_COM_Boolean = true;
    public static String downLoadUrl = "";
    public static String pauseDownLoadUrl = "";


    public static int downLoadBadUrlCount = 0;

    /**
     * The checks are chained with else-if, so a URL naming two domains updates only the first in
     * this order; a URL naming none changes nothing.
     */
    public static void switchSucceess(String url) {
        if (url.contains("images.cdn-a.example")) {//域名转IP下载成功
            dn_STORAGE_360BUYIMG_COM_Boolean = true;
        } else if (url.contains("files.cdn-b.example")) {//域名转IP下载成功
            dn_STORAGE_JD_COM_Boolean = true;
        } else if (url.contains("auth.cdn-c.example")) {//域名转IP下载成功
            dn_RIGHTS_E_JD_COM_Boolean = true;
        } else if (url.contains("objects.cdn-d.example")) {//域名转IP下载成功
            dn_JSS_JD_COM_Boolean = true;
        }
    }

    public static void switchBad(String url) {
        if (url.contains("images.cdn-a.example")) {//域名转IP下载失败
            dn_STORAGE_360BUYIMG_COM_Boolean = false;
        } else if (url.contains("files.cdn-b.example")) {//域名转IP下载失败
            dn_STORAGE_JD_COM_Boolean = false;
        } else if (url.contains("auth.cdn-c.example")) {//域名转IP下载失败
            dn_RIGHTS_E_JD_COM_Boolean = false;
        } else if (url.contains("objects.cdn-d.example")) {//域名转IP下载失败
            dn_JSS_JD_COM_Boolean = false;
        }
    }

    /**
     * A URL containing none of the four names reports true, the same as a domain whose flag was
     * never cleared.
     */
    public static Boolean isSucceess(String url) {
        if (url.contains("images.cdn-a.example")) //域名转IP下载是否成功
            return dn_STORAGE_360BUYIMG_COM_Boolean;
        else if (url.contains("files.cdn-b.example"))
            return dn_STORAGE_JD_COM_Boolean;
        else if (url.contains("auth.cdn-c.example"))
            return dn_RIGHTS_E_JD_COM_Boolean;
        else if (url.contains("objects.cdn-d.example"))
            return dn_JSS_JD_COM_Boolean;
        else
            return true;
    }
}
