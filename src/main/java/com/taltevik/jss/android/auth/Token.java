/*
 * Holds a token and its expiry text; toString puts them on two lines, token first.
 */
package com.taltevik.jss.android.auth;

public class Token{

	private String token;

    private String tokenExpires;

	@Override
    public String toString() {
	    return token + "\n" + tokenExpires;
    }

	public String getToken() {
	    return token;
    }

	public String getTokenExpires() {
	    return tokenExpires;
    }
}
