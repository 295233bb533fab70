package com.weltetia.sdk.jdreader.common.entity.login;

public class LoginSuccessInfoEntity {
    public static class AfterLoginSuccessBean {
    }
}
