/*
 * Click callback for an item in the discover page's horizontal article strip.
 */
package com.weltetia.app.reader.find.util;

import android.view.View;

/**
 * 发现页“片刻”横排文章的点击
 */
public interface FindListener {

    void onBookAskClick(View view, int position);
}
