package com.weltetia.app.reader.common;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;

/**
 * The common base of the intermediate version's screens; this version's base activity does its
 * work (night theme, status bar, activity stack).
 */
public class MZReadCommonActivity extends BaseActivity {
}
