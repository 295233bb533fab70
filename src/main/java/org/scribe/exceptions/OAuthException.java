package org.scribe.exceptions;

/**
 * OAuth 流程中的错误
 */
public class OAuthException extends RuntimeException {

	public OAuthException(String message) {
		super(message);
	}

	public OAuthException(String message, Exception e) {
		super(message, e);
	}
}
