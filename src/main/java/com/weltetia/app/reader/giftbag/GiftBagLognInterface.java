/*
 * Declares a single giftBagLogo callback for implementers to provide.
 */
package com.weltetia.app.reader.giftbag;

public interface GiftBagLognInterface {
	void giftBagLogo();//登录
}
