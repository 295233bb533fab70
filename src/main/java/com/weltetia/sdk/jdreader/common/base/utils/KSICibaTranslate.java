package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the third-party offline dictionary engine. A lookup reads the dictionaries that
 * DictionaryDownloadService put in the "dict" folder (UTF-8 text, one word a line: the word, a tab,
 * its meaning) and answers at once through the "query_result_ok" local broadcast: the word with its
 * meanings, or the "no dictionary results" text, the engine's own reply when a word is not found.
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
        StringBuilder found = new StringBuilder();
        for (String name : new String[]{"ec_xiaobai.dic", "ce_xiaobai.dic", "cc.dic"}) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(
                    new File(context.getExternalFilesDir(null), "dict" + File.separator + name)), "UTF-8"))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.startsWith(word + "\t")) {
                        found.append('\n').append(line.substring(word.length() + 1));
                    }
                }
            } catch (IOException e) {
                // a dictionary not downloaded finds nothing
            }
        }
        Intent intent = new Intent("query_result_ok");
        intent.putExtra("query_word", word);
        intent.putExtra("query_result", found.length() > 0 ? word + found
                : context.getString(R.string.tranlate_no_dictionary_results));
        intent.putExtra("query_from_net", fromNet);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
