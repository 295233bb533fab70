package com.weltetia.app.reader.data;

import com.weltetia.app.reader.util.HttpUtil;

/**
 * Reads values out of the old version's JSON answers; the readers themselves are those of the
 * personcenter copy (an absent or null key gives "" or 0, never an exception).
 */
public class DataParser extends com.weltetia.app.reader.personcenter.oldchangdu.DataParser {

    /**
     * The text of a response, or "" for no response.
     */
    public static String getJsonString(HttpUtil.ResultObject response) {
        if (response == null || response.content == null) {
            return "";
        }
        return response.content;
    }
}
