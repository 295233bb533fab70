package com.taltevik.jss.android.util;

import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Date formats of the storage protocol.
 */
public class DateUtil {
    /** RFC 1123 date in GMT, e.g. "Wed, 16 Dec 2026 05:00:00 GMT". */
    public static final DateTimeFormatter RFC1123_DATE_FORMAT = DateTimeFormat
            .forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withLocale(Locale.US).withZone(DateTimeZone.UTC);

    private DateUtil() {
    }
}
