package com.vivo.ai.ime.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.util.TextUtil;
import app.data.entity.WordEntry;
import app.database.AppDaoSession;

import i.a.a.a.c_2;
import i.a.a.a_2;
import i.a.a.f_2;

/**
 * Maps WordEntry to tb_phrase. Column names equal the property names, and the eight columns follow
 * the Properties ordinals 0 to 7.
 */
public class PhraseDao extends a_2 {
    public static final String TABLENAME = "tb_phrase";

    public PhraseDao(i.a.a.c.a_2 config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override // i.a.a.a_2
    public final boolean d() {
        return true;
    }

    @Override // i.a.a.a_2
    public Object a(Cursor cursor, int offset) {
        // Constructor arguments must keep the Properties order: id, title, content,
        // buildInContent, time, isBuiltIn, isModify, type. A NULL column becomes a null field, so
        // callers unboxing the Integer or Long flags must check for null.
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

    @Override // i.a.a.a_2
    public Object a(Object obj) {
        Long l;
        WordEntry entry = (WordEntry) obj;
        // A null entity yields a null key rather than an exception.
        if (entry != null) {
            l = entry.getId();
        } else {
            l = null;
        }
        return l;
    }

    @Override // i.a.a.a_2
    public Object a(Object obj, long rowId) {
        ((WordEntry) obj).setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    public static class Properties {
        public static final f_2 Id = new f_2(0, Long.class, "id", true, "id");
        public static final f_2 Title = new f_2(1, String.class, "title", false, "title");
        public static final f_2 Content = new f_2(2, String.class, "content", false, "content");
        public static final f_2 BuildInContent = new f_2(3, String.class, "buildInContent", false, "buildInContent");
        public static final f_2 Time = new f_2(4, Long.class, "time", false, "time");
        public static final f_2 IsBuiltIn = new f_2(5, Integer.class, "isBuiltIn", false, "isBuiltIn");
        public static final f_2 IsModify = new f_2(6, Integer.class, "isModify", false, "isModify");
        public static final f_2 Type = new f_2(7, Integer.class, "type", false, "type");
    }

    @Override // i.a.a.a_2
    public void a(SQLiteStatement stmt, Object entity) {
        WordEntry entry = (WordEntry) entity;
        // Clearing first means any null field stays unbound and is stored as NULL rather than the
        // previous row's value. Each bind index is the Properties ordinal plus one, so index 8 is
        // type.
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
        if (time != null) {
            stmt.bindLong(5, time.longValue());
        }
        Integer isBuiltIn = entry.getIsBuiltIn();
        if (isBuiltIn != null) {
            // The Integer flags are widened to long for binding, which cannot lose a value. For
            // example, isBuiltIn 1 is bound as 1L.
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

    public static void createTable(i.a.a.a.b_2 db, boolean ifNotExists) {
        String str;
        // IF NOT EXISTS lets creation run again on a database that already has the table.
        if (ifNotExists) {
            str = "IF NOT EXISTS ";
        } else {
            str = "";
        }
        // Column order here must match the Properties ordinals and the bind indices above, or
        // reads and writes land in the wrong column.
        db.a.execSQL(TextUtil.appendTwo(new StringBuilder().append("CREATE TABLE ").append(str).append("\"tb_phrase\" (")
                .append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"title\" TEXT,")
                .append("\"content\" TEXT,").append("\"buildInContent\" TEXT,").append("\"time\" INTEGER,")
                .append("\"isBuiltIn\" INTEGER,"), "\"isModify\" INTEGER,", "\"type\" INTEGER);"));
    }

    @Override // i.a.a.a_2
    public void a(c_2 stmt, Object entity) {
        WordEntry entry = (WordEntry) entity;
        // Same bindings as the SQLiteStatement overload, applied through stmt.a.
        stmt.a();
        Long id = entry.getId();
        if (id != null) {
            stmt.a.bindLong(1, id.longValue());
        }
        String title = entry.getTitle();
        if (title != null) {
            stmt.a.bindString(2, title);
        }
        String content = entry.getContent();
        if (content != null) {
            stmt.a.bindString(3, content);
        }
        String buildInContent = entry.getBuildInContent();
        if (buildInContent != null) {
            stmt.a.bindString(4, buildInContent);
        }
        Long time = entry.getTime();
        if (time != null) {
            stmt.a.bindLong(5, time.longValue());
        }
        Integer isBuiltIn = entry.getIsBuiltIn();
        if (isBuiltIn != null) {
            stmt.a.bindLong(6, (long) isBuiltIn.intValue());
        }
        Integer isModify = entry.getIsModify();
        if (isModify != null) {
            stmt.a.bindLong(7, (long) isModify.intValue());
        }
        Integer type = entry.getType();
        if (type != null) {
            stmt.a.bindLong(8, (long) type.intValue());
        }
    }

    @Override // i.a.a.a_2
    public Object b(Cursor cursor, int offset) {
        // A NULL key column gives a null key.
        if (cursor.isNull(offset + 0)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset + 0));
    }
}
