/*
 * Mutable holder of a chapter id and two recommendation flags.
 */
package com.weltetia.sdk.jdreader.common;

public class ReadNote {
    public int chapterId = 0;
    public boolean isRecommanded = false;
    public boolean isSyncReccommandStatus = true;
}
