/*
 * An account listener that ignores every update; being an object, it is one shared instance.
 */
package app.core.config

import account.client.AccountsListener
import android.accounts.Account

object EmptyAccountsListener : AccountsListener {
    override fun onAccountsUpdated(accounts: Array<Account>) {}
}
