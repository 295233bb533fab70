/*
 * Maps PluginsConfig entities to rows of the PLUGINS_CONFIG SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema, bindValues writes
 * an entity's nine fields into a prepared statement at positions 1 to 9, and readKey and the
 * readEntity methods read the same nine columns back from a cursor starting at a caller-given
 * offset. The column order in Properties, the CREATE TABLE text, the bind positions and the cursor
 * offsets must all agree, so a new column has to go in at the same position in each. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.weltetia.sdk.jdreader.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLUGINS_CONFIG".
*/
public class PluginsConfigDao extends AbstractDao<PluginsConfig, Long> {

    /**
     * The name is also written out literally in createTable and dropTable, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "PLUGINS_CONFIG";

    /**
     * Properties of entity PluginsConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal (the column's offset within the entity's cursor
         * columns), the Java type, the entity field name, whether it is the primary key, and the
         * column name; Id is the only key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PluginSrc = new Property(1, Integer.class, "pluginSrc", false, "PLUGIN_SRC");
        public final static Property PluginEnable = new Property(2, Integer.class, "pluginEnable", false, "PLUGIN_ENABLE");
        public final static Property PluginName = new Property(3, String.class, "pluginName", false, "PLUGIN_NAME");
        public final static Property PluginTotalSize = new Property(4, Long.class, "pluginTotalSize", false, "PLUGIN_TOTAL_SIZE");
        public final static Property PluginCurrentSize = new Property(5, Long.class, "pluginCurrentSize", false, "PLUGIN_CURRENT_SIZE");
        public final static Property PluginDownloadStatus = new Property(6, Integer.class, "pluginDownloadStatus", false, "PLUGIN_DOWNLOAD_STATUS");
        public final static Property PluginFilePath = new Property(7, String.class, "pluginFilePath", false, "PLUGIN_FILE_PATH");
        public final static Property PluginFileUrl = new Property(8, String.class, "pluginFileUrl", false, "PLUGIN_FILE_URL");
    }


    public PluginsConfigDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the DaoSession to the base class.
     */
    public PluginsConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PLUGINS_CONFIG"
        // (...), so running it when the table already exists does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so an insert
        // with no id bound gets an id assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"PLUGINS_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PLUGIN_SRC\" INTEGER," + // 1: pluginSrc
                "\"PLUGIN_ENABLE\" INTEGER," + // 2: pluginEnable
                "\"PLUGIN_NAME\" TEXT," + // 3: pluginName
                "\"PLUGIN_TOTAL_SIZE\" INTEGER," + // 4: pluginTotalSize
                "\"PLUGIN_CURRENT_SIZE\" INTEGER," + // 5: pluginCurrentSize
                "\"PLUGIN_DOWNLOAD_STATUS\" INTEGER," + // 6: pluginDownloadStatus
                "\"PLUGIN_FILE_PATH\" TEXT," + // 7: pluginFilePath
                "\"PLUGIN_FILE_URL\" TEXT);"); // 8: pluginFileUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLUGINS_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PluginsConfig entity) {
        // Clearing first matters because a statement can be reused: a null field skips its bind,
        // and without the clear that position would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based while Property ordinals are 0-based, so the column with
            // ordinal k is bound at k + 1; for example pluginName, ordinal 3, binds at 4.
            stmt.bindLong(1, id);
        }
 
        Integer pluginSrc = entity.getPluginSrc();
        if (pluginSrc != null) {
            // Integer fields are widened to long for bindLong; SQLite stores them in the INTEGER
            // column either way.
            stmt.bindLong(2, pluginSrc);
        }
 
        Integer pluginEnable = entity.getPluginEnable();
        if (pluginEnable != null) {
            stmt.bindLong(3, pluginEnable);
        }
 
        String pluginName = entity.getPluginName();
        if (pluginName != null) {
            stmt.bindString(4, pluginName);
        }
 
        Long pluginTotalSize = entity.getPluginTotalSize();
        if (pluginTotalSize != null) {
            stmt.bindLong(5, pluginTotalSize);
        }
 
        Long pluginCurrentSize = entity.getPluginCurrentSize();
        if (pluginCurrentSize != null) {
            stmt.bindLong(6, pluginCurrentSize);
        }
 
        Integer pluginDownloadStatus = entity.getPluginDownloadStatus();
        if (pluginDownloadStatus != null) {
            stmt.bindLong(7, pluginDownloadStatus);
        }
 
        String pluginFilePath = entity.getPluginFilePath();
        if (pluginFilePath != null) {
            stmt.bindString(8, pluginFilePath);
        }
 
        String pluginFileUrl = entity.getPluginFileUrl();
        if (pluginFileUrl != null) {
            stmt.bindString(9, pluginFileUrl);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for a raw Android SQLiteStatement;
     * the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PluginsConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer pluginSrc = entity.getPluginSrc();
        if (pluginSrc != null) {
            stmt.bindLong(2, pluginSrc);
        }
 
        Integer pluginEnable = entity.getPluginEnable();
        if (pluginEnable != null) {
            stmt.bindLong(3, pluginEnable);
        }
 
        String pluginName = entity.getPluginName();
        if (pluginName != null) {
            stmt.bindString(4, pluginName);
        }
 
        Long pluginTotalSize = entity.getPluginTotalSize();
        if (pluginTotalSize != null) {
            stmt.bindLong(5, pluginTotalSize);
        }
 
        Long pluginCurrentSize = entity.getPluginCurrentSize();
        if (pluginCurrentSize != null) {
            stmt.bindLong(6, pluginCurrentSize);
        }
 
        Integer pluginDownloadStatus = entity.getPluginDownloadStatus();
        if (pluginDownloadStatus != null) {
            stmt.bindLong(7, pluginDownloadStatus);
        }
 
        String pluginFilePath = entity.getPluginFilePath();
        if (pluginFilePath != null) {
            stmt.bindString(8, pluginFilePath);
        }
 
        String pluginFileUrl = entity.getPluginFileUrl();
        if (pluginFileUrl != null) {
            stmt.bindString(9, pluginFileUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, at offset + 0; the isNull check turns a NULL
        // column into a null Long instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PluginsConfig readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading so that SQL NULL becomes null in the
        // boxed field; the offset lets the entity's columns start partway into a wider row, so
        // with offset 4 pluginName is read from column 7.
        PluginsConfig entity = new PluginsConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // pluginSrc
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // pluginEnable
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pluginName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // pluginTotalSize
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // pluginCurrentSize
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // pluginDownloadStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pluginFilePath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // pluginFileUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PluginsConfig entity, int offset) {
        // Refills an existing entity rather than building one; every field is overwritten,
        // including id, and a NULL column sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPluginSrc(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPluginEnable(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPluginName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPluginTotalSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPluginCurrentSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPluginDownloadStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPluginFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPluginFileUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PluginsConfig entity, long rowId) {
        // rowId is the id SQLite reported for the inserted row; storing it on the entity makes
        // hasKey return true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PluginsConfig entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PluginsConfig entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities of this type to be updated in place, not only inserted.
        return true;
    }
    
}
