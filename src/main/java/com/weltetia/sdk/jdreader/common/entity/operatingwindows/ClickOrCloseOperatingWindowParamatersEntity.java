/*
 * One popup click or close record. Callers fill position, promoteId and status through setters,
 * then call convertJSONObject to build the request item. TYPE_CLICK and TYPE_CLOSE are the two
 * status values defined here.
 */
package com.weltetia.sdk.jdreader.common.entity.operatingwindows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营弹窗点击/关闭上报的一项：位置、活动 id 和状态（TYPE_CLICK 点击，TYPE_CLOSE 关闭）。
 */
public class ClickOrCloseOperatingWindowParamatersEntity {

    public static final int TYPE_CLICK = 1;
    public static final int TYPE_CLOSE = 2;

    /**
     * Unset fields stay 0 and go into the JSON as 0, which is not TYPE_CLICK or TYPE_CLOSE.
     */
    private int position;
    private int promoteId;
    private int status;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPromoteId(int promoteId) {
        this.promoteId = promoteId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds a new JSONObject on each call with the keys position, promoteId and status, for
     * example {"position":3,"promoteId":12,"status":2} for a close. If put throws, the stack trace
     * is printed and the partly filled object is still returned.
     */
    public JSONObject convertJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("position", position);
            object.put("promoteId", promoteId);
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
