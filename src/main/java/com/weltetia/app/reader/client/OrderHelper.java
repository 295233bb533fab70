/*
 * Builds order records for books and starts a book download from an order. Both factory methods
 * return null on bad input instead of an order, so callers must check before calling downloadBook.
 * downloadBook asks the server function bookDownloadUrl for the file address using the book and
 * order ids. When the answer has a url, it hands a BookDownloadInfo to LocalBook.startDownload.
 */
package com.weltetia.app.reader.client;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltetia.app.reader.data.LocalBook;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.entity.OrderInfo;
import com.weltetia.app.reader.model.BookDownloadInfo;
import com.weltetia.app.reader.util.HttpGroup;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONObject;

/**
 * Orders of books handed over by a partner app: a free book (type 1) or a bought one (type 2,
 * with its order id), and their download (the file address comes from function bookDownloadUrl).
 */
public class OrderHelper {
    public static OrderInfo getFreeBookOrder(BookInfo book) {
        // A missing book or a bookId of 0 or less gives no order.
        if (book == null || book.bookId <= 0) {
            return null;
        }
        OrderInfo order = new OrderInfo();
        order.bookId = book.bookId;
        order.type = 1;
        return order;
    }

    public static OrderInfo getOrder(BookInfo book, long orderId) {
        // Also needs a positive order id; e.g. orderId 0 returns null.
        if (book == null || book.bookId <= 0 || orderId <= 0) {
            return null;
        }
        OrderInfo order = new OrderInfo();
        order.bookId = book.bookId;
        order.orderId = orderId;
        order.type = 2;
        return order;
    }

    public static void downloadBook(final Activity activity, final OrderInfo order, final boolean silent, final String source,
                                    int priority) {
        Request r = new Request("bookDownloadUrl");
        r.putParam("bookId", order.bookId);
        r.putParam("orderId", order.orderId);
        r.setNeedLogin(true);
        r.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                String url = json.optString("url");
                // An answer without a url, or no activity to start from, ends silently and nothing
                // is downloaded.
                if (TextUtils.isEmpty(url) || activity == null) {
                    return;
                }
                BookDownloadInfo info = new BookDownloadInfo();
                info.bookId = order.bookId;
                info.bookName = json.optString("name");
                info.author = json.optString("author");
                info.fileUrl = url;
                // Falls back to epub when the answer has no format key.
                info.format = json.optString("format", "epub");
                LocalBook.startDownload(activity, info);
            }

            @Override
            public void onError(String message) {
                // silent suppresses the failure toast; an error is only shown, never retried here.
                if (activity != null && !silent) {
                    Toast.makeText(activity, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        new HttpGroup().add(r);
    }
}
