/*
 * Resolves one host name synchronously, returns the outcome and records it in ErrorParametersBean
 * for three known hosts. A name containing any character other than digits and dots yields its
 * address as dotted decimal. An input made only of digits and dots is treated as an address and
 * yields the resolved host name instead. If resolution fails in the first step, the method returns
 * null without touching the bean.
 */
package com.weltetia.sdk.jdreader.common.error.collect;

import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.wlf.filedownloader.error.ErrorParametersBean;

public class NSlookUp {

    /**
     * 备注：lookup查找域名时，只能在子线程处理，否则抛出异常。
     */
    public String lookup(String host) {
        byte[] ip = null;
        try {
            ip = InetAddress.getByName(URLText.hostName(host)).getAddress();
        }catch (UnknownHostException e) {
            System.out.println("Cannot find host " + host);
            return null;
        }
        String result = "";
        if (isHostname(host)) {
            for (int i = 0; i < ip.length; i++) {
                // Java bytes are signed, so octets above 127 come back negative; adding 256
                // restores them, so -64 becomes 192.
                int unsignedByte = ip[i] < 0 ? ip[i] + 256 : ip[i];
                if (i < ip.length - 1) {
                    result = result + unsignedByte + ".";
                }
                else {
                    result = result + unsignedByte;
                }
            }
            System.out.println(result);
        }
        else {
            try {
                result = InetAddress.getByName(URLText.hostName(host)).getHostName();
                System.out.println(InetAddress.getByName(URLText.hostName(host)));
            }catch (UnknownHostException e) {
                System.out.println("Could not lookup the address " + host);
            }
        }
        if(host.equals("storage.360buyimg.com")){
            ErrorParametersBean.getInstance().setNsLookup360buyimgResult(result);
        }else if(host.equals("storage.jd.com")){
            ErrorParametersBean.getInstance().setNsLookupStorageResult(result);
        }else if(host.equals("rights-e.jd.com")){
        }else if(host.equals("jss.jd.com")){
            ErrorParametersBean.getInstance().setNsLookupJSSResult(result);
        }

        return result;
    }

    private boolean isHostname(String s) {
        boolean b = false;
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            if (!Character.isDigit(ca[i]) && ca[i] != '.') {
                b = true;
                return b;
            }
        }
        return b;
    }

}
