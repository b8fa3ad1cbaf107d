/*
 * Listens for account updates with the same logic as AccountSyncListener: is_first_syn is removed
 * through a default-store editor only when no account is logged in.
 */
package app.core.config

import account.client.AccountsListener
import account.client.VivoMeltaZa
import android.accounts.Account
import app.storage.KeyValueStore

class AccountsUpdateListener(val accountManager: VivoMeltaZa) : AccountsListener {
    override fun onAccountsUpdated(accounts: Array<Account>) {
        if (!accountManager.isLogin) {
            val editor = KeyValueStore.getDefaultStore().edit()
            editor.remove("is_first_syn")
        }
    }
}
