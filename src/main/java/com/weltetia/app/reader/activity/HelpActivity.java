/*
 * Two-level help screen. A first list shows the two category names, and a second list shows the
 * question and answer items of the chosen category. onStart loads the JSON asset qa_data and fills
 * buyItems and onlineItems. onItemClick then points currentItems at one of those arrays, swaps
 * which list is visible and reattaches listAdapter. The back key swaps the lists back, and
 * finishes the screen only when the category list is already showing.
 */
package com.weltetia.app.reader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.adapter.StringArrayAdapter;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends MyActivity implements AdapterView.OnItemClickListener {
    ListView questionListView;
    ListView helpListView;
    TextView titleView;
    /**
     * Each array is indexed by its entry's order field minus one. Both stay null if the asset
     * never loads or parses.
     */
    QaItem[] onlineItems = null;
    QaItem[] buyItems = null;
    QaItem[] currentItems = null;
    /**
     * The order matches onItemClick positions: 0 selects onlineItems and 1 selects buyItems.
     */
    final String[] categoryNames = new String[]{"在线畅读帮助", "电子书购买帮助"};
    BaseAdapter listAdapter = new HelpAdapter(this);

    @Override
    public final void applyTitle() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText("帮助");
        questionListView = (ListView) findViewById(R.id.ListView01);
        StringArrayAdapter adapter = new StringArrayAdapter(this, categoryNames);
        questionListView.setAdapter(adapter);
        questionListView.setOnItemClickListener(this);
        helpListView = (ListView) findViewById(R.id.help_list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        InputStream is = null;
        try {
            is = getAssets().open("qa_data");
            String dataJSON = StreamUtils.readString(is, "UTF-8", null);
            parseQuestions(new JSONObject(dataJSON));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not parsing succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions other than 0 and 1 do nothing.
        switch (position) {
            case 0:
                titleView.setText(categoryNames[0]);
                questionListView.setVisibility(View.GONE);
                helpListView.setVisibility(View.VISIBLE);
                currentItems = onlineItems;
                // Setting the adapter again after changing currentItems makes the list rebuild its
                // rows.
                helpListView.setAdapter(listAdapter);
                break;
            case 1:
                questionListView.setVisibility(View.GONE);
                titleView.setText(categoryNames[1]);
                helpListView.setVisibility(View.VISIBLE);
                currentItems = buyItems;
                helpListView.setAdapter(listAdapter);
                break;
        }
    }

    private void parseQuestions(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("buy");

            // Each array is sized by its entry count but filled by order; for example, three
            // entries with orders 1 to 3 land in slots 0 to 2. An order outside 1 to length throws
            // ArrayIndexOutOfBoundsException, which onStart's catch prints, and a repeated order
            // overwrites a slot and leaves another one null.
            buyItems = new QaItem[array.length()];
            for (int i = 0; i < array.length(); i++) {
                QaItem qa = new QaItem(this);
                JSONObject object = array.getJSONObject(i);
                qa.answer = object.getString("answer");
                qa.question = object.getString("question");
                int order = object.getInt("order");
                buyItems[order - 1] = qa;
            }

            array = json.getJSONArray("online");
            onlineItems = new QaItem[array.length()];
            for (int i = 0; i < array.length(); i++) {
                QaItem qa = new QaItem(this);
                JSONObject object = array.getJSONObject(i);
                qa.answer = object.getString("answer");
                qa.question = object.getString("question");
                int order = object.getInt("order");
                onlineItems[order - 1] = qa;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From the category list, back finishes the screen. From an answer list, it returns to
            // the categories and restores the title, and the key is consumed either way.
            if (questionListView.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                questionListView.setVisibility(View.VISIBLE);
                helpListView.setVisibility(View.GONE);
                titleView.setText("帮助");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
