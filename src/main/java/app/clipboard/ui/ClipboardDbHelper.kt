package app.clipboard.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the clipboard database and creates its one table, clipboard(content, lock, time), that
 * ClipboardDatabase reads and writes.
 */
class ClipboardDbHelper(context: Context) : SQLiteOpenHelper(context, "clipboard.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table if not exists clipboard (content text, lock integer, time integer)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
