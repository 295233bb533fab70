package com.weltetia.app.reader.util;

/**
 * Checks of form input: a length that counts a Chinese character as two, and a valid mobile number.
 */
public class InputValidator {
    public static int length(String s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n += s.charAt(i) > 0x7f ? 2 : 1;
        }
        return n;
    }

    public static boolean isValidPhone(String s) {
        return Validator.isMobileNumber(s);
    }
}
