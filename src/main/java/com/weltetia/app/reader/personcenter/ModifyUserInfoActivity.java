/*
 * Profile editor that prefills the nickname from stored preferences, the avatar from a stored URL
 * and the bio from the intent. It posts nickname, sex and bio in one request. Only a reply whose
 * code is "0" counts as success: the nickname is then saved locally and the screen finishes with
 * RESULT_OK. The result carries nickname and bio, plus the avatar bitmap when the avatar view
 * holds a BitmapDrawable. Any other outcome leaves the screen open with the save button
 * re-enabled.
 */
package com.weltetia.app.reader.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import org.json.JSONObject;

/**
 * 编辑个人资料：昵称、性别、个人简介。保存成功后把昵称、简介和当前头像（bitmap）带回个人主页。
 */
public class ModifyUserInfoActivity extends BaseActivityWithTopBar {

    private ImageView avatarView;
    private EditText nickNameEdit;
    private EditText remarkEdit;
    private RadioButton maleButton;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        getTopBarView().setTitle("编辑资料");
        avatarView = (ImageView) findViewById(R.id.modify_avatar);
        nickNameEdit = (EditText) findViewById(R.id.modify_nick_name);
        remarkEdit = (EditText) findViewById(R.id.modify_remark);
        maleButton = (RadioButton) findViewById(R.id.modify_sex_male);
        saveButton = (Button) findViewById(R.id.modify_save);

        // With no stored URL, the avatar view keeps whatever its layout gives it.
        String avatarUrl = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url");
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadImage(avatarView, avatarUrl, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
        }
        nickNameEdit.setText(SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_nick_name"));
        // The bio is not read from preferences; it comes from the caller under the same key the
        // result uses.
        remarkEdit.setText(getIntent().getStringExtra("userMarkString"));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Both fields are trimmed, so a nickname of only spaces counts as empty.
        final String nickName = nickNameEdit.getText().toString().trim();
        final String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showToast(this, "昵称不能为空");
            return;
        }
        // A checked male button sends "0"; anything else, including no button checked, sends "1".
        String sex = maleButton.isChecked() ? "0" : "1";
        // Disabled while the request runs so it isn't sent twice; each callback enables it again.
        saveButton.setEnabled(false);
        WebRequestHelper.post(URLText.JD_BASE_URL, RequestParamsPool.putUserInfo(sex, nickName, remark), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                saveButton.setEnabled(true);
                boolean ok = false;
                String message = null;
                // A reply that is not JSON leaves ok false and message null, which leads to the
                // generic failure toast.
                try {
                    JSONObject json = new JSONObject(result);
                    ok = "0".equals(json.optString("code"));
                    message = json.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!ok) {
                    // Shows the server's message when there is one, otherwise the generic
                    // save-failed text.
                    ToastUtil.showToast(ModifyUserInfoActivity.this, TextUtils.isEmpty(message) ? "保存失败" : message);
                    return;
                }
                // Only the nickname is stored locally; the bio goes back only through the result
                // intent.
                SharedPreferencesUtils.getInstance().putString(JDReadApplicationLike.getInstance().getApplication(), "user_nick_name", nickName);
                Intent data = new Intent();
                data.putExtra("nickName", nickName);
                data.putExtra("userMarkString", remark);
                Drawable drawable = avatarView.getDrawable();
                // No bitmap extra is added if the image has not loaded or the drawable is of
                // another type.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    data.putExtra("bitmap", bitmap);
                }
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailed() {
                saveButton.setEnabled(true);
                ToastUtil.showToast(ModifyUserInfoActivity.this, getString(R.string.network_connect_error));
            }

            @Override
            public void onNeedLogin() {
                // Re-enables the button without showing any message.
                saveButton.setEnabled(true);
            }
        });
    }
}
