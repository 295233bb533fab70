package org.scribe.model;

/**
 * OAuth service 的配置：应用 key、secret、回调地址与 scope
 */
public class OAuthConfig {
	private final String apiKey;
	private final String apiSecret;
	private final String callback;
	private final String scope;

	public OAuthConfig(String key, String secret) {
		this(key, secret, null, null);
	}

	public OAuthConfig(String key, String secret, String callback, String scope) {
		this.apiKey = key;
		this.apiSecret = secret;
		this.callback = callback;
		this.scope = scope;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getApiSecret() {
		return apiSecret;
	}

	public String getCallback() {
		return callback;
	}

	public String getScope() {
		return scope;
	}

	public boolean hasScope() {
		return scope != null;
	}
}
