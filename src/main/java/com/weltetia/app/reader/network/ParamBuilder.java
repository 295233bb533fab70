package com.weltetia.app.reader.network;

import android.text.TextUtils;

import com.weltetia.app.reader.http.RequestParams;
import com.weltetia.app.reader.user.UserAuth;
import com.weltetia.app.reader.util.ContextHolder;

/**
 * Parameters of the community service's requests.
 */
public class ParamBuilder {
    /**
     * One page of the account's alerts: perPage of them, older than the alert alertId (the newest
     * ones when alertId is empty).
     */
    public static RequestParams buildAlertsParams(String perPage, String alertId) {
        RequestParams params = new RequestParams();
        if (ContextHolder.getContext() != null) {
            params.put("auth_token", UserAuth.getAuthToken(ContextHolder.getContext()));
        }
        params.put("per_page", perPage);
        if (!TextUtils.isEmpty(alertId)) {
            params.put("before_id", alertId);
        }
        return params;
    }
}
