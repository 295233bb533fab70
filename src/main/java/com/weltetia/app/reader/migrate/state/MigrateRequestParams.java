/*
 * Builds the parameter maps sent with each migration request. Each static builder puts a request
 * identifier (a functionId, or an app key in one case) into a fresh HashMap and then merges the
 * common fields returned by the inherited fillRequest. The finish builder also carries a small
 * JSON body. Every call returns a new map, so a caller can change it without affecting other
 * calls.
 */
package com.weltetia.app.reader.migrate.state;

import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrateRequestParams extends RequestParamsPool {

    public static Map<String, String> buildSyncLoginParams() {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("functionId", "SyncLoginInfo");
        // fillRequest's entries are merged last with putAll, so any key it returns under the same
        // name as one put above replaces that value.
        Map<String, String> requestParams = fillRequest();
        loginParams.putAll(requestParams);
        return loginParams;
    }

    public static Map<String, String> buildObituaryParams() {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("functionId", "obituary");
        Map<String, String> requestParams = fillRequest();
        loginParams.putAll(requestParams);
        return loginParams;
    }

    /**
     * This builder sets an app key instead of a functionId.
     */
    public static Map<String, String> buildAppParams() {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("app", "example-app");
        Map<String, String> requestParams = fillRequest();
        loginParams.putAll(requestParams);
        return loginParams;
    }


    public static Map<String, String> buildReadCardParams() {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("functionId", "readcard");
        Map<String, String> requestParams = fillRequest();
        loginParams.putAll(requestParams);
        return loginParams;
    }

    public static Map<String, String> buildScoreParams() {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("functionId", "score");
        Map<String, String> requestParams = fillRequest();
        loginParams.putAll(requestParams);
        return loginParams;
    }

    public static Map<String, String> buildGiftParams() {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("functionId", "gift");
        Map<String, String> requestParams = fillRequest();
        loginParams.putAll(requestParams);
        return loginParams;
    }

    /**
     * type becomes the op field of the JSON body; for example type 2 gives body {"op":2} next to
     * functionId finish.
     */
    public static Map<String, String> buildFinishParams(int type) {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("functionId", "finish");
        JSONObject object = new JSONObject();
        try {
            object.put("op", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginParams.put("body", object.toString());
        Map<String, String> requestParams = fillRequest();
        loginParams.putAll(requestParams);
        return loginParams;
    }
}
