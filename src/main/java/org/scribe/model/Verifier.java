package org.scribe.model;

import org.scribe.util.OAuthPreconditions;

/**
 * OAuth provider 返回的 verifier（OAuth 2.0 中即授权码 code）
 */
public class Verifier {
	private final String value;

	public Verifier(String value) {
		OAuthPreconditions.checkNotNull(value, "Must provide a valid string as verifier");
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
