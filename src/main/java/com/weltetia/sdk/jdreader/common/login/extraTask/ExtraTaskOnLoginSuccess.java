package com.weltetia.sdk.jdreader.common.login.extraTask;

public class ExtraTaskOnLoginSuccess {
}
