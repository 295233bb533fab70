/*
 * Builds a plain list screen from two parallel arrays, so that a tap on row i opens the activity
 * at TARGETS[i].
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltetia.app.reader.client.syn.SynSettingActivity;
import com.weltetia.app.reader.util.MyActivity;

/**
 * "More" of the local shelf: reading-data sync, reading settings, account, help and feedback.
 */
public class MoreActivity extends MyActivity implements AdapterView.OnItemClickListener {
    /**
     * These are the row labels, and position i must line up with TARGETS[i], so both arrays change
     * together.
     */
    private static final String[] ITEMS = {"阅读数据同步", "我的账户", "帮助", "意见反馈"};
    /**
     * These are the screens opened per row, in the same order as ITEMS; if this array were
     * shorter, a tap on a later row would throw ArrayIndexOutOfBoundsException.
     */
    private static final Class[] TARGETS = {SynSettingActivity.class, JDMyAccountActivity.class, HelpActivity.class,
            FeedbackActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ITEMS));
        list.setOnItemClickListener(this);
        setContentView(list);
        setTitle("更多");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes TARGETS directly; for example, position 1 opens
        // JDMyAccountActivity.
        startActivity(new Intent(this, TARGETS[position]));
    }
}
