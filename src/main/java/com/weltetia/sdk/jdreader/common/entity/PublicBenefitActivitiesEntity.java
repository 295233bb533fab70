/*
 * Holds a response's code string and a nested DataBean that carries an activity's status, time
 * values, flags, detail URL and an encrypted current time. DataBean decrypts currentTime only in
 * its getter, using the global key, while toString writes the raw stored fields into a JSON
 * string. So the two ways of reading currentTime give different text.
 */
package com.weltetia.sdk.jdreader.common.entity;

import android.text.TextUtils;

import com.weltetia.app.reader.util.GlobalKeyUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicBenefitActivitiesEntity {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Field initializers run before a constructor body, so receiveFreeTime is true after the
     * no-arg constructor and equals the argument after the boolean one.
     */
    public static class DataBean {
        public DataBean() {

        }

        public DataBean(boolean receiveFreeTime) {
            this.receiveFreeTime = receiveFreeTime;
        }

        /**
         * Defaults to true rather than false; only setReceiveFreeTime or the boolean constructor
         * changes it.
         */
        private boolean receiveFreeTime = true;
        private int activityStatus;
        private int activityTimeLength;
        private long remainingTime;
        private boolean firstReceive;
        /**
         * Stores the ciphertext exactly as set; getCurrentTime returns the decrypted form.
         */
        private String currentTime;
        private String detailUrl;

        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }

        public boolean isReceiveFreeTime() {
            return receiveFreeTime;
        }

        public void setReceiveFreeTime(boolean receiveFreeTime) {
            this.receiveFreeTime = receiveFreeTime;
        }

        public int getActivityTimeLength() {
            return activityTimeLength;
        }

        public void setActivityTimeLength(int activityTimeLength) {
            this.activityTimeLength = activityTimeLength;
        }

        public long getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(long remainingTime) {
            this.remainingTime = remainingTime;
        }

        /**
         * The stored value is DES-encrypted; it is decrypted on read, or "0" when absent.
         */
        public String getCurrentTime() {
            // TextUtils.isEmpty is true for both null and "", so either case returns "0" without
            // calling the cipher.
            if (TextUtils.isEmpty(currentTime)) {
                return "0";
            }
            // Decrypts on every call with the key fetched from GlobalKeyUtil; nothing is cached,
            // so repeated reads repeat the work.
            return DesUtil.decrypt(currentTime, GlobalKeyUtil.getGlobalKey());
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public boolean isFirstReceive() {
            return firstReceive;
        }

        public void setFirstReceive(boolean firstReceive) {
            this.firstReceive = firstReceive;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        @Override
        public String toString() {
            // Builds a fresh JSON object on each call from the fields themselves, not from the
            // getters.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("receiveFreeTime", receiveFreeTime);
                jsonObject.put("activityStatus", activityStatus);
                jsonObject.put("activityTimeLength", activityTimeLength);
                jsonObject.put("remainingTime", remainingTime);
                // The JSON key is isFirstReceive, not the field name firstReceive, so any parser
                // of this string must use that key.
                jsonObject.put("isFirstReceive", firstReceive);
                // Writes the still-encrypted stored value, unlike getCurrentTime. With org.json,
                // putting a null removes the key, so a null currentTime or detailUrl is absent
                // from the output.
                jsonObject.put("currentTime", currentTime);
                jsonObject.put("detailUrl", detailUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Returning from finally means that even after a JSONException the string holds
                // every key put before the failure.
                return jsonObject.toString();
            }
        }
    }
}
