/*
 * Null-safe regular-expression checks of form input; a null string is never valid.
 */
package com.weltetia.app.reader.util;

import java.util.regex.Pattern;

/**
 * Checks of contact fields: mobile (11 digits starting with 1), fixed-line phone, e-mail, QQ number.
 */
public class Validator {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * An optional area code (0 plus 2 to 3 digits, then an optional dash), 7 to 8 digits and an
     * optional dash-led extension of 1 to 6 digits. Example: "010-12345678-123" passes.
     */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 5 to 12 digits with no leading zero.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");

    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isQqNumber(String s) {
        return s != null && QQ.matcher(s).matches();
    }
}
