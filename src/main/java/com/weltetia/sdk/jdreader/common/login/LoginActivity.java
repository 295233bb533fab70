package com.weltetia.sdk.jdreader.common.login;

public class LoginActivity {
}
