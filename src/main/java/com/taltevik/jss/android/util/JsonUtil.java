/*
 * Builds a StorageError from an error response body given as a JSON string or JSONObject, filling
 * whichever of code, message, requestId, resource and status are present. Parsing problems never
 * throw: they are logged, and an otherwise empty StorageError is returned, carrying the caller's
 * status code when one was given.
 */
package com.taltevik.jss.android.util;

import android.util.Log;

import com.taltevik.jss.android.domain.StorageError;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static StorageError readValue(String json, Integer httpStatusCode) {

        StorageError storageError = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            storageError = readValue(jsonObject, httpStatusCode);
        } catch (JSONException e) {
            // Malformed input lands here; with a null httpStatusCode the status is left unset.
            storageError = new StorageError();
            if (httpStatusCode != null) {
                storageError.setHttpStatusCode(httpStatusCode);
            }
            Log.e("JsonUtils.readValue(String,Integer)", "JSONException:String to JSONObject failed,string=\"" + json + "\".");
        }
        return storageError;
    }

    public static StorageError readValue(JSONObject jsonObject, Integer httpStatusCode) {
        StorageError storageError = null;
        if (jsonObject == null) {
            storageError = new StorageError();
            if (httpStatusCode != null) {
                storageError.setHttpStatusCode(httpStatusCode);
            }
            Log.e("JsonUtils.readValue(JSONObject,Integer)", "JSONException:JSONObject is null.");
        } else {
            // Defaults to 0 so the status fallback below always has a value, unlike the
            // null-object branch, which leaves it unset.
            if (httpStatusCode == null) {
                httpStatusCode = 0;
            }
            storageError = new StorageError();

            // missing fields are left unset
            try {
                storageError.setCode(jsonObject.getString("code"));
            } catch (JSONException e) {
            }

            try {
                storageError.setMessage(jsonObject.getString("message"));
            } catch (JSONException e) {
            }

            try {
                storageError.setRequestId(jsonObject.getString("requestId"));
            } catch (JSONException e) {
            }

            try {
                storageError.setResource(jsonObject.getString("resource"));
            } catch (JSONException e) {
            }

            try {
                storageError.setHttpStatusCode(jsonObject.getInt("httpStatusCode"));
            } catch (JSONException e) {
                // A status field in the body overrides the caller's code; for example, body
                // {"code":"X"} with status 404 yields code X and status 404.
                storageError.setHttpStatusCode(httpStatusCode);
            }
        }
        return storageError;
    }
}
