package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;

/**
 * Stand-in for the third-party offline dictionary engine (not served here). A lookup answers at
 * once through the "query_result_ok" local broadcast with the "no dictionary results" text, the
 * engine's own reply when a word is not found.
 */
public class KSICibaTranslate {

    private static KSICibaTranslate instance;

    public static synchronized KSICibaTranslate getInstance() {
        if (instance == null) {
            instance = new KSICibaTranslate();
        }
        return instance;
    }

    /** 词典文件更新后重新加载 */
    public static synchronized void refreshEngine() {
        instance = new KSICibaTranslate();
    }

    /**
     * @param word       要查的词
     * @param fromNet    是否为联网查询
     * @param showResult 是否需要显示结果
     */
    public void getTranslateResult(String word, boolean fromNet, boolean showResult) {
        Context context = JDReadApplicationLike.getInstance().getApplication();
        Intent intent = new Intent("query_result_ok");
        intent.putExtra("query_word", word);
        intent.putExtra("query_result", context.getString(R.string.tranlate_no_dictionary_results));
        intent.putExtra("query_from_net", fromNet);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
