/*
 * Wraps a redirect target in a one-field JSON object under the key Location and reads it back. For
 * example, build("x") gives {"Location":"x"}, which parse turns into a holder whose getLocation
 * returns "x".
 */
package com.weltetia.app.reader.personcenter.note;

import android.util.Log;

import com.weltetia.app.reader.personcenter.old.MZLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectLocation {
    public static final String LOCATION_KEY = "Location";

    private String  location;

    private RedirectLocation() {
    }

    /**
     * Logs and returns null when the text is not a JSON object or lacks the Location key, so
     * callers must check the result.
     */
    public static RedirectLocation parse(String json) {
        RedirectLocation redirectLocation = new RedirectLocation();
        try {
            JSONObject jsonObject = new JSONObject(json);
            redirectLocation.location = jsonObject.getString(LOCATION_KEY);
        } catch (JSONException e) {
            MZLog.e("Redirect", Log.getStackTraceString(e));
            redirectLocation = null;
        }
        return redirectLocation;
    }
    public static String build(String location) {
        JSONObject locationJson = new JSONObject();
        try {
            locationJson.put(LOCATION_KEY, location);
        } catch (JSONException e) {
            MZLog.e("Redirect", Log.getStackTraceString(e));
        }
        return locationJson.toString();
    }
    public String getLocation() {
        return location;
    }
}
