/*
 * Runs the OAuth 2.0 authorization-code flow against the endpoints an ApiDefinition describes,
 * using the key, secret, callback and scope from an OAuthConfig. A caller first sends the user to
 * getAuthorizationUrl, then passes the returned code as the Verifier to getAccessToken, which
 * sends it with the client credentials and parses the reply into a Token. signRequest then
 * attaches that token to later requests. The OAuth 1.0 request-token step has no counterpart here
 * and throws.
 */
package org.scribe.service;

import org.scribe.api.definition.ApiDefinition;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

/**
 * OAuth 2.0的实现
 * 
 */
public class OAuth20ServiceImpl implements OAuthService
{
  private static final String VERSION = "2.0";

  private final OAuthConfig config;
  private final ApiDefinition api;

  /**
   * 为OAuth 2.0的应用创建实例
   *
   * @param mApiDefinition
   *          OAuth API的定义
   * @param config
   *          对OAuth service进行配置
   */
  public OAuth20ServiceImpl(ApiDefinition mApiDefinition, OAuthConfig config)
  {
    this.api = mApiDefinition;
    this.config = config;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Token getAccessToken(Token requestToken, Verifier verifier)
  {
    // Verb and URL come from the API definition, and every credential below goes into the query
    // string rather than the body.
    OAuthRequest request = new OAuthRequest(api.getAccessTokenVerb(), api.getAccessTokenEndpoint());
    request.addQuerystringParameter("client_id", config.getApiKey());
    request.addQuerystringParameter("client_secret", config.getApiSecret());
    request.addQuerystringParameter("code", verifier.getValue());
    request.addQuerystringParameter("redirect_uri", config.getCallback());
    if (config.hasScope())
    {
      request.addQuerystringParameter("scope", config.getScope());
    }
    Response response = request.send();
    // Parsing the body is delegated to the extractor the definition supplies, so the response
    // format is decided there.
    return api.getAccessTokenExtractor().extract(response.getBody());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Token getRequestToken()
  {
    throw new UnsupportedOperationException("Unsupported operation, please use 'getAuthorizationUrl' and redirect your users there");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getVersion()
  {
    return VERSION;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void signRequest(Token accessToken, OAuthRequest request)
  {
    // Signing here only appends the token as the access_token query parameter; no hash or secret
    // is involved.
    request.addQuerystringParameter("access_token", accessToken.getToken());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getAuthorizationUrl(Token requestToken)
  {
    return api.getAuthorizationUrl(config);
  }

}
