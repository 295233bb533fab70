/*
 * Turns gateway JSON list answers into ParsedResult objects. Each public method passes parse a
 * list key, an empty result and a RowReader that maps one row object to one model bean. parse
 * finds the array, feeds each object row through the reader into result.items, then sets
 * result.total. The row readers use org.json opt getters, so a missing field becomes 0, false or
 * an empty string instead of throwing.
 */
package com.weltetia.app.reader.data;

import com.weltetia.app.reader.entity.CardBook;
import com.weltetia.app.reader.entity.NewsItem;
import com.weltetia.app.reader.entity.OnlineBookInfo;
import com.weltetia.app.reader.entity.OnlineBookList;
import com.weltetia.app.reader.entity.ParsedResult;
import com.weltetia.app.reader.model.BalanceInfo;
import com.weltetia.app.reader.model.BookItem;
import com.weltetia.app.reader.model.SearchInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the list answers of the old client gateway: the rows under "list" (or the named list) and
 * the row count under "total". A missing list gives an empty result; null only for no answer.
 */
public class BookParser {

    /**
     * Maps one JSON row to one bean; parse calls it once per object row, in array order.
     */
    private interface RowReader {
        Object read(JSONObject row);
    }

    /**
     * Returns the same result object it was given, now filled in, so the caller keeps its subtype.
     * result.items must already exist, because parse adds to it.
     */
    private static <T extends ParsedResult> T parse(JSONObject json, String listKey, T result, RowReader reader) {
        if (json == null) {
            return null;
        }
        JSONArray list = json.optJSONArray(listKey);
        // Falls back to the generic "list" key when the named key is absent or does not hold an
        // array.
        if (list == null) {
            list = json.optJSONArray("list");
        }
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject row = list.optJSONObject(i);
                // Rows that are not objects, such as numbers or nulls, are skipped without a
                // placeholder, so item positions can differ from array positions.
                if (row != null) {
                    result.items.add(reader.read(row));
                }
            }
        }
        // A missing total becomes the count of rows kept: for list [{...}, 5, {...}] with no
        // total, items holds 2 and total is 2.
        result.total = json.optInt("total", result.items.size());
        return result;
    }

    public static ParsedResult parseBookList(JSONObject json) {
        return parse(json, "bookList", new ParsedResult(), new RowReader() {
            @Override
            public Object read(JSONObject row) {
                BookItem b = new BookItem();
                b.bookId = row.optLong("bookId");
                b.bookType = row.optInt("bookType", 1);
                // Only bookType 2 maps to item type 2. Every other value gives 1, including a
                // missing one (read as 1), while bookType keeps the raw value, for example 3.
                b.itemType = row.optInt("bookType", 1) == 2 ? 2 : 1;
                b.title = row.optString("name");
                b.author = row.optString("author");
                b.coverUrl = row.optString("imageUrl");
                b.price = row.optString("jdPrice");
                b.sales = row.optInt("sales");
                // A missing star reads as 0, so hasRating is what tells an unrated book from a
                // real 0 score.
                b.score = (float) row.optDouble("star", 0);
                b.hasRating = row.has("star");
                return b;
            }
        });
    }

    public static ParsedResult parseBalance(JSONObject json) {
        return parse(json, "balanceList", new ParsedResult(), new RowReader() {
            @Override
            public Object read(JSONObject row) {
                BalanceInfo b = new BalanceInfo();
                // Both amounts are doubles that read as 0 when absent, so an absent balance looks
                // the same as a zero one.
                b.balance = row.optDouble("balance", 0);
                b.lockBalance = row.optDouble("lockBalance", 0);
                b.isUsed = row.optString("isUsed");
                return b;
            }
        });
    }

    public static ParsedResult parseNewsDetail(JSONObject json) {
        return parse(json, "newsList", new ParsedResult(), new RowReader() {
            @Override
            public Object read(JSONObject row) {
                NewsItem n = new NewsItem();
                n.title = row.optString("title");
                n.content = row.optString("content");
                return n;
            }
        });
    }

    public static ParsedResult parseReadCards(JSONObject json) {
        return parse(json, "cardList", new ParsedResult(), new RowReader() {
            @Override
            public Object read(JSONObject row) {
                CardBook c = new CardBook();
                c.skuId = row.optString("skuId");
                c.label = row.optString("name");
                c.price = row.optString("price");
                c.description = row.optString("description");
                c.imageUrl = row.optString("imageUrl");
                return c;
            }
        });
    }

    public static OnlineBookList parseOnlineBooks(JSONObject json) {
        // Uses the same key fallback as the other lists; the result is an OnlineBookList, which
        // parse fills like any other ParsedResult.
        return parse(json, "bookList", new OnlineBookList(), new RowReader() {
            @Override
            public Object read(JSONObject row) {
                OnlineBookInfo b = new OnlineBookInfo();
                b.bookId = row.optLong("bookId");
                b.orderId = row.optLong("orderId");
                b.title = row.optString("name");
                b.author = row.optString("author");
                b.coverUrl = row.optString("imageUrl");
                b.price = row.optString("price");
                b.size = row.optString("size");
                b.summary = row.optString("summary");
                b.supportDevices = row.optString("supportDevices");
                b.statusText = row.optString("statusText");
                // A missing canRead reads as false, so such a book is treated as not readable.
                b.canRead = row.optBoolean("canRead");
                return b;
            }
        });
    }

    /** Links of a gallery (SearchInfo rows). */
    public static ParsedResult parseResult(JSONObject json) {
        // Rows are gallery links; linkType, targetType and categoryId read as 0 when absent.
        return parse(json, "linkList", new ParsedResult(), new RowReader() {
            @Override
            public Object read(JSONObject row) {
                SearchInfo s = new SearchInfo();
                s.title = row.optString("title");
                s.keyword = row.optString("keyword");
                s.imageUrl = row.optString("imageUrl");
                s.linkType = row.optInt("linkType");
                s.targetType = row.optInt("targetType");
                s.url = row.optString("url");
                s.categoryId = row.optInt("categoryId");
                return s;
            }
        });
    }
}
