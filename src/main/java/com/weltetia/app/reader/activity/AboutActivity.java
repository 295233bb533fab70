/*
 * Builds its single centered TextView in code, with no layout resource, showing the app name and,
 * on a second line, "for Android" and the version from getVersionName.
 */
package com.weltetia.app.reader.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.MyActivity;

/**
 * "About" of the local shelf: the app's name and version.
 */
public class AboutActivity extends MyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\nfor Android " + getVersionName());
        setContentView(text);
        setTitle("关于");
    }
}
