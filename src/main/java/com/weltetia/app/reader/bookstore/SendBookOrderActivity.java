/*
 * Shows the book to be given and, on submit, starts payment for it. The book id is put alone into
 * the shared OnlinePayActivity.payidList, then BookPayHelper.requestPayToken takes over the order
 * flow.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookcart.BookPayHelper;
import com.weltetia.app.reader.bookcart.pay.OnlinePayActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * "Give this book": shows the book (extras bookId, bookName, author, bookCover) and goes on to
 * the shop's send-book order; the order page asks for payment, and the shop sends the book to
 * the friend once it is paid.
 */
public class SendBookOrderActivity extends BaseActivity {

    /**
     * Null when the caller omitted the extra; order then does nothing.
     */
    private String bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_book_order);
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        ((TextView) findViewById(R.id.send_book_name)).setText(intent.getStringExtra("bookName"));
        ((TextView) findViewById(R.id.send_book_author)).setText(intent.getStringExtra("author"));
        String cover = intent.getStringExtra("bookCover");
        // The cover is optional; without a URL no image load is started.
        if (cover != null) {
            ImageLoader.loadImage((ImageView) findViewById(R.id.send_book_cover), cover,
                    CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }
        findViewById(R.id.send_book_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send_book_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order();
            }
        });
    }

    private void order() {
        if (bookId == null) {
            return;
        }
        // payidList is a static list shared with the payment screen. It is cleared rather than
        // appended to, so it holds only this book: a leftover [a, b] becomes [bookId].
        if (OnlinePayActivity.payidList == null) {
            OnlinePayActivity.payidList = new ArrayList<String>();
        } else {
            OnlinePayActivity.payidList.clear();
        }
        OnlinePayActivity.payidList.add(bookId);
        // Hands over to the payment flow once payidList holds exactly this book's id.
        BookPayHelper.requestPayToken(this, null);
    }
}
