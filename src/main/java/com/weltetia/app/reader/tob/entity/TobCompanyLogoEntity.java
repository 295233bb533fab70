/*
 * Holds a string status code and a logoRect string, both private and reached only through their
 * getters and setters.
 */
package com.weltetia.app.reader.tob.entity;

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
