/*
 * Produces the PLAINTEXT OAuth 1.0 signature: the percent-encoded API secret and token secret
 * joined by "&". The base string plays no part in the value.
 */
package org.scribe.signature;

import org.scribe.exceptions.OAuthException;
import org.scribe.util.OAuthEncoder;
import org.scribe.util.OAuthPreconditions;

/**
 * Plain text signature (OAuth 1.0)
 */
public class PlaintextSignatureService implements SignatureService {
	private static final String SIGNATURE_METHOD = "PLAINTEXT";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignature(String baseString, String apiSecret,
			String tokenSecret) {
		try {
			// A null or blank secret throws here and is rewrapped below as an OAuthException
			// carrying the base string.
			OAuthPreconditions.checkNotEmpty(apiSecret,
					"Api secret cant be null or empty string");
			return OAuthEncoder.encode(apiSecret) + "&"
					+ OAuthEncoder.encode(tokenSecret);
		} catch (Exception e) {
			throw new OAuthException(baseString, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignatureMethod() {
		return SIGNATURE_METHOD;
	}
}
