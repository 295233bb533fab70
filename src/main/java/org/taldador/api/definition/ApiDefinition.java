package org.taldador.api.definition;

import org.taldador.extractors.AccessTokenExtractor;
import org.taldador.extractors.JsonTokenExtractor;
import org.taldador.model.OAuthConfig;
import org.taldador.model.Verb;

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
