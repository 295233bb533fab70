/*
 * Shows one timeline entity in detail and lets the viewer comment on it or forward it. onCreate
 * takes the entity from the intent when one was passed, and otherwise loadEntity fetches it by
 * guid or note id. Either way, showEntity fills in the header, body and counts. sendComment posts
 * both actions to the same API base, and a successful comment raises the local comment count.
 * finish hands the guid and current counts back to the caller, so the list can update its row
 * without reloading.
 */
package com.weltetia.app.reader.find.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.find.friend_circle.FriendCircleViewHelper;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.app.reader.view.find.TextArea;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.network_framework.ResponseCallback;
import com.weltetia.sdk.jdreader.common.base.network_framework.WebRequestHelper;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import org.json.JSONObject;

/**
 * 动态详情：显示一条动态（或一条笔记），可以评论，也可以转发（输入框里的话作为转发理由）。
 * 额外参数：entity_key（私密笔记，整条给出）或 entity（列表里的那条）；否则按 index（动态 guid）或 noteId（公开笔记）取。
 * 关闭时以结果码 12 带回 index、comments_count、recommends_count、viewer_recommended。
 */
public class TimelineTweetActivity extends BaseActivityWithTopBar {

    /**
     * Result code that finish sets whenever an entity was shown; the caller reads the counts from
     * the returned intent.
     */
    public static final int RESULT_UPDATED = 12;

    private EmptyLayout emptyLayout;
    private TextView userNameText;
    private TextView timeText;
    private TextArea contentArea;
    private TextView countText;
    private EditText commentEdit;
    private Button sendButton;
    private Button forwardButton;

    /**
     * Entity being displayed; it stays null until it arrives from the intent or from loadEntity,
     * and every action and the result in finish depend on it.
     */
    private Entity entity;
    /**
     * Guid used for the detail request, the comment post and the returned "index"; it comes from
     * the intent first and otherwise from the entity.
     */
    private String guid;
    /**
     * Set from is_private_key; it only controls whether the comment bar is shown.
     */
    private boolean isPrivate;

    /** 动态接口的地址前缀（…/api） */
    private static String apiBase() {
        // Drops the last path segment of the timeline URL, so "a/b/c" becomes "a/b"; a URL without
        // any '/' makes substring(0, -1) throw.
        String timeline = TimeLineModel.timelineUrl();
        return timeline.substring(0, timeline.lastIndexOf('/'));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_tweet);
        getTopBarView().setTitle("详情");
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        userNameText = (TextView) findViewById(R.id.tweet_user_name);
        timeText = (TextView) findViewById(R.id.tweet_time);
        contentArea = (TextArea) findViewById(R.id.tweet_content);
        countText = (TextView) findViewById(R.id.tweet_counts);
        commentEdit = (EditText) findViewById(R.id.tweet_comment_edit);
        sendButton = (Button) findViewById(R.id.tweet_comment_send);
        forwardButton = (Button) findViewById(R.id.tweet_forward);

