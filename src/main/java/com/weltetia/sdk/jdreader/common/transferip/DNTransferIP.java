/*
 * Rewrites download URLs so that each of four known domains is replaced by the value
 * DNSResolutionRequest stored for it. transfer does the substitution through getIP and sets the
 * matching per-domain flag. isDownLoadBad detects a URL that carries a stored value and clears
 * that flag. All this state is public and static, and DownGetHeader and the resolver share it.
 */
package com.weltetia.sdk.jdreader.common.transferip;

/**
 * DN域名转IP
 */
public class DNTransferIP {

    //本地DNS开关
    public static final boolean DEFAULT_DNS_TRANSFER = true;
    public static Boolean isUseDNTransferIP = DEFAULT_DNS_TRANSFER;

    //域名对应的用于轮询IP数组
    public static String dn_STORAGE_360BUYIMG_COM = null;
    public static String dn_STORAGE_JD_COM = null;
    public static String dn_RIGHTS_E_JD_COM = null;
    public static String dn_JSS_JD_COM = null;

    /**
     * 域名是否被转化成IP
     */
    public static boolean isDn_STORAGE_360BUYIMG_COM_Success = false;
    public static boolean isDn_STORAGE_JD_COM_Success = false;
    public static boolean isDn_RIGHTS_E_JD_COM_Success = false;
    public static boolean isDn_JSS_JD_COM_Success = false;

    //下载进行转IP
    public static String transfer(String inPath) {
        String outPath = inPath;
        if (inPath.contains("images.cdn-a.example")) {
            outPath = outPath.replace("images.cdn-a.example", getIP("images.cdn-a.example"));
            isDn_STORAGE_360BUYIMG_COM_Success = true;
        }
        if (inPath.contains("files.cdn-b.example")) {
            outPath = outPath.replace("files.cdn-b.example", getIP("files.cdn-b.example"));
            isDn_STORAGE_JD_COM_Success = true;
        }
        if (inPath.contains("auth.cdn-c.example")) {
            outPath = outPath.replace("auth.cdn-c.example", getIP("auth.cdn-c.example"));
            isDn_RIGHTS_E_JD_COM_Success = true;
        }
        if (inPath.contains("objects.cdn-d.example")) {
            outPath = outPath.replace("objects.cdn-d.example", getIP("objects.cdn-d.example"));
            isDn_JSS_JD_COM_Success = true;
        }

        return outPath;
    }

    /**
     * 判断下载地址是否使用了域名转换后的IP，是则把对应域名的转换标记置为失败
     */
    public static Boolean isDownLoadBad(String inPath) {
        // Stored values are tested in a fixed order, and the first one the path contains has only
        // its own flag cleared. Null values are skipped, and a path matching none returns false.
        if (DNTransferIP.dn_STORAGE_360BUYIMG_COM != null && inPath.contains(DNTransferIP.dn_STORAGE_360BUYIMG_COM)) {
            DNTransferIP.isDn_STORAGE_360BUYIMG_COM_Success = false;
            return true;
        } else if (DNTransferIP.dn_STORAGE_JD_COM != null && inPath.contains(DNTransferIP.dn_STORAGE_JD_COM)) {
            DNTransferIP.isDn_STORAGE_JD_COM_Success = false;
            return true;
        } else if (DNTransferIP.dn_RIGHTS_E_JD_COM != null && inPath.contains(DNTransferIP.dn_RIGHTS_E_JD_COM)) {
            DNTransferIP.isDn_RIGHTS_E_JD_COM_Success = false;
            return true;
        } else if (DNTransferIP.dn_JSS_JD_COM != null && inPath.contains(DNTransferIP.dn_JSS_JD_COM)) {
            DNTransferIP.isDn_JSS_JD_COM_Success = false;
            return true;
        } else {
            return false;
        }
    }

    //有了IP列表后，获得一个IP地址；没有IP时返回原域名
    private static String getIP(String url) {
        // Unknown names and domains with no stored value come back unchanged, which makes transfer
        // leave them as they are.
        String output = url;

        if (url.equals("images.cdn-a.example")) {
            if (dn_STORAGE_360BUYIMG_COM != null) {
                output = dn_STORAGE_360BUYIMG_COM;
            }
        } else if (url.equals("files.cdn-b.example")) {
            if (dn_STORAGE_JD_COM != null) {
                output = dn_STORAGE_JD_COM;
            }
        } else if (url.equals("auth.cdn-c.example")) {
            if (dn_RIGHTS_E_JD_COM != null) {
                output = dn_RIGHTS_E_JD_COM;
            }
        } else if (url.equals("objects.cdn-d.example")) {
            if (dn_JSS_JD_COM != null) {
                output = dn_JSS_JD_COM;
            }
        }

        return output;
    }
}
