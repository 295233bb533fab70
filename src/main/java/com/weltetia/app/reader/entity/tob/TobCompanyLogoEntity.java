/*
 * Private String code and logoRect with plain accessors. logoRect is stored as text and is not
 * parsed here.
 */
package com.weltetia.app.reader.entity.tob;

public class TobCompanyLogoEntity {
	private String code;
	private String logoRect;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

    public String getLogoRect() {
        return logoRect;
    }

    public void setLogoRect(String logoRect) {
        this.logoRect = logoRect;
    }
}
