/*
 * Wrapper holding a list of push messages; the list starts null.
 */
package com.weltetia.sdk.jdreader.common.jpush;

import java.util.List;

public class JDMessages {
    public List<JDMessage> messages = null;
}
