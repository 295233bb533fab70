// Part of the sign-in SDK stand-in (login SDK, not served): a page URL and the token to open it with,
// shared by JumpResult and BindResult.
package jd.wjlogin_sdk.model;

class UrlTokenResult {
    private String url;
    private String token;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
