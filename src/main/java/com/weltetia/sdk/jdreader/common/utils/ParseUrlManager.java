/*
 * Splits URLs at '?' into a page part and a query part, and the query into a key-to-value map.
 * checkIsStatisticsFromUrl builds on urlRequest: it reads the "param" and "title" entries,
 * URL-decodes them, parses "param" as JSON and returns a StatisticsEntity only when a non-empty
 * "buriedPoint" is found. Values in the map itself are left encoded.
 */
package com.weltetia.sdk.jdreader.common.utils;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParseUrlManager {

    /**
     * 获取url的？前面页面地址
     */
    public static String urlPage(String url) {
        String page = null;
        // The whole URL is trimmed and lowercased, so the page is returned in lower case; a null
        // url throws here.
        String lower = url.trim().toLowerCase();

        String[] temp = lower.split("[?]");
        if (lower.length() > 0 && temp.length > 1) {
            if (temp[0] != null) {
                page = temp[0];
            }
        }
        return page;
    }

    /**
     * 截取掉URL中页面地址和"?" 仅仅保留参数字符串
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        arrSplit = strURL.split("[?]");
        // Strings of length 0 or 1 give null. With several '?', only the text between the first
        // and second one is kept, so "p?a=1?b=2" gives "a=1".
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 解析出url请求的参数
     *
     * @param URL url地址
     * @return url请求参数部分
     */
    public static Map<String, String> urlRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        if (URL != null) {
            String strUrlParam = truncateUrlPage(URL);
            if (strUrlParam != null) {
                String[] arrSplit;

                arrSplit = strUrlParam.split("[&]");
                for (String strSplit : arrSplit) {
                    String[] arrSplitEqual = null;
                    // "a=1&b&c=2=3" maps a to "1", b to "" and c to "2", dropping text after a
                    // second '='. Empty pieces from "&&" are skipped, and a repeated key keeps its
                    // last value.
                    arrSplitEqual = strSplit.split("[=]");
                    //解析出键值
                    if (arrSplitEqual.length > 1) {
                        //正确解析
                        mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                    } else {
                        if (!arrSplitEqual[0].isEmpty()) {
                            //只有参数没有值，值记为空串
                            mapRequest.put(arrSplitEqual[0], "");
                        }
                    }
                }
            }
        }
        return mapRequest;
    }

    /**
     * 检测链接是否具有统计标记
     */
    public static StatisticsEntity checkIsStatisticsFromUrl(String url) {
        Map<String, String> params = ParseUrlManager.urlRequest(url);
        if (params.containsKey("param")) {
            String param = params.get("param");
            try {
                // The value is expected to be URL-encoded JSON: param={"buriedPoint":"b1"} with
                // title=A%20B gives title "A B" and buriedPoint "b1". A decode or JSON error is
                // caught and leads to null.
                param = URLDecoder.decode(param, "UTF-8");
                JSONObject jo = new JSONObject(param);
                String buriedPoint = jo.optString("buriedPoint");

                // The fallback title is used only when there is no "title" key; an empty value is
                // kept as empty.
                String title = params.get("title") != null ? params.get("title") : "未命名网页";
                title = URLDecoder.decode(title, "UTF-8");
                if (!TextUtils.isEmpty(buriedPoint)) {
                    StatisticsEntity entity = new StatisticsEntity();
                    entity.title = title;
                    entity.buriedPoint = buriedPoint;
                    return entity;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    /**
     * Result holder for checkIsStatisticsFromUrl, filled only when buriedPoint is non-empty.
     */
    public static class StatisticsEntity {
        public String title;
        public String buriedPoint;
    }
}
