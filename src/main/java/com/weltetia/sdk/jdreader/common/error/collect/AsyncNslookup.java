/*
 * Collects name-resolution results for three fixed storage hosts used in error reports.
 * getAllNslookup starts one background thread that runs NSlookUp on each host in turn. NSlookUp
 * writes each result into the shared ErrorParametersBean itself, so nothing is returned here. The
 * private getNslookup instead asks a remote web page to resolve a host and stores the tag-stripped
 * answer in the same bean fields, choosing the field by comparing the host name.
 */
package com.weltetia.sdk.jdreader.common.error.collect;

import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.util.HashMap;
import java.util.Map;

import org.wlf.filedownloader.base.Log;
import org.wlf.filedownloader.error.ErrorParametersBean;

public class AsyncNslookup {
    private final String TAG = AsyncNslookup.class.getName();
    private final String requestURL = URLText.url("http://m.ip138.com/ip.asp");

    public void getAllNslookup(){
        // A new thread is used because NSlookUp resolves names synchronously, which Android does
        // not allow on the main thread. The three lookups run one after another, so a slow host
        // delays those after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取url的IP
                NSlookUp lu = new NSlookUp();
                lu.lookup("storage.360buyimg.com");

                NSlookUp lu2 = new NSlookUp();
                lu2.lookup("storage.jd.com");

                NSlookUp lu3 = new NSlookUp();
                lu3.lookup("jss.jd.com");
            }
        }).start();
    }

    private void getNslookup(final String param){
        Map<String, String> params = new HashMap<>();
        params.put("ip", param);

        WebRequestHelper.get(requestURL, params, new ResponseCallback() {
            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    String temp = HtmlTagFilter.delHTMLTag(response);

                    // Keeps the text from the result label onward; if the label is missing, the
                    // whole stripped page is kept.
                    if(temp.contains("IP地址或者域名：")){
                        temp = temp.substring(temp.indexOf("IP地址或者域名："), temp.length());
                    }

                    Log.i(TAG, "onSuccess:" + param+"："+temp);


                    if(param.equals("storage.360buyimg.com")){
                        ErrorParametersBean.getInstance().setNsLookup360buyimgResult(temp);
                    }else if(param.equals("storage.jd.com")){
                        ErrorParametersBean.getInstance().setNsLookupStorageResult(temp);
                    }else if(param.equals("rights-e.jd.com")){
                    }else if(param.equals("jss.jd.com")){
                        ErrorParametersBean.getInstance().setNsLookupJSSResult(temp);
                    }
                }
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "onFailed:" + param);
            }
        });
    }
}
