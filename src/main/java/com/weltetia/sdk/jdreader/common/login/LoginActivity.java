package com.weltetia.sdk.jdreader.common.login;

/**
 * 登录页入口。各处以 LoginActivity 打开登录，界面与流程同 UnifiedLoginActivity（账号密码、验证码、
 * 微信、快捷登录），登录成功后以 UnifiedLoginActivity.EXIT 返回结果。
 */
public class LoginActivity extends UnifiedLoginActivity {
}
