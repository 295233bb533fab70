package com.weltetia.app.reader.personcenter.oldchangdu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

/**
 * The app's database as the old version used it: its document, ebook and docbind tables are in
 * the same file, read by MyOpenHelper's upgrade to version 38.
 */
public class DataProvider {
    public static SQLiteDatabase getDbInstance(Context context) {
        return (SQLiteDatabase) BaseDao.getDaoSession(context).getDatabase().getRawDatabase();
    }
}
