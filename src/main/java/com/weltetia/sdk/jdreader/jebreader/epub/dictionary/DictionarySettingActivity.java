package com.weltetia.sdk.jdreader.jebreader.epub.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.jebreader.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Shows whether the offline dictionaries are installed and downloads them through
 * DictionaryDownloadService. Extras: "word" (the word looked up, handed on to the service) and
 * "startFlag" (true: start the download at once).
 */
public class DictionarySettingActivity extends BaseActivity implements View.OnClickListener {
    static final String[] DICT_FILES = {"ec_xiaobai.dic", "ce_xiaobai.dic", "cc.dic"};

    private TextView statusText;
    private Button downloadButton;
    private ProgressBar progressBar;
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_setting);
        statusText = (TextView) findViewById(R.id.dictionary_status);
        downloadButton = (Button) findViewById(R.id.dictionary_download);
        progressBar = (ProgressBar) findViewById(R.id.dictionary_progress);
        findViewById(R.id.rl_back).setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        word = getIntent().getStringExtra("word");
        EventBus.getDefault().register(this);
        refreshState();
        if (getIntent().getBooleanExtra("startFlag", false) && !isDictionaryInstalled()) {
            startDownload();
        }
    }

    private File getDictDir() {
        return new File(getExternalFilesDir(null), "dict");
    }

    /**
     * True when all three dictionary files are present.
     */
    boolean isDictionaryInstalled() {
        File dir = getDictDir();
        for (String name : DICT_FILES) {
            if (!new File(dir, name).exists()) {
                return false;
            }
        }
        return true;
    }

    private void refreshState() {
        boolean installed = isDictionaryInstalled();
        statusText.setText(installed ? "词典已安装" : "词典未安装");
        downloadButton.setText(installed ? "重新下载" : "下载词典");
    }

    private void startDownload() {
        File dir = getDictDir();
        for (String name : DICT_FILES) {
            new File(dir, name).delete();
        }
        progressBar.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);
        statusText.setText("正在下载词典…");
        Intent intent = new Intent(this, DictionaryDownloadService.class);
        intent.putExtra("word", word);
        startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateProgressEvent event) {
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText("已下载 " + (event.getProgress() / 1024) + " KB");
        if (isDictionaryInstalled() || event.getProgress() == UpdateProgressEvent.FAILED) {
            progressBar.setVisibility(View.GONE);
            downloadButton.setEnabled(true);
            refreshState();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        } else if (v.getId() == R.id.dictionary_download) {
            startDownload();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
