/*
 * Holds the code and alias fields Gson fills from the push alias response. PushAliasSync treats
 * code "0" as success.
 */
package com.weltetia.app.reader.commonbusiness.c.a;

public class PushAliasResponse {

    private String alias;
    private String code;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
