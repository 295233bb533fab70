/*
 * Reverses DNTransferIP.transfer for one URL by finding which stored replacement value the path
 * contains and returning that domain name.
 */
package com.weltetia.sdk.jdreader.common.transferip;

public class DownGetHeader {
    //根据转换后的IP地址还原出Header里面需要设置的域名
    public static String getHeaher(String path) {
        // Values are read once into locals and tested in the same order as isDownLoadBad. When
        // none matches, the whole path is returned, not a host name.
        String dn_storage_360buyimg = DNTransferIP.dn_STORAGE_360BUYIMG_COM;
        String dn_storage_jd = DNTransferIP.dn_STORAGE_JD_COM;
        String dn_rights_e = DNTransferIP.dn_RIGHTS_E_JD_COM;
        String dn_jss_jd = DNTransferIP.dn_JSS_JD_COM;
        String output = path;
        if (dn_storage_360buyimg != null && path.contains(dn_storage_360buyimg)) {
            output = "images.cdn-a.example";
        } else if (dn_storage_jd != null && path.contains(dn_storage_jd)) {
            output = "files.cdn-b.example";
        } else if (dn_rights_e != null && path.contains(dn_rights_e)) {
            output = "auth.cdn-c.example";
        } else if (dn_jss_jd != null && path.contains(dn_jss_jd)) {
            output = "objects.cdn-d.example";
        }

        return output;
    }
}
