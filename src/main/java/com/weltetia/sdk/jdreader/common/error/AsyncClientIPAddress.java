/*
 * Fetches a diagnostic web page that echoes the caller's request details, strips its HTML and
 * stores the bracketed addresses it finds in the shared ErrorParametersBean singleton as one
 * summary string. The request goes asynchronously through WebRequestHelper, so getClientIPAddress
 * returns before the value is set. On failure only a log line is written, and the bean keeps
 * whatever it held.
 */
package com.weltetia.sdk.jdreader.common.error;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.error.collect.HtmlTagFilter;

import java.util.HashMap;

import org.wlf.filedownloader.base.Log;
import org.wlf.filedownloader.error.ErrorParametersBean;

public class AsyncClientIPAddress {
    private final String TAG = AsyncClientIPAddress.class.getName();
    private final String requestURL = URLText.url("http://www.ip138.com/ua.asp");
    private final String requestURLTaobao = URLText.url("http://ip.taobao.com/service/getIpInfo.php");

    public void getClientIPAddress(){
        WebRequestHelper.get(requestURL, new HashMap<String, String>(), new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    String temp = HtmlTagFilter.delHTMLTag(response);

                    int begin,end;
                    // Takes the tag-stripped text from "CDN" up to "HTTP_VIA". If "CDN" is
                    // absent, the start falls back to 0; if "HTTP_VIA" is absent, the end falls back to the text's end.
                    String content = temp.substring((temp.contains("CDN")?temp.indexOf("CDN"):0), (temp.contains("HTTP_VIA")?temp.indexOf("HTTP_VIA"):temp.length()));
                    begin = content.contains("[")?content.indexOf("["):0;
                    end = content.contains("]")?content.indexOf("]"):0;
                    // If there is no ']' after the '[', end is not greater than begin, so an empty
                    // string is stored instead of substring throwing.
                    String lookupIP = end > begin ? content.substring(begin+1, end) : "";

                    begin = content.contains("[")?content.lastIndexOf("["):0;
                    end = content.contains("]")?content.lastIndexOf("]"):0;
                    String myIP = end > begin ? content.substring(begin+1, end) : "";

                    String info = "you request CDN's ip is:"+lookupIP + ",ClientIP is (REMOTE_ADDR):"+myIP;
                    ErrorParametersBean.getInstance().setClientIPAddress(info);
                }
            }
            @Override
            public void onFailed() {
                Log.i(TAG, "onFailed:");
            }
        });
    }

}