        Intent intent = getIntent();
        isPrivate = intent.getBooleanExtra("is_private_key", false);
        guid = intent.getStringExtra("index");
        // entity_key wins over entity when both are present; anything that is not an Entity leaves
        // the field null and forces a network load.
        Parcelable given = intent.getParcelableExtra("entity_key");
        if (given == null) {
            given = intent.getParcelableExtra("entity");
        }
        if (given instanceof Entity) {
            entity = (Entity) given;
            // An explicit index extra overrides the entity's own guid.
            if (TextUtils.isEmpty(guid)) {
                guid = entity.getGuid();
            }
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(false);
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(true);
            }
        });
        // 私密笔记不能评论
        findViewById(R.id.tweet_comment_bar).setVisibility(isPrivate ? View.GONE : View.VISIBLE);

        // A passed entity is shown at once, with no request.
        if (entity != null) {
            showEntity();
        } else {
            loadEntity();
        }
    }

    private void loadEntity() {
        // The guid route is tried first; noteId is used only when no guid is known, and a missing
        // or non-numeric noteId reads as 0 and is skipped.
        long noteId = intentLong("noteId");
        String url;
        if (!TextUtils.isEmpty(guid)) {
            url = apiBase() + "/entities/" + guid + ".json";
        } else if (noteId > 0) {
            url = apiBase() + "/notes/" + noteId + ".json";
        } else {
            // With nothing to load from, the activity closes; entity is still null, so finish sets
            // no result.
            finish();
            return;
        }
        emptyLayout.setErrorType(2);
        WebRequestHelper.get(url, RequestParamsPool.getTimelineDetailParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The response may wrap the item in an "entity" key or be the item itself;
                    // both shapes are parsed the same way.
                    JSONObject item = json.has("entity") ? json.optJSONObject("entity") : json;
                    Entity loaded = new Entity();
                    loaded.parseJson(item, false);
                    // A parse that yields neither a guid nor a render body counts as a failed load
                    // and is not shown as an empty entity.
                    if (TextUtils.isEmpty(loaded.getGuid()) && loaded.getRenderBody() == null) {
                        emptyLayout.setErrorType(1);
                        return;
                    }
                    entity = loaded;
                    // A guid from the intent is kept; only a note-id load takes its guid from the
                    // response.
                    if (TextUtils.isEmpty(guid)) {
                        guid = entity.getGuid();
                    }
                    showEntity();
                } catch (Exception e) {
                    e.printStackTrace();
                    emptyLayout.setErrorType(1);
                }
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

    private long intentLong(String key) {
        // Extras can hold the id as an Integer or a Long, so any Number is widened; a missing key,
        // absent extras or a String value all return 0.
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return 0;
    }

    private void showEntity() {
        emptyLayout.setErrorType(4);
        userNameText.setText(entity.getUser() == null ? "" : entity.getUser().getName());
        long time = FriendCircleViewHelper.getUpdateTime(entity, entity.getRenderBody());
        // getUpdateTime returns 0 or less when neither time is set, and that leaves the time text
        // blank.
        timeText.setText(time > 0 ? TimeFormat.formatTime1(getResources(), time) : "");
        contentArea.parseEntity(entity, false, 0);
        showCounts();
    }

    private void showCounts() {
        countText.setText("评论 " + entity.getCommentNumber() + "    推荐 " + entity.getRecommendsCount());
    }

    /** 评论，或转发（repost 为“只转发”，理由可以为空） */
    private void sendComment(final boolean forward) {
        final String content = commentEdit.getText().toString().trim();
        // Because && binds tighter than ||, empty text only blocks a comment, so a forward can go
        // out with no reason; nothing is sent until both the entity and the guid are known.
        if (!forward && TextUtils.isEmpty(content) || entity == null || TextUtils.isEmpty(guid)) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("entityGuid", guid);
        data.putString("user_comment", content);
        // no @-mentioned users; a null form value would make the request fail before it is sent
        data.putString("user_tweet[users]", "");
        // The two flags are always opposite, and together with the button chosen below they mark
        // the request as a comment or a forward.
        data.putBoolean("isComment", !forward);
        data.putBoolean("checked", forward);
        final Button button = forward ? forwardButton : sendButton;
        // The pressed button stays disabled until one of the three callbacks runs, which stops a
        // second tap from posting twice.
        button.setEnabled(false);
        WebRequestHelper.post(apiBase() + "/entity_comments.json", RequestParamsPool.getEntitysCommentsOrForwordParams(data),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        button.setEnabled(true);
                        commentEdit.setText("");
                        // A forward clears the input but leaves the counts untouched.
                        if (forward) {
                            ToastUtil.showToast(TimelineTweetActivity.this, "转发成功");
                            return;
                        }
                        // The count is raised locally instead of reloading the entity; finish
                        // passes this number back to the list.
                        entity.setCommentNumber(entity.getCommentNumber() + 1);
                        showCounts();
                        ToastUtil.showToast(TimelineTweetActivity.this, "评论成功");
                    }

                    @Override
                    public void onFailed() {
                        button.setEnabled(true);
                        ToastUtil.showToast(TimelineTweetActivity.this, getString(R.string.network_connect_error));
                    }

                    @Override
                    public void onNeedLogin() {
                        // Only re-enables the button; no message is shown when login is needed.
                        button.setEnabled(true);
                    }
                });
    }

    @Override
    public void finish() {
        // The result carries the counts as they are now, including comments added on this page, so
        // the list row matches without a reload.
        if (entity != null) {
            Intent data = new Intent();
            data.putExtra("index", guid);
            data.putExtra("comments_count", entity.getCommentNumber());
            data.putExtra("recommends_count", entity.getRecommendsCount());
            data.putExtra("viewer_recommended", entity.isViewerRecommended());
            setResult(RESULT_UPDATED, data);
        }
        super.finish();
    }
}
