/*
 * Serializable record of one push message: ID, timestamp, alert text, display flag and content.
 */
package com.weltetia.sdk.jdreader.common.jpush;

import java.io.Serializable;

public class JDMessage implements Serializable {

	public String messageId;

	public long time;

	public String alerMessage;

	public boolean isShow;

	public String content;
}
