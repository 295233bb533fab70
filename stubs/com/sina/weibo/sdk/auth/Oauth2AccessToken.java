// Stand-in for the Weibo SDK's Oauth2AccessToken (old share API, not served): the token fields, read from
// an authorisation result bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime = 0;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(getString(bundle, "uid"));
        accessToken.setToken(getString(bundle, "access_token"));
        accessToken.setExpiresIn(getString(bundle, "expires_in"));
        accessToken.setRefreshToken(getString(bundle, "refresh_token"));
        return accessToken;
    }

    private static String getString(Bundle bundle, String key) {
        String value = bundle.getString(key);
        return value != null ? value : "";
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            // A non-numeric expires_in is swallowed here and the expiry stays 0, so isSessionValid
            // gives false; the Weibo SDK parses it without a catch and throws
            // NumberFormatException.
            try {
                setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
