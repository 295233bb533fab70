/*
 * Shows the book's details as labelled lines of plain text in a padded, scrolling TextView.
 * createContentView builds that view. load then queues the detail request on the activity's
 * HttpGroup with a listener that fills the text on success or shows a network-error message on
 * failure. Both callbacks write to textView, so load must come after createContentView. The force
 * flag is not read.
 */
package com.weltetia.app.reader.util.ui.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * The basic tab of the book introduction: name, author, publisher, date, size and price from the
 * book's detail answer.
 */
public class BookInfoView extends ItemAdapter {
    private final Request request;
    private TextView textView;

    public BookInfoView(MyActivity activity, ViewGroup container, Request request) {
        super(activity, container);
        this.request = request;
    }

    @Override
    protected View createContentView() {
        ScrollView scroll = new ScrollView(activity);
        textView = new TextView(activity);
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        scroll.addView(textView);
        return scroll;
    }

    @Override
    protected void load(boolean force) {
        // Each load replaces the listener on the same Request before queueing it again.
        request.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                // The fields may sit in a nested bookInfo object or at the top level of the
                // answer; the nested object wins when it is present.
                JSONObject book = json.optJSONObject("bookInfo");
                if (book == null) {
                    book = json;
                }
                StringBuilder sb = new StringBuilder();
                // A field missing from the JSON comes back empty from optString and line skips it,
                // so an answer with only a name and an author gives two lines.
                line(sb, "书名", book.optString("name"));
                line(sb, "作者", book.optString("author"));
                line(sb, "出版社", book.optString("publisher"));
                line(sb, "出版时间", book.optString("publishTime"));
                line(sb, "文件大小", book.optString("size"));
                line(sb, "价格", book.optString("jdPrice"));
                textView.setText(sb.toString());
            }

            @Override
            public void onError(String message) {
                textView.setText("网络连接失败，请稍后再试");
            }
        });
        activity.getHttpGroup().add(request);
    }

    /**
     * Joins the label and value with a full-width colon and ends each field with a newline; e.g.
     * name Foo gives 书名：Foo.
     */
    private static void line(StringBuilder sb, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(label).append("：").append(value).append('\n');
        }
    }
}
