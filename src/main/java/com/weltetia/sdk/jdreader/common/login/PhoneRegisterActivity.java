package com.weltetia.sdk.jdreader.common.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;

import org.json.JSONObject;

/**
 * 手机号注册：检查手机号未注册后发送短信验证码，填写验证码和密码后注册（请求体加密）。
 */
public class PhoneRegisterActivity extends BaseActivityWithTopBar {

    private static final int CODE_INTERVAL_SECONDS = 60;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private Button codeButton;
    private Button registerButton;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        getTopBarView().setTitle("手机号注册");

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private View buildContent() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        phoneEdit = new EditText(this);
        phoneEdit.setHint("手机号");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phoneEdit);

        LinearLayout codeRow = new LinearLayout(this);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeEdit = new EditText(this);
        codeEdit.setHint("短信验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        codeButton = new Button(this);
        codeButton.setText("获取验证码");
        codeRow.addView(codeButton);
        layout.addView(codeRow);

        pwdEdit = new EditText(this);
        pwdEdit.setHint("设置密码（6-20位）");
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(pwdEdit);

        registerButton = new Button(this);
        registerButton.setText("注册");
        layout.addView(registerButton);
        return layout;
    }

    private boolean checkNetwork() {
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, "网络不给力，请检查网络设置");
            return false;
        }
        return true;
    }

    private static String codeOf(String result) {
        try {
            return new JSONObject(result).optString("code");
        } catch (Exception e) {
            return "";
        }
    }

    private static String messageOf(String result, String defaultMessage) {
        try {
            String message = new JSONObject(result).optString("message");
            return TextUtils.isEmpty(message) ? defaultMessage : message;
        } catch (Exception e) {
            return defaultMessage;
        }
    }

    private void requestCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        codeButton.setEnabled(false);
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getEverRegistParam(phone), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if ("0".equals(codeOf(result))) {
                    sendCode(phone);
                } else {
                    codeButton.setEnabled(true);
                    ToastUtil.showToast(PhoneRegisterActivity.this, messageOf(result, "该手机号已注册"));
                }
            }

            @Override
            public void onFailed() {
                codeButton.setEnabled(true);
                ToastUtil.showToast(PhoneRegisterActivity.this, "网络不给力，请稍后再试");
            }

            @Override
            public void onNeedLogin() {
                codeButton.setEnabled(true);
            }
        });
    }

    private void sendCode(String phone) {
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getRigisterCode(phone), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if ("0".equals(codeOf(result))) {
                    ToastUtil.showToast(PhoneRegisterActivity.this, "验证码已发送");
                    startCountDown();
                } else {
                    codeButton.setEnabled(true);
                    ToastUtil.showToast(PhoneRegisterActivity.this, messageOf(result, "验证码发送失败"));
                }
            }

            @Override
            public void onFailed() {
                codeButton.setEnabled(true);
                ToastUtil.showToast(PhoneRegisterActivity.this, "验证码发送失败");
            }

            @Override
            public void onNeedLogin() {
                codeButton.setEnabled(true);
            }
        });
    }

    private void startCountDown() {
        timer = new CountDownTimer(CODE_INTERVAL_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                codeButton.setText("获取验证码");
                codeButton.setEnabled(true);
            }
        }.start();
    }

    private void register() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        final String pwd = pwdEdit.getText().toString();
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            ToastUtil.showToast(this, "密码长度为6-20位");
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        registerButton.setEnabled(false);
        new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
            @Override
            public void onGetSessionKeySucceed() {
                WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.getRigisterParams(phone, code, pwd),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                registerButton.setEnabled(true);
                                if ("0".equals(codeOf(result))) {
                                    ToastUtil.showToast(PhoneRegisterActivity.this, "注册成功，请登录");
                                    finish();
                                } else {
                                    ToastUtil.showToast(PhoneRegisterActivity.this, messageOf(result, "注册失败"));
                                }
                            }

                            @Override
                            public void onFailed() {
                                registerButton.setEnabled(true);
                                ToastUtil.showToast(PhoneRegisterActivity.this, "注册失败，请稍后再试");
                            }

                            @Override
                            public void onNeedLogin() {
                                registerButton.setEnabled(true);
                            }
                        });
            }

            @Override
            public void onGetSessionKeyFailed() {
                registerButton.setEnabled(true);
                ToastUtil.showToast(PhoneRegisterActivity.this, "网络不给力，请稍后再试");
            }
        }).excute();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
