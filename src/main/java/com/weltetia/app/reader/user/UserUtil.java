package com.weltetia.app.reader.user;

/**
 * The signed-in account under this class's name (see UserAccount).
 */
public class UserUtil extends UserAccount {
}
