/*
 * Subclasses supply the token endpoint and build the authorization URL; token requests default to
 * POST with JSON parsing, and both defaults can be overridden.
 */
package org.scribe.api.definition;

import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;

/**
 * 一个 OAuth 2.0 provider 的定义：授权地址、取 access token 的地址与方法，以及如何解析其响应
 */
public abstract class ApiDefinition {

	public abstract String getAccessTokenEndpoint();

	public abstract String getAuthorizationUrl(OAuthConfig config);

	public Verb getAccessTokenVerb() {
		return Verb.POST;
	}

	public AccessTokenExtractor getAccessTokenExtractor() {
		return new JsonTokenExtractor();
	}
}
