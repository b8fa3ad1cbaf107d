/*
 * Stand-in for the vendor account SDK's facade (sign-in is not rebuilt): signed in means the system
 * AccountManager holds an account of the account app's type (com.bbk.account; only a test or the
 * user adds one), whose name is the open id; login/toVivoAccount open nothing. Account-change listeners go to the app's own
 * AccountLoginPresenter, which follows the system AccountManager.
 */
package account.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import app.login.accounts.AccountLoginPresenter;

public class VivoMeltaZa {
    private static VivoMeltaZa instance;
    private final Context context;

    private VivoMeltaZa(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VivoMeltaZa getInstance(Context context) {
        if (instance == null) {
            instance = new VivoMeltaZa(context);
        }
        return instance;
    }

    private Account account() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.bbk.account");
        return accounts.length > 0 ? accounts[0] : null;
    }

    public boolean isLogin() {
        return account() != null;
    }

    /** The signed-in account's id, or null when nobody is signed in. */
    public String getOpenId() {
        Account account = account();
        return account == null ? null : account.name;
    }

    /** The signed-in account's phone number: none, as nobody is signed in. */
    public String getPhoneNumber(boolean masked) {
        return null;
    }

    /** The account app's verification dialog: there is no account app to show it. */
    public void showDialog(int type, String packageName, Activity activity, Object extra) {
    }

    public void login(String packageName, String from, String type, Activity activity) {
    }

    public void toVivoAccount(Activity activity) {
    }

    public void registBBKAccountsUpdateListener(AccountsListener listener) {
        AccountLoginPresenter.getInstance().registerListener(listener, false);
    }

    public void unRegistBBKAccountsUpdateListener(AccountsListener listener) {
        AccountLoginPresenter.getInstance().unRegistBBKAccountsUpdateListener(listener);
    }
}
