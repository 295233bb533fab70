package com.weltetia.app.reader.util;

import java.util.Locale;

/**
 * Sizes of files as the upload list shows them, in MB with two decimals.
 */
public class FileSizeUtil {

    private static String toMb(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / 1024f / 1024f);
    }

    /**
     * How much of a file has gone so far, e.g. "1.25MB/3.40MB". Progress beyond the size shows as
     * the size.
     */
    public static String formatProgress(long size, long progress) {
        long done = Math.max(0, Math.min(progress, size));
        return toMb(done) + "MB/" + toMb(size) + "MB";
    }
}
