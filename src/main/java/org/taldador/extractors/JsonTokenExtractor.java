package org.taldador.extractors;

import org.json.JSONException;
import org.json.JSONObject;
import org.taldador.exceptions.OAuthException;
import org.taldador.model.Token2;
import org.taldador.util.OAuthPreconditions;

/**
 * 从 JSON 响应 {"access_token": ...} 中取出 token
 */
public class JsonTokenExtractor implements AccessTokenExtractor {

	@Override
	public Token2 extract(String response) {
		OAuthPreconditions.checkNotEmpty(response, "Cannot extract a token from a null or empty String");
		try {
			JSONObject json = new JSONObject(response);
			if (!json.has("access_token")) {
				throw new OAuthException("Cannot extract an access token. Response was: " + response);
			}
			return new Token2(json.getString("access_token"), "", response);
		} catch (JSONException e) {
			throw new OAuthException("Cannot extract an access token. Response was: " + response, e);
		}
	}
}
