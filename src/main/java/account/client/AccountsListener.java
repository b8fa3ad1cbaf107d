/*
 * Callback contract for receiving an updated array of Android accounts.
 */
package account.client;

import android.accounts.Account;

public abstract interface AccountsListener {
    public abstract void onAccountsUpdated(Account[] accounts);
}
