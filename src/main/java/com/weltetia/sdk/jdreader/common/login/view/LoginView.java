package com.weltetia.sdk.jdreader.common.login.view;

/**
 * 登入界面interaction
 */
public interface LoginView {

}
