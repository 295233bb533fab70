/*
 * Holds an id, a JSON string and a type code as boxed fields, with three constructors and plain
 * accessors; the JSON is kept as an unparsed string and nothing checks it.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A stored splash screen (its JSON and jump type), mapped to table "SPLASH" by SplashDao.
 */
public class Splash {

    private Long id;
    private String jsonString;
    /**
     * Integer rather than int, so a missing type reads back as null and must be checked before
     * unboxing.
     */
    private Integer splashType;

    public Splash() {
    }

    public Splash(Long id) {
        this.id = id;
    }

    public Splash(Long id, String jsonString, Integer splashType) {
        this.id = id;
        this.jsonString = jsonString;
        this.splashType = splashType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Integer getSplashType() {
        return splashType;
    }

    public void setSplashType(Integer splashType) {
        this.splashType = splashType;
    }
}
