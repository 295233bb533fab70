/*
 * Handles a parsed location with one button that opens its geo URI in a map app.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 地理位置：在地图上看
 */
public final class GeoResultHandler extends ResultHandler {

    public GeoResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, null, R.string.result_geo, R.string.button_show_map);
    }

    @Override
    public void handleButtonPress(int index) {
        GeoParsedResult r = (GeoParsedResult) getResult();
        switch (index) {
            case 0:
                // Passes the geo URI straight to ACTION_VIEW; if no app can handle it,
                // launchIntent shows a toast.
                openMap(r.getGeoURI());
                break;
            default:
                break;
        }
    }
}
