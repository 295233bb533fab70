package org.scribe.model;

/**
 * OAuth token：token、secret 与 provider 返回的原始内容
 */
public class Token {
	private final String token;
	private final String secret;
	private final String rawResponse;

	public Token(String token, String secret) {
		this(token, secret, null);
	}

	public Token(String token, String secret, String rawResponse) {
		this.token = token;
		this.secret = secret;
		this.rawResponse = rawResponse;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	@Override
	public String toString() {
		return String.format("Token[%s , %s]", token, secret);
	}
}
