// Stand-in for the sign-in SDK's WXTokenInfo (login SDK, not served): the WeChat authorisation code.
package jd.wjlogin_sdk.model;

public class WXTokenInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
