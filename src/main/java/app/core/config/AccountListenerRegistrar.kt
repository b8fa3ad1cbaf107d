/*
 * Gets the account SDK for the owner's service base context and, when one is returned, registers
 * an AccountsUpdateListener on it.
 */
package app.core.config

import account.client.VivoMeltaZa

class AccountListenerRegistrar(val owner: ServiceLifecycleCallback) : Runnable {
    override fun run() {
        val sdk = VivoMeltaZa.getInstance(owner.imeService.baseContext)
        sdk?.registBBKAccountsUpdateListener(AccountsUpdateListener(sdk))
    }
}
