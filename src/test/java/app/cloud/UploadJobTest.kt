package app.cloud

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import app.calendar.lunar.ImeUtils
import app.ime.location.JoviLocationManager
import app.ime.permission.PermissionManager
import app.ime.settings.SettingsManager
import com.vivo.ai.ime.analysis.activity.BadcaseInfoActivity
import com.vivo.ai.ime.setting.activity.AboutSettingActivity
import com.vivo.ai.ime.setting.activity.VoiceSettingActivity
import host.Keyboard
import host.StartRunner
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The uploads, the word-list, LBS and single-word files, and the city word list, each URL set to the portal stand-in. */
@RunWith(StartRunner::class)
class UploadJobTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val portal = CloudHost.portal()
    private val settings = mapOf("ime.badcase.url" to "badcase/upload", "ime.lbs.url" to "file/getLBSFile",
        "ime.contact.url" to "user/uploadContactPerson", "ime.memory.url" to "user/uploadMemoryWord")

    init {
        settings.forEach { (name, path) -> System.setProperty(name, portal.url(path)) }
    }

    @After
    fun stop() {
        settings.keys.forEach { System.clearProperty(it) }
        portal.stop()
    }

    @Test
    fun badCaseReportIsUploadedAndTheScreenCloses() {
        val screen = Robolectric.buildActivity(BadcaseInfoActivity::class.java).setup().get()
        screen.caseTypeLp.value = "0"
        screen.keyboardTypeLp.value = "0"
        screen.errorTypeLp.value = "0"
        screen.inputPreference.text = "nihao"
        screen.expectedWordsPreference.text = "你好"
        screen.realWordsPreference.text = "拟好 泥好"
        screen.reporterNamePreference.text = "ann"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the double-tap guard
        Keyboard.tap(screen.findViewById<View>(com.vivo.ai.ime.data.analysis.R.id.badcase_submit))
        assertTrue(CloudHost.waitFor { screen.isFinishing })
        val report = portal.posted("badcase/upload")[0]
        assertEquals("nihao", report.getString("inputPinyin"))
        assertEquals(JSONArray(listOf("拟好", "泥好")).toString(), report.getJSONArray("realWords").toString())
    }

    @Test
    fun startQueryFetchesTheCityBlackAndSingleWordListsIntoFilesDownload() {
        portal.lbsFile(1, "杭州", "330100", "hz.txt", "西湖".toByteArray())
        portal.singleWordFile("single.txt", "字".toByteArray())
        portal.wordFile(1, 1, "black.txt", "黑".toByteArray()) // type 1: the black list
        portal.put("extra/contentUpdateTime", org.json.JSONObject().put("singleWord", 5).put("blacklist", 5))
        CloudHost.deviceReady()
        PermissionManager.Holder.INSTANCE.refreshGrantedStates(arrayListOf(0))
        Keyboard.open() // the engine loads
        // The city a location fix resolves to (LocationJobTest runs the fix itself).
        JoviLocationManager.getInstance().updateCachedCity(JoviLocationManager.CityInfo("杭州", 330100))
        // The network grant starts the operation module's query 5 s later: the city's word lists,
        // then the lists whose update time changed.
        shadowOf(ImeUtils.getOperationHandler().looper).idleFor(Duration.ofSeconds(6))
        val files = File(ctx.filesDir, "download")
        val landed = { files.walk().filter { it.isFile && it.length() > 0 }.map { it.readText() }.toSet() }
        CloudHost.waitFor(ImeUtils.getEngineHandler().looper, ImeUtils.getOperationHandler().looper) { landed().size == 3 }
        assertEquals(setOf("西湖", "字", "黑"), landed())
        assertEquals(330100, portal.posted("file/getLBSFile")[0].getJSONArray("locationList").getJSONObject(0).getInt("locationCode"))
    }

    @Test
    fun contactAndMemoryUploadsCarryDataOnlyWhileTheirSwitchesAreOn() {
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        SettingsManager.setBoolean("contractIdentification", true)
        val voice = Robolectric.buildActivity(VoiceSettingActivity::class.java).setup().get()
        // Switching contact recognition off uploads the list the server keeps: now empty.
        voice.onPreferenceChange(voice.contractPreference, false)
        assertTrue(CloudHost.waitFor { portal.posted("user/uploadContactPerson").isNotEmpty() })
        assertEquals("[]", portal.posted("user/uploadContactPerson")[0].getString("contactPersonList"))

        val about = Robolectric.buildActivity(AboutSettingActivity::class.java).setup().get()
        about.onPreferenceChange(about.experiencePlanPreference, false)
        assertTrue(CloudHost.waitFor { portal.posted("user/uploadMemoryWord").isNotEmpty() })
        assertTrue(portal.posted("user/uploadMemoryWord")[0].isNull("memoryWordList"))
    }

    /** The phone's contacts: one mobile number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
                .apply { addRow(arrayOf("王小明", "13800000000")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
