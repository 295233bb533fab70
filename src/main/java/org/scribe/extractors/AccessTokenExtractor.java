package org.scribe.extractors;

import org.scribe.model.Token;

/**
 * 从 access token 响应正文中取出 token
 */
public interface AccessTokenExtractor {
	Token extract(String response);
}
