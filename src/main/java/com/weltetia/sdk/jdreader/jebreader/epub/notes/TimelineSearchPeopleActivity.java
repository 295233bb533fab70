/*
 * Searches users by nickname and returns the one tapped to the caller. A search runs from the
 * keyboard's search or done action or from the search button, and sends a GET for the first
 * PAGE_SIZE matches. The response fills two lists that are kept in step: users holds the entities
 * and names holds the labels the ArrayAdapter shows. A tap reads the user at the same position and
 * finishes with RESULT_USER. The empty view shows when a search gives no users.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.find.square.entity.UserBaseInfoEntity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.jebreader.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a user by nickname to mention (@) in a comment. The chosen user goes back with result
 * code RESULT_USER and the extras "userName" and "userid".
 */
public class TimelineSearchPeopleActivity extends BaseActivity {
    /**
     * A custom result code instead of RESULT_OK, so the caller must check for this value.
     */
    public static final int RESULT_USER = 5000;
    /**
     * Only page 1 is ever requested, so at most this many users are listed.
     */
    private static final int PAGE_SIZE = 20;

    private EditText keywordEdit;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    private final List<UserBaseInfoEntity> users = new ArrayList<UserBaseInfoEntity>();
    /**
     * names and users are index-aligned; rows show names, and a row's position selects its entry
     * in users.
     */
    private final List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_search_people);
        keywordEdit = (EditText) findViewById(R.id.search_keyword);
        emptyView = (TextView) findViewById(R.id.search_empty);
        ListView listView = (ListView) findViewById(R.id.search_result_list);
        // The adapter wraps the names list itself, so changes show up after notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys trigger a search and consume the event; other
                // actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because users and names are only appended to together.
                UserBaseInfoEntity user = users.get(position);
                Intent data = new Intent();
                data.putExtra("userName", user.nickName);
                data.putExtra("userid", user.userId);
                setResult(RESULT_USER, data);
                finish();
            }
        });
    }

    private void search() {
        String keyword = keywordEdit.getText().toString().trim();
        // A blank keyword sends no request and keeps the current results.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        WebRequestHelper.get(URLText.JD_BASE_URL, RequestParamsPool.searchPeopleParams(1, PAGE_SIZE, keyword),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Results are cleared before parsing, so a parse error partway keeps only
                        // the users added before it.
                        users.clear();
                        names.clear();
                        try {
                            JSONObject obj = new JSONObject(result);
                            // A code other than "0" or a missing result array gives an empty list.
                            JSONArray array = "0".equals(obj.optString("code")) ? obj.optJSONArray("result") : null;
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    UserBaseInfoEntity user = GsonUtils.fromJson(array.getJSONObject(i).toString(), UserBaseInfoEntity.class);
                                    // Entries that fail to parse or have no nickname are dropped
                                    // from both lists, which keeps them aligned.
                                    if (user != null && !TextUtils.isEmpty(user.nickName)) {
                                        users.add(user);
                                        names.add(user.nickName);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailed() {
                        // On a failed request the previous results stay in the list and the empty
                        // view is shown over them.
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNeedLogin() {
                    }
                });
    }
}
