/*
 * Keeps one shared presenter that attaches itself to the system AccountManager and forwards each
 * account change to every listener in its list. registerListener adds a listener and attaches the
 * presenter the first time. unRegistBBKAccountsUpdateListener drops a listener and detaches the
 * presenter. The listenerRegistered flag, used by both, keeps the presenter attached at most once.
 */
package app.login.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;

import account.client.AccountsListener;
import app.exception.AppContext;
import meltaza.util.AccountLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountLoginPresenter implements OnAccountsUpdateListener {
    public static volatile AccountLoginPresenter instance;
    public boolean listenerRegistered;
    /**
     * Copy-on-write, so onAccountsUpdated walks a snapshot, and a listener added or removed during
     * dispatch causes no concurrent-modification error.
     */
    public CopyOnWriteArrayList<AccountsListener> listeners = new CopyOnWriteArrayList();


    public AccountLoginPresenter() {
    }

    public static AccountLoginPresenter getInstance(){
        if (instance == null) {
            synchronized (AccountLoginPresenter.class) {
                if (instance == null) {
                    instance = new AccountLoginPresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        AccountLog.info("AMLoginPresenter", "onAccountsUpdated ...");
        Iterator<AccountsListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AccountsListener listener = iterator.next();
            listener.onAccountsUpdated(accounts);
        }
    }

    public void unRegistBBKAccountsUpdateListener(AccountsListener listener) {
        AccountLog.info("AMLoginPresenter", "unRegistBBKAccountsUpdateListener");
        if (listener != null) {
            this.listeners.remove(listener);
        }

        AccountManager manager = AccountManager.get(AppContext.getContext());

        try {
            AccountLog.debug("AMLoginPresenter", "unRegistBBKAccountsUpdateListener is add : " + this.listenerRegistered);
            // Detaches even when other listeners are still in the list; those get no more updates
            // until registerListener runs again.
            if (this.listenerRegistered) {
                manager.removeOnAccountsUpdatedListener(this);
                this.listenerRegistered = false;
            }
        } catch (Exception e) {
            AccountLog.warn("AMLoginPresenter", "", e);
        }

    }

    public void registerListener(AccountsListener listener, boolean immediately) {
        AccountLog.info("AMLoginPresenter", "registBBKAccountsUpdateListener");
        // Null and already-present listeners are skipped, so each listener is notified once per
        // change.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        AccountManager manager = AccountManager.get(AppContext.getContext());
        try {
            AccountLog.debug("AMLoginPresenter", "registBBKAccountsUpdateListener is add :" + this.listenerRegistered);
            if (!this.listenerRegistered) {
                // A null handler makes AccountManager deliver callbacks on the main thread, and
                // immediately=true also sends the current accounts right away. The flag is set
                // only after this call returns normally, so a thrown exception leaves the next
                // registerListener free to try again.
                manager.addOnAccountsUpdatedListener(this, null, immediately);
                this.listenerRegistered = true;
            }
        } catch (Exception e) {
            AccountLog.warn("AMLoginPresenter", "", e);
        }

    }
}
