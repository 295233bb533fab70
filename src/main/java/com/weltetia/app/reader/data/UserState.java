package com.weltetia.app.reader.data;

import com.weltetia.app.reader.login.UserSession;

/**
 * The signed-in user of the old readers (see login.UserSession).
 */
public class UserState {
    public static String getUserId() {
        return UserSession.getUserId();
    }
}
