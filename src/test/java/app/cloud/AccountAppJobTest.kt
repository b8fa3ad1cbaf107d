package app.cloud

import accountapp.AccountApp
import account.client.MessageCallback
import account.client.StringCallback
import account.client.TextCallback
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import app.account.aidl2.AccountChangeAidlManager
import app.account.aidl2.GetAccountInfoAidlManager
import app.account.aidl2.GetOpenidAidlManager
import app.account.aidl2.VerifyPwdAidlManager
import host.StartRunner
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The account SDK's managers (app.account.aidl2, app.login.aidl) over the account app's binder. */
@RunWith(StartRunner::class)
class AccountAppJobTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val accountApp = AccountApp(ctx)
    private val component = ComponentName(AccountApp.TYPE, "ConnectService")

    @After
    fun stop() {
        accountApp.stop()
        System.clearProperty("ime.usrsys.url")
    }

    /** The account app bound through Robolectric, its server behind the setting; u1 signed in. */
    private fun signIn(): Account {
        System.setProperty("ime.usrsys.url", accountApp.url())
        shadowOf(ctx).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.bbk.account.aidl.ConnectService").setPackage(AccountApp.TYPE), component, accountApp.binder)
        val account = Account("u1", AccountApp.TYPE)
        AccountManager.get(ctx).addAccountExplicitly(account, "secret", Bundle().apply { putString("username", "Ann") })
        return account
    }

    /** Asks the account app for the account (aidlService=accountinforemote); the info listener's answers. */
    private fun accountInfo(manager: GetAccountInfoAidlManager): MutableList<JSONObject> {
        val infos = mutableListOf<JSONObject>()
        manager.registeonAccountInfoRemouteResultListeners(TextCallback { infos += JSONObject(it) })
        GetOpenidAidlManager.getInstance().getAccountData(null)
        assertTrue(CloudHost.waitFor { infos.isNotEmpty() })
        return infos
    }

    @Test
    fun managersGetTheAccountVerifyItsPasswordAndHearChangesAndTheDisconnect() {
        val account = signIn()
        // The account app hands the account's token; its server checks it and gives an open token.
        val infos = accountInfo(GetAccountInfoAidlManager.getInstance())
        assertEquals(listOf("Ann", "u1"), listOf(infos[0].getString("username"), infos[0].getString("openid")))
        assertTrue(infos[0].getString("opentoken").isNotEmpty())

        // The verify screen refuses a wrong password and takes the right one.
        val verified = mutableListOf<String>()
        VerifyPwdAidlManager.getInstance().registeOnPasswordInfoVerifyListener(MessageCallback { verified += JSONObject(it).getString("stat") })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        VerifyPwdAidlManager.getInstance().startVerifyPassword(1, ctx.packageName, activity, "")
        val screen = shadowOf(activity).nextStartedActivity
        assertEquals("com.bbk.account.activity.AccountVerifyActivity", screen.component!!.className)
        accountApp.verify(screen, "wrong")
        accountApp.verify(screen, "secret")
        CloudHost.waitFor { verified.size == 2 }
        assertEquals(listOf("1", "200"), verified)

        // Signing out reaches the change listeners; the account app's end reaches every manager.
        val changes = mutableListOf<String>()
        AccountChangeAidlManager.getInstance().registerOnAccountsChangeListeners(StringCallback { changes += JSONObject(it).getString("msg") })
        AccountManager.get(ctx).removeAccountExplicitly(account)
        CloudHost.waitFor { changes.isNotEmpty() }
        shadowOf(ctx).boundServiceConnections.forEach { it.onServiceDisconnected(component) }
        CloudHost.waitFor { changes.size == 2 }
        assertEquals(listOf("logout", "service_disconnected"), changes)
        assertEquals(-2, infos.last().getInt("stat"))
        assertEquals("-2", verified.last())
    }

    @Test
    fun overseasManagerGetsThePartnerOpenToken() {
        signIn()
        val infos = accountInfo(app.login.aidl.GetAccountInfoAidlManager.getInstance())
        assertEquals("u1", infos[0].getString("partnerOpenid"))
        assertTrue(infos[0].getString("openToken").isNotEmpty())
    }
}
