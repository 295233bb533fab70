package com.weltetia.sdk.jdreader.common.base.db;

import android.content.Context;
import android.util.Log;

import com.weltetia.sdk.jdreader.common.DaoMaster;
import com.weltetia.sdk.jdreader.common.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Base of the dao_manager classes. All of them share one DaoSession on one database, opened on
 * first use through MyOpenHelper, so its stepwise migrations run on an upgrade.
 */
public class BaseDao<T> {

    public static final String TAG = "BaseDao";

    /** File name of the app's database. */
    public static final String DB_NAME = "ebook_reader.db";

    private static DaoSession sDaoSession;

    protected Context context;

    protected DaoSession daoSession;

    public BaseDao(Context context) {
        this.context = context;
        this.daoSession = getDaoSession(context);
    }

    /**
     * Opens the database on the first call and returns the same session after that.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            MyOpenHelper helper = new MyOpenHelper(context.getApplicationContext(), DB_NAME, null);
            Database db = helper.getWritableDb();
            sDaoSession = new DaoMaster(db).newSession();
        }
        return sDaoSession;
    }

    /**
     * Inserts the object; false when the insert fails.
     */
    public boolean insertObject(T object) {
        boolean flag = false;
        try {
            flag = daoSession.insert(object) != -1;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    /**
     * Inserts the object, or replaces the row with its key.
     */
    public boolean insertOrUpdateObject(T object) {
        boolean flag = false;
        try {
            flag = daoSession.insertOrReplace(object) != -1;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    /**
     * Updates the row with the object's key; false when that fails.
     */
    public boolean updateObject(T object) {
        boolean flag = false;
        try {
            daoSession.update(object);
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    /**
     * Deletes the row with the object's key; false when that fails.
     */
    public boolean deleteObject(T object) {
        boolean flag = false;
        try {
            daoSession.delete(object);
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    /**
     * Loads the entity of the given class by its key; null when there is no such row.
     */
    public <E> E queryById(long id, Class<E> object) {
        return daoSession.load(object, id);
    }
}
