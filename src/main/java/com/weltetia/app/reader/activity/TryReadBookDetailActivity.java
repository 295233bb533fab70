/*
 * Builds a small detail screen in code for one try-read item that the previous screen stored in
 * BookCache and passed by key. It shows the title, the category name when there is one, and a
 * button. The button copies the item's id and title into a BookItem, hands that over through
 * ObjectCache under a fresh key, and opens the class named by BookListSource.DETAIL_ACTIVITY.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.common.helper.BookCache;
import com.weltetia.app.reader.entity.TryReadItem;
import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ui.widget.BookListSource;

/**
 * A try-read book of the try-read lists (the TryReadItem under "key"): its title and category,
 * and a button to the old book detail screen.
 */
public class TryReadBookDetailActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TryReadItem item = (TryReadItem) BookCache.get(getIntent().getStringExtra("key"));
        // A missing or unknown key gives no item, so the screen closes at once instead of drawing
        // an empty page.
        if (item == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 10 dp of padding to pixels; the cast truncates, e.g. density 1.75 gives 17.5,
        // so 17 px.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(item.title);
        root.addView(title);
        // Items without a category get no second line.
        if (item.category != null) {
            TextView category = new TextView(this);
            category.setText(item.category.name);
            root.addView(category);
        }
        Button detail = new Button(this);
        detail.setText("查看详情");
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookItem book = new BookItem();
                book.bookId = item.id;
                book.title = item.title;
                // Each tap makes a new key, so every detail screen opened from here gets its own
                // entry.
                String key = ObjectCache.newKey();
                ObjectCache.put(key, book);
                Intent intent = new Intent();
                // The target is named by a class name string, so this screen holds no compile-time
                // reference to it.
                intent.setClassName(TryReadBookDetailActivity.this, BookListSource.DETAIL_ACTIVITY);
                intent.putExtra("key", key);
                startActivity(intent);
            }
        });
        root.addView(detail);
        setContentView(root);
        setTitle(item.title);
    }
}
