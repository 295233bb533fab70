/*
 * Lets the user pick where books are saved. onCreate looks up a card path, hides the card row when
 * there is none, and wires both rows to onClick. onClick stores either the card path or an empty
 * string in LocalUserSetting, then redraws the checks through showSelection.
 */
package com.weltetia.app.reader.personcenter.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.personcenter.dongdong.LocalUserSetting;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.utils.storage.StorageUtilsManage;

/**
 * 书籍保存位置：手机存储（默认目录）或存储卡。选中后保存在本地设置里，之后的下载用它。
 */
public class SelectSaveDirActivity extends BaseActivityWithTopBar implements View.OnClickListener {

    private ImageView phoneCheck;
    private ImageView sdCardCheck;
    /**
     * Null when no card is found, so both emptiness checks treat it as absent.
     */
    private String sdCardPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_save_dir);
        getTopBarView().setTitle("存储位置");
        phoneCheck = (ImageView) findViewById(R.id.phone_check);
        sdCardCheck = (ImageView) findViewById(R.id.sdcard_check);
        TextView sdCardPathText = (TextView) findViewById(R.id.sdcard_path);
        View phoneLayout = findViewById(R.id.rl_phone);
        View sdCardLayout = findViewById(R.id.rl_sdcard);

        if (StorageUtilsManage.getInstance().isExistSDCard(this)) {
            sdCardPath = StorageUtilsManage.getInstance().pathSDCard(this);
        }
        // Also covers a card reported present with an empty path; then only the phone row stays
        // clickable.
        if (TextUtils.isEmpty(sdCardPath)) {
            sdCardLayout.setVisibility(View.GONE);
        } else {
            sdCardPathText.setText(sdCardPath);
            sdCardLayout.setOnClickListener(this);
        }
        phoneLayout.setOnClickListener(this);
        showSelection();
    }

    private void showSelection() {
        String dir = LocalUserSetting.getSaveBookDir(this);
        // The card counts as chosen only when the stored dir equals the current card path; an
        // empty value or any other path shows the phone check.
        boolean onSdCard = !TextUtils.isEmpty(dir) && dir.equals(sdCardPath);
        phoneCheck.setVisibility(onSdCard ? View.INVISIBLE : View.VISIBLE);
        sdCardCheck.setVisibility(onSdCard ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_sdcard) {
            LocalUserSetting.saveSaveBookDir(this, sdCardPath);
        } else {
            LocalUserSetting.saveSaveBookDir(this, "");
        }
        showSelection();
    }
}
