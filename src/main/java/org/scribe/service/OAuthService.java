package org.scribe.service;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

/**
 * 与OAuth provider交流的内部接口，用以保证两个版本的兼容
 * 
 */
public interface OAuthService {
	/**
	 * 用请求token和verifier从OAuth provider获取access token
	 * 
	 * @param requestToken
	 *            鉴权请求信息
	 * @param verifier
	 *            检验器(verifier)类来接收OAuth provider的数据
	 * @return access token
	 */
	Token getAccessToken(Token requestToken, Verifier verifier);

	/**
	 * 从OAuth provider获取request token (OAuth 1.0)
	 * 
	 * @return OAuth返回的请求token
	 */
	Token getRequestToken();

	/**
	 * 返回OAuth协议使用的版本名，形式为'x.0'，如"2.0", "1.0a"
	 * 
	 * @return 版本名(形如x.0)
	 */
	String getVersion();

	/**
	 * 为指定的 {@link OAuthRequest}签名，使其成为合法的 OAuth-signed request
	 * 
	 * @param accessToken
	 *            鉴权token
	 * @param request
	 *            需要签名的{@link OAuthRequest}
	 */
	void signRequest(Token accessToken, OAuthRequest request);

	/**
	 * Returns the URL where you should redirect your users to authenticate
	 * your application.
	 * 
	 * @param requestToken
	 *            the request token you need to authorize
	 * @return the URL where you should redirect your users
	 */
	String getAuthorizationUrl(Token requestToken);
}
