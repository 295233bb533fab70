/*
 * Signs an OAuth base string with SHA1withRSA under the private key given at construction and
 * returns the signature Base64-encoded. Unlike the plaintext method, the API and token secrets are
 * ignored.
 */
package org.scribe.signature;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import org.scribe.exceptions.OAuthException;

/**
 * 用RSA-SHA1加密 (OAuth 1.0a).
 */
public class RsaSha1SignatureService implements SignatureService {
	private static final String SIGNATURE_METHOD = "RSA-SHA1";
	private static final String ALGORITHM = "SHA1withRSA";
	private static final String CHARSET = "UTF-8";

	private PrivateKey privateKey;

	/**
	 * 构造函数，创建RSA-SHA1的签名服务
	 *
	 * @param privateKey
	 *            用于签名的 private key
	 */
	public RsaSha1SignatureService(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignature(String baseString, String apiSecret, String tokenSecret) {
		try {
			// A fresh Signature is created on each call, so no signing state is shared between
			// calls.
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(privateKey);
			signature.update(baseString.getBytes(CHARSET));
			return encodeSignature(signature);
		} catch (Exception e) {
			// Any failure, such as an unknown algorithm or an unusable key, surfaces as an
			// OAuthException.
			throw new OAuthException(baseString,e);
		}
	}

	private String encodeSignature(Signature signature)
			throws SignatureException {
		byte[] rawSignature = signature.sign();
		return Base64Encoder.getInstance().encode(rawSignature);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignatureMethod() {
		return SIGNATURE_METHOD;
	}
}
