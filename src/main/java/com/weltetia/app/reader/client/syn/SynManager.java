/*
 * Collects shelf books, turns each book's reading progress into a JSON list and posts it to the
 * server function syncReadProgress. syn picks the books read since the last successful upload,
 * synAll every book, and synBook a single book, and all three hand their list to send. The
 * listener gets onSynStart first, then onSynEnd. That end reports failure when no user is signed
 * in, success with no message when there is nothing to send, or otherwise the request's answer,
 * with the upload time stored on success.
 */
package com.weltetia.app.reader.client.syn;

import com.weltetia.app.reader.login.UserSession;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.util.AppPrefs;
import com.weltetia.app.reader.util.HttpGroup;
import com.weltetia.app.reader.util.Request;
import com.weltetia.app.reader.util.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the reading progress of shelf books (function syncReadProgress): all books, the books
 * read since the last sync, or one book. Needs a signed-in user; the listener hears the outcome.
 */
public class SynManager {
    /**
     * Preference key of the time of the last successful upload, in milliseconds.
     */
    private static final String LAST_SYN = "lastSynTime";

    public static void syn(SynListener listener) {
        long since = AppPrefs.getPreferences().getLong(LAST_SYN, 0);
        List<BookRecord> books = new ArrayList<BookRecord>();
        for (Object o : BookRecord.getAll()) {
            BookRecord b = (BookRecord) o;
            // since is 0 before any upload, so the first call sends every book; >= also keeps
            // books read exactly at the stored time.
            if (b.readTime >= since) {
                books.add(b);
            }
        }
        send(books, listener);
    }

    public static void synAll(boolean notify, SynListener listener) {
        List<BookRecord> books = new ArrayList<BookRecord>();
        for (Object o : BookRecord.getAll()) {
            books.add((BookRecord) o);
        }
        send(books, listener);
    }

    public static void synBook(long bookId, boolean notify, SynListener listener) {
        List<BookRecord> books = new ArrayList<BookRecord>();
        // An unknown id leaves the list empty, which send reports as success with no message.
        BookRecord b = BookRecord.findById(bookId);
        if (b != null) {
            books.add(b);
        }
        send(books, listener);
    }

    private static void send(List<BookRecord> books, final SynListener listener) {
        if (listener != null) {
            listener.onSynStart();
        }
        // Checked after onSynStart, so the listener sees the start and then an immediate failure
        // when no user is signed in.
        if (!UserSession.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onSynEnd(false, "请先登录");
            }
            return;
        }
        JSONArray list = new JSONArray();
        try {
            for (BookRecord b : books) {
                // Books without reading progress are left out.
                if (b.readProgress == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("bookId", b.bookId);
                item.put("percent", (double) b.readProgress.percent);
                item.put("mark", b.readProgress.mark);
                item.put("readTime", b.readTime);
                list.put(item);
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, but the items added before it are still sent.
            e.printStackTrace();
        }
        // Nothing to send ends as success without a request, and lastSynTime stays unchanged.
        if (list.length() == 0) {
            if (listener != null) {
                listener.onSynEnd(true, null);
            }
            return;
        }
        Request request = new Request("syncReadProgress");
        request.putParam("progressList", list);
        request.setPost(true);
        request.setNeedLogin(true);
        request.setListener(new RequestListener() {
            @Override
            public void onEnd(JSONObject json) {
                // The time is taken when the answer arrives and stored only on success, so after a
                // failure the next syn still includes the same books.
                AppPrefs.getPreferences().edit().putLong(LAST_SYN, System.currentTimeMillis()).commit();
                if (listener != null) {
                    listener.onSynEnd(true, "同步完成");
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onSynEnd(false, "同步失败");
                }
            }
        });
        new HttpGroup().add(request);
    }
}
