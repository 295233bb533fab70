/*
 * Holds company account details and is created either empty or from a JSON object whose keys have
 * the same names as the fields.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CompanyInfoEntity implements Serializable{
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
	public String u;
	public int days;
	public int lastAppVersion;
	public boolean nolongerShowDialog;
	
	public CompanyInfoEntity(){
		
	}

    /**
     * Uses the org.json opt getters, so a missing key gives that type's default value instead of
     * throwing. The fields u, lastAppVersion and nolongerShowDialog are not read here and keep
     * their Java defaults.
     */
    public CompanyInfoEntity(JSONObject jsonObject) {
        this.isCompanyVersion = jsonObject.optBoolean("isCompanyVersion");
        this.endTime = jsonObject.optString("endTime");
        this.logoRect = jsonObject.optString("logoRect");
        this.logoSquare = jsonObject.optString("logoSquare");
        this.title = jsonObject.optString("title");
        this.detailUrl = jsonObject.optString("detailUrl");
        this.companyName = jsonObject.optString("companyName");
        this.companyShort = jsonObject.optString("companyShort");
        this.companyId = jsonObject.optString("companyId");
        this.deptId = jsonObject.optString("deptId");
        this.days = jsonObject.optInt("days");
    }
}
