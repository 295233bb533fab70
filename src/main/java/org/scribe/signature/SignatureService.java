package org.scribe.signature;

/**
 * 接收base string并且签名,不同服务商之间是不同的(e.g : SHA1, MD5, etc..)
 */
public interface SignatureService {
	/**
	 * 返回签名方法名
	 *
	 * @return 签名方法名
	 */
	String getSignatureMethod();

	/**
	 * 接收 OAuth base string然后进行签名
	 *
	 */
	String getSignature(String baseString, String apiSecret, String tokenSecret);
}
