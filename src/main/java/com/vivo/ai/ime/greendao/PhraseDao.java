/*
 * greenDAO mapping between WordEntry and the tb_phrase table, which has eight columns. The column
 * order is id, title, content, buildInContent, time, isBuiltIn, isModify, type. That order is
 * shared by the cursor offsets 0 to 7 in both readEntity methods, the bind indexes 1 to 8, the
 * Properties ordinals and the column order in createTable. Changing one of them means changing all
 * of them. Unlike APP_WORD, the key column here is named id and not _id, and every column name
 * matches its property name. Integer fields are stored in INTEGER columns and bound as longs.
 */
package com.vivo.ai.ime.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.util.TextUtil;
import app.data.entity.WordEntry;
import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PhraseDao extends AbstractDao<WordEntry, Long> {
    public static final String TABLENAME = "tb_phrase";

    public PhraseDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public WordEntry readEntity(Cursor cursor, int offset) {
        // Reads the eight columns by position into wrapper types. A NULL isBuiltIn, for example,
        // stays null instead of becoming the 0 that getInt would return, so the difference between
        // an absent value and zero survives the round trip.
        return new WordEntry(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)),
                cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)),
                cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)),
                cursor.isNull(offset + 7) ? null : Integer.valueOf(cursor.getInt(offset + 7)));
    }

    @Override
    public Long getKey(WordEntry entry) {
        Long l;
        if (entry != null) {
            l = entry.getId();
        } else {
            l = null;
        }
        return l;
    }

    @Override
    public boolean hasKey(WordEntry entry) {
        // Dereferences the entry, so it needs a non-null entry, whereas getKey accepts null.
        return entry.getId() != null;
    }

    @Override
    public void readEntity(Cursor cursor, WordEntry entry, int offset) {
        // Fills an existing entry in place using the same offsets as the constructor-based
        // readEntity; each NULL column sets its field to null.
        entry.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entry.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entry.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entry.setBuildInContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entry.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entry.setIsBuiltIn(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entry.setIsModify(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entry.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    public Long updateKeyAfterInsert(WordEntry entity, long rowId) {
        // Stores the AUTOINCREMENT row id back into the entity so that later updates and deletes
        // address the inserted row.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    public static class Properties {
        /**
         * The ordinal is the column position and equals the cursor offset; the primary-key flag is
         * true only here.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "id");
        public static final Property Title = new Property(1, String.class, "title", false, "title");
        public static final Property Content = new Property(2, String.class, "content", false, "content");
        public static final Property BuildInContent = new Property(3, String.class, "buildInContent", false, "buildInContent");
        public static final Property Time = new Property(4, Long.class, "time", false, "time");
        public static final Property IsBuiltIn = new Property(5, Integer.class, "isBuiltIn", false, "isBuiltIn");
        public static final Property IsModify = new Property(6, Integer.class, "isModify", false, "isModify");
        public static final Property Type = new Property(7, Integer.class, "type", false, "type");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, WordEntry entry) {
        // Fields that are null are not bound below, so clearing first makes them SQL NULL instead
        // of values left from the previous entry on a reused statement.
        stmt.clearBindings();
        Long id = entry.getId();
        // A null id leaves parameter 1 unbound, so the insert lets SQLite assign the next
        // AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String title = entry.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String content = entry.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        String buildInContent = entry.getBuildInContent();
        if (buildInContent != null) {
            stmt.bindString(4, buildInContent);
        }
        Long time = entry.getTime();
        if (time != null) {
            // time is bound as a long at index 5, matching the INTEGER time column.
            stmt.bindLong(5, time.longValue());
        }
        Integer isBuiltIn = entry.getIsBuiltIn();
        if (isBuiltIn != null) {
            // Integer fields are widened to long because bindLong is the integer binder. For
            // example, an isBuiltIn of 1 is bound as 1L at index 6.
            stmt.bindLong(6, (long) isBuiltIn.intValue());
        }
        Integer isModify = entry.getIsModify();
        if (isModify != null) {
            stmt.bindLong(7, (long) isModify.intValue());
        }
        Integer type = entry.getType();
        if (type != null) {
            stmt.bindLong(8, (long) type.intValue());
        }
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint;
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing database does not fail.
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        } else {
            constraint = "";
        }
        // The builder holds the first six column definitions; the last two, isModify and type, are
        // passed separately to TextUtil.appendTwo, and the resulting text is run as a single
        // statement.
        db.execSQL(TextUtil.appendTwo(new StringBuilder().append("CREATE TABLE ").append(constraint).append("\"tb_phrase\" (")
                .append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"title\" TEXT,")
                .append("\"content\" TEXT,").append("\"buildInContent\" TEXT,").append("\"time\" INTEGER,")
                .append("\"isBuiltIn\" INTEGER,"), "\"isModify\" INTEGER,", "\"type\" INTEGER);"));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, WordEntry entry) {
        // Same bindings as the SQLiteStatement overload.
        stmt.clearBindings();
        Long id = entry.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String title = entry.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String content = entry.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        String buildInContent = entry.getBuildInContent();
        if (buildInContent != null) {
            stmt.bindString(4, buildInContent);
        }
        Long time = entry.getTime();
        // Same as the other overload: time at index 5 and the three Integer fields widened to long
        // at indexes 6 to 8.
        if (time != null) {
            stmt.bindLong(5, time.longValue());
        }
        Integer isBuiltIn = entry.getIsBuiltIn();
        if (isBuiltIn != null) {
            stmt.bindLong(6, (long) isBuiltIn.intValue());
        }
        Integer isModify = entry.getIsModify();
        if (isModify != null) {
            stmt.bindLong(7, (long) isModify.intValue());
        }
        Integer type = entry.getType();
        if (type != null) {
            stmt.bindLong(8, (long) type.intValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key instead of 0.
        if (cursor.isNull(offset + 0)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset + 0));
    }
}
