package app.cloud

import android.accounts.Account
import android.accounts.AccountManager
import android.os.BatteryManager
import android.view.View
import app.calendar.lunar.ImeUtils
import com.vivo.ai.ime.ui.R
import host.Keyboard
import host.StartRunner
import ime.model.marker.AccountInfoReceiver
import ime.model.text.TextPair
import lexicon.sync.LexiconFailCallback
import lexicon.sync.SyncManager
import module.api.AccountModule
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import java.util.zip.GZIPOutputStream

/** User-dictionary sync; the account's nickname and avatar; clearing cloud data. */
@RunWith(StartRunner::class)
class AccountSyncJobTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val portal = CloudHost.portal()

    @After
    fun stop() = portal.stop()

    private fun signIn() = shadowOf(AccountManager.get(ctx)).addAccount(Account("u1", "com.bbk.account"))

    private fun callback(result: MutableList<Boolean>) = object : SyncManager.SyncCallback {
        override fun onResult(success: Boolean) { result += success }
    }

    private fun sync(mode: Int): List<Boolean> {
        val result = mutableListOf<Boolean>()
        SyncManager.trySync(mode, callback(result))
        CloudHost.waitFor { result.isNotEmpty() }
        return result
    }

    @Test
    fun syncIsRefusedWhenLoggedOutOrOnLowBattery() {
        CloudHost.deviceReady()
        assertEquals(listOf(false), sync(0))
        signIn()
        shadowOf(ctx.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 8)
        assertEquals(listOf(false), sync(1))
        assertEquals(0, portal.requests.size)
    }

    @Test
    fun signedInSyncFetchesTheCloudDictionaryAndUploadsNothingWithoutTheEngine() {
        CloudHost.deviceReady()
        signIn()
        // The merge needs the keyboard's engine (loaded when the keyboard opens): none yet.
        assertEquals(listOf(false), sync(0))
        assertEquals(listOf("user/getUserVocaFile"), portal.requests.map { it[0] })
        assertEquals("u1", portal.posted("user/getUserVocaFile")[0].optString("open_id"))
    }

    /** What another phone signed in as u1 left on the portal: its dictionary, zipped as SyncManager uploads it. */
    private fun cloudDictionary(json: String) {
        val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(json.toByteArray()) } }
        val body = JSONObject().put("basicParam", JSONObject().put("open_id", "u1").put("vaid", "other-phone"))
            .put("vocaJsonString", Base64.getEncoder().withoutPadding().encodeToString(zipped.toByteArray()))
        (URL(portal.url("user/uploadUserVocaString")).openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.use { it.write(body.toString().toByteArray()) }
            inputStream.close()
        }
    }

    /** The words of the last dictionary uploaded, read back as the download reads them. */
    private fun uploadedWords(): Set<String> {
        val words = JSONArray(ImeUtils.decompressGzipBase64(portal.posted("user/uploadUserVocaString").last().getString("vocaJsonString")))
        return (0 until words.length()).map { words.getJSONObject(it).getString("word") }.toSet()
    }

    /** Opens the keyboard and types 尼 + 好: the engine learns 尼好. */
    private fun engineLearnsNiHao() {
        val keyboard = Keyboard.open()
        listOf(13, 11, 11, 9, 13).forEach { keyboard.press(it) } // 64426: ni'hao
        repeat(4) { keyboard.inputView.findViewById<View>(R.id.iv_right).performClick() } // highlight 尼
        keyboard.press(62)
        keyboard.press(62)
    }

    @Test
    fun signedInSyncDownloadsTheCloudDictionaryAndUploadsItWithTheEnginesOwnWords() {
        CloudHost.deviceReady()
        signIn()
        cloudDictionary("""[{"word":"青柠汽水"},{"word":"雾凇岛"}]""")
        engineLearnsNiHao()
        assertEquals(listOf(true), sync(0))
        assertEquals(setOf("青柠汽水", "雾凇岛", "尼好"), uploadedWords())
        // The other phone then empties the cloud dictionary: its words now come from the engine alone.
        cloudDictionary("[]")
        assertEquals(listOf(true), sync(0))
        assertEquals(setOf("青柠汽水", "雾凇岛", "尼好"), uploadedWords())
    }

    @Test
    fun aCloudDictionaryThatDecompressesToNothingStillUploadsTheEnginesOwnWords() {
        CloudHost.deviceReady()
        signIn()
        cloudDictionary("") // the download hands on null for an empty text
        engineLearnsNiHao()
        assertEquals(listOf(true), sync(0))
        assertEquals(setOf("尼好"), uploadedWords())
    }

    @Test
    fun profileGivesNicknameAndAvatarAndClearEmptiesCloudData() {
        signIn()
        portal.profile("u1", "Ann", "http://127.0.0.1/a.png")
        val info = mutableListOf<Any>()
        AccountModule.provider.requestAccountInfo(object : AccountInfoReceiver {
            override fun onFail(i: Int) { info += i }
            override fun onUserInfo(userInfo: TextPair) { info += userInfo.first + " " + userInfo.second }
        })
        CloudHost.waitFor { info.isNotEmpty() }
        assertEquals(listOf<Any>("Ann http://127.0.0.1/a.png"), info)

        val cleared = mutableListOf<Boolean>()
        AccountModule.provider.syncLexiconStatus(LexiconFailCallback(callback(cleared)))
        CloudHost.waitFor { cleared.isNotEmpty() }
        assertEquals(listOf(true), cleared)
        assertEquals("u1", portal.posted("user/clearUserData")[0].optString("open_id"))
    }
}
