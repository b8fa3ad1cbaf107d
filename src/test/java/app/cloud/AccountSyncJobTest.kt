package app.cloud

import android.accounts.Account
import android.accounts.AccountManager
import android.os.BatteryManager
import host.StartRunner
import ime.model.marker.ImeMarkerA
import ime.model.text.TextPair
import lexicon.sync.LexiconFailCallback
import lexicon.sync.SyncManager
import module.api.AccountModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Part F jobs 3 and 4: user-dictionary sync; the account's nickname and avatar; clearing cloud data. */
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

    @Test
    fun profileGivesNicknameAndAvatarAndClearEmptiesCloudData() {
        signIn()
        portal.profile("u1", "Ann", "http://127.0.0.1/a.png")
        val info = mutableListOf<Any>()
        AccountModule.provider.requestUpdate(object : ImeMarkerA {
            override fun onMarkerChanged(i: Int) { info += i }
            override fun onUserInfo(userInfo: TextPair) { info += userInfo.first + " " + userInfo.second }
        })
        CloudHost.waitFor { info.isNotEmpty() }
        assertEquals(listOf<Any>("Ann http://127.0.0.1/a.png"), info)

        val cleared = mutableListOf<Boolean>()
        AccountModule.provider.requestConfig(LexiconFailCallback(callback(cleared)))
        CloudHost.waitFor { cleared.isNotEmpty() }
        assertEquals(listOf(true), cleared)
        assertEquals("u1", portal.posted("user/clearUserData")[0].optString("open_id"))
    }
}
