package com.weltetia.app.reader.user;

import com.weltetia.sdk.jdreader.common.login.LoginUser;

/**
 * The signed-in account; "" when nobody is signed in.
 */
public class UserAccount {
    public static String getUserId() {
        return LoginUser.getUserId();
    }
}
