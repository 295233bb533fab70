package org.taldador.extractors;

import org.taldador.model.Token2;

/**
 * 从 access token 响应正文中取出 token
 */
public interface AccessTokenExtractor {
	Token2 extract(String response);
}
