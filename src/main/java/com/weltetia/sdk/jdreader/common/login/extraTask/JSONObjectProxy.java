package com.weltetia.sdk.jdreader.common.login.extraTask;

import org.json.JSONObject;

/**
 * JSONObject 的包装：取不到或为 JSON null 的字段返回 null。
 */
public class JSONObjectProxy {

    private final JSONObject jsonObject;

    public JSONObjectProxy(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getStringOrNull(String name) {
        if (jsonObject == null || !jsonObject.has(name) || jsonObject.isNull(name)) {
            return null;
        }
        return jsonObject.optString(name, null);
    }
}
