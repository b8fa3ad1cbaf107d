package app.cloud

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.calendar.lunar.ImeUtils
import app.cloud.service.DateWordService
import app.ime.permission.PermissionManager
import app.wordfile.model.WordFileInfo
import com.vivo.ai.ime.common_engine.core.CommonCore
import com.vivo.ai.ime.module.api.core.model.WordInfo
import host.Keyboard
import host.StartRunner
import module.api.ClientWordModule
import module.api.DownloadModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.LocalDate
import java.util.concurrent.TimeUnit

/**
 * Date candidates at commit; word-list files downloaded to files/download;
 * new contacts and installed apps reach the engine's words.
 */
@RunWith(StartRunner::class)
class WordJobTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val portal = CloudHost.portal()

    @After
    fun stop() = portal.stop()

    @Test
    fun committingADayWordAddsItsDateAfterTheFirstCandidate() {
        val dates = ClientWordModule.provider as DateWordService
        val list = arrayListOf(WordInfo().apply { word = "后天" })
        assertTrue(dates.handleCommitText(ctx, "后天", list))
        assertEquals(2, list.size)
        assertTrue(list[1].word, list[1].word.contains(LocalDate.now().plusDays(2).dayOfMonth.toString()))
        // Nothing to put it after, or nothing committed: no candidate.
        assertFalse(dates.handleCommitText(ctx, "后天", ArrayList()))
        assertFalse(dates.handleCommitText(ctx, "", list))
    }

    @Test
    fun wordListFileIsDownloadedUnderFilesDownload() {
        portal.wordFile(3, 1, "hot.txt", "热词 1".toByteArray())
        val info = WordFileInfo().apply { url = portal.url("files/hot.txt") }
        val statuses = mutableListOf<Int>()
        DownloadModule.provider.startDownload(DownloadModule.DownloadCategory.WORD, "HOT", info, object : DownloadModule.DownloadListener2 {
            override fun onProgress(progress: Float) {}
            override fun onStatus(status: Int) { statuses += status }
            override fun onResult(code: Int, msg: String) {}
        })
        // The file is handed to the word manager for the engine once it has landed.
        val files = File(ctx.filesDir, "download")
        assertTrue(CloudHost.waitFor { files.walk().any { it.isFile } })
        assertEquals("热词 1", files.walk().first { it.isFile }.readText())
        assertEquals(emptyList<Int>(), statuses)
    }

    @Test
    fun aNewContactAndAnInstalledAppReachTheWordsTenMinutesLater() {
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_CONTACTS)
        PermissionManager.Holder.INSTANCE.refreshGrantedStates(arrayListOf(1))
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        Keyboard.open() // IMEService.onCreate registers the word module's observers
        ctx.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply {
            put(Phone.DISPLAY_NAME, "王小明")
            put(Phone.NUMBER, "13800000000")
        })
        val app = ApplicationInfo().apply { packageName = "com.example.notes"; nonLocalizedLabel = "记事本" }
        shadowOf(ctx.packageManager).installPackage(PackageInfo().apply { packageName = app.packageName; applicationInfo = app })
        ctx.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")))
        val words = CommonCore.getInstance().loadedWords
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES)
        assertFalse(words.containsKey("王小明") || words.containsKey("记事本"))
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        assertTrue(CloudHost.waitFor(ImeUtils.getHeavyWorkHandler().looper) { words.containsKey("王小明") && words.containsKey("记事本") })
    }

    @Test
    fun aContactAddedAfterTheKeyboardServiceRestartsStillReachesTheWords() {
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_CONTACTS)
        PermissionManager.Holder.INSTANCE.refreshGrantedStates(arrayListOf(1))
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // The system stops the keyboard service (onDestroy unregisters the observers) and starts
        // it again on the next field.
        Keyboard.open().service.onDestroy()
        ShadowLooper.idleMainLooper()
        Keyboard.open()
        ctx.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply {
            put(Phone.DISPLAY_NAME, "李小红")
            put(Phone.NUMBER, "13900000000")
        })
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES)
        val words = CommonCore.getInstance().loadedWords
        assertTrue(CloudHost.waitFor(ImeUtils.getHeavyWorkHandler().looper) { words.containsKey("李小红") })
    }

    /** The phone's contacts: the rows inserted; each insert is announced on the contacts URI. */
    class Contacts : ContentProvider() {
        private val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER))
                .apply { rows.forEach { addRow(arrayOf(it.get(Phone.DISPLAY_NAME), it.get(Phone.NUMBER))) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            rows += values!!
            context!!.contentResolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null)
            return uri
        }
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
