/*
 * Filters shelf rows by shelved state and by category in memory, after loading every row that has
 * the requested state.
 */
package com.weltetia.app.reader.data.db;

import android.text.TextUtils;

import com.weltetia.app.reader.model.BookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf books of a category ("全部": all): shelved ({"1"}) or off the shelf ({"0"}).
 */
public class BookshelfDb {
    public static List query(String[] shelved, String category) {
        // Only the first array element is used. A null or empty array means shelved ("1"). A null
        // or empty category, or "全部", keeps every row.
        String state = shelved != null && shelved.length > 0 ? shelved[0] : "1";
        List<BookRecord> all = BookRecord.queryAll("shelved=?", new String[]{state});
        List<BookRecord> list = new ArrayList<BookRecord>();
        for (BookRecord b : all) {
            if (TextUtils.isEmpty(category) || "全部".equals(category) || category.equals(b.category)) {
                list.add(b);
            }
        }
        return list;
    }
}
