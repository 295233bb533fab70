// Stand-in for the sign-in SDK's PicDataInfo (login SDK, not served): a picture code (image bytes, its
// ticket) and the code the user typed for it.
package jd.wjlogin_sdk.model;

public class PicDataInfo {
    private byte[] sPicData;
    private String stoken;
    private String authCode;

    public byte[] getsPicData() {
        return sPicData;
    }

    public void setsPicData(byte[] sPicData) {
        this.sPicData = sPicData;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
