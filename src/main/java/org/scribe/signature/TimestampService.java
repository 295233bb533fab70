package org.scribe.signature;

/**
 * Timestamp 和 nonce服务，主要用于OAuth 1.0签名生成
 */
public interface TimestampService {
	/**
	 * 按照 OAuth specification返回时间戳
	 * 
	 * @return timestamp
	 */
	String getTimestamp();

	/**
	 * 返回nonce（当前秒数加随机数）
	 *
	 * @return nonce
	 */
	String getNonce();
}
