/*
 * Turns server JSON into the reader's book objects: parseBook builds one BookInfo from a detail
 * answer, and parseRecommendations builds a list of RecommendBook rows from a "list" array. Both
 * read only through opt getters, so absent keys give defaults instead of exceptions. The class
 * keeps no state and cannot be instantiated.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.RecommendBook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the book detail answer ("bookInfo", or the answer itself) and the recommendation list.
 */
final class BookInfoParser {
    private BookInfoParser() {
    }

    static BookInfo parseBook(JSONObject json) {
        // The book may sit under a "bookInfo" object or be the top-level answer itself; when there
        // is no such child object, the whole answer is read.
        JSONObject o = json.optJSONObject("bookInfo");
        if (o == null) {
            o = json;
        }
        // Without a "bookId" key there is no book, and callers get null rather than an empty
        // BookInfo.
        if (!o.has("bookId")) {
            return null;
        }
        BookInfo b = new BookInfo();
        b.bookId = o.optLong("bookId");
        b.bookName = o.optString("name");
        // title repeats the name, just as picUrl below repeats imageUrl.
        b.title = b.bookName;
        b.author = o.optString("author");
        b.publisher = o.optString("publisher");
        b.version = o.optString("version");
        b.publishDate = o.optString("publishTime");
        b.introduction = o.optString("info");
        b.coverUrl = o.optString("imageUrl");
        b.picUrl = b.coverUrl;
        b.bigPicUrl = o.optString("bigImageUrl");
        b.homePic = o.optString("homePic");
        b.fileUrl = o.optString("fileUrl");
        // When a key is absent the defaults are format "epub", size "M", bookType 1 and star 0;
        // other strings become "" and other numbers 0 or false. For
        // {"bookInfo":{"bookId":12,"name":"A"}} the result has title "A", format "epub" and
        // likeCount "0".
        b.format = o.optString("format", "epub");
        b.jdPrice = o.optString("jdPrice");
        b.lastComment = o.optString("lastComment");
        b.size = o.optString("size", "M");
        // The three counts are read as ints and kept as strings, so a missing count becomes "0".
        b.likeCount = String.valueOf(o.optInt("likeCount"));
        b.okCount = String.valueOf(o.optInt("okCount"));
        b.noLikeCount = String.valueOf(o.optInt("noLikeCount"));
        b.bookType = o.optInt("bookType", 1);
        b.fileSize = o.optLong("fileSize");
        b.score = (float) o.optDouble("star", 0);
        b.canBuy = o.optBoolean("canBuy");
        b.canFreeDownload = o.optBoolean("canFreeDownload");
        b.canFreeGet = o.optBoolean("canFreeGet");
        b.canReadOnline = o.optBoolean("canReadOnline");
        b.canTryRead = o.optBoolean("canTryRead");
        b.isFree = o.optBoolean("isFree");
        b.purchased = o.optBoolean("purchased");
        b.showFreePrice = o.optBoolean("showFreePrice");
        return b;
    }

    static ArrayList parseRecommendations(JSONObject json) {
        // Never returns null: with no "list" array the list is empty, and entries that are not
        // objects are skipped.
        ArrayList list = new ArrayList();
        JSONArray rows = json.optJSONArray("list");
        if (rows == null) {
            return list;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            if (o == null) {
                continue;
            }
            RecommendBook r = new RecommendBook();
            r.id = o.optLong("bookId");
            r.bookType = o.optInt("bookType", 1);
            r.title = o.optString("name");
            r.author = o.optString("author");
            r.coverUrl = o.optString("imageUrl");
            JSONArray shots = o.optJSONArray("screenshots");
            // With no "screenshots" array the field is left as the new RecommendBook has it.
            if (shots != null) {
                r.screenshots = new String[shots.length()];
                for (int k = 0; k < shots.length(); k++) {
                    r.screenshots[k] = shots.optString(k);
                }
            }
            list.add(r);
        }
        return list;
    }
}
