package org.scribe.extractors;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.util.OAuthPreconditions;

/**
 * 从 JSON 响应 {"access_token": ...} 中取出 token
 */
public class JsonTokenExtractor implements AccessTokenExtractor {

	@Override
	public Token extract(String response) {
		OAuthPreconditions.checkNotEmpty(response, "Cannot extract a token from a null or empty String");
		try {
			JSONObject json = new JSONObject(response);
			if (!json.has("access_token")) {
				throw new OAuthException("Cannot extract an access token. Response was: " + response);
			}
			return new Token(json.getString("access_token"), "", response);
		} catch (JSONException e) {
			throw new OAuthException("Cannot extract an access token. Response was: " + response, e);
		}
	}
}
