/*
 * Stand-in for the vendor account SDK's facade (sign-in is not rebuilt): nobody is ever signed in
 * and login/toVivoAccount open nothing. Account-change listeners go to the app's own
 * AccountLoginPresenter, which follows the system AccountManager.
 */
package account.client;

import android.app.Activity;
import android.content.Context;

import app.login.accounts.AccountLoginPresenter;

public class VivoMeltaZa {
    private static final VivoMeltaZa INSTANCE = new VivoMeltaZa();

    public static VivoMeltaZa getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    /** The signed-in account's id: none, as nobody is signed in. */
    public String getOpenId() {
        return null;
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
