/*
 * Shows one conversation as plain text lines and lets the user send new messages in it. onCreate
 * reads the partner from the intent and then calls loadMessages, which rebuilds the shared lines
 * list from the server and scrolls to the end. send appends the sent text to the same list once
 * the server accepts it, without reloading. The empty layout doubles as a retry button that loads
 * the list again.
 */
package com.weltetia.app.reader.personcenter.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UserInfo;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信：与一个用户（额外参数 user_info）的往来消息，最新的在下面；可以发新消息。
 */
public class ChatActivity extends BaseActivityWithTopBar {

    /**
     * Passed as the page-size parameter of the conversation request, so at most one page of
     * messages is requested.
     */
    private static final String PAGE_SIZE = "20";

    private UserInfo userInfo;
    private EmptyLayout emptyLayout;
    private ListView listView;
    private EditText messageEdit;
    private Button sendButton;
    /**
     * Backs the adapter directly; both loading and sending change this list and must then call
     * notifyDataSetChanged.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Swaps the last path segment of the timeline address for "messages". For example,
     * "a/b/timeline.json" becomes "a/b/messages". The timeline address must contain a slash,
     * otherwise lastIndexOf gives -1 and substring throws.
     */
    private static String messagesUrl() {
        String timeline = TimeLineModel.timelineUrl();
        return timeline.substring(0, timeline.lastIndexOf('/')) + "/messages";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userInfo = getIntent().getParcelableExtra("user_info");
        // Without a partner, neither the title nor any request can be built, so the screen closes
        // before any view is set up.
        if (userInfo == null) {
            finish();
            return;
        }
        getTopBarView().setTitle(userInfo.getName());
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.chat_list);
        messageEdit = (EditText) findViewById(R.id.chat_input);
        sendButton = (Button) findViewById(R.id.chat_send);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        });
        loadMessages();
    }

    private void loadMessages() {
        // The empty layout is put into one state before the request and into another in each
        // callback.
        emptyLayout.setErrorType(2);
        WebRequestHelper.get(messagesUrl() + "/conversation.json",
                RequestParamsPool.getPrivateMessageParams("", userInfo.getId(), PAGE_SIZE, userInfo.getName()),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        emptyLayout.setErrorType(4);
                        // The list is cleared before parsing, so a reply that fails to parse
                        // leaves an empty conversation instead of the old one.
                        lines.clear();
                        try {
                            String trimmed = result.trim();
                            // Accepts either a bare array or an object holding a "messages" array;
                            // any other shape leaves array null and adds nothing.
                            JSONArray array = trimmed.startsWith("[") ? new JSONArray(trimmed)
                                    : new JSONObject(trimmed).optJSONArray("messages");
                            if (array != null) {
                                // 接口按新到旧给出，显示时旧的在上
                                for (int i = array.length() - 1; i >= 0; i--) {
                                    JSONObject message = array.optJSONObject(i);
                                    if (message != null) {
                                        lines.add(lineOf(message));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        // Jumps to the newest message, which is at the bottom.
                        listView.setSelection(lines.size() - 1);
                    }

                    @Override
                    public void onFailed() {
                        emptyLayout.setErrorType(1);
                    }

                    @Override
                    public void onNeedLogin() {
                        emptyLayout.setErrorType(1);
                    }
                });
    }

    private String lineOf(JSONObject message) {
        // A line is labelled as the other user only when sender_id equals that user's id; a
        // missing sender_id or a null id marks it as the viewer's own.
        boolean fromOther = userInfo.getId() != null && userInfo.getId().equals(message.optString("sender_id"));
        return (fromOther ? userInfo.getName() : "我") + "：" + message.optString("body");
    }

    private void send() {
        final String text = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The button stays disabled until one of the callbacks runs, which blocks a second send of
        // the same text while the first is pending.
        sendButton.setEnabled(false);
        WebRequestHelper.post(messagesUrl() + ".json", RequestParamsPool.getSendMessageParams(text, userInfo.getId()),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        sendButton.setEnabled(true);
                        messageEdit.setText("");
                        // Appends the trimmed text locally instead of reloading, so the list shows
                        // it without waiting for another request.
                        lines.add("我：" + text);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(lines.size() - 1);
                    }

                    @Override
                    public void onFailed() {
                        sendButton.setEnabled(true);
                        ToastUtil.showToast(ChatActivity.this, getString(R.string.network_connect_error));
                    }

                    @Override
                    public void onNeedLogin() {
                        // The typed text is kept, so it can be sent again after logging in.
                        sendButton.setEnabled(true);
                    }
                });
    }
}
