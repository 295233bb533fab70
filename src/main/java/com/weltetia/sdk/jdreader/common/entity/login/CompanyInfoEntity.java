/*
 * Holds a company-edition profile read from a JSON object, and is Serializable so it can be passed
 * whole. The no-argument constructor leaves every field at its Java default. The JSON constructor
 * fills every field except nolongerShowDialog, which stays false until other code sets it.
 */
package com.weltetia.sdk.jdreader.common.entity.login;

import java.io.Serializable;

import org.json.JSONObject;

public class CompanyInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isCompanyVersion;
    public String endTime;
    public String logoRect;
    public String logoSquare;
    public String title;
    public String detailUrl;
    public String companyName;
    public String companyShort;
    public String companyId;
    public String deptId;
    public int days;
    public boolean isExpire;
    public boolean isRecommend;
    public boolean nolongerShowDialog;

    public CompanyInfoEntity() {}

    /**
     * Uses opt getters, so a missing key gives false, an empty string or 0 instead of throwing.
     * Passing a null object throws a NullPointerException on the first line.
     */
    public CompanyInfoEntity(JSONObject object) {
        isCompanyVersion = object.optBoolean("isCompanyVersion");
        endTime = object.optString("endTime");
        logoRect = object.optString("logoRect");
        logoSquare = object.optString("logoSquare");
        title = object.optString("title");
        detailUrl = object.optString("detailUrl");
        companyName = object.optString("companyName");
        companyShort = object.optString("companyShort");
        companyId = object.optString("companyId");
        deptId = object.optString("deptId");
        days = object.optInt("days");
        isExpire = object.optBoolean("isExpire");
        isRecommend = object.optBoolean("isRecommend");
    }


}
