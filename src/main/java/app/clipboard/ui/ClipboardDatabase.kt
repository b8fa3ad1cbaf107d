/*
 * Wraps the writable SQLite clipboard table as a lazily created, process-wide singleton. Rows hold
 * content, a lock flag and a time, and content is the match key for updates and deletes. saveClip
 * inserts new text or refreshes the time of existing text, then trims the table back toward 50
 * rows by removing the oldest unlocked ones. updateLock refuses a new lock once 10 rows are
 * locked. Query failures are printed and treated as empty or zero results.
 */
package app.clipboard.ui

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.vivo.ai.ime.setting.ModuleApp

class ClipboardDatabase {

    companion object {
        @JvmStatic
        val instance: ClipboardDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ClipboardDatabase()
        }
    }

    private val context: Context
    @JvmField
    val db: SQLiteDatabase

    init {
        context = ModuleApp.requireApp()

        //Init clipboard db
        db = ClipboardDbHelper(context).writableDatabase
    }

    fun getAllClips(): List<ClipData> {
        val result = mutableListOf<ClipData>()
        var cursor: Cursor? = null
        try {
            cursor = db.query("clipboard",
                null, null,
                null, null, null, "time desc")
            while (cursor.moveToNext()) {
                val content = cursor.getString(cursor.getColumnIndex("content"))
                val lock: Int = cursor.getInt(cursor.getColumnIndex("lock"))
                // Any lock value other than 1 reads as unlocked.
                result.add(ClipData(content, lock == 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }

    fun updateLock(content: String, lock: Int): Boolean {
        //Get lock count
        var lockCount = 0
        var cursor: Cursor? = null
        try {
            cursor = db.query("clipboard",
                arrayOf("count(*)"), "lock = 1",
                null, null, null, null)
            cursor.moveToNext()
            // If the query fails, lockCount stays 0 and the limit check below passes.
            lockCount = cursor.getInt(0)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        //Check whether locked limit is reached
        if (lockCount >= 10 && lock == 1) {
            return false
        }

        //Update database
        val values = ContentValues()
        values.put("lock", lock)
        // Updates every row with this content. Content absent from the table changes nothing and
        // still returns true.
        db.update("clipboard", values, " content = ?", arrayOf(content))
        return true
    }

    fun deleteClip(content: String) {
        db.delete("clipboard", "content = ?", arrayOf(content))
    }

    fun saveClip(content: String) {
        //Check whether exists
        var exists = false
        var cursor: Cursor? = null
        try {
            cursor = db.query("clipboard",
                null, "content = ?",
                arrayOf(content), null, null, null)
            if (cursor.moveToNext()) {
                exists = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        //Update time if exists
        if (exists) {
            val values = ContentValues()
            // Existing text moves to the top of the newest-first list through its new time, and no
            // second row is added.
            values.put("time", System.currentTimeMillis())
            db.update("clipboard", values, " content = ?", arrayOf(content))
            return
        }

        //Save data
        val values = ContentValues()
        values.put("content", content)
        values.put("lock", 0)
        values.put("time", System.currentTimeMillis())
        db.insert("clipboard", null, values)

        //Get count of all data
        var allCount = 0
        try {
            cursor = db.query("clipboard",
                arrayOf("count(*)"), null, null,
                null, null, null)
            cursor.moveToNext()
            allCount = cursor.getInt(0)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        // Trimming runs only once the count passes 50; for example, 51 rows give deleteCount 1.
        if (allCount <= 50) {
            return
        }

        //Get data to delete
        try {
            // Only unlocked rows are candidates, oldest first. If there are fewer of them than
            // deleteCount, the loop stops deleting when the cursor runs out.
            cursor = db.query("clipboard",
                null, "lock = 0",
                null, null, null, "time asc")
            val deleteCount = allCount - 50
            for (index in 0 until deleteCount) {
                if (cursor.moveToNext()) {
                    val oldContent = cursor.getString(cursor.getColumnIndex("content"))
                    deleteClip(oldContent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }
}
