// Stand-in for the sign-in SDK's BindResult (login SDK, not served): a page URL and the token to open it with.
package jd.wjlogin_sdk.model;

public class BindResult {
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
