/*
 * Supplies OAuth 1.0 timestamps as whole seconds since the epoch, and nonces as those seconds plus
 * a SecureRandom int. Both are read through a replaceable NonceSource.
 */
package org.scribe.signature;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 实现返回OAuth规范。
 * <p/>
 * 这是项目的默认参数，但是如果有特殊需求（比如直接给nonce和返回时间戳等等），是可以进行覆盖的。
 * 
 */
public class TimestampServiceImpl implements TimestampService {
	private NonceSource timeSource = new NonceSource();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNonce() {
		// The sum uses long arithmetic, and nextInt may be negative; for example 12345 ms gives 12
		// s, and a random value of -20 gives the nonce "-8".
		Long nonce = currentSeconds() + timeSource.nextNonce();
		return String.valueOf(nonce);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTimestamp() {
		return currentSeconds().toString();
	}

	/**
	 * 返回当前秒级时间
	 *(e.g: 不是毫秒级数据)
	 */
	private Long currentSeconds() {
		return timeSource.currentMillis() / 1000;
	}

	void setTimeSource(NonceSource timeSource) {
		this.timeSource = timeSource;
	}

	/**
	 * 提供当前时间和随机数
	 * 
	 */
	static class NonceSource {
		private final Random random = new SecureRandom();

		Long currentMillis() {
			return System.currentTimeMillis();
		}

		Integer nextNonce() {
			return random.nextInt();
		}
	}
}
